// Stand-in for androidx.core's permission check that RequestMultiplePermissions calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {
    /** PackageManager.PERMISSION_GRANTED when this process holds permission, else PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        // A null permission isn't rejected here, unlike androidx, which throws.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
