/*
 * Drives the DeviceControlServiceApi pigeon channels. After connectToDevice succeeds,
 * getLiveStreamUri answers a URI built from the device id; with no connection it answers an error
 * reply.
 */
package com.zalvidor.camera.smartcontrol

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceControlTest {
  private val api = "dev.flutter.pigeon.DeviceControlServiceApi."

  @Test
  fun connectThenLiveStreamUri() {
    val activity = Harness.start()
    // A pigeon success for a method with no result is a one-element list holding null.
    assertEquals(listOf(null), Harness.send(activity, api + "connectToDevice", listOf("cam-7", "Door", 0)))
    assertEquals(listOf("rtsp://localhost:8554/cam-7/live"), Harness.send(activity, api + "getLiveStreamUri", null))
  }

  @Test
  fun uriWithoutDeviceIsAnErrorReply() {
    val reply = Harness.send(Harness.start(), api + "getLiveStreamUri", null) as List<*>
    assertEquals(listOf("MessengerClientException", "No device is connected"), reply.take(2))
  }
}
