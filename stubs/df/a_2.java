// Stand-in for the small reactive library that if_.c_2 and if_.d_2 build on: the queue a
// serializing observer keeps while another thread delivers.
package df;

import java.util.ArrayList;
import java.util.List;

public class a_2<T> {
    /** Takes queued items one by one; true stops the replay. */
    public interface a_3<T> {
        boolean test(T t);
    }

    private final List<T> items;

    public a_2(int capacity) {
        items = new ArrayList<>(capacity);
    }

    /** Appends item. */
    public void b(T item) {
        items.add(item);
    }

    /** Puts item before every queued one. */
    public void d(T item) {
        items.add(0, item);
    }

    /** Hands the items in order to consumer until it answers true. */
    public void c(a_3<? super T> consumer) {
        for (T item : items) {
            if (consumer.test(item)) {
                return;
            }
        }
    }
}
