/*
 * Adapts each host API call onto the device control client by starting a coroutine in this
 * object's own scope and wrapping it in a CompletableFuture. When that future finishes, a small
 * BiConsumer turns either the exception or the returned value into a Result and hands it to the
 * caller's callback. Every method follows the same launch-then-convert path, and the methods share
 * no mutable state beyond the scope itself. Some responses are reshaped before delivery: URI
 * responses are reduced to their uri string, and session headers to a map without null names or
 * values.
 */
package app.hostapi

import app.pigeon.CancelReason
import app.pigeon.DeviceControlServiceApi
import app.pigeon.MethodChannelDeviceModel
import app.platform.DeviceControlServiceClient
import devicecontrol.payloads.SessionHeadersResponse
import devicecontrol.payloads.UriResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.future.future
import java.util.function.BiConsumer
import kotlin.coroutines.CoroutineContext

class DeviceControlServiceApiImpl @JvmOverloads constructor(
    private val client: DeviceControlServiceClient,
    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob(),
) : DeviceControlServiceApi, CoroutineScope {
    override fun reconnect(callback: (Result<Unit>) -> Unit) {
        // future starts the client call at once in this scope. whenComplete runs the consumer on
        // the thread that completes the future, or on the calling thread if the future is already
        // done, so the callback usually fires off the caller's thread.
        future { client.reconnect() }.whenComplete(ReconnectCallback(callback))
    }

    override fun getEventVideoUri(id: String, callback: (Result<String>) -> Unit) {
        future { client.getEventVideoUri(id) }.whenComplete(EventVideoUriCallback(callback))
    }

    override fun getLiveStreamUri(callback: (Result<String>) -> Unit) {
        future { client.getLiveStreamUri() }.whenComplete(LiveStreamUriCallback(callback))
    }

    override fun connectToDevice(
        deviceId: String,
        deviceName: String,
        deviceModel: MethodChannelDeviceModel,
        callback: (Result<Unit>) -> Unit,
    ) {
        // The device model object goes to the client as received. The outcome is reported only as
        // success or failure.
        future { client.connectToDevice(deviceId, deviceName, deviceModel) }
            .whenComplete(ConnectToDeviceCallback(callback))
    }

    override fun cancelConnection(
        cleanup: Boolean,
        notifyDevice: Boolean,
        fromRemote: Boolean,
        reason: CancelReason?,
        callback: (Result<Unit>) -> Unit,
    ) {
        // The three flags and the nullable reason are passed to the client unchanged.
        future { client.cancelConnection(cleanup, notifyDevice, fromRemote, reason) }
            .whenComplete(CancelConnectionCallback(callback))
    }

    override fun startScanning(callback: (Result<Unit>) -> Unit) {
        // Scanning start and stop are separate calls. Each reports only whether the client call
        // completed without throwing.
        future { client.startScanning() }.whenComplete(StartScanningCallback(callback))
    }

    override fun stopScanning(callback: (Result<Unit>) -> Unit) {
        future { client.stopScanning() }.whenComplete(StopScanningCallback(callback))
    }

    override fun getSessionHeaders(callback: (Result<Map<String, String>>) -> Unit) {
        future { client.getSessionHeaders() }.whenComplete(SessionHeadersCallback(callback))
    }

    // The result value is null when the future completed exceptionally.
    private class ReconnectCallback(private val callback: (Result<Unit>) -> Unit) :
        BiConsumer<Unit?, Throwable?> {
        /**
         * For Unit results the value argument is ignored, and only the presence of an exception
         * decides the outcome.
         */
        override fun accept(t: Unit?, e: Throwable?) {
            if (e != null) {
                // The throwable is forwarded as received. This includes a cancellation exception
                // if the scope's job is cancelled before the client call finishes.
                callback(Result.failure(e))
            } else {
                callback(Result.success(Unit))
            }
        }
    }

    private class EventVideoUriCallback(private val callback: (Result<String>) -> Unit) :
        BiConsumer<UriResponse?, Throwable?> {
        /**
         * On success, only the uri field of the response reaches the caller, and the rest of the
         * response is discarded.
         */
        override fun accept(resp: UriResponse?, e: Throwable?) {
            if (e != null) {
                callback(Result.failure(e))
            } else {
                // The !! assumes that a completion without an exception always carries a response
                // object.
                callback(Result.success(resp!!.uri))
            }
        }
    }

    private class LiveStreamUriCallback(private val callback: (Result<String>) -> Unit) :
        BiConsumer<UriResponse?, Throwable?> {
        override fun accept(resp: UriResponse?, e: Throwable?) {
            if (e != null) {
                callback(Result.failure(e))
            } else {
                // Same conversion as the event video callback, applied to the live stream
                // response.
                callback(Result.success(resp!!.uri))
            }
        }
    }

    private class ConnectToDeviceCallback(private val callback: (Result<Unit>) -> Unit) :
        BiConsumer<Unit?, Throwable?> {
        override fun accept(t: Unit?, e: Throwable?) {
            if (e != null) {
                callback(Result.failure(e))
            } else {
                callback(Result.success(Unit))
            }
        }
    }

    private class CancelConnectionCallback(private val callback: (Result<Unit>) -> Unit) :
        BiConsumer<Unit?, Throwable?> {
        override fun accept(t: Unit?, e: Throwable?) {
            if (e != null) {
                callback(Result.failure(e))
            } else {
                callback(Result.success(Unit))
            }
        }
    }

    private class StartScanningCallback(private val callback: (Result<Unit>) -> Unit) :
        BiConsumer<Unit?, Throwable?> {
        override fun accept(t: Unit?, e: Throwable?) {
            if (e != null) {
                callback(Result.failure(e))
            } else {
                callback(Result.success(Unit))
            }
        }
    }

    private class StopScanningCallback(private val callback: (Result<Unit>) -> Unit) :
        BiConsumer<Unit?, Throwable?> {
        override fun accept(t: Unit?, e: Throwable?) {
            if (e != null) {
                callback(Result.failure(e))
            } else {
                callback(Result.success(Unit))
            }
        }
    }

    private class SessionHeadersCallback(
        private val callback: (Result<Map<String, String>>) -> Unit,
    ) :
        BiConsumer<SessionHeadersResponse?, Throwable?> {
        /**
         * Example: headers {"a"="1", null="x", "b"=null} produce {"a"="1"}. The result is built
         * with toMap, which keeps the surviving entries in their original iteration order.
         */
        override fun accept(resp: SessionHeadersResponse?, e: Throwable?) {
            if (e != null) {
                callback(Result.failure(e))
            } else {
                // Same rule as the URI callbacks: no exception implies a response. Headers with a
                // null name or value are dropped.
                callback(Result.success(resp!!.headers.entries.mapNotNull { (k, v) -> if (k != null && v != null) k to v else null }.toMap()))
            }
        }
    }
}
