package if_;

import df.h_2;

import je.p;

/**
 * Serializes events from concurrent callers: an event that arrives while another
 * is being delivered is queued and replayed by the delivering thread.
 */
public final class c_2<T> extends d_2<T> implements df.a_2.a_3<Object> {
    public final d_2<T> e;

    /**
     * q is true while one thread is delivering to e. Other callers then queue into r instead of
     * calling e.
     */
    public boolean q;
    public df.a_2<Object> r;

    /**
     * Volatile so the unlocked fast-path check sees a terminal event. It is checked again under
     * the lock because another thread may set it in between.
     */
    public volatile boolean s;

    public c_2(d_2<T> downstream) {
        this.e = downstream;
    }

    @Override
    public void a() {
        if (s) {
            return;
        }
        df.a_2<Object> queue;
        synchronized (this) {
            if (s) {
                return;
            }
            s = true;
            // Another thread is delivering, so the completion is queued for that thread to replay
            // in order.
            if (q) {
                queue = r;
                if (queue == null) {
                    queue = new df.a_2<>(4);
                    r = queue;
                }
                queue.b(h_2.p());
                return;
            }
            q = true;
        }

        // No drain follows, because with s set nothing more can be queued.
        e.a();
    }

    @Override
    public void c(me.c_2 receiver) {
        if (s) {
            receiver.dispose();
            return;
        }

        boolean skipFinal = false;

        synchronized (this) {
            if (s) {
                skipFinal = true;
            } else {
                if (q) {
                    df.a_2<Object> queue = r;

                    if (queue == null) {
                        queue = new df.a_2<>(4);

                        r = queue;
                    }

                    queue.b(h_2.s(receiver));
                    return;
                }
                q = true;
            }
        }

        if (skipFinal) {
            receiver.dispose();
            return;
        }

        e.c(receiver);

        P0();
    }

    /**
     * Takes the whole queue under the lock and replays it through test. q is cleared only when r
     * is found empty under the lock, so an event queued meanwhile is caught by the next pass.
     */
    public void P0() {
        for (; ; ) {
            df.a_2<Object> queue;
            synchronized (this) {
                queue = r;
                if (queue == null) {
                    q = false;
                    return;
                }
                r = null;
            }
            queue.c(this);
        }
    }

    @Override
    public boolean test(Object o) {
        // Hands one queued item to e.
        return h_2.j(o, e);
    }

    @Override
    public void d(T v) {
        if (s) {
            return;
        }
        synchronized (this) {
            if (s) {
                return;
            }
            if (q) {
                df.a_2<Object> queue = r;

                if (queue == null) {
                    queue = new df.a_2<>(4);

                    r = queue;
                }

                queue.b(h_2.B(v));
                return;
            }
            q = true;
        }

        e.d(v);

        // Replays events queued by other threads while e.d was running.
        P0();
    }

    @Override
    public void onError(final Throwable e) {
        if (s) {
            // Errors arriving after a terminal event go to gf.a_2.q instead of e.
            gf.a_2.q(e);
            return;
        }
        boolean skipFinal = false;
        synchronized (this) {
            if (s) {
                skipFinal = true;
            } else {
                s = true;
                if (q) {
                    df.a_2<Object> queue = r;
                    if (queue == null) {
                        queue = new df.a_2<>(4);
                        r = queue;
                    }
                    queue.d(h_2.t(e));
                    return;
                }

                q = true;
            }
        }

        if (skipFinal) {
            gf.a_2.q(e);
            return;
        }

        // The parameter e shadows the field, so the downstream must be reached as this.e.
        this.e.onError(e);
    }

    @Override
    public void v0(p<? super T> subscriber) {
        // Subscribers attach directly to the wrapped instance.
        e.b(subscriber);
    }
}
