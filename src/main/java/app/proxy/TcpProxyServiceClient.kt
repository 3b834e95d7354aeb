/*
 * Asks an Android service, over Messenger IPC, to open a TCP proxy to a given host and port, and
 * returns the local port it listens on. By default the messenger client targets one fixed service
 * component and uses the shared proxy config.
 */
package app.proxy

import android.content.ComponentName
import android.content.Context
import ipc.client.MessengerClient
import ipc.client.MessengerClientConnectionFactory
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class TcpProxyServiceClient @JvmOverloads constructor(
    private val context: Context,
    private val messengerClient: MessengerClient<TcpProxyCommand> =
        MessengerClient(
            context = context,
            serviceCompName =
                ComponentName(
                    "com.example.camera.vbsmartcontrol",
                    "com.example.camera.smartcontrol.services.tcpproxy.TcpProxyService",
                ),
            connectionFactory = MessengerClientConnectionFactory(TcpProxyClientHolder.config),
        ),
) {
    private val logger: Logger = LoggerFactory.getLogger(TcpProxyServiceClient::class.java)

    val connected = messengerClient.connected

    suspend fun startProxyFor(
        targetHost: String,
        targetPort: Int,
    ): Int {
        logger.info("Sending request to the service to start a proxy connection")
        // connect() runs before every request; a reply that is not a TcpProxyStartResponse makes
        // the cast throw a ClassCastException.
        val response =
            messengerClient.connect().sendRequestMessage(
                messageType = TcpProxyCommand.REQUEST_TCP_PROXY,
                request = TcpProxyStartRequest(targetHost, targetPort),
            ) as TcpProxyStartResponse
        return response.listeningPort
    }
}
