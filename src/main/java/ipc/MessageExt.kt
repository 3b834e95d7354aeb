package ipc

import android.os.Message

fun Message.requestIdOrNull(): Int? {
  // Checked first because Bundle.getInt returns 0 for a missing key.
  val containsKey = data.containsKey("REQUEST_ID")

  return if (containsKey) { data.getInt("REQUEST_ID") } else { null }
}
