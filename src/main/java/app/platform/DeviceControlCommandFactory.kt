package app.platform

import ipc.MessageTypeFactory

/**
 * For example, id 1 gives values()[0], while id 0 or past the end gives null.
 */
class DeviceControlCommandFactory : MessageTypeFactory<DeviceControlCommand>() {
  // Ids are 1-based; unknown ids map to null
  override fun fromId(id: Int) = DeviceControlCommand.values().getOrNull(id - 1)
}
