/*
 * A text-input TagSpecification subtype; its value, length and format may each be null.
 */
package ipc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Uses the short serial name "input", unlike the package-style serial names on the other models.
 */
@Serializable
@SerialName("input")
data class Input(
    val value: String?,
    val textLength: StringLength?,
    val textFormat: StringFormat?
) : TagSpecification()
