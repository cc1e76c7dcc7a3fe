/*
 * Dialog fragment with a custom layout of a title, a content frame and cancel and OK buttons,
 * meant to be subclassed. onCreateDialog inflates that layout and keeps the title and content
 * views. setView, setTitle and setTitleIcon therefore work only after the base onCreateDialog has
 * returned. Cancel always dismisses; OK calls the registered listener and then dismisses unless
 * closeAfterOk was turned off.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.pelnotia.farmwork.R;

public class PickAppAlertDialog extends DialogFragment {

    private TextView titleLabel;
    private FrameLayout contentView;
    /**
     * When true, OK dismisses after the listener returns, even if the listener stopped early.
     */
    private boolean closeAfterOk = true;
    /**
     * Must be set before the user presses OK; the click handler calls it without a null check.
     */
    private OnButtonClickListener onPositiveButtonClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(createView());

        AlertDialog dialog = alertDialog.create();

        // Clearing these flags lets the dialog window take focus and accept input from the soft
        // keyboard, so text fields in subclass content can be edited. SOFT_INPUT_STATE_VISIBLE
        // then asks for the keyboard to open.
        dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    private View createView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pickapp_alert,null);

        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            dismiss();
        });

        dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> {
            onPositiveButtonClickListener.onButtonClicked();
            if (closeAfterOk)
                dismiss();
        });

        // These views are captured here and are null until onCreateDialog has called createView.
        titleLabel = dialogView.findViewById(R.id.title);
        contentView = dialogView.findViewById(R.id.content);

        return dialogView;
    }

    public void setOnPositiveButtonClickListener(OnButtonClickListener onPositiveButtonClickListener) {
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void setView(View view) {
        // Appends to the content frame; each call adds another child.
        contentView.addView(view);
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setTitleIcon(int title) {
        Drawable icon = ContextCompat.getDrawable(getContext(), title);
        titleLabel.setCompoundDrawablesWithIntrinsicBounds(icon,null, null, null);
    }

    public void setCloseAfterOk(boolean closeAfterOk) {
        this.closeAfterOk = closeAfterOk;
    }

    public interface OnButtonClickListener {
        void onButtonClicked();
    }
}
