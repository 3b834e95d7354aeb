/*
 * Maps a received what value back to a type, and null marks the id unknown so fromMessage tries
 * RemoteError decoding.
 */
package ipc

abstract class MessageTypeFactory<T : MessageType> {

  abstract fun fromId(id: Int): T?

}
