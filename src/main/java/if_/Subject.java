/*
 * A base type for subjects that are both Observable and Observer. toSerialized wraps one in
 * SerializedSubject so that several threads may call it.
 */
package if_;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

public abstract class Subject<T> extends Observable<T> implements Observer<T> {
    // Returns a wrapper that makes concurrent calls safe, or this when already wrapped.
    public final Subject<T> toSerialized() {
        if (this instanceof SerializedSubject) {
            return this;
        }
        // Each call on an unwrapped instance makes a new wrapper, so keep the returned one rather
        // than calling again.
        return new SerializedSubject<>(this);
    }
}
