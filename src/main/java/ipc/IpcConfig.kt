/*
 * Bundles the message-type lookup and the Json instance that IpcMessageMapper uses for both
 * encoding and decoding.
 */
package ipc

import kotlinx.serialization.json.Json

class IpcConfig<T : MessageType>(val messageTypeFactory: MessageTypeFactory<T>, val jsonSerializer: Json)
