// Stand-in for the small reactive library that if_.c_2 and if_.d_2 build on: a source of values.
package je;

public abstract class k_2<T> {
    /** Subscribes observer to this source. */
    public final void b(p<? super T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        v0(observer);
    }

    protected abstract void v0(p<? super T> observer);
}
