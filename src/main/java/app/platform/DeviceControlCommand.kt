/*
 * Each command's wire id comes from its position, e.g. RECONNECT is 1 and GET_SESSION_HEADERS is
 * 8, so reordering entries changes the ids.
 */
package app.platform

import ipc.MessageType

/**
 * The commands DeviceControlServiceClient sends; the id is the 1-based declaration position.
 */
enum class DeviceControlCommand : MessageType {
  RECONNECT,
  GET_EVENT_VIDEO_URI,
  GET_LIVE_STREAM_URI,
  CONNECT_TO_DEVICE,
  CANCEL_CONNECTION,
  START_SCANNING,
  STOP_SCANNING,
  GET_SESSION_HEADERS;

  override val id: Int get() = ordinal + 1
}
