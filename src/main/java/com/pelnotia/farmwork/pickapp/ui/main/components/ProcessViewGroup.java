/*
 * Floating overlay control that the user can drag around the screen, with a main button that
 * expands or collapses four more buttons. Dragging changes the view's WindowManager.LayoutParams,
 * so the view must be added through a WindowManager rather than a normal parent. A
 * BroadcastMonitor for ProcessStateBroadcast is started when the view is attached and stopped when
 * it is detached.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;
import com.pelnotia.farmwork.broadcasts.types.ProcessStateBroadcast;

public class ProcessViewGroup extends FrameLayout {
    private final WindowManager wM;
    private BroadcastMonitor<ProcessStateBroadcast> bm;

    private int initialX, initialY;
    private float initialTouchX, initialTouchY;

    public ProcessViewGroup(Context context) {
        super(context);
        // init runs before wM is assigned, so it must not use the window manager.
        init();
        wM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams lP =
                (WindowManager.LayoutParams) getLayoutParams();
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                initialX = lP.x;
                initialY = lP.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                return false;
            case MotionEvent.ACTION_UP:
                float upX = event.getRawX();
                float upY = event.getRawY();
                return false;
            case MotionEvent.ACTION_CANCEL:
                return false;
            case MotionEvent.ACTION_MOVE:
                lP.x = initialX
                        + (int) (event.getRawX() - initialTouchX);
                lP.y = initialY
                        + (int) (event.getRawY() - initialTouchY);
                wM.updateViewLayout(this,  lP);
                return false;
        }
        return false;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_process_view_group,  this, true);


        View main = v.findViewById(R.id.main_button);
        View end = v.findViewById(R.id.end_button);
        View showPs = v.findViewById(R.id.show_processes_button);
        View start = v.findViewById(R.id.start_button);
        View close = v.findViewById(R.id.close_button);

        end.setVisibility(View.GONE);
        showPs.setVisibility(View.GONE);
        start.setVisibility(View.GONE);
        close.setVisibility(View.GONE);

        // Every line below tests end's visibility, and end is toggled last so the others see the
        // state from before the click. When collapsed, a click shrinks main to 75% and shows the
        // four buttons; when expanded, a click returns main to full size and hides them.
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                main.animate()
                    .scaleX(end.getVisibility() == View.GONE ? 0.75f : 1f)
                    .scaleY(end.getVisibility() == View.GONE ? 0.75f : 1f)
                    .start();
                showPs.setVisibility(end.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                start.setVisibility(end.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                close.setVisibility(end.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                end.setVisibility(end.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });


        bm = new BroadcastMonitor<ProcessStateBroadcast>(ProcessStateBroadcast.class) {
            @Override
            public boolean onReceive(ProcessStateBroadcast broadcast) {
                return false;
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bm.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bm.stop();
    }
}
