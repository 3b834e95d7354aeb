// Stand-in for the small reactive library that if_.c_2 and if_.d_2 build on: an observer.
package je;

import me.c_2;

public interface p<T> {
    /** The source has completed. */
    void a();

    /** The subscription, through which the observer can dispose it. */
    void c(c_2 disposable);

    /** The next value. */
    void d(T value);

    void onError(Throwable error);
}
