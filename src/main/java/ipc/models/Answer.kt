package ipc.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One possible answer of a Select or TagList; sent nested, not as an IpcModel.
 */
@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.models.Answer")
class Answer
