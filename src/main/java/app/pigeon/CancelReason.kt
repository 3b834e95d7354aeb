/*
 * Entry positions are the wire values DeviceControlServiceApi decodes, so reordering entries
 * changes their meaning.
 */
package app.pigeon

import kotlinx.serialization.Serializable

/**
 * Why a connection is cancelled; pigeon sends it as its index.
 */
@Serializable
enum class CancelReason {
  USER_REQUEST,
}
