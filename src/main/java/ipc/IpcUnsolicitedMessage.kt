/*
 * Typed message with no request id, produced from any known type id that arrives without
 * REQUEST_ID.
 */
package ipc

data class IpcUnsolicitedMessage(val messageType: MessageType, val messageData: IpcModel?) : IpcMessage
