/*
 * Request payload holding just an id string, serializable as an IpcModel under a fixed serial
 * name.
 */
package devicecontrol.payloads

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.payloads.EventVideoResourceUriRequest")
data class EventVideoResourceUriRequest (
    val id: String
) : IpcModel
