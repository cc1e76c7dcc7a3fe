/*
 * A subclass of the AndroidX DrawerLayout that can hold a reference to a FunctionalActivity. The
 * constructors and dispatchKeyEvent defer to the parent, so the drawer behaves exactly like the
 * library class.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;

public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    private FunctionalActivity activity;

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context) {
        super(context);
    }

    public void setActivity(FragmentActivity a) {
        // The cast throws ClassCastException for any FragmentActivity that is not a
        // FunctionalActivity.
        activity = (FunctionalActivity) a;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

}
