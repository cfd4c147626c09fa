// Stand-in for EasyPermissions (pub.devrel.easypermissions) over the support library's runtime permission calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {

    /**
     * Unlike the library's interface, this one does not extend
     * ActivityCompat.OnRequestPermissionsResultCallback.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /**
     * EasyPermissions answers true below Android M without checking anything; this stub asks
     * ContextCompat on every Android version.
     */
    public static boolean hasPermissions(Context context, @NonNull String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull final Activity activity, @NonNull String rationale, final int requestCode, @NonNull final String... perms) {
        if (hasPermissions(activity, perms)) {
            notifyAlreadyHasPermissions(activity, requestCode, perms);
            return;
        }
        boolean explain = false;
        for (String perm : perms) explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        if (explain) {
            showRationale(activity, activity, rationale, requestCode, perms, () -> ActivityCompat.requestPermissions(activity, perms, requestCode));
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void requestPermissions(@NonNull final Fragment fragment, @NonNull String rationale, final int requestCode, @NonNull final String... perms) {
        if (hasPermissions(fragment.getContext(), perms)) {
            notifyAlreadyHasPermissions(fragment, requestCode, perms);
            return;
        }
        boolean explain = false;
        for (String perm : perms) explain |= fragment.shouldShowRequestPermissionRationale(perm);
        if (explain) {
            showRationale(fragment.getContext(), fragment, rationale, requestCode, perms, () -> fragment.requestPermissions(perms, requestCode));
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    /** Explains first, as the library does when the user has refused before; cancelling counts as denied. */
    private static void showRationale(Context context, final Object receiver, String rationale, final int requestCode,
                                      final String[] perms, final Runnable request) {
        new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    int[] results = new int[perms.length];
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    onRequestPermissionsResult(requestCode, perms, results, receiver);
                })
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // After the callbacks, the library also runs the receiver's @AfterPermissionGranted method
        // for this request code when nothing was denied; this stub calls only the two callbacks.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) continue;
            if (!granted.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
        }
    }

    private static void notifyAlreadyHasPermissions(Object receiver, int requestCode, String[] perms) {
        int[] results = new int[perms.length];
        onRequestPermissionsResult(requestCode, perms, results, receiver);
    }
}
