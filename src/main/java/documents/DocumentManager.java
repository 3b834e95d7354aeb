/*
 * Copies a local file to a location the user chooses through ACTION_CREATE_DOCUMENT, then answers
 * a Flutter MethodChannel call. saveDocument records the result, the source file and the error
 * text, then launches the picker. The activity must route the SAVE_DOCUMENT_REQUEST result to
 * handleSaveResult, which copies the bytes through the content resolver and answers the call. A
 * second saveDocument before the first returns overwrites the pending state, so the first result
 * is never answered.
 */
package documents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.flutter.plugin.common.MethodChannel;

/**
 * Saves a file where the user picks, through the system's document picker. One save is pending at
 * a time; its result is answered once, when the picker returns.
 */
public class DocumentManager {
    /** The request code MainActivity.onActivityResult hands back to handleSaveResult. */
    public static final int SAVE_DOCUMENT_REQUEST = 4098;

    private MethodChannel.Result pendingResult;
    private File pendingFile;
    private String pendingErrorMessage;

    public void saveDocument(Activity activity, MethodChannel.Result result, String directory, String fileName, String errorMessage) {
        pendingResult = result;
        pendingFile = new File(directory, fileName);
        pendingErrorMessage = errorMessage;

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_TITLE, fileName);
        activity.startActivityForResult(intent, SAVE_DOCUMENT_REQUEST);
    }

    public void handleSaveResult(Context context, int resultCode, Intent data) {
        // The result is taken and cleared first, so a repeated or stray callback finds null and
        // does nothing.
        MethodChannel.Result result = pendingResult;
        pendingResult = null;
        if (result == null) {
            return;
        }

        // A cancelled picker, or one that returns no Uri, is answered with false rather than an
        // error.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            result.success(false);
            return;
        }

        try (InputStream in = new FileInputStream(pendingFile);
             OutputStream out = context.getContentResolver().openOutputStream(data.getData())) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // A failure to open, read or write shows the stored text to the user and answers
            // SAVE_FAILED with the exception's message.
            Toast.makeText(context, pendingErrorMessage, Toast.LENGTH_SHORT).show();
            result.error("SAVE_FAILED", e.getMessage(), null);
            return;
        }

        result.success(true);
    }
}
