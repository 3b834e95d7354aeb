/*
 * Turns Android service binding into a suspending connect call. connect binds on first use and
 * awaits a CompletableDeferred, which onServiceConnected completes with a connection built by
 * connectionFactory. connected reports the state as a StateFlow. On disconnect the deferred is
 * replaced with a fresh one, so later connect calls wait for the next connection. With
 * enableReconnection, the service is also unbound and bound again at once. bound and connection
 * are guarded by the client's monitor.
 */
package ipc.client

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import ipc.MessageType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.slf4j.LoggerFactory

/**
 * Binds the service at serviceCompName and keeps one connection to it while bound. With
 * reconnection enabled, a service that disconnects is bound again.
 */
class MessengerClient<T : MessageType>(
    private val context: Context,
    private val serviceCompName: ComponentName,
    private val enableReconnection: Boolean = false,
    private val connectionFactory: MessengerClientConnectionFactory<T>,
) {
    private val logger = LoggerFactory.getLogger(MessengerClient::class.java)

    private val mutableConnected = MutableStateFlow(false)

    /** True while the service is bound and its connection made. */
    val connected: StateFlow<Boolean> = mutableConnected

    private var bound = false
    /**
     * Replaced rather than reset, so each disconnect installs a new uncompleted deferred for
     * connect to await.
     */
    private var connection = CompletableDeferred<MessengerClientConnection<T>>()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            logger.info("Connected to $name")
            val created = connectionFactory.createConnection(binder)
            synchronized(this@MessengerClient) {
                // complete fails when the deferred already holds a connection, e.g. after a second
                // onServiceConnected with no disconnect between. The new connection then replaces
                // it in an already-completed deferred.
                if (!connection.complete(created)) {
                    connection = CompletableDeferred(created)
                }
            }
            // Set after the deferred holds the connection, so a collector that sees true gets the
            // connection from connect without waiting.
            mutableConnected.value = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            logger.info("Disconnected from $name")
            mutableConnected.value = false
            synchronized(this@MessengerClient) {
                connection = CompletableDeferred()
                if (enableReconnection) {
                    context.unbindService(this)
                    bound = false
                    // A failed bind leaves it unbound, so the next connect binds and reports it.
                    runCatching { bind() }.onFailure { logger.error("Reconnection failed: $it") }
                }
            }
        }
    }

    private fun bind() {
        bound = context.bindService(
            Intent().setComponent(serviceCompName),
            serviceConnection,
            Context.BIND_AUTO_CREATE,
        )
        if (!bound) {
            throw IllegalStateException("Could not bind $serviceCompName")
        }
    }

    /** Binds the service unless it is bound, and waits for its connection. */
    suspend fun connect(): MessengerClientConnection<T> {
        val pending = synchronized(this) {
            // bind can throw here, inside the lock, and the exception reaches the caller of
            // connect.
            if (!bound) bind()
            connection
        }
        // Awaited outside the lock, because onServiceConnected needs the same lock to complete the
        // deferred.
        return pending.await()
    }
}
