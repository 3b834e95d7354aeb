// Stand-in for the supplier type that WeakMapSupplier implements.
package z2;

public interface c_2<T> {
    T get();
}
