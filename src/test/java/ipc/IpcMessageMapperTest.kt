/*
 * Checks IpcMessageMapper built from the device-control serializer config. A payload message, an
 * unsolicited message and an error message each come back equal after toMessage then fromMessage.
 * A message whose what is changed to 0 maps to null.
 */
package ipc

import app.platform.DeviceControlCommand.GET_EVENT_VIDEO_URI
import app.platform.DeviceControlSerializer
import devicecontrol.payloads.EventVideoResourceUriRequest
import devicecontrol.payloads.UriResponse
import ipc.error.ErrorCode
import ipc.errors.RemoteError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IpcMessageMapperTest {
  private val mapper = IpcMessageMapper(DeviceControlSerializer.config)

  @Test
  fun eachKindRoundTrips() {
    for (m in listOf(
      IpcPayloadMessage(GET_EVENT_VIDEO_URI, 7, EventVideoResourceUriRequest("e1")),
      IpcUnsolicitedMessage(GET_EVENT_VIDEO_URI, UriResponse("u")),
      ErrorMessage(RemoteError(ErrorCode.NOT_CONNECTED, "x")),
    )) assertEquals(m, mapper.fromMessage(mapper.toMessage(m)))
  }

  @Test
  fun unknownIdWithoutRemoteErrorIsDropped() {
    // Setting what to 0 makes the command id one the mapper does not know.
    val message = mapper.toMessage(IpcUnsolicitedMessage(GET_EVENT_VIDEO_URI, UriResponse("u"))).apply { what = 0 }
    assertNull(mapper.fromMessage(message))
  }
}
