/*
 * Marks the end of a scan as a stateless singleton subtype of the sealed scanning state.
 */
package devicecontrol.payloads

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.payloads.DeviceControlServiceScanningFinished")
data object DeviceControlServiceScanningFinished : DeviceControlServiceScanningState()
