package if_

import je.p
import org.junit.Assert.*
import org.junit.Test

class SerializingTest {
    class Rec : d_2<String>() {
        val log = ArrayList<String>()
        var hook: (() -> Unit)? = null
        override fun v0(o: p<in String>) {}
        override fun c(d: me.c_2) {}
        override fun a() { log += "done" }
        override fun onError(e: Throwable) { log += "err" }
        override fun d(v: String) {
            log += v
            hook?.also { hook = null }?.invoke()
            if (v == "a") log += "a-end"
        }
    }

    @Test fun reentrantEventsComeAfterInOrder() {
        val r = Rec()
        val w = r.O0()
        r.hook = { w.d("b"); w.d("c") }
        w.d("a")
        w.d("d")
        assertEquals(listOf("a", "a-end", "b", "c", "d"), r.log)
    }

    @Test fun nothingAfterTerminal() {
        val t = Thread.currentThread()
        val old = t.uncaughtExceptionHandler
        val caught = ArrayList<Throwable>()
        t.setUncaughtExceptionHandler { _, e -> caught += e }
        try {
            for (end in listOf<(d_2<String>) -> Unit>({ it.a() }, { it.onError(Exception()) })) {
                val r = Rec()
                val w = r.O0()
                end(w)
                val e = Exception()
                w.d("x"); w.a(); w.onError(e)
                assertEquals(1, r.log.size)
                assertSame(e, caught.removeAt(0))
            }
        } finally {
            t.uncaughtExceptionHandler = if (old === t.threadGroup) null else old
        }
    }
}
