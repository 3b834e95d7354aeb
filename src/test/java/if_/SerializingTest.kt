/*
 * Checks toSerialized using Rec, a Subject that records what it receives. An event sent from
 * inside onNext is held until the current call returns, then delivered in order. After a terminal
 * event, later events are dropped, and a late onError reaches the thread's uncaught handler with
 * the error as its cause.
 */
package if_

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import org.junit.Assert.*
import org.junit.Test

class SerializingTest {
    class Rec : Subject<String>() {
        val log = ArrayList<String>()
        var hook: (() -> Unit)? = null
        override fun subscribeActual(o: Observer<in String>) {}
        override fun onSubscribe(d: Disposable) {}
        override fun onComplete() { log += "done" }
        override fun onError(e: Throwable) { log += "err" }
        override fun onNext(v: String) {
            log += v
            // The hook is cleared before it runs, so it fires once and the reentrant onNext calls
            // do not fire it again.
            hook?.also { hook = null }?.invoke()
            if (v == "a") log += "a-end"
        }
    }

    @Test fun reentrantEventsComeAfterInOrder() {
        val r = Rec()
        val w = r.toSerialized()
        r.hook = { w.onNext("b"); w.onNext("c") }
        w.onNext("a")
        w.onNext("d")
        // b and c come after a-end, so they waited for onNext("a") to return.
        assertEquals(listOf("a", "a-end", "b", "c", "d"), r.log)
    }

    @Test fun nothingAfterTerminal() {
        val t = Thread.currentThread()
        val old = t.uncaughtExceptionHandler
        val caught = ArrayList<Throwable>()
        t.setUncaughtExceptionHandler { _, e -> caught += e }
        try {
            for (end in listOf<(Subject<String>) -> Unit>({ it.onComplete() }, { it.onError(Exception()) })) {
                val r = Rec()
                val w = r.toSerialized()
                end(w)
                val e = Exception()
                w.onNext("x"); w.onComplete(); w.onError(e)
                assertEquals(1, r.log.size)
                assertSame(e, caught.removeAt(0).cause)
            }
        } finally {
            // When no handler is set, a thread reports its ThreadGroup as its handler, so that
            // case is restored as null.
            t.uncaughtExceptionHandler = if (old === t.threadGroup) null else old
        }
    }
}
