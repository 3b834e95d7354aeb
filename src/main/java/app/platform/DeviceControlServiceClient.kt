/*
 * Exposes one suspend call per DeviceControlCommand for talking to a separate device-control
 * service over Messenger-based IPC. Each method logs, asks messengerClient for a connection, then
 * sends the command with an optional payload through sendRequestMessage. Payloads and replies are
 * encoded and decoded with DeviceControlSerializer.config. Methods with no result still name
 * IpcModel as the reply type and ignore what comes back. All calls share the single
 * messengerClient, which by default targets a fixed service component with reconnection enabled.
 */
package app.platform

import android.content.ComponentName
import android.content.Context
import app.pigeon.CancelReason
import app.pigeon.MethodChannelDeviceModel
import devicecontrol.payloads.CancelConnectionRequest
import devicecontrol.payloads.ConnectToDeviceRequest
import devicecontrol.payloads.EventVideoResourceUriRequest
import devicecontrol.payloads.SessionHeadersResponse
import devicecontrol.payloads.UriResponse
import ipc.IpcModel
import ipc.client.MessengerClient
import ipc.client.MessengerClientConnectionFactory
import org.slf4j.LoggerFactory

/**
 * JvmOverloads also generates a Java constructor that takes only context and builds the default
 * client. Passing a MessengerClient replaces all of that wiring, including the serializer config.
 */
class DeviceControlServiceClient @JvmOverloads constructor(
  private val context: Context,
  private val messengerClient: MessengerClient<DeviceControlCommand> =
    MessengerClient(
      context = context,
      serviceCompName =
        ComponentName(
          "com.zalvidor.camera.vbsmartcontrol",
          "com.zalvidor.camera.smartcontrol.services.devicecontrol.DeviceControlService"
        ),
      enableReconnection = true,
      connectionFactory =
        MessengerClientConnectionFactory(DeviceControlSerializer.config),
    ),
) {
  private val logger = LoggerFactory.getLogger(DeviceControlServiceClient::class.java)

  suspend fun getLiveStreamUri(): UriResponse {
    logger.info("Getting live stream uri...")
    // The connection is obtained per call rather than stored in a field, so this class holds no
    // connection state of its own.
    val connection = messengerClient.connect()
    // No payload is sent, and the reply type argument is inferred from the declared UriResponse
    // return type.
    return connection.sendRequestMessage(DeviceControlCommand.GET_LIVE_STREAM_URI)
  }

  suspend fun getEventVideoUri(eventId: String): UriResponse {
    logger.info("Getting event video uri: $eventId")
    val connection = messengerClient.connect()
    // The event id is wrapped in EventVideoResourceUriRequest, a class registered with the
    // serializer, so it can be encoded as an IpcModel.
    return connection.sendRequestMessage(
      DeviceControlCommand.GET_EVENT_VIDEO_URI,
      EventVideoResourceUriRequest(eventId),
    )
  }

  suspend fun getSessionHeaders(): SessionHeadersResponse {
    logger.info("Getting current session headers...")
    val connection = messengerClient.connect()
    return connection.sendRequestMessage(DeviceControlCommand.GET_SESSION_HEADERS)
  }

  suspend fun cancelConnection(
    cleanup: Boolean,
    notifyDevice: Boolean,
    fromRemote: Boolean,
    reason: CancelReason?,
  ) {
    // Only the three flags are logged; reason, which may be null, is sent but not logged.
    logger.info(
      "Cancelling connection with attributes 'cleanup: $cleanup, notifyDevice: $notifyDevice, fromRemote: $fromRemote' requested ... "
    )
    val connection = messengerClient.connect()
    connection.sendRequestMessage<IpcModel>(
      DeviceControlCommand.CANCEL_CONNECTION,
      CancelConnectionRequest(
        cleanup = cleanup,
        notifyDevice = notifyDevice,
        fromRemote = fromRemote,
        reason = reason,
      ),
    )
  }

  suspend fun reconnect() {
    logger.info("Reconnection requested ... ")
    val connection = messengerClient.connect()
    connection.sendRequestMessage<IpcModel>(DeviceControlCommand.RECONNECT)
  }

  /**
   * connectionType is passed through unchanged, and its enum name appears in the log line.
   */
  suspend fun connectToDevice(
    deviceId: String,
    deviceName: String,
    connectionType: MethodChannelDeviceModel,
  ) {
    logger.info("Connection to device $deviceId ${connectionType.name} requested ... ")
    val connection = messengerClient.connect()
    // ConnectToDeviceRequest takes its arguments by position, in the order deviceId, deviceName,
    // connectionType.
    connection.sendRequestMessage<IpcModel>(
      DeviceControlCommand.CONNECT_TO_DEVICE,
      ConnectToDeviceRequest(deviceId, deviceName, connectionType),
    )
  }

  /**
   * Nothing here tracks whether scanning is running, so repeated start or stop calls are each sent
   * to the service as they are.
   */
  suspend fun startScanning() {
    logger.info("Start device scanning")
    val connection = messengerClient.connect()
    connection.sendRequestMessage<IpcModel>(DeviceControlCommand.START_SCANNING)
  }

  suspend fun stopScanning() {
    logger.info("Stop device scanning")
    val connection = messengerClient.connect()
    connection.sendRequestMessage<IpcModel>(DeviceControlCommand.STOP_SCANNING)
  }
}
