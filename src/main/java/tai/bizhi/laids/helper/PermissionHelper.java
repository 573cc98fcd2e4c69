package tai.bizhi.laids.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Runs an action once a permission is held, asking for it first when needed. A refusal shows a
 * tip and runs nothing. MANAGE_EXTERNAL_STORAGE means "all files access" on Android 11+ and
 * WRITE_EXTERNAL_STORAGE before.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String permission) {
        request((FragmentActivity) activity, callback::onGranted, permission);
    }

    public static void requestPermissionsFromFragment(Fragment fragment, Runnable action, String permission) {
        request(fragment.requireActivity(), action, permission);
    }

    private static void request(FragmentActivity activity, Runnable action, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (isHeld(activity, permission)) {
            action.run();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.action = action;
        fragment.permission = permission;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), 1);
        } else {
            fragment.requestPermissions(new String[]{permission}, 1);
        }
    }

    /** Whether the permission is held; MANAGE_EXTERNAL_STORAGE as the request above reads it. */
    public static boolean isHeld(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Headless fragment receiving the answer; it removes itself and runs the pending action.
     */
    public static class RequestFragment extends Fragment {
        Runnable action;
        String permission;

        public RequestFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            done();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            // Settings always answers RESULT_CANCELED, so the state itself is checked.
            done();
        }

        private void done() {
            Context context = requireContext();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (isHeld(context, permission)) {
                action.run();
            } else {
                Toast.makeText(context, "权限被拒绝，无法使用该功能", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
