package ipc.errors

import ipc.IpcModel
import ipc.error.ErrorCode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The error payload a service sends, alone or as the reply to a request.
 */
@Serializable
@SerialName("com.example.camera.smartcontrol.ipc.errors.RemoteError")
data class RemoteError(
    val code: ErrorCode,
    val message: String,
) : IpcModel
