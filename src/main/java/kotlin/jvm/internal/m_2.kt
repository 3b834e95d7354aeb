package kotlin.jvm.internal

import kf.f_2

internal interface m_2<R> : f_2<R> {

	/**
	 * Count of parameters taken by the implementing callable.
	 */
	val arity: Int

}
