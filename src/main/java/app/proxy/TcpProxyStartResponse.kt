/*
 * Carries the port the proxy listens on back to startProxyFor; the fixed serial name tags it in
 * JSON.
 */
package app.proxy

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.camera.smartcontrol.services.tcpproxy.TcpProxyStartResponse")
internal data class TcpProxyStartResponse(
    val listeningPort: Int,
) : IpcModel
