package ipc

/**
 * What IpcMessageMapper turns into and out of an android.os.Message.
 */
sealed interface IpcMessage
