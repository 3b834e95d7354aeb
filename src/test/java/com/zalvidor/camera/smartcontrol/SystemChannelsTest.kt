/*
 * Tests the system-facing channels through Harness. The bypass test runs a local HTTPS server with
 * a freshly made self-signed key. Certificate and host-name checks apply until
 * setTrustManagerBypass(true) turns both off, and a platform-trusted certificate still fails on a
 * mismatched host. The document tests answer the save picker and check the copied bytes, or the
 * SAVE_FAILED code and its toast. The last test covers the toast, the status bar colour and
 * FLAG_SECURE.
 */
package com.zalvidor.camera.smartcontrol

import android.view.WindowManager
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException

@RunWith(RobolectricTestRunner::class)
class SystemChannelsTest {
  private val app = "com.zalvidor.camera.smartcontrol/"

  @Test
  fun bypassDecidesWhetherCertificatesAndHostNamesAreChecked() {
    val activity = Harness.start()
    // Deleted first because keytool refuses to add an alias that already exists in the keystore.
    val store = File("target/self-signed.p12").apply { delete() }
    val password = "secret".toCharArray()
    // keytool from the running JDK makes an RSA key pair for CN=localhost; waitFor ensures the
    // store is written before it is loaded.
    ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keystore", store.path,
      "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost",
      "-validity", "2").inheritIO().start().waitFor()
    val keys = KeyManagerFactory.getInstance("SunX509").apply {
      init(KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, password) } }, password)
    }
    // Port 0 picks a free loopback port; the server needs only key managers, no trust managers.
    val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
    server.createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { out -> out.write("ok".toByteArray()) } }
    server.start()
    // Connection: close stops keep-alive reuse, so each get makes a new TLS handshake under the
    // current trust setting.
    fun get(host: String = "localhost") = (URL("https://$host:${server.address.port}/").openConnection() as HttpsURLConnection).run {
      setRequestProperty("Connection", "close")
      inputStream.use { String(it.readBytes()) }
    }
    try {
      // The self-signed certificate is rejected before any setting, and bypass false keeps it
      // rejected.
      assertThrows(SSLHandshakeException::class.java) { get() }
      Harness.send(activity, app + "trust_manager_bypass", MethodCall("setTrustManagerBypass", mapOf("bypass" to false)))
      assertThrows(SSLHandshakeException::class.java) { get() }
      Harness.send(activity, app + "trust_manager_bypass", MethodCall("setTrustManagerBypass", mapOf("bypass" to true)))
      assertEquals("ok", get())
      assertEquals("ok", get("127.0.0.1"))

      // With the certificate trusted by the platform and no bypass, the host name is still checked.
      System.setProperty("javax.net.ssl.trustStore", store.path)
      System.setProperty("javax.net.ssl.trustStorePassword", "secret")
      Harness.start()
      assertEquals("ok", get())
      // The certificate is now trusted but names localhost, so only the host mismatch makes this
      // get fail.
      assertThrows(IOException::class.java) { get("127.0.0.1") }
    } finally {
      // These properties are JVM-wide, so they are cleared even when an assertion fails.
      System.clearProperty("javax.net.ssl.trustStore")
      System.clearProperty("javax.net.ssl.trustStorePassword")
      server.stop(0)
    }
  }

  @Test
  fun saveDocumentCopiesTheFileWhereThePickerPoints() {
    val activity = Harness.start()
    val dir = File("target/save-test").apply { mkdirs() }
    File(dir, "a.txt").writeText("saved bytes")
    var saved: File? = null
    val call = MethodCall("saveDocument", mapOf("directory" to dir.path, "fileName" to "a.txt", "errorMessage" to "Not saved"))
    // The picker is answered once: saved keeps the first file returned, and later passes find no
    // pending request.
    val reply = Harness.send(activity, app + "documents", call) { saved = saved ?: Harness.pickDocument(activity, File(dir, "out")) }
    assertEquals(listOf(true), reply)
    assertEquals("saved bytes", saved!!.readText())
  }

  @Test
  fun failedSaveShowsTheErrorMessage() {
    val activity = Harness.start()
    // The test never writes a b.txt under target/none, so the copy has nothing to read after the
    // picker is answered.
    val call = MethodCall("saveDocument", mapOf("directory" to "target/none", "fileName" to "b.txt", "errorMessage" to "Not saved"))
    val reply = Harness.send(activity, app + "documents", call) { Harness.pickDocument(activity, File("target/save-test/out")) }
    assertEquals("SAVE_FAILED", (reply as List<*>)[0])
    assertEquals("Not saved", ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun toastStatusBarAndScreenProtection() {
    val activity = Harness.start()
    assertEquals(listOf(true), Harness.send(activity, app + "toast", MethodCall("showToast", mapOf("text" to "hi"))))
    assertEquals("hi", ShadowToast.getTextOfLatestToast())
    // The colour is sent and compared as the same int, 0x112233.
    assertEquals(listOf(true), Harness.send(activity, app + "statusbarcontroller", MethodCall("setColor", mapOf("color" to 0x112233))))
    assertEquals(0x112233, activity.window.statusBarColor)
    assertEquals(listOf(true), Harness.send(activity, app + "screen_recording_protection_channel", MethodCall("enableScreenProtection", null)))
    assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
  }
}
