/*
 * A map from string keys to Frames that holds each frame only through a WeakValue, so the map
 * itself never keeps a frame alive. put, remove, size and isEmpty prune entries whose frames were
 * collected before answering, while get, containsKey, entrySet and values skip cleared references
 * as they read. entrySet and values return new collections, so changes to them do not reach the
 * map, whereas keySet returns the backing map's live key view, which can still list keys whose
 * frames were collected.
 */
package app.weakcache;

import model.Frame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WeakValueMap implements Map<String, Frame> {
    public final HashMap<String, WeakValue> entries;
    public final WeakValue.Factory factory;

    public WeakValueMap(WeakValue.Factory wvFactory) {
        entries = new HashMap<>();
        factory = wvFactory;
    }

    public WeakValueMap() {
        this(new WeakValue.Factory() {
            @Override
            public WeakValue create(Frame frame) {
                return new WeakValue(frame);
            }
        });
    }

    /**
     * An explicit iterator lets cleared entries be removed mid-walk without a
     * ConcurrentModificationException.
     */
    public final void removeStaleEntries() {
        Iterator<Map.Entry<String, WeakValue>> iter = entries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakValue> entry = iter.next();
            if (entry.getValue().isCleared()) {
                iter.remove();
            }
        }
    }

    @Override
    public Frame get(Object key) {
        WeakValue frameRef = entries.get(key);
        return frameRef != null ? frameRef.get() : null;
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        // A key whose frame was collected but not yet pruned counts as absent.
        return entries.containsKey(key) && get(key) != null;
    }

    @Override
    public boolean containsValue(Object value) {
        // Matching uses frame id through isSameTarget, so a different Frame object with an equal
        // id counts as contained.
        Iterator<Map.Entry<String, WeakValue>> iter = entries.entrySet().iterator();
        while (iter.hasNext()) {
            WeakValue ref = iter.next().getValue();
            if (ref.isSameTarget(value)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Frame put(String key, Frame value) {
        // The old reference is already out of entries, so pruning cannot drop it; if its frame was
        // collected, the result is null, just as for a new key.
        WeakValue previous = entries.put(key, factory.create(value));
        removeStaleEntries();
        return previous != null ? previous.get() : null;
    }

    @Override
    public Frame remove(Object key) {
        WeakValue ref = entries.remove(key);
        removeStaleEntries();
        return ref != null ? ref.get() : null;
    }

    @Override
    public Set<Entry<String, Frame>> entrySet() {
        HashSet<Entry<String, Frame>> set = new HashSet<>();
        Iterator<Map.Entry<String, WeakValue>> iter = entries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, WeakValue> entry = iter.next();
            String key = entry.getKey();
            WeakValue ref = entry.getValue();
            // The frame is read once, so a collection after the check adds no null.
            Frame frame = ref.get();
            if (frame != null) {
                // Each entry gets a fresh reference from the factory, built from the frame read
                // just above.
                set.add(new WeakEntry(key, factory.create(frame)));
            }
        }

        return set;
    }

    @Override
    public boolean isEmpty() {
        removeStaleEntries();
        return entries.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return entries.keySet();
    }

    @Override
    public void putAll(Map<? extends String, ? extends Frame> map) {
        Iterator<? extends Map.Entry<? extends String, ? extends Frame>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<? extends String, ? extends Frame> entry = iter.next();
            // Each entry goes through put, so pruning runs once per entry copied.
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public int size() {
        removeStaleEntries();
        return entries.size();
    }

    @Override
    public Collection<Frame> values() {
        ArrayList<Frame> list = new ArrayList<>();
        Iterator<WeakValue> iter = entries.values().iterator();
        while (iter.hasNext()) {
            WeakValue ref = iter.next();
            // Reading the reference once means a collection after the check cannot add null to the
            // list.
            Frame frame = ref.get();
            if (frame != null) {
                list.add(frame);
            }
        }

        return list;
    }
}
