/*
 * Shows a text tooltip in a PopupWindow placed over an anchor view and hides it after five
 * seconds. The popup, its inflated content and the dismiss Runnable are built once and reused.
 * Each showToolTip call therefore cancels the pending timer and closes any visible tip before it
 * places the new one.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TooltipView {


    private final Context ctx;
    private static final int MSG_DISMISS_TOOLTIP = 100;

    private final PopupWindow tipWindow;
    private final TextView textView;
    private final Handler handler;
    private final Runnable runnable;
    private final LayoutInflater inflater;
    private final View contentView;
    private final View navUp;

    public TooltipView(Context ctx) {

        this.ctx = ctx;
        tipWindow = new PopupWindow(ctx);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the tip's size comes from the measure call in showToolTip.
        contentView = inflater.inflate(R.layout.tooltip_layout, null);

        navUp = contentView.findViewById(R.id.tooltip_nav_up);
        // The up-pointing arrow is hidden once here and stays hidden for every tooltip.
        navUp.setVisibility(View.GONE);

        textView = contentView.findViewById(R.id.tooltip_text);

        // A Handler made this way binds to the creating thread's Looper, so the object must be
        // built on a thread that has one, such as the main thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                dismissTooltip();
            }
        };

    }

    public void showToolTip(View anchor, String text) {

        // Cancelling the old timer stops a previous tip's countdown from closing the new tip
        // early.
        handler.removeCallbacks(runnable);
        dismissTooltip();

        tipWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        tipWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setBackgroundDrawable(new BitmapDrawable());
        tipWindow.setContentView(contentView);

        textView.setText(text);

        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        Rect anchorRect = new Rect(anchorLocation[0], anchorLocation[1],
                anchorLocation[0] + anchor.getWidth(), anchorLocation[1] + anchor.getHeight());

        // Measuring before showing supplies the width needed to centre the tip.
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        contentView.setAlpha(0.8f);

        int contentViewHeight = contentView.getMeasuredHeight();
        int contentViewWidth = contentView.getMeasuredWidth();
        // For an anchor at (100, 200) sized 80 by 40 and a tip 60 wide, x = 140 - 30 = 110 and y =
        // 240 - 20 = 220. The tip's top edge therefore sits at the anchor's vertical middle,
        // centred horizontally on the anchor.
        int x = anchorRect.centerX() - contentViewWidth / 2;
        int y = anchorRect.bottom - anchorRect.height() / 2;

        tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y );

        // Five seconds after the tip appears, runnable calls dismissTooltip.
        handler.postDelayed(runnable,5000);
    }

    public boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    public void dismissTooltip() {
        if (tipWindow != null && tipWindow.isShowing())
            tipWindow.dismiss();
    }

}
