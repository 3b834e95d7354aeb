/*
 * Holds one shared IPC configuration that pairs the proxy command factory with a JSON codec; the
 * service client hands it to its connection factory.
 */
package app.proxy

import ipc.IpcConfig
import ipc.IpcModel
import ipc.errors.RemoteError
import ipc.models.IpcMessage
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

internal object TcpProxyClientHolder {
    val config =
        IpcConfig(
            TcpProxyCommandFactory(),
            Json {
                encodeDefaults = true
                serializersModule =
                    SerializersModule {
                        // Each IpcModel that crosses the connection needs a subclass entry here,
                        // or polymorphic encoding and decoding of it throws; both proxy messages
                        // sit beside the generic message and error types.
                        polymorphic(IpcModel::class) {
                            subclass(IpcMessage::class, IpcMessage.serializer())
                            subclass(RemoteError::class, RemoteError.serializer())
                            subclass(TcpProxyStartRequest::class, TcpProxyStartRequest.serializer())
                            subclass(TcpProxyStartResponse::class, TcpProxyStartResponse.serializer())
                        }
                    }
            },
        )
}
