/*
 * Provides a numeric keypad for typing a code by hand and sends the result as a
 * BarcodeInputBroadcast marked MANUAL. Each key press either appends a digit or, when the EditText
 * reports a cursor position, overwrites the digit under the cursor. update() then asks
 * patternHandler which next digits are allowed, fills in a digit automatically when only one is
 * possible, and redraws the text. Every append first pushes the previous string onto
 * backOperations, so the delete key can undo step by step. The views are bound in onViewCreated,
 * the handler is set in onStart, and the listeners are registered only between onResume and
 * onPause.
 */
package com.pelnotia.farmwork;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.EditText;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;

import java.io.Serializable;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance serves as the click handler for Send and change user, the preference listener, the
 * back listener and the cursor listener.
 */
public class ManualCodeFragment extends Fragment
        implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        FunctionalActivity.BackListener,
        EditText.CursorPositionChangedListener {
    public static final String EXTRA_KEY_RESULT = "stickerResult";

    /**
     * Resolved in onStart and used as the text color of the empty-input hint.
     */
    private int lightGray;

    private Button[] buttons;
    private ImageButton btnBack;
    protected ImageButton btnChangeUse;
    private View btnSend;

    public TextView textView;
    public TextView tvCodeMsg;
    /**
     * The digits typed so far; they are kept across recreation through the saved state.
     */
    public String currentString = "";
    private FunctionalActivity activity;
    final Typeface type = Typeface.DEFAULT_BOLD;
    /**
     * Decides which next digits are allowed and how the code is displayed; update() cannot run
     * before this is set.
     */
    protected PatternHandler patternHandler;

    /**
     * firstPress and firstPressTimeStamp record when the first digit was pressed since the last
     * send or pause, for the timing event sent by Send.
     */
    private boolean firstPress = true;
    private long firstPressTimeStamp;

    /**
     * Used as a stack: the head holds the string as it was before the latest append.
     */
    private Deque<String> backOperations;

    /**
     * -1 means normal append mode; any other value is the cursor index reported by the EditText
     * and switches keys to edit mode.
     */
    private int currentCursorPosition = -1;

    /**
     * Each digit key gets its own handler holding that key's digit.
     */
    private class ButtonHandler implements View.OnClickListener {
        int digit;

        public ButtonHandler(int digit) {
            this.digit = digit;
        }

        public void onClick(View v) {
            if (firstPress) {
                firstPressTimeStamp = System.currentTimeMillis();
                firstPress = false;
            }

            if (isInEditMode()) {
                edit(digit);
            } else {
                add(digit);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            backOperations = new LinkedList<>();
        } else {
            // The history is saved as a LinkedList, so it is read back as a List and copied into a
            // new LinkedList.
            backOperations = new LinkedList<>((List<String>)savedInstanceState.getSerializable("BACK_OPS"));
            currentString = savedInstanceState.getString("CURRENT_STRING", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        textView = (TextView) view.findViewById(R.id.tvStickerNumber);
        tvCodeMsg = (TextView) view.findViewById(R.id.scanText);

        // The array is indexed by digit value, so buttons[d] is the key for d; slot 0 is filled
        // last but is still index 0.
        buttons = new Button[10];
        buttons[1] = (Button) view.findViewById(R.id.ButtonOne);
        buttons[2] = (Button) view.findViewById(R.id.buttonTow);
        buttons[3] = (Button) view.findViewById(R.id.buttonThree);
        buttons[4] = (Button) view.findViewById(R.id.buttonFour);
        buttons[5] = (Button) view.findViewById(R.id.buttonFive);
        buttons[6] = (Button) view.findViewById(R.id.buttonSix);
        buttons[7] = (Button) view.findViewById(R.id.buttonSeven);
        buttons[8] = (Button) view.findViewById(R.id.buttonEight);
        buttons[9] = (Button) view.findViewById(R.id.buttonNine);
        buttons[0] = (Button) view.findViewById(R.id.buttonZero);

        btnBack = (ImageButton) view.findViewById(R.id.buttonDeleteLastDigit);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // A long press on delete clears the code and the whole undo history.
        btnBack.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clean();
                return true;
            }
        });

        btnChangeUse = ((ImageButton) view.findViewById(R.id.buttonchangeusr));
        btnSend = view.findViewById(R.id.buttonSend);

        for (int i = 0; i < 10; i++) {
            // Handler i is bound to key i, so the key in slot i types digit i.
            buttons[i].setOnClickListener(new ButtonHandler(i));
        }

        btnChangeUse.setOnClickListener(this);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a FunctionalActivity; any other activity throws ClassCastException
        // here.
        this.activity = (FunctionalActivity) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because onCreate always stores a LinkedList, which is Serializable.
        outState.putSerializable("BACK_OPS", (Serializable) backOperations);
        outState.putString("CURRENT_STRING", currentString);
    }

    @Override
    public void onStart() {
        super.onStart();
        lightGray = getResources().getColor(R.color.gray_light);

        // This handler allows every digit and shows the code unchanged. With it, all ten keys stay
        // enabled, choices is 10 and no digit is ever filled in automatically.
        patternHandler = new PatternHandler() {
            @Override
            public synchronized boolean isOnRightTrack(String code) {
                return true;
            }
            @Override
            public synchronized boolean isValid(String code) {
                return true;
            }
            @Override
            public CharSequence humanize(String s) {
                return s;
            }
        };

        // Runs after patternHandler is assigned, because update() calls it for every key.
        update();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        tvCodeMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        // Registered here and removed in onPause, so preference and back callbacks arrive only
        // while the fragment is resumed.
        FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(this);
        activity.addBackListener(this);
    }

    public void tryHandle(String code) {
        // The typed string is not cleared after sending.
        PickAppBroadcastManager.send(new BarcodeInputBroadcast(code, BarcodeInputSource.MANUAL));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Resetting here makes the timing restart from the first key pressed after the fragment
        // returns.
        firstPress = true;
        firstPressTimeStamp = 0;

        FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(this);
        activity.removeBackListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only the "mode" key clears the input; other preference changes are ignored.
        if (key.equals("mode")) {
            clean();
        }
    }

    /**
     * The previous string is restored from the stack, e.g. "123" goes back to "12". With an empty
     * history nothing happens.
     */
    protected void back() {
        if (!backOperations.isEmpty()) {
            currentString = backOperations.pop();
            update();

            // This runs after update(), so the gray hint and the disabled delete key replace the
            // black text and the key state that update() just set.
            if (currentString.length() == 0) {
                textView.setTextColor(lightGray);
                textView.setText(R.string.enter_sticker_number);
                btnBack.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSend:
                btnSend.setOnClickListener(null);
                // Measured from the first digit press to this tap.
                long totalTime = System.currentTimeMillis() - firstPressTimeStamp;
                firstPress = true;
                Analytics.SendTimingEvent(getActivity(), "Timings", "Manual Scan Time", "Time from first click until ok button", totalTime, Analytics.CustomMetrices.MANUAL_SCAN_TIME);

                // On a pick-manager device a code shorter than 12 characters is prefixed, e.g.
                // "4821" becomes "M4821"; codes of 12 or more characters are sent as typed.
                if (currentString.length() < 12
                    && Prefs.pickManagerDevice.get()) {
                    tryHandle("M" + currentString);
                } else {
                    tryHandle(currentString);
                }

                btnSend.setOnClickListener(this);
                break;
            case R.id.buttonchangeusr:
                Analytics.SendAnalyticsEvent(ManualCodeFragment.this.getActivity(), "Settings Changes", "User", "Change User button pressed in manual scan activity");
                // Change user is handed to FlowService through a broadcast rather than opened
                // here.
                PickAppBroadcastManager.send(new FlowService.RequestChangeUserBroadcast());
                break;
        }
    }

    /**
     * Push, then append: with "12" and digit 3, "12" is pushed and the text becomes "123".
     */
    private void add(int digit) {
        backOperations.push(currentString);
        currentString = currentString + digit;
        update();
    }

    public void edit(int digit) {
        char[] chars = currentString.toCharArray();
        // at or past the end the digit is appended, otherwise it replaces the one under the cursor
        if (currentCursorPosition >= chars.length) {
            currentString = currentString + digit;
        } else {
            // '0' plus the digit gives its character. For example, "12345" with the cursor at 2
            // and digit 9 becomes "12945", and with the cursor at 5 it becomes "123459".
            chars[currentCursorPosition] = (char) (digit + '0');
            currentString = new String(chars);
        }
        update();
    }

    /**
     * Each key i is enabled if the prefix plus i is on the right track, and the allowed keys are
     * counted. In edit mode the prefix is the text before the cursor; for example, "12345" with
     * the cursor at 2 tests "12"+i.
     */
    private void update() {
        int choices = 0;
        int lastPossible = 0;
        for (int i = 0; i < 10; i++) {
            if (patternHandler.isOnRightTrack(
                    (isInEditMode()?
                         currentString.substring(0, Math.min(currentCursorPosition, currentString.length()))
                       : currentString
                    ) + i)) {
                choices++;
                lastPossible = i;
                buttons[i].setEnabled(true);
            } else {
                buttons[i].setEnabled(false);
            }
        }

        // a single possible digit is filled in automatically
        if (choices == 1) {
            if (isInEditMode()) {
                char[] chars = currentString.toCharArray();
                // With the cursor at or past the end, the forced digit is appended and the method
                // returns at once, with no further pass and no text refresh.
                if (currentCursorPosition >= chars.length) {
                    currentString = currentString + lastPossible;
                    return;
                } else {
                    chars[currentCursorPosition] = (char) (lastPossible + '0');
                    currentString = new String(chars);
                }
            } else {
                currentString = currentString + lastPossible;
            }
            // update() runs again, so forced digits keep being filled in until zero or several
            // choices remain.
            update();
        } else {
            textView.setTextColor(Color.BLACK);
            textView.setText(patternHandler.humanize(currentString));
            // Delete is enabled only when there is a history to undo.
            btnBack.setEnabled(!backOperations.isEmpty());
        }
    }

    private boolean isInEditMode() {
        return currentCursorPosition != -1;
    }

    private void clean() {
        // The history is cleared as well, so after update() the delete key is disabled.
        backOperations.clear();
        currentString = "";
        update();
    }

    @Override
    public void onCursorPositionChanged(int oldPosition, int newPosition) {
        // A new cursor position changes the prefix that update() tests, so the allowed keys are
        // worked out again.
        currentCursorPosition = newPosition;
        update();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
