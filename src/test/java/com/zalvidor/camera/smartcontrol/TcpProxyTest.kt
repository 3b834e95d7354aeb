/*
 * Checks the tcp_proxy channel. startProxyFor answers a local port that forwards to the target,
 * which the test shows by sending ping through it to a one-shot echo server and reading ping back.
 * A call without targetPort gets an INVALID_ARGUMENT reply.
 */
package com.zalvidor.camera.smartcontrol

import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TcpProxyTest {
  private val channel = "com.zalvidor.camera.smartcontrol/tcp_proxy"

  @Test
  fun bytesComeBackThroughTheProxy() {
    val echo = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    // Serves a single connection, echoing until the proxy closes its side.
    thread(isDaemon = true) { echo.accept().use { it.getInputStream().copyTo(it.getOutputStream()) } }
    val call = MethodCall("startProxyFor", mapOf("targetHost" to "localhost", "targetPort" to echo.localPort))
    val port = (Harness.send(Harness.start(), channel, call) as List<*>)[0] as Int
    Socket(InetAddress.getLoopbackAddress(), port).use {
      // soTimeout makes a stalled proxy fail the read after 5 s instead of hanging the test.
      it.soTimeout = 5000
      it.getOutputStream().write("ping".toByteArray())
      assertEquals("ping", String(it.getInputStream().readNBytes(4)))
    }
  }

  @Test
  fun missingPortIsAnError() {
    val reply = Harness.send(Harness.start(), channel, MethodCall("startProxyFor", mapOf("targetHost" to "localhost")))
    assertEquals("INVALID_ARGUMENT", (reply as List<*>)[0])
  }
}
