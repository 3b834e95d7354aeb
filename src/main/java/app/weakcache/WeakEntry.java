/*
 * A read-only map entry pairing a string key with a weakly held Frame, so getValue returns null
 * once the frame has been collected. Equality needs equal keys plus WeakValue equality, which
 * compares frame ids, and setValue always throws.
 */
package app.weakcache;

import model.Frame;

import java.util.Map;

public class WeakEntry implements Map.Entry<String, Frame> {
    public final String key;
    public final WeakValue ref;

    public WeakEntry(String key, WeakValue ref) {
        this.key = key;
        this.ref = ref;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Frame getValue() {
        return ref.get();
    }

    @Override
    public Frame setValue(Frame object) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof WeakEntry)) {
            return false;
        }

        WeakEntry entry = (WeakEntry) obj;
        return key.equals(entry.getKey()) && ref.equals(entry.ref);
    }

    @Override
    public int hashCode() {
        return key.hashCode() * 31 + ref.hashCode();
    }
}
