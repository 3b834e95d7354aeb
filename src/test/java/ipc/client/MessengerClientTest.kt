/*
 * Checks MessengerClient binding through Robolectric's shadow application. After the service
 * disconnects, it must reconnect with a new connection. A bind that can't be made must reach the
 * caller of connect as an exception.
 */
package ipc.client

import android.content.ComponentName
import app.platform.DeviceControlSerializer
import com.zalvidor.camera.smartcontrol.services.devicecontrol.DeviceControlService
import ipc.awaitIdling
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class MessengerClientTest {
  private val app = RuntimeEnvironment.getApplication()
  private val name = ComponentName(app, "DeviceControlService")
  private val client = MessengerClient(app, name, true, MessengerClientConnectionFactory(DeviceControlSerializer.config))

  @Test
  fun reconnectsAfterDisconnect() {
    // Binding to name now hands back the DeviceControlService binder.
    shadowOf(app).setComponentNameAndServiceForBindService(name, DeviceControlService().binder)
    // unbindService then won't call onServiceDisconnected, so the only disconnect the client sees
    // is the one simulated below.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    val first = awaitIdling { client.connect() }
    assertTrue(client.connected.value)
    // Simulates the system reporting the service gone on the one bound connection.
    shadowOf(app).boundServiceConnections.single().onServiceDisconnected(name)
    assertFalse(client.connected.value)
    val second = awaitIdling { client.connect() }
    assertTrue(client.connected.value)
    // A reconnect must give a new connection, not the one from before the disconnect.
    assertNotSame(first, second)
  }

  @Test
  fun failedBindReachesConnectCaller() {
    // bindService for name now fails.
    shadowOf(app).declareComponentUnbindable(name)
    // Exact class: the timeout's CancellationException is an IllegalStateException too.
    val e = assertThrows(IllegalStateException::class.java) { runBlocking { withTimeout(5.seconds) { client.connect() } } }
    assertEquals(IllegalStateException::class.java, e.javaClass)
  }
}
