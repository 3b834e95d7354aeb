/*
 * Pairs an event's id with a tag list, linking to Event only by its id string.
 */
package ipc.models

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.EventTagsUpdate")
data class EventTagsUpdate(
    val eventId: String,
    val tags: List<EventTag>
) : IpcModel
