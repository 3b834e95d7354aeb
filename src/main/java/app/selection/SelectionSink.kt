package app.selection

import kotlin.coroutines.CoroutineContext

/**
 * Receives the outcome of a select; R is contravariant because results only flow in.
 */
interface SelectionSink<in R> {
    /**
     * Tries to select this instance for the given clause and result; returns whether it succeeded.
     */
    fun trySelect(clauseObject: Any, result: Any?): Boolean

    /**
     * Completes the selection with the given result.
     */
    fun complete(selectResult: R)

    val context: CoroutineContext
}
