package devicecontrol.payloads

import app.pigeon.MethodChannelDeviceModel
import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The device a CONNECT_TO_DEVICE command asks the service to connect to.
 */
@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.payloads.ConnectToDeviceRequest")
data class ConnectToDeviceRequest(
    val deviceId: String,
    val deviceName: String,
    val connectionType: MethodChannelDeviceModel,
) : IpcModel
