package devicecontrol.payloads

import app.pigeon.CancelReason
import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three flags and the optional reason of one CANCEL_CONNECTION command.
 */
@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.payloads.CancelConnectionRequest")
data class CancelConnectionRequest(
    val cleanup: Boolean,
    val notifyDevice: Boolean,
    val fromRemote: Boolean,
    val reason: CancelReason?,
) : IpcModel
