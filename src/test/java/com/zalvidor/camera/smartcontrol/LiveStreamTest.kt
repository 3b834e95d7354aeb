/*
 * Exercises the live_stream method channel against MainActivity, with Robolectric's
 * ShadowMediaCodec instead of a real decoder. Each test first creates the surface_view platform
 * view so that init has a surface. The tests check that init configures the codec from sps and
 * pps, that frames reach it, and that a frame after release is dropped. They also check that a
 * second init releases the first codec, that a missing size argument yields an error reply, and
 * that with capture disabled the blocked factory is used and init fails.
 */
package com.zalvidor.camera.smartcontrol

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaCrypto
import android.view.Surface
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import video.BlockedViewFactory
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class LiveStreamTest {
  private val channel = "com.zalvidor.camera.smartcontrol/live_stream"
  /**
   * sps and pps are base64, as init expects; width and height are required, as the missing-width
   * test shows.
   */
  private val size = mapOf("sps" to "Z0IAHg==", "pps" to "aM48gA==", "width" to 640, "height" to 480)

  @Test
  fun initProcessRelease() {
    val frames = mutableListOf<ByteArray>()
    var csd: ByteBuffer? = null
    var surface: Surface? = null
    // The registered decoder records each input frame's bytes and what configure received, so the
    // test can check csd-0 and the surface.
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(64, 64, object : ShadowMediaCodec.CodecConfig.Codec {
      override fun process(input: ByteBuffer, output: ByteBuffer) {
        frames += ByteArray(input.remaining()).also { input.get(it) }
      }

      override fun onConfigured(format: MediaFormat, s: Surface?, crypto: MediaCrypto?, flags: Int) {
        csd = format.getByteBuffer("csd-0")
        surface = s
      }
    }))
    val activity = Harness.start()
    activity.flutterEngine.platformViewsController.registry.getFactory("surface_view").create(activity, 0, null)

    assertEquals(listOf(true), Harness.send(activity, channel, MethodCall("init", size)))
    // csd-0 must hold the decoded sps bytes.
    assertArrayEquals(byteArrayOf(0x67, 0x42, 0, 0x1e), ByteArray(csd!!.remaining()).also { csd!!.get(it) })
    assertNotNull(surface)
    assertEquals(listOf(true), Harness.send(activity, channel, MethodCall("process", mapOf("bytes" to byteArrayOf(1, 2, 3)))))
    assertEquals(listOf(true), Harness.send(activity, channel, MethodCall("release", null)))
    // The frame sent after release still gets true but never reaches the codec, so frames holds
    // only the first one.
    assertEquals(listOf(true), Harness.send(activity, channel, MethodCall("process", mapOf("bytes" to byteArrayOf(4)))))
    assertEquals(listOf(listOf<Byte>(1, 2, 3)), frames.map { it.toList() })
  }

  @Test
  fun initWithoutSizeIsAnError() {
    val activity = Harness.start()
    activity.flutterEngine.platformViewsController.registry.getFactory("surface_view").create(activity, 0, null)
    val reply = Harness.send(activity, channel, MethodCall("init", size - "width"))
    // Error replies carry the code first; here the code is the string "0".
    assertEquals("0", (reply as List<*>)[0])
  }

  /** Counts the codecs released. */
  @Implements(MediaCodec::class)
  class CountingReleases : ShadowMediaCodec() {
    @Implementation
    fun native_release() {
      released++
    }

    companion object {
      var released = 0
    }
  }

  @Test
  @Config(shadows = [CountingReleases::class])
  fun secondInitReleasesTheFirstSession() {
    // The counter is static, so it is reset before the activity starts.
    CountingReleases.released = 0
    val activity = Harness.start()
    activity.flutterEngine.platformViewsController.registry.getFactory("surface_view").create(activity, 0, null)
    assertEquals(listOf(true), Harness.send(activity, channel, MethodCall("init", size)))
    assertEquals(listOf(true), Harness.send(activity, channel, MethodCall("init", size)))
    // Exactly one release, for the first session's codec, freed when the second init begins.
    assertEquals(1, CountingReleases.released)
  }

  /** Robolectric's DevicePolicyManager keeps no capture policy: this one has capture disabled. */
  @Implements(DevicePolicyManager::class)
  class CaptureDisabled {
    @Implementation
    fun getScreenCaptureDisabled(admin: ComponentName?) = true
  }

  @Test
  @Config(shadows = [CaptureDisabled::class])
  fun blockedViewWhenCaptureIsDisabled() {
    val activity = Harness.start()
    val factory = activity.flutterEngine.platformViewsController.registry.getFactory("surface_view")
    // With capture disabled, MainActivity registers BlockedViewFactory; its null surface makes
    // init fail, while release still answers true.
    assertTrue(factory is BlockedViewFactory)
    factory.create(activity, 0, null)
    assertEquals("0", (Harness.send(activity, channel, MethodCall("init", size)) as List<*>)[0])
    assertEquals(listOf(true), Harness.send(activity, channel, MethodCall("release", null)))
  }
}
