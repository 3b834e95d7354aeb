/*
 * A Kotlin function object that also reports how many parameters it takes.
 */
package kotlin.jvm.internal

internal interface FunctionWithArity<R> : Function<R> {

	/**
	 * Count of parameters taken by the implementing callable.
	 */
	val arity: Int

}
