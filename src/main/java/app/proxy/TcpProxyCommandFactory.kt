/*
 * Turns a numeric id into a TcpProxyCommand: id 1 yields the first constant, and out-of-range ids
 * yield null.
 */
package app.proxy

import ipc.MessageTypeFactory

internal class TcpProxyCommandFactory : MessageTypeFactory<TcpProxyCommand>() {
    // Command ids start at 1
    override fun fromId(id: Int): TcpProxyCommand? = TcpProxyCommand.values().getOrNull(id - 1)
}
