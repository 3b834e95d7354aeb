/*
 * A Dagger-style factory for WeakValueMap: the holder shares a single supplier, but each get or
 * create call returns a new empty map, so callers never share one map.
 */
package app.weakcache;

import dagger.internal.Factory;

public final class WeakMapSupplier implements Factory<WeakValueMap> {
    // Holds the shared instance, created on first access.
    public static final class SingletonHolder {
        public static final WeakMapSupplier INSTANCE = new WeakMapSupplier();

        public static WeakMapSupplier instance() {
            return INSTANCE;
        }
    }

    public static WeakMapSupplier getInstance() {
        return SingletonHolder.instance();
    }

    public static WeakValueMap create() {
        return new WeakValueMap();
    }

    @Override
    public WeakValueMap get() {
        return create();
    }
}
