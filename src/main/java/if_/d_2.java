package if_;

import je.k_2;
import je.p;

public abstract class d_2<T> extends k_2<T> implements p<T> {
    // Returns a wrapper that makes concurrent calls safe, or this when already wrapped.
    public final d_2<T> O0() {
        if (this instanceof c_2) {
            return this;
        }
        // Each call on an unwrapped instance makes a new wrapper, so keep the returned one rather
        // than calling again.
        return new c_2<>(this);
    }
}
