package Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.pelnotia.farmwork.R;

/**
 * Tells the user that this Android version is too old for the app (LoginActivity shows it below API 16).
 */
public class VersionDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.android_version_title)
                .setMessage(R.string.android_version_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
