/*
 * Shows the scanner's current prompt as an icon and text, driven by UserHintsBroadcast values from
 * PickAppBroadcastManager. It also wires buttons that send change-user, change-container and
 * manual-entry broadcasts. The observer is registered in onCreateView and the views are looked up
 * in onViewCreated. The latest hint is then applied once, so the prompt is correct before the next
 * broadcast arrives. The host must be a FunctionalActivity, because onAttach and onResume cast to
 * it.
 */
package com.pelnotia.farmwork.scan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.UserHintsBroadcast;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;

public class ReaderFragment extends Fragment {
    private ImageView stateIcon;
    private TextView stateText;
    private ProgressBar progressBar;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The observer is bound to the view lifecycle, so delivery stops when the view is
        // destroyed. LiveData delivers only once that owner is started, which is after
        // onViewCreated has assigned stateIcon and stateText.
        PickAppBroadcastManager.getLiveEvent(UserHintsBroadcast.class)
                .observe(getViewLifecycleOwner(),(broadcast)-> syncIconAndText(broadcast));
        return inflater.inflate(R.layout.fragment_reader, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        stateIcon = (ImageView)view.findViewById(R.id.state_icon);
        stateText = (TextView) view.findViewById(R.id.state_text);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        // Shows the progress bar and hides the prompt until the listeners and default prompt are
        // set up.
        setStateVisibility(false);
        ImageButton btnChangeUsr =view.findViewById(R.id.buttonchangeusr);
        if (btnChangeUsr != null) {
            // In QS mode the button is hidden, but it still gets its click listener.
            if (FarmWorkApplication.isQSMode()) btnChangeUsr.setVisibility(View.GONE);
            btnChangeUsr.setOnClickListener(v ->
            {
                // getKeyDispatcherState returns null while the view is not attached to a window.
                // The click is therefore ignored for a detached view.
                if (v.getKeyDispatcherState() != null){
                    Analytics.SendAnalyticsEvent(getActivity(), "Settings Changes", "User", "Change User button pressed in QR scan activity");
                    PickAppBroadcastManager.send(new FlowService.RequestChangeUserBroadcast());
                }
            });
        }
        // Set change container button listener
        ImageButton btnChangeContainer =view.findViewById(R.id.btnChangeContainer);

        if (btnChangeContainer != null) {
            btnChangeContainer.setOnClickListener(v ->
            {
                if (v.getKeyDispatcherState() != null){
                    // Uses the activity captured in onAttach, not getActivity().
                    Analytics.SendAnalyticsEvent(scanActivity, "Settings Changes", "Container",
                            "Change Container button pressed in QR scan activity");
                    PickAppBroadcastManager.send(new FlowService.RequestChangeContainerBroadcast());
                }
            });
            // The button shows only when dynamic containers are active and the app is in QS,
            // per-box or personal mode. In every other case it is GONE.
            btnChangeContainer.setVisibility(Prefs.isDynamicContainerActive()&&
                    (FarmWorkApplication.isQSMode()||FarmWorkApplication.isPerBoxMode()||FarmWorkApplication.isPersonal())? View.VISIBLE :View.GONE);
        }
        // Unlike the two buttons above, penButton has no null check, so the layout must contain
        // it.
        ImageButton penButton = view.findViewById(R.id.penButton);
        penButton.setOnClickListener((v)->{
            PickAppBroadcastManager.send(new OpenManualBroadcast());
        });
        stateIcon.setImageResource(R.drawable.box_scan);
        stateText.setText(R.string.scan_boxes);
        setStateVisibility(true);
        // getValue() is null until a hint has been sent. In that case syncIconAndText returns
        // early and the box-scan prompt set above stays.
        syncIconAndText(PickAppBroadcastManager.getLiveEvent(UserHintsBroadcast.class).getValue());
    }

    private void syncIconAndText(@Nullable UserHintsBroadcast broadcast) {
        if(broadcast == null)
            return;
        // Flags are checked in priority order 4, 1, 2, and the first one that is on wins. For
        // example, a hint with both 1 and 4 on shows the box-scan prompt. When none of the three
        // is on, the clock prompt is shown.
        if(broadcast.isOn(4)){
            stateIcon.setImageResource(R.drawable.box_scan);
            stateText.setText(R.string.scan_boxes);
        } else if(broadcast.isOn(1)){
            stateIcon.setImageResource(R.drawable.menu_location_options_click);
            stateText.setText(R.string.scan_location);
        } else if(broadcast.isOn(2)){
            stateIcon.setImageResource(R.drawable.menu_change_user_click);
            stateText.setText(R.string.choose_worker);
        }  else {
            stateIcon.setImageResource(R.drawable.ic_clock);
            stateText.setText(R.string.scan_time);
        }
    }

    /**
     * true shows the icon and text and hides the progress bar; false does the reverse.
     */
    private void setStateVisibility(boolean apply) {
        int answer = apply ? View.VISIBLE : View.GONE;
        stateIcon.setVisibility(answer);
        stateText.setVisibility(answer);
        progressBar.setVisibility(apply? View.GONE : View.VISIBLE);
    }


    private FunctionalActivity activity;
    private FunctionalActivity scanActivity;

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume from getActivity().
        activity = (FunctionalActivity)getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        scanActivity = (FunctionalActivity)context;
    }


}
