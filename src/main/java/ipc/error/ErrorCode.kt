/*
 * The error codes a RemoteError carries, serialized by name.
 */
package ipc.error

import kotlinx.serialization.Serializable

@Serializable
enum class ErrorCode {
    INVALID_REQUEST,
    NOT_CONNECTED,
}
