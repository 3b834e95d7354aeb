package jvminternal

import eg.s_2
import kotlin.jvm.internal.a
import kotlin.jvm.internal.a_2
import kotlin.jvm.internal.b
import kotlin.jvm.internal.s0_2
import org.junit.Assert.*
import org.junit.Test

class InternalTest {
    private fun c(n: Int, vararg e: Any?) = object : AbstractCollection<Any?>() {
        override val size = n
        override fun iterator() = e.iterator()
    }

    @Test fun toArrayUsesIteratedLength() {
        // size() says 3 but 2 are iterated; says 1 but 3 are
        for ((n, want) in listOf(3 to arrayOf<Any?>(1, 2), 1 to arrayOf<Any?>(1, 2, 3))) {
            val x = c(n, *want)
            assertArrayEquals(want, a(x))
            assertArrayEquals(want, b(x, arrayOfNulls(0)))
        }
    }

    @Test fun nextPastEndThrowsAndKeepsPosition() {
        val i = a_2(arrayOf("x"))
        i.next()
        repeat(2) { assertThrows(NoSuchElementException::class.java) { i.next() } }
        assertEquals(1, i.q)
    }

    @Test fun typeParameterStringHasVariance() {
        assertEquals(listOf("in T", "out T", "T"),
            listOf(s_2.IN, s_2.OUT, s_2.INVARIANT).map { s0_2.a(s0_2("T", it)) })
    }
}
