/*
 * Response payload wrapping a single non-null URI string, serialized under a fixed name.
 */
package devicecontrol.payloads

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.payloads.UriResponse")
data class UriResponse(
    val uri: String
) : IpcModel
