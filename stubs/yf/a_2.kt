// Stand-in for the marker that kotlin.jvm.internal.a_2 implements.
package yf

/** Marks an iterator as read-only to Kotlin. */
interface a_2
