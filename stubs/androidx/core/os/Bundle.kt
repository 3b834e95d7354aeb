// Stand-in for androidx.core's bundleOf: androidx is not served here.
package androidx.core.os

import android.os.Bundle

/** A Bundle holding each pair; the values IpcMessageMapper passes are strings and ints. */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle =
  Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
      // Types other than String and Int throw here, unlike androidx's bundleOf.
      when (value) {
        null -> putString(key, null)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        else -> throw IllegalArgumentException("Unsupported type ${value.javaClass} for \"$key\"")
      }
    }
  }
