// Stand-in for androidx.activity's ActivityResult: androidx is not served here.
package androidx.activity.result;

import android.content.Intent;

/** The result code and data an activity launched for a result gave back. */
public final class ActivityResult {
    /**
     * Not Parcelable, unlike androidx's ActivityResult.
     */
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
