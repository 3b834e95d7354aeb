/*
 * Tests WeakValueMap with a factory that records each WeakValue it makes. A test can then clear
 * one by hand and see how the map reacts, as if its Frame had been collected.
 */
package app.weakcache;

import static org.junit.Assert.*;

import java.util.*;
import model.Frame;
import org.junit.Test;

public class WeakValueMapTest {
    private final List<WeakValue> refs = new ArrayList<>();
    private final WeakValueMap map = new WeakValueMap(f -> { WeakValue v = new WeakValue(f); refs.add(v); return v; });
    private final Frame f1 = new Frame("f1"), f2 = new Frame("f2");

    @Test public void sizeSweepsKeyWhoseFrameIsGone() {
        map.put("a", f1);
        map.put("b", f2);
        // refs.get(0) is the reference made for f1, since the puts create references in order.
        refs.get(0).clear();
        assertEquals(1, map.size());
        assertEquals(Collections.singleton("b"), map.keySet());
    }

    @Test public void containsValueMatchesById() {
        map.put("a", f1);
        // The new String makes the id a different object, so a match cannot rest on identity.
        assertTrue(map.containsValue(new Frame(new String("f1"))));
        assertFalse(map.containsValue(f2));
    }

    @Test public void entrySetIsACopy() {
        map.put("a", f1);
        Set<Map.Entry<String, Frame>> s = map.entrySet();
        assertTrue(s.remove(s.iterator().next()));
        assertSame(f1, map.get("a"));
        assertEquals(1, map.size());
    }
}
