package ipc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A video stream of an Event; sent nested, not as an IpcModel.
 */
@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.VideoStream")
class VideoStream
