/*
 * Handles one Flutter method call, startProxyFor. It checks targetHost and targetPort, fetches the
 * current TcpProxyServiceClient from the supplier and calls it in a coroutine on
 * Dispatchers.Default. The outcome, either the port or a PROXY_FAILED error, is posted back to the
 * main looper, where Flutter method results are answered.
 */
package tcpproxy

import android.os.Handler
import android.os.Looper
import app.proxy.TcpProxyServiceClient
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.function.Supplier

/**
 * Answers "startProxyFor" with the port the proxy listens on. The client is read at call time,
 * since MainActivity creates it after the channels are set up.
 */
class TcpProxyMethodHandler(
    private val client: Supplier<TcpProxyServiceClient>,
) : MethodChannel.MethodCallHandler {
    /**
     * SupervisorJob keeps one failed call from cancelling the scope for later calls.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "startProxyFor") {
            result.notImplemented()
            return
        }
        val targetHost = call.argument<String>("targetHost")
        val targetPort = call.argument<Int>("targetPort")
        if (targetHost == null || targetPort == null) {
            result.error("INVALID_ARGUMENT", "targetHost and targetPort are required", null)
            return
        }
        // Read on the calling thread before launching, so each launch uses the client present when
        // its call arrived.
        val proxy = client.get()
        scope.launch {
            // The call suspends off the main thread; the answer goes back on it.
            val port = runCatching { proxy.startProxyFor(targetHost, targetPort) }
            mainHandler.post {
                port.fold({ result.success(it) }, { result.error("PROXY_FAILED", it.message, null) })
            }
        }
    }
}
