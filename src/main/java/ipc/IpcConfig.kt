package ipc

import qj.b_2

/**
 * The factory decodes incoming what values; the serializer handles PAYLOAD JSON.
 */
class IpcConfig<T : MessageType> constructor(val messageTypeFactory: MessageTypeFactory<T>, val jsonSerializer: b_2)
