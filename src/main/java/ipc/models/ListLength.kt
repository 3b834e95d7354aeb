/*
 * Serializable constraint holding minimum and maximum list lengths, either possibly null.
 */
package ipc.models

import kotlinx.serialization.Serializable

@Serializable
data class ListLength(
        val minLength: Int?,
        val maxLength: Int?
) : Constraint()
