/*
 * Shows one scanned code's QA record and lets the user fill it in, validate it and hand it off for
 * saving. A ScanQA passed through the fragment arguments is the shared state: quantifier row views
 * from AdapterGenericQA write into its quantifiers, and the comment view, a Bluetooth weight
 * reader and the clear, perfect and quick-fill buttons also change it. Pressing OK checks each
 * value against its limits, registers and uploads the attached pictures, then calls insertQA,
 * which checks mandatory fields and broadcasts the record. A process-wide ImageAdapter holds the
 * picture files across fragment instances and activities.
 */
package com.pelnotia.farmwork.QA;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.InsertScanQABroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.language.LanguageHandler;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.qa_views.CommentQuestionView;
import com.pelnotia.farmwork.qa_views.QuestionView;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.WeightConnector;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Must be built through create, because onAttach reads the ScanQA back from the arguments and
 * would fail on a fragment without them.
 */
public class QAFragment extends Fragment implements FunctionalActivity.BackListener {

    private static final String QA_TO_SHOW = "QA";
    private static final int REQUEST_ENABLE_BT = 1000;
    private QuestionView scannedCode;
    private QuestionView scannedBy;
    private QuestionView originatedIn;
    private QuestionView scannerGroups;
    private View neverScanned;
    private QuestionView stickerScannedTime;
    private ImageView imageView;
    private QuestionView sum;
    private QuestionView actionType;
    private CommentQuestionView qaComment;
    /**
     * Static so the static nested ImageAdapter can scroll the current layout; each onViewCreated
     * overwrites this and llPictures with the newest view.
     */
    private static ScrollView mScrollView;
    private AdapterGenericQA adapterQAProps;
    /**
     * Parallel to the quantifier list: qvs[i] holds the row view built for
     * scanQA.qa.quantifiers.get(i), so rebinding row i means getView(i, qvs[i], null).
     */
    private View[] qvs; //array of question views
    private ScanQA scanQA;
    private String scanCode;
    /**
     * First quantifier flagged as sample size, or null; its value decides whether the percentage
     * fields stay editable.
     */
    private QAQuantifier sampleSize = null;
    private WeightConnector weightConnector;
    private ImageAdapter mImageAdapter;
    private static LinearLayout llPictures;

