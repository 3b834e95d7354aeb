/*
 * Wraps a Subject so that onSubscribe, onNext, onError and onComplete calls from several threads
 * reach it one at a time and in order. The thread that finds emitting false claims it and calls
 * downstream directly. A thread that finds it true packs its event with NotificationLite, adds it
 * to queue and returns. After delivering, the claiming thread runs emitLoop, which replays queued
 * events through test until the queue is empty. done is set once by onError or onComplete and
 * makes later calls return at once.
 */
package if_;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.rxjava3.internal.util.NotificationLite;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Serializes events from concurrent callers: an event that arrives while another
 * is being delivered is queued and replayed by the delivering thread.
 */
public final class SerializedSubject<T> extends Subject<T> implements AppendOnlyLinkedArrayList.NonThrowingPredicate<Object> {
    /**
     * The wrapped subject, which only one thread calls at a time.
     */
    public final Subject<T> downstream;

    /**
     * emitting is true while one thread is delivering to downstream. Other callers then add to
     * queue instead of calling downstream.
     */
    public boolean emitting;
    /**
     * Created lazily with capacity 4 by the first call that needs to queue, then taken whole and
     * set to null by emitLoop.
     */
    public AppendOnlyLinkedArrayList<Object> queue;

    /**
     * Volatile so the unlocked fast-path check sees a terminal event. It is checked again under
     * the lock because another thread may set it in between.
     */
    public volatile boolean done;

    public SerializedSubject(Subject<T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        AppendOnlyLinkedArrayList<Object> queue;
        synchronized (this) {
            if (done) {
                return;
            }
            // done is set before queuing, so calls arriving after this return at once even while
            // the completion still waits in the queue.
            done = true;
            // Another thread is delivering, so the completion is queued for that thread to replay
            // in order.
            if (emitting) {
                queue = this.queue;
                if (queue == null) {
                    queue = new AppendOnlyLinkedArrayList<>(4);
                    this.queue = queue;
                }
                queue.add(NotificationLite.complete());
                return;
            }
            emitting = true;
        }

        // No drain follows, because with done set nothing more can be queued.
        downstream.onComplete();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // A subscription that arrives after a terminal event is disposed instead of forwarded.
        if (done) {
            disposable.dispose();
            return;
        }

        boolean skipFinal = false;

        synchronized (this) {
            if (done) {
                skipFinal = true;
            } else {
                if (emitting) {
                    AppendOnlyLinkedArrayList<Object> queue = this.queue;

                    if (queue == null) {
                        queue = new AppendOnlyLinkedArrayList<>(4);

                        this.queue = queue;
                    }

                    // The delivering thread later replays this disposable to
                    // downstream.onSubscribe.
                    queue.add(NotificationLite.disposable(disposable));
                    return;
                }
                emitting = true;
            }
        }

        if (skipFinal) {
            disposable.dispose();
            return;
        }

        downstream.onSubscribe(disposable);

        // Drains whatever other threads queued while downstream.onSubscribe ran.
        emitLoop();
    }

    /**
     * Takes the whole queue under the lock and replays it through test. emitting is cleared only
     * when queue is found empty under the lock, so an event queued meanwhile is caught by the next
     * pass.
     */
    public void emitLoop() {
        for (; ; ) {
            AppendOnlyLinkedArrayList<Object> queue;
            synchronized (this) {
                queue = this.queue;
                if (queue == null) {
                    emitting = false;
                    return;
                }
                this.queue = null;
            }
            // acceptFull returns true for a terminal notification, which stops forEachWhile.
            // Because done blocks any further queuing, the next pass then finds null and exits.
            queue.forEachWhile(this);
        }
    }

    @Override
    public boolean test(Object o) {
        // Hands one queued item to downstream.
        return NotificationLite.acceptFull(o, downstream);
    }

    @Override
    public void onNext(T v) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> queue = this.queue;

                if (queue == null) {
                    queue = new AppendOnlyLinkedArrayList<>(4);

                    this.queue = queue;
                }

                // Queued events keep their arrival order and are delivered after the current one
                // finishes.
                queue.add(NotificationLite.next(v));
                return;
            }
            emitting = true;
        }

        downstream.onNext(v);

        // Replays events queued by other threads while downstream.onNext was running.
        emitLoop();
    }

    @Override
    public void onError(final Throwable e) {
        if (done) {
            // Errors arriving after a terminal event go to RxJavaPlugins.onError instead of downstream.
            RxJavaPlugins.onError(e);
            return;
        }
        boolean skipFinal = false;
        synchronized (this) {
            if (done) {
                skipFinal = true;
            } else {
                done = true;
                if (emitting) {
                    AppendOnlyLinkedArrayList<Object> queue = this.queue;
                    if (queue == null) {
                        queue = new AppendOnlyLinkedArrayList<>(4);
                        this.queue = queue;
                    }
                    // setFirst puts the error in the first slot, so the replay delivers it ahead
                    // of any other queued items and stops there.
                    queue.setFirst(NotificationLite.error(e));
                    return;
                }

                emitting = true;
            }
        }

        if (skipFinal) {
            // This call lost a race with another terminal call, so the error goes to RxJavaPlugins
            // like a late error.
            RxJavaPlugins.onError(e);
            return;
        }

        // No drain follows, because done already stops others from queuing and the error is the
        // last event.
        downstream.onError(e);
    }

    @Override
    public void subscribeActual(Observer<? super T> subscriber) {
        // Subscribers attach directly to the wrapped instance.
        downstream.subscribe(subscriber);
    }
}
