/*
 * Describes one discovered device as a scanning state, encoded under the sealed base's type tag.
 */
package devicecontrol.payloads

import app.pigeon.MethodChannelDeviceModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Its serial name is the type discriminator, so moving the package keeps the wire format.
 */
@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.payloads.DeviceControlServiceDiscoveredDeviceState")
data class DeviceControlServiceDiscoveredDeviceState(
    val name: String,
    val identifier: String,
    val friendlyName: String,
    val connectable: Boolean,
    val deviceModel: MethodChannelDeviceModel
) : DeviceControlServiceScanningState()
