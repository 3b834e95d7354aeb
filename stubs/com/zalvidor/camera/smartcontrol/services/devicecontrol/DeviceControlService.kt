// Stand-in for the other app's DeviceControlService, which commands real devices and can't be had
// here: it speaks the same IPC and answers from what it was sent, with no device behind it.
package com.zalvidor.camera.smartcontrol.services.devicecontrol

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.platform.DeviceControlCommand
import app.platform.DeviceControlSerializer
import devicecontrol.payloads.CancelConnectionRequest
import devicecontrol.payloads.ConnectToDeviceRequest
import devicecontrol.payloads.DeviceControlServiceDiscoveredDeviceState
import devicecontrol.payloads.DeviceControlServiceScanningFinished
import devicecontrol.payloads.EventVideoResourceUriRequest
import devicecontrol.payloads.SessionHeadersResponse
import devicecontrol.payloads.UriResponse
import app.pigeon.MethodChannelDeviceModel
import ipc.IpcMessage
import ipc.IpcMessageMapper
import ipc.IpcModel
import ipc.IpcPayloadMessage
import ipc.IpcUnsolicitedMessage
import ipc.error.ErrorCode
import ipc.errors.RemoteError

/** A Messenger on the main looper; its binder is what a bind to the service gives. */
class DeviceControlService : Handler(Looper.getMainLooper()) {
  private val mapper = IpcMessageMapper(DeviceControlSerializer.config)
  private val messenger = Messenger(this)

  /** The device connected to, null while none is. */
  var device: ConnectToDeviceRequest? = null
    private set

  val binder: IBinder get() = messenger.binder

  override fun handleMessage(message: Message) {
    val client = message.replyTo
    val request = runCatching { mapper.fromMessage(message) }.getOrNull() as? IpcPayloadMessage
    if (request == null) {
      client?.send(mapper.toMessage(ipc.ErrorMessage(RemoteError(ErrorCode.INVALID_REQUEST, "Unreadable request"))))
      return
    }
    val command = request.messageType as DeviceControlCommand
    client.send(mapper.toMessage(IpcPayloadMessage(command, request.requestId, answer(command, request.payload))))
    if (command == DeviceControlCommand.START_SCANNING) {
      for (i in 1..3) {
        val found = DeviceControlServiceDiscoveredDeviceState("cam-$i", "cam-$i", "Camera $i", true, MethodChannelDeviceModel.CAMERA)
        client.send(mapper.toMessage(IpcUnsolicitedMessage(command, found)))
      }
      client.send(mapper.toMessage(IpcUnsolicitedMessage(command, DeviceControlServiceScanningFinished)))
    }
  }

  private fun answer(command: DeviceControlCommand, payload: IpcModel?): IpcModel? {
    if (command == DeviceControlCommand.CONNECT_TO_DEVICE) {
      device = payload as? ConnectToDeviceRequest ?: return invalid(command)
      return null
    }
    if (command == DeviceControlCommand.START_SCANNING || command == DeviceControlCommand.STOP_SCANNING) {
      return null
    }
    val connected = device ?: return RemoteError(ErrorCode.NOT_CONNECTED, "No device is connected")
    return when (command) {
      DeviceControlCommand.GET_LIVE_STREAM_URI -> UriResponse("rtsp://localhost:8554/${connected.deviceId}/live")
      DeviceControlCommand.GET_EVENT_VIDEO_URI -> {
        val event = payload as? EventVideoResourceUriRequest ?: return invalid(command)
        UriResponse("http://localhost:8080/${connected.deviceId}/events/${event.id}.mp4")
      }
      DeviceControlCommand.GET_SESSION_HEADERS ->
        SessionHeadersResponse(mapOf("X-Device-Id" to connected.deviceId, "X-Device-Name" to connected.deviceName))
      DeviceControlCommand.CANCEL_CONNECTION -> {
        if (payload !is CancelConnectionRequest) return invalid(command)
        device = null
        null
      }
      // Reconnecting keeps the connected device.
      else -> null
    }
  }

  private fun invalid(command: DeviceControlCommand) = RemoteError(ErrorCode.INVALID_REQUEST, "Unreadable $command request")
}
