/*
 * Fills a QA's percentage quantifiers by counting sampled units. Each quantifier gets a button,
 * and a separate "perfect" button counts flawless units; a tap adds one and a long press opens
 * QAQuickFillDialog to type a count. Per-quantifier counts, the perfect count and their running
 * total are shared by both setter classes. Each accepted change pushes an undo action, and back
 * presses pop these. Done turns the counts into percentages of the total and stores the total in
 * the sample-size quantifier. It then either sends the QA or returns to QAFragment, and it is
 * enabled only while the total is within the sample-size bounds.
 */
package com.pelnotia.farmwork.QA;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.language.LanguageHandler;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.services.Indication;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class QuickFillFragment extends Fragment implements FunctionalActivity.BackListener {
	public static final String TAG = "QuickFillFragment";
	/**
	 * Cap on the total, i.e. the perfect count plus every quantifier count.
	 */
	private static final int   MAX_TOTAL_UNITS = 999;

	/**
	 * Button colors are taken by index modulo six, so the seventh button reuses the first color.
	 */
	private final int[] COLORS = {
			R.color.qf1,
			R.color.qf2,
			R.color.qf3,
			R.color.qf4,
			R.color.qf5,
			R.color.qf6
	};

	private static final String QA_TO_SHOW = "QA";
	private TextView               tvTotalCount;
	private ScanQA                  mScanQA;
	private ArrayList<QAQuantifier> mQuantifiers;
	private View                    lDone;
	/**
	 * Undo actions, one pushed per accepted count change and run by onBackPressed; created with
	 * capacity 10.
	 */
	private final CyclicQueue<Runnable> mBackOperations    = new CyclicQueue<>(10);
	/**
	 * Counts keyed by quantifier id; a missing key counts as 0.
	 */
	private final HashMap<Long, Integer> mCounts            = new HashMap<>();
	private       int                   mPerfectCounter     = 0;
	/**
	 * Always equals mPerfectCounter plus the sum of mCounts, kept so by both setters.
	 */
	private       int                mTotalCounter       = 0;
	/**
	 * The last quantifier flagged as sample size; when null, Done is always enabled.
	 */
	private       QAQuantifier       sampleSize          = null;
	private       long               lastPress           = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireArguments throws IllegalStateException when no arguments were set, and that
		// exception is caught here.
		try {
			mScanQA = (ScanQA) requireArguments().getSerializable(QA_TO_SHOW);
			mQuantifiers = new ArrayList<>();

			// A ScanQA without a QA record makes requireNonNull throw, which this catch does not
			// handle.
			for (QAQuantifier quantifier : Objects.requireNonNull(mScanQA.qa).quantifiers) {
				if (isQuickFillQuantifier(quantifier)) {
					mQuantifiers.add(quantifier);
				}
				// Checked independently of the quick-fill test, so one quantifier could be both a
				// button and the sample size.
				if (quantifier.isSampleSize()) {
					sampleSize = quantifier;
				}
			}
		} catch (IllegalStateException ignored) {
		}
	}

	/*
	 * a quantifier is considered quick click if and only if
	 * its type is PERCENTAGE and its id not equals to 8
	 *
	 * */
	public static boolean isQuickFillQuantifier(QAQuantifier quantifier) {
		return "PERCENTAGE".equals(quantifier.type) && (quantifier.id != 8L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_quick_fill, container, false);
		lDone = v.findViewById(R.id.lDone);
		lDone.setOnClickListener(v1 -> {
			for (QAQuantifier quantifier : mQuantifiers) {
				Integer integer = mCounts.get(quantifier.id);
				// Perfect units count only toward the total; e.g. counts 3 and 1 with 4 perfect
				// give a total of 8, stored as 37.5 and 12.5. A total of 0 sets every value to
				// null.
				if (mTotalCounter > 0)
					quantifier.value = (float) ((double) ((integer != null) ? integer : 0) / mTotalCounter) * 100;
				else
					quantifier.value = null;
			}

			if (sampleSize != null) {
				sampleSize.value = (float) mTotalCounter;
			}

			// The preference decides between sending right away and reopening QAFragment with the
			// filled values.
			if (Prefs.sendAfterQuickFill.get()) QAFragment.insertQA(getActivity(), mScanQA, mScanQA.qa.comment, false, v1);
			else getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_level2, QAFragment.create(mScanQA), "QAFragment").commit();
		});

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.llQuickFill);

		tvTotalCount = layout.findViewById(R.id.tvTotalCount);

		// Runs before the grid is built; it needs only lDone and tvTotalCount, which are already
		// set.
		syncUiState();

		int size = mQuantifiers.size();
		// More than four quantifiers use three columns, otherwise two; e.g. five quantifiers give
		// rows of three and two.
		int itemsPerLine = size > 4 ? 3 : 2;
		LinearLayout ll = createLinearLayout(LinearLayout.HORIZONTAL, 0, itemsPerLine);

		for (int i = 0; i < size; i++) {
			// A new row is started and attached at each multiple of itemsPerLine, so the first
			// iteration replaces the row created above.
			if (i % itemsPerLine == 0) {
				ll = createLinearLayout(LinearLayout.HORIZONTAL, 0, itemsPerLine);
				layout.addView(ll);
			}

			View button = inflater.inflate(R.layout.layout_quick_fill_quantifier, ll, false);
			TextView tvText = (TextView) button.findViewById(R.id.text);
			TextView tvCount = (TextView) button.findViewById(R.id.count);
			tvCount.setBackgroundResource(COLORS[i % COLORS.length]);

			QAQuantifier quantifier = mQuantifiers.get(i);

			tvText.setText(LanguageHandler.getString(quantifier.name));

			button.setOnClickListener(v12 -> {
				// A tap routes through the same setter as the dialog, so the cap check and undo
				// apply to single taps too.
				Integer count = mCounts.get(quantifier.id) == null ? 0 : mCounts.get(quantifier.id);
				new QuantifierCountSetter(quantifier, tvCount)
						.setCount(++count);
			});
			button.setOnLongClickListener(v13 -> {
				new QAQuickFillDialog(quantifier.name, new QuantifierCountSetter(quantifier, tvCount)).show(requireActivity().getSupportFragmentManager(), "QA_QUICK_FILL_DIALOG");
				return true;
			});

			ll.addView(button);
		}

		// Pads the last row with empty cells so its buttons keep the same width; e.g. five items
		// at three per line leave one empty cell.
		int mod = size % itemsPerLine;

		if (mod > 0)
			mod = itemsPerLine - mod;

		for (int i = 0; i < mod; i++) {
			ll.addView(inflater.inflate(R.layout.layout_empty, ll, false));
		}

		// The perfect button is added to the outer layout as a row of its own below the grid; ll
		// only supplies the inflation parameters.
		View llPerfect = inflater.inflate(R.layout.layout_perfect_button, ll, false);
		View button = llPerfect.findViewById(R.id.frPerfectText);

		ImageView logo = (ImageView) llPerfect.findViewById(R.id.ivPerfect);
		TextView perfectCount = (TextView) button.findViewById(R.id.count);

		boolean isQCMode = FarmWorkApplication.isQCMode();

		logo.setImageResource(isQCMode ? R.drawable.perfect_qc_quick_fill : R.drawable.perfect_qs_quick_fill);
		button.setBackgroundColor(getResources().getColor(isQCMode ? R.color.qc_color : R.color.qs_color));

		llPerfect.setOnClickListener(v1 -> new PerfectCountSetter(perfectCount).setCount(mPerfectCounter + 1));
		llPerfect.setOnLongClickListener(v12 -> {
			new QAQuickFillDialog(getString(R.string.perfect_), new PerfectCountSetter(perfectCount)).show(requireActivity().getSupportFragmentManager(), "QA_QUICK_FILL_DIALOG");
			return true;
		});

		layout.addView(llPerfect);

		return v;
	}

	@Override
	public void onStart() {
		// The back listener is registered only while started, so back presses reach onBackPressed
		// only while this screen is visible.
		super.onStart();
		((FunctionalActivity)getActivity()).addBackListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		((FunctionalActivity)getActivity()).removeBackListener(this);
	}

	class QuantifierCountSetter implements CountSetter {
		private final QAQuantifier mQAQuantifier;
		private final TextView     mQACountTextView;

		public QuantifierCountSetter(QAQuantifier qaQuantifier, TextView tvChamberCount) {
			mQAQuantifier = qaQuantifier;
			mQACountTextView = tvChamberCount;
		}

		@Override
		public void setCount(int count) {
			// The total is adjusted by the difference; e.g. total 10, old count 3 and new count 5
			// give 12.
			int oldCount = mCounts.get(mQAQuantifier.id) == null ? 0 : mCounts.get(mQAQuantifier.id);
			int newTotalCount = mTotalCounter - oldCount + count;

			// A rejected change leaves counts, text and the undo queue untouched.
			if (newTotalCount > MAX_TOTAL_UNITS) {
				Indication.getInstance().showInvalid("Maximal number of units is " + MAX_TOTAL_UNITS);
				return;
			}

			mCounts.put(mQAQuantifier.id, count);
			mTotalCounter = newTotalCount;
			mQACountTextView.setText(String.valueOf(count));

			// Undo shifts the total by the difference instead of restoring the old total, so
			// changes made later to other counts stay included.
			mBackOperations.push(() -> {
				mCounts.put(mQAQuantifier.id, oldCount);
				mTotalCounter = mTotalCounter - count + oldCount;
				mQACountTextView.setText(String.valueOf(oldCount));
				syncUiState();
			});

			syncUiState();
			showSuccess();
		}
	}

	class PerfectCountSetter implements CountSetter {
		private final TextView mQACountTextView;

		public PerfectCountSetter(TextView tvChamberCount) {
			mQACountTextView = tvChamberCount;
		}

		@Override
		public void setCount(int count) {
			// Same cap and undo rules as the quantifier setter, applied to mPerfectCounter.
			int previousCount = mPerfectCounter;
			int newTotalCount = mTotalCounter - previousCount + count;

			if (newTotalCount > MAX_TOTAL_UNITS) {
				Indication.getInstance().showInvalid("Maximal number of units is " + MAX_TOTAL_UNITS);
				return;
			}

			mPerfectCounter = count;
			mTotalCounter = newTotalCount;

			mQACountTextView.setText(String.valueOf(count));

			mBackOperations.push(() -> {
				mPerfectCounter = previousCount;
				mTotalCounter = mTotalCounter - count + previousCount;
				mQACountTextView.setText(String.valueOf(previousCount));
				syncUiState();
			});
			syncUiState();
			showSuccess();
		}
	}

	interface CountSetter {
		void setCount(int count);
	}

	/**
	 * Done is dimmed and disabled whenever the total is outside the sample-size range.
	 */
	private void syncUiState() {
		lDone.setEnabled(isSampleSizeValid());
		lDone.setAlpha(isSampleSizeValid() ? 1 : 0.5f);

		tvTotalCount.setText(String.valueOf(mTotalCounter));
	}

	private boolean isSampleSizeValid() {
		if (sampleSize == null) return true;
		// Both bounds are inclusive.
		return (sampleSize.minVal <= mTotalCounter) && (mTotalCounter <= sampleSize.maxVal);
	}

	protected void showSuccess() {
		Indication.getInstance().showQuickSuccess();
	}

	private LinearLayout createLinearLayout(int orientation, int height, Integer weightSum) {
		LinearLayout layout = new LinearLayout(getActivity());

		// A height of 0 with weight 1 makes the rows share the vertical space evenly.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 1);

		layout.setLayoutParams(layoutParams);
		layout.setOrientation(orientation);

		if (weightSum != null)
			layout.setWeightSum(weightSum);

		return layout;
	}

	/**
	 * The flag decides whether a confirmed back press returns to QAFragment or is left to the
	 * activity.
	 */
	public static Fragment create(ScanQA qa, boolean fromQaFragment) {
		QuickFillFragment fragment = new QuickFillFragment();
		Bundle args = new Bundle();
		args.putSerializable(QA_TO_SHOW, qa);
		args.putBoolean("FROM_QA_FRAG", fromQaFragment);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public boolean onBackPressed() {
		// With nothing to undo, the first press shows a toast. A second press within five seconds
		// either returns false, so the activity handles it, or reopens QAFragment.
		if (mBackOperations.size() == 0) {
			if (System.currentTimeMillis() < lastPress + 5 * 1000) {
				if (!getArguments().getBoolean("FROM_QA_FRAG"))
					return false;

				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_level2,
						QAFragment.create(mScanQA)).commit();
			} else {
				lastPress = System.currentTimeMillis();
				Toast.makeText(getActivity(), getString(R.string.press_again_to_go_back), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Otherwise each press undoes the latest count change and plays the failed sound; true
			// consumes the press.
			mBackOperations.pop().run();
			Indication.getInstance().playFailedSound();
		}
		return true;
	}
}
