package notifications

import ipc.IpcModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registered as an IpcModel subclass by the device control config.
 */
@Serializable
@SerialName("com.zalvidor.camera.smartcontrol.services.devicecontrol.notifications.DeviceNotification")
class DeviceNotification : IpcModel
