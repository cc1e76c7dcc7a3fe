package com.pelnotia.farmwork.qa_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnotia.farmwork.R;

/**
 * A title over one row of score options 1 to 5. A score is stored as the option times 20, so the
 * values run from 20 to 100; null means no option is chosen.
 */
public class ScoreRadioQuestionView extends LinearLayout {
    private static final int STEP = 20;
    private final TextView title;
    private final RadioGroup group;

    public ScoreRadioQuestionView(Context context) {
        this(context, null);
    }

    public ScoreRadioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_score_question, this, true);
        title = findViewById(R.id.qv_title);
        group = findViewById(R.id.score_group);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Checks the option of this score, or none when the score is null or not an option. */
    public void setValue(Integer score) {
        if (score != null && score % STEP == 0 && score / STEP >= 1 && score / STEP <= group.getChildCount()) {
            group.check(group.getChildAt(score / STEP - 1).getId());
        } else {
            group.clearCheck();
        }
    }

    public Integer getValue() {
        int checked = group.getCheckedRadioButtonId();
        if (checked == -1) return null;
        return (group.indexOfChild(group.findViewById(checked)) + 1) * STEP;
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        group.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(enabled);
        }
    }
}
