/*
 * A serializable event tag whose specs field holds a TagSpecification subtype, such as Input.
 */
package ipc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.EventTag")
data class EventTag (
    val id: String,
    val displayName: String,
    val isMandatory: Boolean,
    val specs: TagSpecification
)
