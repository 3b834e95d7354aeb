/*
 * Converts between IpcMessage variants and Android Message objects in both directions. Outgoing
 * messages put the type id in what, the request id under REQUEST_ID and the JSON-encoded model
 * under PAYLOAD. Incoming messages are classified by which of these are present, so both ends must
 * use an IpcConfig with matching ids and serializers.
 */
package ipc

import android.os.Message
import androidx.core.os.bundleOf
import kotlinx.serialization.PolymorphicSerializer
import org.slf4j.LoggerFactory
import ipc.errors.RemoteError

internal class IpcMessageMapper<T : MessageType>(val config: IpcConfig<T>) {

  private val logger = LoggerFactory.getLogger(IpcMessageMapper::class.java)

  fun toMessage(ipcMessage: IpcMessage): Message {
    return when (ipcMessage) {
      is IpcPayloadMessage -> {
        val message = Message.obtain()
        message.what = ipcMessage.messageType.id
        message.data = bundleOf("REQUEST_ID" to ipcMessage.requestId)

        // A null payload leaves PAYLOAD absent, and fromMessage turns that back into a null
        // payload.
        ipcMessage.payload?.let { message.data.putString("PAYLOAD", serialize(it)) }

        message
      }
      is IpcUnsolicitedMessage -> {
        val message = Message.obtain()
        message.what = ipcMessage.messageType.id

        ipcMessage.messageData?.let { message.data.putString("PAYLOAD", serialize(it)) }

        message
      }
      is ErrorMessage -> {
        val message = Message.obtain()
        // Sets neither what nor REQUEST_ID, so the receiver can only recognise it by PAYLOAD
        // decoding to a RemoteError.
        message.data = bundleOf("PAYLOAD" to serialize(ipcMessage.payload))

        message
      }
    }
  }

  private fun serialize(payload: IpcModel): String {
    // The polymorphic serializer records the concrete subclass, which must be registered in the
    // Json's serializers module for encoding to succeed.
    return config.jsonSerializer.encodeToString(PolymorphicSerializer(IpcModel::class), payload)
  }

  fun fromMessage(message: Message): IpcMessage? {
    logger.debug("fromMessage: ${message.what} ${message.data}")
    val messageType = config.messageTypeFactory.fromId(message.what)
    val requestId = message.requestIdOrNull()
    val remoteError = message.data.getString("PAYLOAD")?.let { deserializeIpcObj(it) }

    // A known type id takes priority, and REQUEST_ID decides reply or unsolicited. An unknown id
    // falls back to the RemoteError check, then to null. A malformed PAYLOAD throws instead of
    // returning null.
    return when {
      messageType != null && requestId != null -> {
        IpcPayloadMessage(
          messageType,
          requestId,
          message.data.getString("PAYLOAD")?.let { deserializeIpcObj(it) }
        )
      }
      messageType != null && requestId == null -> {
        IpcUnsolicitedMessage(
          messageType,
          message.data.getString("PAYLOAD")?.let { deserializeIpcObj(it) }
        )
      }
      remoteError is RemoteError -> {
        ErrorMessage(remoteError)
      }
      else -> null
    }
  }

  private fun deserializeIpcObj(payload: String): IpcModel? {
    return config.jsonSerializer.decodeFromString(PolymorphicSerializer(IpcModel::class), payload)
  }

}
