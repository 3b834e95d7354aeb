/*
 * Checks three kotlin.jvm.internal helpers at their edges. Array conversion is tested with a
 * collection whose size disagrees with its iterator. IndexedArrayIterator is tested past its end,
 * and NamedTypeParameter's text with each variance.
 */
package jvminternal

import kotlin.jvm.internal.IndexedArrayIterator
import kotlin.jvm.internal.NamedTypeParameter
import kotlin.jvm.internal.toArray
import kotlin.reflect.KVariance
import org.junit.Assert.*
import org.junit.Test

class InternalTest {
    /**
     * A collection that reports n as its size whatever its iterator yields, so that size and
     * iteration can disagree.
     */
    private fun c(n: Int, vararg e: Any?) = object : AbstractCollection<Any?>() {
        override val size = n
        override fun iterator() = e.iterator()
    }

    @Test fun toArrayUsesIteratedLength() {
        // size() says 3 but 2 are iterated; says 1 but 3 are
        for ((n, want) in listOf(3 to arrayOf<Any?>(1, 2), 1 to arrayOf<Any?>(1, 2, 3))) {
            val x = c(n, *want)
            assertArrayEquals(want, toArray(x))
            // With no target array and with an empty one, the result must hold exactly what was
            // iterated.
            assertArrayEquals(want, toArray(x, arrayOfNulls(0)))
        }
    }

    @Test fun nextPastEndThrowsAndKeepsPosition() {
        val i = IndexedArrayIterator(arrayOf("x"))
        i.next()
        repeat(2) { assertThrows(NoSuchElementException::class.java) { i.next() } }
        // Failed next calls must not move index: after the single element it stays 1.
        assertEquals(1, i.index)
    }

    @Test fun typeParameterStringHasVariance() {
        assertEquals(listOf("in T", "out T", "T"),
            listOf(KVariance.IN, KVariance.OUT, KVariance.INVARIANT).map { NamedTypeParameter.toString(NamedTypeParameter("T", it)) })
    }
}
