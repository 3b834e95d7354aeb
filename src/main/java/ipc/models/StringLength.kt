/*
 * Serializable constraint holding minimum and maximum string lengths, either possibly null.
 */
package ipc.models

import kotlinx.serialization.Serializable

@Serializable
data class StringLength(
        val minLength: Int?,
        val maxLength: Int?
) : Constraint()
