/*
 * Provides a clickable row that inflates an icon and a title into itself and fills them from the
 * optionIcon and optionTitle XML attributes. The three constructors chain to the last one, so each
 * construction path runs init exactly once.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.management_tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.farmwork.R;

public class OptionView extends FrameLayout {
    private ImageView icon;
    private TextView title;



    public OptionView(Context context) {
        this(context, null);
    }

    public OptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setClickable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.view_option, this);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);

        // When the view is built in code, attrs is null, no attributes are found and the layout's
        // defaults stay.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.OptionView);

        int count = typedArray.getIndexCount();

        // Walks only the attributes actually set, so an unset icon or title keeps whatever
        // view_option defines.
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);

            switch (attr) {
                case R.styleable.OptionView_optionIcon:
                    icon.setImageResource(typedArray.getResourceId(attr, -1));
                    break;
                case R.styleable.OptionView_optionTitle:
                    title.setText(typedArray.getResourceId(attr, -1));
                    break;
            }
        }

        // Recycling returns the TypedArray to the framework, so it must not be read after this
        // line.
        typedArray.recycle();
    }
}
