/*
 * Response payload carrying a header map whose keys and values may both be null.
 */
package devicecontrol.payloads

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.payloads.SessionHeadersResponse")
data class SessionHeadersResponse(
    val headers: Map<String?, String?>
): IpcModel
