package ipc.models

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registered as an IpcModel subclass with the other event models.
 */
@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.EventDetails")
class EventDetails : IpcModel
