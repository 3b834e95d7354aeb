/*
 * Checks for the key first, because getInt returns 0 when it is missing, which could not be told
 * apart from request id 0.
 */
package ipc

import android.os.Message

fun Message.requestIdOrNull(): Int? {
  return if (data.containsKey("REQUEST_ID")) { data.getInt("REQUEST_ID") } else { null }
}
