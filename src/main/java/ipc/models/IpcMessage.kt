package ipc.models

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registered as an IpcModel subclass by the TCP proxy config.
 */
@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.IpcMessage")
class IpcMessage : IpcModel
