/*
 * Its only command, REQUEST_TCP_PROXY, has ordinal 0 and so sends id 1.
 */
package app.proxy

import ipc.MessageType

/**
 * The commands TcpProxyServiceClient sends; the id is the 1-based declaration position.
 */
enum class TcpProxyCommand : MessageType {
    REQUEST_TCP_PROXY;

    override val id: Int get() = ordinal + 1
}
