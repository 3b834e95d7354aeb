/*
 * Lists the device models, which connectToDevice decodes from the wire index by position.
 */
package app.pigeon

import kotlinx.serialization.Serializable

/**
 * The model of a device; pigeon sends it as its index.
 */
@Serializable
enum class MethodChannelDeviceModel {
  CAMERA,
}
