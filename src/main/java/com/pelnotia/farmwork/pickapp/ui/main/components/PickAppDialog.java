/*
 * Builds a reusable alert dialog with a title, a message, an optional icon and OK/Cancel image
 * buttons, all set through setters before it is shown. onCreateDialog inflates the layout chosen
 * by getLayoutId, then prepare restores saved fields, fills the views and wires the buttons.
 * prepareBody and getLayoutId are hooks that subclasses override to change the body or the layout.
 * Button clicks go only to the DialogListener, which receives the dialog so it can decide what to
 * do next. The texts, icon and button visibility are written to the saved-state bundle and read
 * back on recreation; the listener is not.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnotia.farmwork.R;

public class PickAppDialog extends DialogFragment {
    private View inflate;
    private ImageButton ok, cancel;
    private TextView title, msg;
    private ImageView icon;
    private DialogListener dialogListener;

    private int titleRId, mssgRId, iconId;
    private String titleString, mssg;
    private boolean okVis = true, cancelVis = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        inflate = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        prepare(savedInstanceState, inflate);
        builder.setView(inflate);
        Dialog d = builder.create();
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take focus and
        // work with the input method, and the soft input mode asks for the keyboard to be visible
        // when the dialog opens.
        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return d;
    }

    protected void prepare(Bundle savedInstanceState, View viewBody) {
        // On recreation the values written by onSaveInstanceState replace whatever the setters
        // left, and each getter falls back to the current field when its key is missing.
        if (savedInstanceState != null) {
            okVis = savedInstanceState.getBoolean("okVis", okVis);
            cancelVis = savedInstanceState.getBoolean("cancelVis", cancelVis);

            titleRId = savedInstanceState.getInt("titleRId", titleRId);
            mssgRId = savedInstanceState.getInt("mssgRId", mssgRId);
            iconId = savedInstanceState.getInt("iconId", iconId);

            mssg = savedInstanceState.getString("mssg", mssg);
            titleString = savedInstanceState.getString("titleString", titleString);
        }

        title = viewBody.findViewById(R.id.title);
        // A string title set with setTitle(String) wins over a resource id, and prepareBody gives
        // the message the same precedence.
        if (titleString != null) {
            title.setText(titleString);
        } else {
            title.setText(titleRId);
        }

        // Runs between the title and the buttons so a subclass can fill its own body views from
        // the same restored bundle.
        prepareBody(savedInstanceState, viewBody);

        ok = viewBody.findViewById(R.id.ok_button);
        // The buttons never dismiss the dialog themselves, so without a listener a click does
        // nothing. The listener is not saved, so a recreated dialog stays inert until
        // setDialogListener is called again.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onOk(PickAppDialog.this);
                }
            }
        });

        cancel = viewBody.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onCancel(PickAppDialog.this);
                }
            }
        });

        icon = viewBody.findViewById(R.id.icon);
        // An icon id of -1 hides the icon view so it takes no space; any other value is loaded as
        // a drawable resource.
        if (iconId != -1) {
            icon.setImageResource(iconId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        ok.setVisibility(okVis ?
            View.VISIBLE : View.GONE);
        cancel.setVisibility(cancelVis ?
            View.VISIBLE : View.GONE);
    }

    protected void prepareBody(Bundle savedInstanceState, View viewBody) {
        msg = viewBody.findViewById(R.id.message);
        if (mssg != null) {
            msg.setText(mssg);
        } else {
            msg.setText(mssgRId);
        }
    }

    public void setTitle(int rId) {
        this.titleRId = rId;
    }

    /**
     * The argument order is cancel visibility first, then OK. Like the other setters, this only
     * takes effect if called before the dialog is created, because prepare reads the fields only
     * then.
     */
    public void setButtonsVisibility(boolean cancel, boolean ok) {
        this.okVis = ok;
        this.cancelVis = cancel;

    }

    public void setTitle(String tString) {
        this.titleString = tString;
    }

    public void setMessage(int rId) {
        this.mssgRId = rId;
    }

    public void setMessage(String tString) {
        this.mssg = tString;
    }

    public void setIcon(int iconRId) {
        this.iconId = iconRId;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in prepare. A subclass that saves more state calls
        // super first and then adds its own keys, as PickAppDialogDontShow does.
        super.onSaveInstanceState(outState);

        outState.putBoolean("okVis", okVis);
        outState.putBoolean("cancelVis", cancelVis);

        outState.putInt("titleRId", titleRId);
        outState.putInt("mssgRId", mssgRId);
        outState.putInt("iconId", iconId);

        outState.putString("mssg", mssg);
        outState.putString("titleString", titleString);
    }

    /**
     * An overriding layout must still contain the title, icon, ok_button and cancel_button views,
     * plus message unless prepareBody is overridden, because they are looked up by id.
     */
    protected int getLayoutId() {
        return R.layout.dialog_layout;
    }
}
