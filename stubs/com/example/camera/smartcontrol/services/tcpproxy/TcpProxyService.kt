// Stand-in for the other app's TcpProxyService, which can't be had here: it speaks the same IPC
// and does the real work, a TCP proxy on the loopback address.
package com.example.camera.smartcontrol.services.tcpproxy

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.proxy.TcpProxyClientHolder
import app.proxy.TcpProxyCommand
import app.proxy.TcpProxyStartRequest
import app.proxy.TcpProxyStartResponse
import ipc.IpcMessageMapper
import ipc.IpcPayloadMessage
import ipc.error.ErrorCode
import ipc.errors.RemoteError
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/** A Messenger on the main looper; its binder is what a bind to the service gives. */
class TcpProxyService : Handler(Looper.getMainLooper()) {
  private val mapper = IpcMessageMapper(TcpProxyClientHolder.config)
  private val messenger = Messenger(this)

  val binder: IBinder get() = messenger.binder

  override fun handleMessage(message: Message) {
    val request = runCatching { mapper.fromMessage(message) }.getOrNull() as? IpcPayloadMessage ?: return
    val target = request.payload as? TcpProxyStartRequest
    val answer =
      if (target == null) RemoteError(ErrorCode.INVALID_REQUEST, "Unreadable proxy request")
      else TcpProxyStartResponse(listen(target.targetHost, target.targetPort))
    message.replyTo.send(mapper.toMessage(IpcPayloadMessage(TcpProxyCommand.REQUEST_TCP_PROXY, request.requestId, answer)))
  }

  /** Opens a loopback port whose connections are joined to host:port; returns the port. */
  private fun listen(host: String, port: Int): Int {
    val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    thread(isDaemon = true, name = "tcp-proxy-${server.localPort}") {
      server.use {
        while (true) {
          val client = server.accept()
          thread(isDaemon = true) {
            // A target that can't be reached closes the connection.
            val upstream = try { Socket(host, port) } catch (e: IOException) { client.close(); return@thread }
            val back = thread(isDaemon = true) { pipe(upstream, client) }
            pipe(client, upstream)
            back.join()
            client.close()
            upstream.close()
          }
        }
      }
    }
    return server.localPort
  }

  /** Copies from one socket to the other until it ends, then ends the other's output. */
  private fun pipe(from: Socket, to: Socket) {
    try {
      from.getInputStream().copyTo(to.getOutputStream())
      to.shutdownOutput()
    } catch (e: IOException) {
      from.close()
      to.close()
    }
  }
}
