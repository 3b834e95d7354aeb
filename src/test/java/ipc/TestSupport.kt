/*
 * awaitIdling runs a suspend block on Dispatchers.Default while the calling thread keeps idling
 * the Robolectric main looper, so work the block posts to the main thread can finish.
 */
package ipc

import android.os.Looper
import kotlinx.coroutines.*
import org.robolectric.Shadows.shadowOf

/** Runs [block] off the main thread while this (main) thread idles the main looper; 5 s bound. */
fun <R> awaitIdling(block: suspend CoroutineScope.() -> R): R {
  val result = CoroutineScope(Dispatchers.Default).async(block = block)
  val end = System.nanoTime() + 5_000_000_000
  while (!result.isCompleted) {
    check(System.nanoTime() < end) { "timed out" }
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(1)
  }
  // runBlocking only unwraps the finished result, rethrowing any exception from the block.
  return runBlocking { result.await() }
}
