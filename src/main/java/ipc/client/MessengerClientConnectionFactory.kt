/*
 * Builds a client connection from a service binder by wrapping the binder in a Messenger and
 * pairing it with a mapper made from the stored config.
 */
package ipc.client

import android.os.IBinder
import android.os.Messenger
import ipc.IpcConfig
import ipc.IpcMessageMapper
import ipc.MessageType

class MessengerClientConnectionFactory<T : MessageType>(
    private val serviceConfig: IpcConfig<T>
) {
    fun createConnection(binder: IBinder): MessengerClientConnection<T> {
        val serviceMessenger = Messenger(binder)
        val ipcMessageMapper = IpcMessageMapper(serviceConfig)
        return MessengerClientConnection(serviceMessenger, ipcMessageMapper)
    }
}
