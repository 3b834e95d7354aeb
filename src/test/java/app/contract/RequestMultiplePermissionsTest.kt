/*
 * Checks the RequestMultiplePermissions contract under Robolectric. getSynchronousResult answers
 * null while any requested permission is missing, and an all-true map once every one is granted.
 * parseResult yields an empty map for a cancelled result or one without extras; otherwise it pairs
 * each permission with its grant result.
 */
package app.contract

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestMultiplePermissionsTest {
    private val c = RequestMultiplePermissions()
    private val p = arrayOf(CAMERA, RECORD_AUDIO)

    @Test fun launchesOnlyWhenOneIsMissing() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(CAMERA)
        assertNull(c.getSynchronousResult(app, p))
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        assertEquals(mapOf(CAMERA to true, RECORD_AUDIO to true), c.getSynchronousResult(app, p)!!.value)
    }

    @Test fun parseResult() {
        val x = "androidx.activity.result.contract.extra."
        val i = Intent().putExtra(x + "PERMISSIONS", p).putExtra(x + "PERMISSION_GRANT_RESULTS", intArrayOf(-1))
        assertEquals(emptyMap<String, Boolean>(), c.parseResult(RESULT_CANCELED, i))
        assertEquals(emptyMap<String, Boolean>(), c.parseResult(RESULT_OK, Intent()))
        // The grant array has one entry for two permissions, so only CAMERA is paired, and its -1
        // maps to false.
        assertEquals(mapOf(CAMERA to false), c.parseResult(RESULT_OK, i))
    }
}
