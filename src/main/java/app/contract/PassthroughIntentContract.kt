package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [ActivityResultContract] that launches the given [Intent] as it is and wraps the
 * result code and data in an [ActivityResult].
 */
internal class PassthroughIntentContract : ActivityResultContract<Intent, ActivityResult>() {
    /**
     * The intent is launched as given, and the result code and data are kept even when cancelled.
     */
    override fun createIntent(context: Context, input: Intent) = input
    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
}
