// Stand-in for the support library's permission check that RequestMultiplePermissions calls.
package z0;

import android.content.Context;
import android.os.Process;

public final class a_2 {
    /** PackageManager.PERMISSION_GRANTED when this process holds permission, else PERMISSION_DENIED. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
