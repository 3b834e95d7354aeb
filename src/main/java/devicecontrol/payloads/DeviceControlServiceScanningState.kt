/*
 * Sealed root for scan updates; kotlinx.serialization picks a subtype by its serial name when
 * decoding.
 */
package devicecontrol.payloads

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.payloads.DeviceControlServiceScanningState")
sealed class DeviceControlServiceScanningState: IpcModel
