/*
 * Sealed serializable base for string-format constraints such as Numeric, itself a constraint.
 */
package ipc.models

import kotlinx.serialization.Serializable

@Serializable
sealed class StringFormat : Constraint()
