/*
 * A weak reference to a Frame that compares by frame id, where two references are equal only while
 * both targets are live Frames with equal ids. The nested Factory lets WeakValueMap choose how
 * references are built.
 */
package app.weakcache;

import model.Frame;

import java.lang.ref.WeakReference;

public class WeakValue extends WeakReference<Frame> {
    public interface Factory {
        WeakValue create(Frame frame);
    }

    public WeakValue(Frame target) {
        super(target);
    }

    public boolean isSameTarget(Object obj) {
        Frame target = get();
        // Returns false once this target is collected or when obj is null or not a Frame.
        return obj instanceof Frame && target != null && target.getId().equals(((Frame) obj).getId());
    }

    public boolean isCleared() {
        return get() == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WeakReference)) {
            return false;
        }

        WeakReference ref = (WeakReference) obj;
        Frame target = get();
        Object other = ref.get();
        return target != null && other instanceof Frame && target.getId().equals(((Frame) other).getId());
    }

    @Override
    public int hashCode() {
        // A collected target hashes to 0.
        return get() != null ? get().hashCode() : 0;
    }
}
