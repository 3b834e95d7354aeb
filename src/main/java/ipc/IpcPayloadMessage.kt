/*
 * Request-bound message whose requestId travels under REQUEST_ID so a reply can be matched to its
 * request.
 */
package ipc

data class IpcPayloadMessage(val messageType: MessageType, val requestId: Int, val payload: IpcModel?) : IpcMessage
