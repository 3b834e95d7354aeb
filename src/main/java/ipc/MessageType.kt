/*
 * Identifies a message kind by the Int carried in Message.what on both the sending and receiving
 * side.
 */
package ipc

interface MessageType {

  val id: Int

}