    /**
     * Stores the record as a Serializable argument, so onAttach works on the copy that comes back
     * from the Bundle.
     */
    static public QAFragment create(ScanQA scanQa) {
        QAFragment qaFrag = new QAFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(QA_TO_SHOW, scanQa);
        qaFrag.setArguments(bundle);

        return qaFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having already built weightConnector, which the Fragment lifecycle
        // runs before onCreate. Each reading is written into the weight row's quantifier and that
        // row's existing view is rebound to show it.
        weightConnector.getWeight().observe(this, weight -> {
            if (adapterQAProps.hasWeightType()) {
                int rowIndex = adapterQAProps.getWeightRow();
                scanQA.qa.quantifiers.get(rowIndex).value = weight;
                adapterQAProps.getView(rowIndex, qvs[rowIndex], null);
            }
        });
        mImageAdapter = QAFragment.ImageAdapter.getInstance(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The scanned code comes from the host activity's intent extras, not from the arguments;
        // it is shown, used for the QS count and checked on back press.
        scanCode = getActivity().getIntent().getExtras().getString("QAActivity.KEY_EXTRA");

        scanQA = (ScanQA) getArguments().getSerializable(QA_TO_SHOW);
        if (scanQA.qa != null) {
            sampleSize = CollectionUtils.findFirst(scanQA.qa.quantifiers, QAQuantifier::isSampleSize);
        }
        // Bluetooth off starts the system enable prompt; an unreachable device only shows a toast,
        // posted through runOnUiThread so it is shown on the UI thread.
        weightConnector = new WeightConnector(context, new WeightConnector.ErrorListener() {
            @Override
            public void onBluetoothOff() {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
            @Override
            public void onDeviceUnreachable() {
                getActivity().runOnUiThread(() -> Toast.makeText(context, "Device unreachable", Toast.LENGTH_SHORT).show());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qa_, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup qaLayout = view.findViewById(R.id.QALayOut);
        ViewGroup percentageLayout = view.findViewById(R.id.percentage_layout);
        mScrollView = view.findViewById(R.id.scro);
        llPictures = view.findViewById(R.id.llPictures);

        scannedCode = qaLayout.findViewById(R.id.qa_scanned_code);
        scannedBy = qaLayout.findViewById(R.id.qa_scanned_by);

        // The worker add button from the reused question layout is hidden here because the
        // scanned-by field is display only.
        View addWorker = scannedBy.findViewById(R.id.add_worker_button);
        addWorker.setVisibility(View.GONE);

        originatedIn = qaLayout.findViewById(R.id.qa_originated_in);
        scannerGroups = qaLayout.findViewById(R.id.qa_scanner_groups);
        stickerScannedTime = qaLayout.findViewById(R.id.qa_time);
        neverScanned = qaLayout.findViewById(R.id.never_scanned);
        imageView = (ImageView)qaLayout.findViewById(R.id.theImage);
        // Tapping the image asks the host QAActivity to take a picture; the cast assumes the
        // fragment sits in a QAActivity.
        imageView.setOnClickListener(v -> ((QAActivity)getActivity()).takePic());
        sum = qaLayout.findViewById(R.id.qa_sum);
        actionType = qaLayout.findViewById(R.id.qa_action_type);
        qaComment = qaLayout.findViewById(R.id.qa_comment);


        View specialButton = qaLayout.findViewById(R.id.special_button);

        View special_button_ = qaLayout.findViewById(R.id.special_button_);
        special_button_.setBackgroundColor(getResources().getColor(R.color.mouse_dark));

        // The special button only appears for box QA; its "or" child is always hidden.
        specialButton.setVisibility(scanQA.isQAForBox ?
                View.VISIBLE:View.GONE);
        specialButton.findViewById(R.id.or).setVisibility(View.GONE);


        ViewGroup markersContainer = qaLayout.findViewById(R.id.qa_cont);
        if (scanQA.qa != null) {
            adapterQAProps = new AdapterGenericQA(getActivity(), this.scanQA, this);
            // One slot per adapter row; the loop below fills every slot, and later code reads any
            // index without null checks.
            qvs = new View[adapterQAProps.getCount()];

            // idx counts the quick-fill rows placed in percentageLayout. Sample size goes in after
            // them, and placed counts every other row, which goes before the comment view. Example
            // with [QF, QF, A, B] and commentIdx 3: the QF rows land at 1 and 2, A at 3+0=3, B at
            // 3+1=4, so the comment ends up after B.
            int idx = 0;
            int placed = 0;
            int commentIdx = markersContainer.indexOfChild(qaComment);
            for (int i = 0; i < adapterQAProps.getCount(); i++) {
                QAQuantifier q = scanQA.qa.quantifiers.get(i);
                if (q.isSampleSize()) {
                    qvs[i] = (adapterQAProps.getView(i, null, qaLayout));
                    percentageLayout.addView(qvs[i], idx + 1);
                } else if (QuickFillFragment.isQuickFillQuantifier(q)) {
                    qvs[i] = (adapterQAProps.getView(i, null, qaLayout));
                    percentageLayout.addView(qvs[i], ++idx);
                } else {
                    qvs[i] = (adapterQAProps.getView(i, null, qaLayout));
                    markersContainer.addView(qvs[i], commentIdx + placed++);
                }
            }
            syncPercentFieldState();

            // Only quick-fill rows count toward idx, so a sample-size row on its own leaves the
            // percentage layout hidden.
            percentageLayout.setVisibility(idx > 0 ? View.VISIBLE : View.GONE);

            // A sum of -1 clears the field; any other value is shown with one decimal, e.g. 12.34
            // becomes "12.3%".
            adapterQAProps.setSumChangedListener((float sumVal) -> {sum.setValue(sumVal == -1 ? "" : String.format("%.1f%%", sumVal));}, true);
            // The weight reader starts automatically only when a weight row exists and the
            // auto-connect preference is on; onDestroyView stops it.
            if (adapterQAProps.hasWeightType() && Prefs.autoConnectBtWeight.get())
                weightConnector.start();
        } else {
            markersContainer.setVisibility(View.GONE);
        }

        initHistoryButton(qaLayout);
        initQaForQsCount(qaLayout);

        View clear = qaLayout.findViewById(R.id.clear);
        clear.setOnClickListener(v -> clear());

        View makePerfect = qaLayout.findViewById(R.id.mark_perfect);
        ImageView ivPerfect = makePerfect.findViewById(R.id.ivPerfect);
        TextView tvPerfect = makePerfect.findViewById(R.id.frPerfectText);

        // Mode "QA" picks the qc images and colors for the clear, perfect and quick-fill buttons;
        // any other mode gets the qs ones.
        boolean isQA = FarmWorkApplication.getMode().equals("QA");
        //set images and background colors of the clear and mark perfect buttons

        ImageView clearImage = clear.findViewById(R.id.clear_image);
        clearImage.setImageResource(isQA ? R.drawable.clear_qc : R.drawable.clear_qs);
        TextView clearText = clear.findViewById(R.id.clear_text);
            clearText.setBackgroundColor(getResources().getColor(isQA ? R.color.qc_color : R.color.qs_color));
            tvPerfect.setBackgroundColor(getResources().getColor(isQA ? R.color.qc_color : R.color.qs_color));
            ivPerfect.setImageResource(isQA ? R.drawable.perfect_qc : R.drawable.perfect_qs);

        makePerfect.setOnClickListener(v -> markPerfect());

        //init QuickFill button
        View quickFill = qaLayout.findViewById(R.id.quick_fill);
        ImageView ivQuickFill = quickFill.findViewById(R.id.quick_fill_image);
        ivQuickFill.setImageResource(isQA ? R.drawable.quick_fiil_qc : R.drawable.quick_fiil_qs);
        quickFill.setOnClickListener(v -> {
            if (scanQA.qa == null) return;
            //remember current comment and show quickFill fragment
            scanQA.qa.comment = qaComment.getValue().toString();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_level2, QuickFillFragment.create(scanQA, true)).commit();
        });

        TextView quickFillText = quickFill.findViewById(R.id.quick_fill_text);
            quickFillText.setBackgroundColor(getResources().getColor(isQA?R.color.qc_color:R.color.qs_color));

        // Read-only records hide the clear, perfect and quick-fill buttons and the dialog content;
        // OK and cancel are only wired when editable.
        int edit = scanQA.isEditable? View.VISIBLE: View.GONE;
        clear.setVisibility(edit);
        makePerfect.setVisibility(edit);
        quickFill.setVisibility(edit);
        view.findViewById(R.id.content_dialog).setVisibility(edit);

        if (scanQA.isEditable) {
            View okButton = view.findViewById(R.id.ok_button);
            // Without a QA object the OK button stays visible but dimmed to 0.6 alpha and
            // disabled.
            okButton.setAlpha(scanQA.qa != null ? 1 : 0.6f);
            okButton.setEnabled(scanQA.qa != null);

            okButton.setOnClickListener(v -> {
                boolean shouldShowErorr = false;

                for(QAQuantifier q : scanQA.qa.quantifiers)
                {
                    // SCORE limits are scaled by 20, so minVal 1 and maxVal 5 accept values 20 to
                    // 100, while the toast still shows the unscaled limit. A null value skips both
                    // checks.
                    int factor = 1;
                    if(q.type.equals("SCORE"))
                        factor = 20;

                    if(q.value != null && (q.value < q.minVal * factor))
                    {
                        Toast.makeText(okButton.getContext(), getString(R.string.min_value_of) + " " + LanguageHandler.getString(q.name) + " " + getString(R.string.is) + " " + q.minVal, Toast.LENGTH_SHORT).show();
                        shouldShowErorr = true;
                    }

                    if(q.value != null && (q.value > q.maxVal * factor))
                    {
                        Toast.makeText(okButton.getContext(), getString(R.string.max_value_of) + " " + LanguageHandler.getString(q.name) + " " + getString(R.string.is) + " " + q.maxVal, Toast.LENGTH_SHORT).show();
                        shouldShowErorr = true;
                    }
                }

                // Every violated limit has shown its own toast; any violation stops the save here.
                if(shouldShowErorr)
                    return;

                // Each picture is registered in the database, logged as an upload request and
                // queued for S3 upload before the record goes to insertQA.
                ArrayList<String> names = new ArrayList<>();
                //insert all images to Database
                for (File file : mImageAdapter.imageFiles) {
                    FarmWorkDatabase.getInstance().addImage(file);

                    Bundle params = new Bundle();
                    params.putString("source", "QAFragment");
                    params.putString("image_file_name", file.getName());
                    FarmWorkApplication.mFirebaseAnalytics.logEvent("s3_upload_request", params);

                    FarmWorkSyncOutWorker.uploadImageFileToS3(file);
                    names.add(file.getName());
                }
                // ArrayList.toString stores the file names in bracketed, comma-separated form,
                // e.g. "[a.jpg, b.jpg]".
                scanQA.qa.pictures = names.toString();
                insertQA(getActivity(), scanQA, qaComment.getValue().toString(), true, v);
            });

            okButton.setVisibility(edit);
            ImageButton cancelButton = view.findViewById(R.id.cancel_button);
            // Cancelling drops the pending pictures from the shared adapter before closing the
            // activity, so they do not carry over to the next record.
            cancelButton.setOnClickListener(v -> {
                mImageAdapter.clear();
                getActivity().finish();});
            cancelButton.setVisibility(edit);
        }

        int farmerNum = FarmWorkDatabase.getInstance().getFarmerId();

        // The picture grid is wired only in debug builds or for the farmer ids listed here; for
        // anyone else the picture section is hidden.
        if(FarmWorkApplication.DEBUG || farmerNum == 95 || farmerNum == 521 || farmerNum == 616 || farmerNum == 433 || farmerNum == 466 || farmerNum == 182 || farmerNum == 468 || farmerNum == 15 || farmerNum == 393 || farmerNum == 6 || farmerNum == 507 || farmerNum == 23 || farmerNum == 111 || farmerNum == 14 || farmerNum == 215 || farmerNum == 395 || farmerNum == 113 || farmerNum == 314 || farmerNum == 369 || farmerNum == 485 || farmerNum == 812 || farmerNum == 783) {
            GridView gridview = qaLayout.findViewById(R.id.gvPictures);
            gridview.setAdapter(mImageAdapter);
        }
        else
        {
            llPictures.setVisibility(View.GONE);
        }
    }



    /**
     * The QS count line is shown and filled only in QS mode, with the local QA count for the
     * scanned code.
     */
    private void initQaForQsCount(ViewGroup baseLayout) {
        int viewState = FarmWorkApplication.isQSMode()? View.VISIBLE: View.GONE;

        TextView qaCountText = baseLayout.findViewById(R.id.qa_for_qs_count);
        qaCountText.setVisibility(viewState);

        if (FarmWorkApplication.isQSMode()) {
            long count = FarmWorkDatabase.getInstance().getLocalQaCount(scanCode);
            String txt = getString(R.string.qa_for_qs_count, count);
            qaCountText.setText(txt);
        }
    }

    /** Sample size and quick fill fields are editable only while the sample size
     * quantifier is missing or has no value. */
    private void syncPercentFieldState() {
        // clear resets the sample size value to null, so after a clear the fields become editable
        // again.
        boolean enabled = sampleSize == null || sampleSize.value == null;
        for (int i = 0; i < adapterQAProps.getCount(); i++) {
            QAQuantifier q = scanQA.qa.quantifiers.get(i);
            if (q.isSampleSize() || QuickFillFragment.isQuickFillQuantifier(q)) {
                // The row's tag must be the adapter's GenRowViewHolder, set when AdapterGenericQA
                // built the row.
                AdapterGenericQA.GenRowViewHolder holder = (AdapterGenericQA.GenRowViewHolder) qvs[i].getTag();
                holder.etQuentifierScore.setEnabled(enabled);
            }
        }
    }

    /**
     * The back listener added here is removed in onStop, so back presses reach this fragment only
     * while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateValues();
        ((FunctionalActivity)getActivity()).addBackListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FunctionalActivity)getActivity()).statusBarController.showStatusLine(false);
    }

    /**
     * Also keeps the typed comment when the quick-fill fragment replaces this one, since
     * updateValues restores it from the record on the next start.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (scanQA.qa != null) {
            scanQA.qa.comment = qaComment.getValue().toString(); //we should always set this as long as valid qa object was passed in
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((FunctionalActivity)getActivity()).removeBackListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        weightConnector.stop();
    }

    /** Shows the history button with the number of distinct QA timestamps in the history. */
    private void initHistoryButton(ViewGroup baseLayout) {
        TextView historyButton = baseLayout.findViewById(R.id.history);
        // Hidden in action mode and for offline records; the count still updates from the
        // activity's history LiveData.
        historyButton.setVisibility((FarmWorkApplication.isActionMode() || scanQA.offline) ? View.GONE : View.VISIBLE);
        historyButton.setOnClickListener(v -> ((QAActivity)getActivity()).showHistory());
        ((QAActivity)getActivity()).getQaHistory().observe(getViewLifecycleOwner(), lst -> {
            if (lst == null) {
                historyButton.setText(getString(R.string.history, 0));
            } else {
                // Counts distinct timestamps and ignores 0, e.g. timestamps 5, 5, 0, 7 give a
                // count of 2.
                Set<Long> hist = new HashSet<>();
                for (ScanQA sq : lst) { if (sq.qa != null) hist.add(sq.qa.ts);}
                hist.remove(0L);
                historyButton.setText(getString(R.string.history, hist.size()));
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // The QS flow runs only in QS mode, for codes that do not start with "9" and that the
        // database allows for QS.
        boolean QSAssigned = FarmWorkDatabase.getInstance().allowedForQS(scanCode);
        boolean shouldCallQS = !scanCode.startsWith("9") && QSAssigned;
        if (FarmWorkApplication.isQSMode() && shouldCallQS) {
            FarmWorkApplication.handleQS(scanCode, getActivity(), getActivity().getIntent().getParcelableExtra("KEY_EXTRA_SCAN_LOCATION"));
        }
        mImageAdapter.clear();
        getActivity().finish();
        // Returning true consumes the back press, since the activity is closed here.
        return true;
    }

    protected void clear() {
        if (scanQA.qa == null) return;
        //reset comment and all quantifier values
        scanQA.qa.comment=null;
        for (QAQuantifier aQuant : scanQA.qa.quantifiers) {
            aQuant.value = null;
        }

        // Rebinds each existing row view to its now-null value instead of building new rows.
        for (int i = 0; i < adapterQAProps.getCount(); i++) {
            adapterQAProps.getView(i, qvs[i], null);
        }
        qaComment.setValue(null);
        adapterQAProps.computeScore(); //recompute score
        syncPercentFieldState();
    }

    protected void markPerfect() {
        if (scanQA.qa == null) return;
        for (QAQuantifier aQuant : scanQA.qa.quantifiers) {
            // PERCENTAGE quantifiers go to 0 except the one with id 8, SCORE goes to the 100
            // maximum, and other types keep their values.
            if ("PERCENTAGE".equals(aQuant.type) && aQuant.id != 8L) {
                aQuant.value = 0f;
            } else if ("SCORE".equals(aQuant.type)) {
                aQuant.value = 100f;
            }
        }

        for (int i = 0; i < adapterQAProps.getCount(); i++) {
            adapterQAProps.getView(i, qvs[i], null);
        }
        adapterQAProps.computeScore(); //recompute score
    }

    /**
     * Returns true when there is nothing to save or the record was sent, and false when a check
     * blocks it. okButton must not be null once the checks pass.
     */
    public static boolean insertQA(Context context, ScanQA scanQA, String comment, boolean isMandatoryCheck, View okButton) {
        if (scanQA.qa == null) {
            //we didn't get any qas to deal with.
            return true;
        }
        //check if everything marked required is filled
        if (isMandatoryCheck) {
            // In QS mode with no percentage values entered, a mandatory sample size is not
            // required.
            boolean percentWasSkipped = FarmWorkApplication.isQSMode() && !scanQA.qa.hasPercentageValues();
            for (QAQuantifier q : scanQA.qa.quantifiers) {
                boolean skipped = q.isSampleSize() && percentWasSkipped;
                // A mandatory BOOLEAN set to 0 counts as unanswered, the same as a null value.
                if (q.isMandatory() && !skipped &&
                        (q.value == null || (q.type.equals("BOOLEAN") && q.value == 0f))) {
                    Toast.makeText(context, R.string.mandatory_error, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }

        scanQA.qa.comment = comment; //update comment

        // A box QA that isUseless reports is rejected even if the mandatory checks passed.
        if (scanQA.isQAForBox && scanQA.qa.isUseless()) {
            Toast.makeText(context,  context.getString(R.string.please_fill_qa_data), Toast.LENGTH_LONG).show();
            return false;
        }
        // Removing the listener before broadcasting stops a second tap from sending the record
        // twice.
        okButton.setOnClickListener(null);

        // The broadcast hands the record off for insertion; the toast below only says it will
        // reach the server later.
        PickAppBroadcastManager.send(new InsertScanQABroadcast(scanQA));

        // Only an Activity context clears the shared pictures and closes; with any other context
        // the toast is still shown.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            ImageAdapter.getInstance(activity).clear();
            activity.finish();
        }
        Toast.makeText(context,  context.getString(R.string.data_has_been_saved_and_will_be_sent_to_the_server_shortly_), Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Fills the header fields from the record; addScan calls it again whenever a scan is added.
     */
    private void updateValues() {
        if (scanQA.scans.size() == 0) {
            neverScanned.setVisibility(View.VISIBLE);
            scannedBy.setVisibility(View.GONE);
            stickerScannedTime.setVisibility(View.GONE);
            scannerGroups.setVisibility(View.GONE);
            originatedIn.setVisibility(View.GONE);
        } else {
            // Action type and time come from the first scan only; an unknown action leaves the
            // action row as it was.
            Scan scan = scanQA.scans.get(0);
            Action action = FarmWorkDatabase.getInstance().getAction(scan.type);
            if (action != null) {
                actionType.setValue(action.toString());
                actionType.setVisibility(View.VISIBLE);
            }
            stickerScannedTime.setValue(scan.ts);
            stickerScannedTime.setVisibility(View.VISIBLE);
            if (scanQA.originatedIn != null) {
                originatedIn.setValue(scanQA.originatedIn);
                originatedIn.setVisibility(View.VISIBLE);
            } else {
                originatedIn.setVisibility(View.GONE);
            }
            scannedBy.setValue(getNamePattern(scanQA.scans));
            scannedBy.setVisibility(View.VISIBLE);
            if (scanQA.groups.isEmpty()) {
                scannerGroups.setVisibility(View.GONE);
            } else {
                // Strips the brackets from the collection's toString, e.g. "[A, B]" becomes "A,
                // B".
                String groupStr = scanQA.groups.toString();
                scannerGroups.setValue(groupStr.substring(1, groupStr.length() - 1));
                scannerGroups.setVisibility(View.VISIBLE);
            }

            neverScanned.setVisibility(View.GONE);
        }

        if (scanQA.qa != null) {
            qaComment.setValue(scanQA.qa.comment);
        }
        qaComment.setEnabled(scanQA.isEditable);

        scannedCode.setValue(scanCode);
    }

    /**
     * Empty list gives "Unknown". One scan gives the name without its newline. Several give each
     * name on its own line plus the count, e.g. "A\nB\n(2)". Unknown workers appear as
     * Unknown(id).
     */
    public static String getNamePattern(List<Scan> scans) {

        StringBuilder sb = new StringBuilder();
        for (Scan scan :scans) {
            WorkerUser user = FarmWorkDatabase.getInstance().getWorkerUser(scan.scannerId);
            sb.append(user == null ? "Unknown(" + scan.scannerId + ")" : user.toString()).append('\n');
        }

        String rv =  sb.toString();
        // a single name drops the trailing newline, several names get their count appended
        if (scans.size() == 0) {
            return "Unknown";
        } else if (scans.size() == 1) {
            return rv.substring(0, rv.length() - 1);
        } else {
            return rv + "(" + scans.size() + ")";
        }
    }

    /**
     * Groups are recalculated from the new scan list before the header is redrawn.
     */
    public void addScan(Scan e) {
        scanQA.scans.add(e);
        scanQA.recalculateGroups();
        updateValues();
    }

    public ImageAdapter getImageAdapter() {
        return mImageAdapter;
    }

    /**
     * Holds the picture files for the current QA and shows them in the grid.
     */
    static class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<File> imageFiles = new ArrayList<>();

        Handler mainHandler;
        public ImageAdapter(Context c) {
            mContext = c;
            // Built on the first activity's main looper; later activities share it, so every post
            // runs on the main thread.
            mainHandler = new Handler(mContext.getMainLooper());

            // Any change scrolls the form to the bottom of the picture section, using the static
            // views set by the latest onViewCreated.
            registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    int y = (int) (llPictures.getY() + llPictures.getHeight());
                    mainHandler.post(() -> mScrollView.scrollTo(0, y));
                }
            });

        }

        private static ImageAdapter mInstance = null;
        /**
         * Keeps one adapter per process; a later call only replaces the context, so the file list
         * survives until clear is called.
         */
        public static ImageAdapter getInstance(Activity c) {
            if (mInstance == null) {
                mInstance = new ImageAdapter(c);
            } else {
                // use the new Activity
                mInstance.mContext = c;
            }
            return mInstance;
        }

        /**
         * Changes are announced through a main-thread post, so add and remove may be called from
         * other threads.
         */
        public void add(File filename) {
            imageFiles.add(filename);
            mainHandler.post(mInstance::notifyDataSetChanged);
        }

        public void remove(int index) {
            imageFiles.remove(index);
            mainHandler.post(mInstance::notifyDataSetChanged);
        }

        /**
         * Empties the list without announcing a change, so a visible grid is not told to redraw.
         */
        public void clear(){imageFiles.clear();}

        public int getCount() {
            return imageFiles.size();
        }

        public Object getItem(int position) {
            return imageFiles.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        // show each image file in a picture row, clicking it asks to remove the picture
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            // A recycled row is reused; only new rows are inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                rowView = inflater.inflate(R.layout.layout_qa_picture, null);
            }
            // The full file is decoded again each time the row is bound.
            Bitmap picture = BitmapFactory.decodeFile(imageFiles.get(position).getAbsolutePath());
            ImageView pictureImageView = (ImageView)rowView.findViewById(R.id.ivPicture);
            pictureImageView.setImageBitmap(picture);

            RelativeLayout rlPicture = (RelativeLayout) rowView.findViewById(R.id.rlPicture);
            // Confirming removes the file at the position bound to this row, which triggers a
            // redraw and scroll.
            rlPicture.setOnClickListener((View v) -> {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("Remove Picture")
                        .setMessage("Are you sure?")
                        .setPositiveButton("Yes",  (DialogInterface dialog, int which) -> {remove(position);})
                        .setNegativeButton("No", (dialog, which) ->{dialog.dismiss();})
                        .create();
                alertDialog.show();
            });
            return rowView;
        }
    }
}
