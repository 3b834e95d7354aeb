/*
 * Helpers that let tests run MainActivity under Robolectric and talk to it as the Dart side would.
 * start registers service binders for two component names before building the activity. send
 * pushes a message through the engine's binary messenger and spins the main looper until a reply
 * arrives. pickDocument answers a pending activity-for-result launch with a file URI.
 */
package com.zalvidor.camera.smartcontrol

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.example.camera.smartcontrol.services.tcpproxy.TcpProxyService
import com.zalvidor.camera.smartcontrol.services.devicecontrol.DeviceControlService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/** Plays Android and the Dart side for the start and the tests. */
object Harness {
  /**
   * Marks that no reply has come yet; send returns it when 5 s pass without one.
   */
  const val NO_REPLY = "no reply"

  /** Starts MainActivity with the other app's two services bound as their stand-ins. */
  fun start(): MainActivity {
    // Binding an intent for either component then connects to these in-process binders, so
    // MainActivity gets them without the other app installed.
    for ((name, binder) in listOf(
      ComponentName("com.zalvidor.camera.vbsmartcontrol", "com.zalvidor.camera.smartcontrol.services.devicecontrol.DeviceControlService") to DeviceControlService().binder,
      ComponentName("com.example.camera.vbsmartcontrol", "com.example.camera.smartcontrol.services.tcpproxy.TcpProxyService") to TcpProxyService().binder,
    )) shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(name), name, binder)
    return Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
  }

  /** Sends message on channel, running the main looper until the reply comes or 5 s pass. */
  fun send(activity: MainActivity, channel: String, message: Any?, whileWaiting: () -> Unit = {}): Any? {
    // Idling first runs anything the activity posted during startup before the message goes out.
    shadowOf(Looper.getMainLooper()).idle()
    val reply = AtomicReference<Any?>(NO_REPLY)
    activity.flutterEngine.dartExecutor.binaryMessenger.send(channel, message) { reply.set(it) }
    val deadline = System.currentTimeMillis() + 5000
    // whileWaiting runs on every 10 ms pass, letting a caller answer a picker that the handler
    // starts.
    while (reply.get() == NO_REPLY && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle()
      whileWaiting()
      Thread.sleep(10)
    }
    return reply.get()
  }

  /** Plays the system's document picker, if one was started: the document goes into dir. */
  fun pickDocument(activity: Activity, dir: File): File? {
    val request = shadowOf(activity).nextStartedActivityForResult ?: return null
    // The file is named from EXTRA_TITLE and deleted first, so exists() later shows whether the
    // app wrote it.
    val out = File(dir.apply { mkdirs() }, request.intent.getStringExtra(Intent.EXTRA_TITLE)!!).apply { delete() }
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
    return out
  }
}
