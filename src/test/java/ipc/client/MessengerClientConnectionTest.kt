/*
 * Drives MessengerClientConnection against an in-process DeviceControlService through its binder,
 * and checks how replies, remote errors, timeouts and unsolicited messages reach the caller. JUnit
 * builds a new instance for each test, so each test gets a new service with no connected device. A
 * request that needs a device must therefore follow CONNECT_TO_DEVICE in the same test.
 */
package ipc.client

import android.os.Handler
import android.os.Looper
import android.os.Messenger
import app.pigeon.MethodChannelDeviceModel.CAMERA
import app.platform.DeviceControlCommand.*
import app.platform.DeviceControlSerializer
import com.zalvidor.camera.smartcontrol.services.devicecontrol.DeviceControlService
import devicecontrol.payloads.*
import ipc.IpcModel
import ipc.awaitIdling
import ipc.error.ErrorCode
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toSet
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.milliseconds

@RunWith(RobolectricTestRunner::class)
class MessengerClientConnectionTest {
  private val factory = MessengerClientConnectionFactory(DeviceControlSerializer.config)
  private val conn = factory.createConnection(DeviceControlService().binder)

  @Test
  fun replyResumesRequestWithItsPayload() {
    val uri = awaitIdling {
      // CONNECT_TO_DEVICE sets the service's device to d1 first; without it, the URI request below
      // would get a NOT_CONNECTED error.
      conn.sendRequestMessage<IpcModel>(CONNECT_TO_DEVICE, ConnectToDeviceRequest("d1", "D", CAMERA))
      conn.sendRequestMessage<UriResponse>(GET_EVENT_VIDEO_URI, EventVideoResourceUriRequest("e1"))
    }
    // The service builds this URI from the connected device's id, d1, and the requested event id,
    // e1.
    assertEquals(UriResponse("http://localhost:8080/d1/events/e1.mp4"), uri)
  }

  @Test
  fun remoteErrorReplyFailsRequest() {
    val e = assertThrows(MessengerClientException::class.java) {
      // Nothing connected first, so the service answers with a RemoteError, and the connection
      // must raise it as this exception with the same code and message.
      awaitIdling { conn.sendRequestMessage<UriResponse>(GET_LIVE_STREAM_URI) }
    }
    assertEquals(MessengerClientException(ErrorCode.NOT_CONNECTED, "No device is connected"), e)
  }

  @Test
  fun unansweredRequestTimesOutAndIsForgotten() {
    // A Handler that doesn't override handleMessage drops every request, so no reply ever comes.
    val silent = factory.createConnection(Messenger(Handler(Looper.getMainLooper())).binder)
    assertThrows(TimeoutCancellationException::class.java) {
      awaitIdling { silent.sendRequestMessage<UriResponse>(GET_LIVE_STREAM_URI, timeout = 50.milliseconds) }
    }
    // Timing out must also drop the request's entry from pendingRequests.
    assertTrue(silent.pendingRequests.isEmpty())
  }

  @Test
  fun unsolicitedMessagesReachEvents() {
    val events = awaitIdling {
      // UNDISPATCHED starts collecting before the request is sent, so the messages that follow the
      // reply are not missed. take(4) ends after three found devices and the scanning-finished
      // message; the reply itself must not be among events.
      val events = async(start = CoroutineStart.UNDISPATCHED) { conn.events.take(4).toSet() }
      conn.sendRequestMessage<IpcModel>(START_SCANNING)
      events.await()
    }
    val found = (1..3).map { DeviceControlServiceDiscoveredDeviceState("cam-$it", "cam-$it", "Camera $it", true, CAMERA) }
    assertEquals(found.toSet() + DeviceControlServiceScanningFinished, events)
  }
}
