package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Represents a common [ActivityResultContract] to call
 * [requestPermissions(String[], int)][android.app.Activity.requestPermissions].
 *
 * The result is a Map of Strings (names of the permission) to Booleans (whether or not it was
 * granted). If every permission has already been granted, the result is given right away.
 */
public class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    internal companion object {
        fun buildIntent(input: Array<String>): Intent {
            // The array goes under the same PERMISSIONS key that parseResult reads back.
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return buildIntent(input)
    }

    /**
     * Returning non-null skips the launch entirely; the inherited null always launches.
     */
    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // Nothing to ask for, so an empty map is returned without launching.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        val allGranted = input.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        // If even one permission fails the check, null is returned and the request is launched for
        // all of them.
        return SynchronousResult(input.associateWith { true }).takeIf { allGranted }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed launch, or missing extras, gives an empty map, not all-false
        // entries.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (grantResults == null || permissions == null) return emptyMap()

        val granted = grantResults.map { result -> result == PackageManager.PERMISSION_GRANTED }
        // zip stops at the shorter array, so extra names or codes are dropped; a repeated name
        // keeps its last result.
        return permissions.asList().zip(granted).toMap()
    }
}
