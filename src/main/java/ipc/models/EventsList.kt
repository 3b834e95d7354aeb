/*
 * Wraps events in one serializable object whose single field holds the list.
 */
package ipc.models

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.EventsList")
data class EventsList(val events: List<Event>) : IpcModel
