/*
 * Starts MainActivity once, then replays a file of channel calls against it and prints each call,
 * its reply and its side effects. Before the loop it creates the surface_view platform view,
 * writes report.txt in target/run and starts a loopback echo server, which call lines reach
 * through $RUN_DIR and $ECHO_PORT. Each reply prints as not implemented, no reply, success or
 * error. Then comes any new toast, the secure-window flag after enableScreenProtection and, after
 * startProxyFor, a ping sent through the returned port.
 */
package com.zalvidor.camera.smartcontrol

import android.util.Base64
import android.view.WindowManager
import io.flutter.plugin.common.MethodCall
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.longOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * The start: runs MainActivity under Robolectric as Android would, with the two services of the
 * other app as stand-ins, and plays the Dart side with the calls of the file -Dcalls names.
 * A line is `channel method {json arguments}`, or `channel [json list]` for a pigeon call; a string
 * "b64:..." is sent as bytes, $RUN_DIR is a folder holding report.txt, $ECHO_PORT a loopback echo
 * server's port. Not a test: `mvn -q test -Dtest=AppLauncher -Dcalls=examples/calls.txt`.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
  @Test
  fun launch() {
    val activity = Harness.start()
    val engine = activity.flutterEngine
    println("channels: ${engine.dartExecutor.channels.sorted()}")
    // The view is created up front, as the live stream tests also do before init.
    engine.platformViewsController.registry.getFactory("surface_view").create(activity, 0, null)

    val runDir = File("target/run").apply { mkdirs() }
    File(runDir, "report.txt").writeText("report made for this run\n")
    // Port 0 lets the system pick a free port; the backlog of 50 lets several proxied connections
    // wait.
    val echo = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    // Each accepted socket gets its own daemon thread, which copies its input back to its output
    // until the peer closes. Daemon threads keep the endless accept loop from holding the JVM
    // open.
    thread(isDaemon = true) { while (true) echo.accept().let { s -> thread(isDaemon = true) { s.use { it.getInputStream().copyTo(it.getOutputStream()) } } } }

    for (line in File(System.getProperty("calls")).readLines().map { it.trim() }) {
      if (line.isEmpty() || line.startsWith("#")) continue
      val call = line.replace("\$RUN_DIR", runDir.path).replace("\$ECHO_PORT", echo.localPort.toString())
      // Splits off the channel name; a line with no space gets an empty rest, so "ch" gives ("ch",
      // "").
      val (channel, rest) = call.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
      // A rest starting with [ is a pigeon message sent as a list. Otherwise the first word is the
      // method and any remainder its JSON arguments, so showToast {"text":"hi"} gives
      // MethodCall("showToast", {text=hi}).
      val message =
        if (rest.startsWith("[")) value(Json.parseToJsonElement(rest))
        else rest.split(" ", limit = 2).let { MethodCall(it[0], it.getOrNull(1)?.let { a -> value(Json.parseToJsonElement(a)) }) }
      println("> $call")
      val toasts = ShadowToast.shownToastCount()
      // While waiting, any document picker the call opens is answered with a file under
      // target/documents.
      val answer = Harness.send(activity, channel, message) {
        Harness.pickDocument(activity, File("target/documents"))?.let {
          println("  picker: the document went to ${it.path}" + if (it.exists()) ", holding: ${it.readText().trim()}" else "")
        }
      }
      // Replies arrive as a one-element list on success or as a list starting with code and
      // message on error; a null reply is shown as not implemented.
      println("  " + when {
        answer == null -> "not implemented"
        answer == Harness.NO_REPLY -> answer
        answer is List<*> && answer.size == 1 -> "success: ${answer[0]}"
        else -> (answer as List<*>).let { "error ${it[0]}: ${it[1]}" }
      })
      if (ShadowToast.shownToastCount() > toasts) println("  toast: ${ShadowToast.getTextOfLatestToast()}")
      if (call.contains("enableScreenProtection")) {
        println("  window secure: ${activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0}")
      }
      // A reply that is a single Int is taken as the proxy's local port.
      val port = (answer as? List<*>)?.singleOrNull() as? Int
      if (call.contains("startProxyFor") && port != null) {
        Socket(InetAddress.getLoopbackAddress(), port).use {
          it.getOutputStream().write("ping".toByteArray())
          println("  sent ping through the proxy, got back ${String(it.getInputStream().readNBytes(4))}")
        }
      }
    }
  }

  /**
   * Turns parsed JSON into values the Flutter codec can send: lists, maps, strings, booleans,
   * numbers, and byte arrays for strings starting with b64:.
   */
  private fun value(json: JsonElement): Any? = when (json) {
    is JsonArray -> json.map { value(it) }
    is JsonObject -> json.mapValues { value(it.value) }
    is JsonPrimitive -> when {
      json.isString && json.content.startsWith("b64:") -> Base64.decode(json.content.substring(4), Base64.DEFAULT)
      // Whole numbers become Int when they fit and Long otherwise, so 5 gives Int 5 and 3000000000
      // gives a Long. Other numbers become Double, and JSON null ends as null because "null"
      // parses as no Double.
      json.isString -> json.content
      else -> json.booleanOrNull ?: json.longOrNull?.let { if (it.toInt().toLong() == it) it.toInt() else it } ?: json.content.toDoubleOrNull()
    }
  }
}
