package com.pelnotia.farmwork.qa_views;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnotia.farmwork.R;

/**
 * A QuestionView whose value is typed by the user.
 */
public class CommentQuestionView extends QuestionView {

    public CommentQuestionView(Context context) {
        this(context, null);
    }

    public CommentQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_comment_question);
    }

    /** The typed text, empty rather than null. */
    public String getValue() {
        return value.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        value.setEnabled(enabled);
    }
}
