package app.contract

import android.content.Context
import android.content.Intent

public abstract class ActivityResultContract<I, O> {
    /**
     * A wrapper lets a null O still count as an immediate result, unlike returning null.
     */
    public class SynchronousResult<T>(public val value: T)

    /**
     * Create an intent that can be used for [Activity.startActivityForResult][android.app.Activity.startActivityForResult]
     */
    public abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Convert result obtained from [Activity.onActivityResult][android.app.Activity.onActivityResult]
     * @param resultCode An integer result code returned by the child activity through its setResult()
     * @param intent An Intent, which can return result data to the caller
     */
    public abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Optional method to inspect the input and return a [SynchronousResult] object that can be
     * used to provide a result immediately without launching the system activity for result.
     */
    public open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null
}
