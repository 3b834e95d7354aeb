/*
 * Sends typed requests to a service over an Android Messenger and matches replies back to
 * suspended callers. Each request gets a small id, and its continuation is stored under that id
 * before the message goes out with this handler's Messenger as replyTo. Replies arrive in
 * handleMessage, which resumes or fails the matching continuation, while unsolicited messages are
 * republished on events.
 */
package ipc.client

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import ipc.ErrorMessage
import ipc.IpcMessage
import ipc.IpcMessageMapper
import ipc.IpcModel
import ipc.IpcPayloadMessage
import ipc.IpcUnsolicitedMessage
import ipc.MessageType
import ipc.errors.RemoteError
import ipc.model.EmptyResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.LoggerFactory
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Runs as a Handler on the main looper, so incoming replies and the continuation resumes they
 * trigger happen on the main thread.
 */
class MessengerClientConnection<T : MessageType> internal constructor(
    private val messenger: Messenger,
    private val ipcMessageMapper: IpcMessageMapper<T>,
) : Handler(Looper.getMainLooper()) {
    private val logger = LoggerFactory.getLogger(MessengerClientConnection::class.java)

    /**
     * Wraps this handler and is set as replyTo on every outgoing message, so the service's replies
     * reach handleMessage.
     */
    private val clientMessenger = Messenger(this)
    /**
     * Keyed by request id. An entry is removed on its reply, on timeout or when it can't be sent, so
     * a late reply finds nothing and is dropped.
     */
    val pendingRequests = ConcurrentHashMap<Int, Continuation<IpcModel>>()

    /**
     * It has no replay or buffer, so an event emitted while nothing collects is lost, and emit
     * waits for active collectors.
     */
    private val mutableEvents = MutableSharedFlow<IpcModel>()
    val events: SharedFlow<IpcModel> = mutableEvents

    /**
     * The SupervisorJob keeps one failed emit coroutine from cancelling the scope for later
     * events.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    private var requestCounter = 0
    private val mutex = Mutex()

    // Request ids wrap around within 0..255.
    private suspend fun generateRequestId(): Int {
        // The mutex keeps ids unique across concurrent callers. The first id is 1, and 0 follows
        // 255, so an id repeats every 256 requests.
        mutex.withLock {
            requestCounter = (requestCounter + 1).mod(256)
            return requestCounter
        }
    }

    private suspend fun internalSendRequestMessage(
        messageType: T,
        request: IpcModel?,
        timeout: Duration
    ): IpcModel {
        val requestId = generateRequestId()
        return try {
            // The entry is stored before sending, so a reply that arrives at once still finds it.
            // On timeout the coroutine is cancelled and the entry is cleared below.
            withTimeout(timeout) {
                suspendCancellableCoroutine { continuation ->
                    pendingRequests[requestId] = continuation
                    sendMessage(IpcPayloadMessage(messageType, requestId, request))
                }
            }
        } catch (e: TimeoutCancellationException) {
            logger.debug("Request message: $messageType, $requestCounter - timeout")
            pendingRequests.remove(requestId)
            throw e
        } catch (e: RemoteException) {
            // A request that could not be sent fails at once instead of waiting for the timeout.
            pendingRequests.remove(requestId)
            throw e
        }
    }

    /**
     * After logging, it rethrows RemoteException so internalSendRequestMessage can drop the
     * pending entry.
     */
    private fun sendMessage(ipcMessage: IpcMessage) {
        logger.debug("Sending message: $ipcMessage")
        try {
            val message = ipcMessageMapper.toMessage(ipcMessage).apply { replyTo = clientMessenger }
            messenger.send(message)
        } catch (exception: RemoteException) {
            logger.error("Failed to send message: $ipcMessage")
            logger.debug("Remote exception: $exception")
            throw exception
        }
    }

    override fun handleMessage(message: Message) {
        when (val ipcMessage = ipcMessageMapper.fromMessage(message)) {
            is IpcPayloadMessage -> {
                // Removing the entry lets each reply resolve its continuation at most once; an
                // unknown or expired id yields null and is ignored.
                when (val payload = ipcMessage.payload) {
                    is RemoteError -> {
                        pendingRequests.remove(ipcMessage.requestId)
                            ?.resumeWithException(MessengerClientException(payload.code, payload.message))
                    }
                    else -> {
                        // A null payload resumes with EmptyResponse, so callers never receive
                        // null.
                        pendingRequests.remove(ipcMessage.requestId)
                            ?.resume(payload ?: EmptyResponse())
                    }
                }
            }

            is IpcUnsolicitedMessage -> {
                // emit can suspend, so it runs in the scope instead of on the handler. A null
                // messageData is skipped.
                scope.launch {
                    ipcMessage.messageData?.let {
                        mutableEvents.emit(it)
                    }
                }
            }

            is ErrorMessage -> {
                // This branch resolves no pending request, so waiting callers keep waiting until
                // their timeout.
                val errorCode = ipcMessage.payload.code
                val errorMessage = ipcMessage.payload.message
                logger.error("Service error received: $errorCode $errorMessage")
            }

            else -> {
                logger.error("Unknown message received: ${message.what}")
                logger.debug("message data: ${message.data}")
            }
        }
    }

    /**
     * Defaults to no payload and a ten-second timeout. The reply is cast to the type R chosen by
     * the caller.
     */
    suspend fun <R : IpcModel> sendRequestMessage(
        messageType: T,
        request: IpcModel? = null,
        timeout: Duration = 10.seconds,
    ): R = internalSendRequestMessage(messageType, request, timeout) as R
}
