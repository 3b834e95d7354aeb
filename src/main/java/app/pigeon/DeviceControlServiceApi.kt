/*
 * Connects Flutter's pigeon message channels to a Kotlin implementation of the device control
 * calls. setUp registers one BasicMessageChannel per method, named with the
 * dev.flutter.pigeon.DeviceControlServiceApi prefix. Each handler unpacks the argument list, casts
 * the arguments by position and calls the matching interface method with a callback. The
 * callback's Result is answered as a one-element list on success or a three-element error list on
 * failure, and a throw during dispatch is answered the same way. Passing null as api unregisters
 * every handler.
 */
package app.pigeon

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

/**
 * The device control host API that the Dart side calls, in the form pigeon generates: each method
 * has its own channel, takes its arguments as a list and answers a list.
 */
interface DeviceControlServiceApi {
  fun reconnect(callback: (Result<Unit>) -> Unit)

  fun getEventVideoUri(id: String, callback: (Result<String>) -> Unit)

  fun getLiveStreamUri(callback: (Result<String>) -> Unit)

  fun connectToDevice(
    deviceId: String,
    deviceName: String,
    deviceModel: MethodChannelDeviceModel,
    callback: (Result<Unit>) -> Unit,
  )

  fun cancelConnection(
    cleanup: Boolean,
    notifyDevice: Boolean,
    fromRemote: Boolean,
    reason: CancelReason?,
    callback: (Result<Unit>) -> Unit,
  )

  fun startScanning(callback: (Result<Unit>) -> Unit)

  fun stopScanning(callback: (Result<Unit>) -> Unit)

  fun getSessionHeaders(callback: (Result<Map<String, String>>) -> Unit)

  companion object companion {
    /** Sets up each method's channel to call api, or clears them when api is null. */
    fun setUp(binaryMessenger: BinaryMessenger, api: DeviceControlServiceApi?) {
      // The receiver lambda lets each registration call the interface method directly, and R fixes
      // the callback's result type.
      fun <R> channel(method: String, call: DeviceControlServiceApi.(List<Any?>, (Result<R>) -> Unit) -> Unit) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.DeviceControlServiceApi.$method")
        if (api == null) {
          channel.setMessageHandler(null)
          return
        }
        channel.setMessageHandler { message, reply ->
          try {
            // A null message counts as no arguments. A method that reads args[0] then throws
            // IndexOutOfBoundsException, which the catch below answers. A Unit success is sent as
            // listOf(null), and any other value is sent as the single element.
            api.call(message as List<Any?>? ?: emptyList()) { result ->
              reply.reply(result.fold({ listOf(it.takeUnless { it is Unit }) }, ::wrapError))
            }
          } catch (error: Throwable) {
            reply.reply(wrapError(error))
          }
        }
      }
      channel<Unit>("reconnect") { _, callback -> reconnect(callback) }
      channel<String>("getEventVideoUri") { args, callback -> getEventVideoUri(args[0] as String, callback) }
      channel<String>("getLiveStreamUri") { _, callback -> getLiveStreamUri(callback) }
      // The model travels as an index into MethodChannelDeviceModel.entries, so an out-of-range
      // index throws and is answered through wrapError.
      channel<Unit>("connectToDevice") { args, callback ->
        connectToDevice(
          args[0] as String,
          args[1] as String,
          MethodChannelDeviceModel.entries[args[2] as Int],
          callback,
        )
      }
      // A null reason stays null, and a present reason is an index into CancelReason.entries, e.g.
      // 0 gives USER_REQUEST.
      channel<Unit>("cancelConnection") { args, callback ->
        cancelConnection(
          args[0] as Boolean,
          args[1] as Boolean,
          args[2] as Boolean,
          (args[3] as Int?)?.let { CancelReason.entries[it] },
          callback,
        )
      }
      channel<Unit>("startScanning") { _, callback -> startScanning(callback) }
      channel<Unit>("stopScanning") { _, callback -> stopScanning(callback) }
      channel<Map<String, String>>("getSessionHeaders") { _, callback -> getSessionHeaders(callback) }
    }

    /** The error's code, message and details, as pigeon answers a failed call. */
    private fun wrapError(error: Throwable): List<Any?> =
      listOf(error.javaClass.simpleName, error.message, "Cause: ${error.cause}")
  }
}
