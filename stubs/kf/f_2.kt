// Stand-in for the function type that kotlin.jvm.internal.m_2 extends.
package kf

/** A function returning R. */
interface f_2<out R>
