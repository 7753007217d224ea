/*
 * Reports whether any of the given runtime permissions is currently denied to the app, using
 * ContextCompat.checkSelfPermission. Only the application context is kept, so the checker holds no
 * reference to the Activity or other context passed in.
 */
package app.crypto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

//检查权限封装的部分
class PermissionChecker {
     private final Context appContext;

    PermissionChecker(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns true at the first denied permission and stops checking, logging that permission at
     * debug level. Returns false when every permission is granted or none are passed.
     */
    boolean lacksPermissions(String... permissions) {
        boolean result = false;
        for (String permission: permissions) {
            if(isPermissionDenied(permission)) {
                Log.d("","jkdfksahdfkhsadkjghdfskg: "+permission);
                result = true;
                break;
            }
        }
        return result;
    }
    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(appContext,
                permission) == PackageManager.PERMISSION_DENIED;
    }
}
