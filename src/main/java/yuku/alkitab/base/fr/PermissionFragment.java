package yuku.alkitab.base.fr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import yuku.alkitab.debug.R;

/**
 * Says why the permissions are needed; Allow asks for them, Deny refuses. The host activity hands
 * the answer of the request on to onRequestPermissionsResult. The listener hears once.
 */
public class PermissionFragment extends DialogFragment {
    static final int REQUEST_CODE = 7;

    private final String[] permissions;
    private final PermissionListener listener;
    private boolean answered;

    public PermissionFragment(String[] permissions, PermissionListener listener) {
        this.permissions = permissions;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.permission_msg)
                .setPositiveButton(R.string.allow, (dialog, which) -> ActivityCompat.requestPermissions(requireActivity(), permissions, REQUEST_CODE))
                .setNegativeButton(R.string.deny, (dialog, which) -> answer(false))
                .create();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer(granted);
    }

    private void answer(boolean granted) {
        if (answered) return;
        answered = true;
        if (granted) {
            listener.onPermissionGrant();
        } else {
            listener.onPermissionDeny();
        }
    }
}
