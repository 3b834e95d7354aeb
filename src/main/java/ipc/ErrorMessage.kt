package ipc

import ipc.errors.RemoteError

/**
 * Sent with no message type and no REQUEST_ID; the payload is always a RemoteError.
 */
data class ErrorMessage(val payload: RemoteError) : IpcMessage
