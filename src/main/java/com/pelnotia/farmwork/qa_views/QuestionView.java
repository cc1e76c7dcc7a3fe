package com.pelnotia.farmwork.qa_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotia.farmwork.R;

/**
 * One labelled answer of a form: the title comes from the layout's title attribute, the value is
 * set from code. It also holds an add_worker_button, hidden until a screen shows it.
 */
public class QuestionView extends LinearLayout {
    protected TextView title;
    protected TextView value;

    public QuestionView(Context context) {
        this(context, null);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.view_question);
    }

    protected QuestionView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layout, this, true);
        title = findViewById(R.id.qv_title);
        value = findViewById(R.id.qv_value);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QuestionView);
        setTitle(ta.getString(R.styleable.QuestionView_title));
        ta.recycle();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setValue(String text) {
        value.setText(text);
    }

    /** Shows a timestamp in milliseconds as the device's date and time. */
    public void setValue(long ts) {
        setValue(DateUtils.formatDateTime(getContext(), ts,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
    }
}
