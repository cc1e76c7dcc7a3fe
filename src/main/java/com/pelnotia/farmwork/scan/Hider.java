/*
 * Fades a group of views to half opacity and back to full, running the work through a Handler.
 * During hide the Hider registers itself as the animation listener, so runningAnimation tracks the
 * animators that are in progress. Before starting a new fade, hide and show end every tracked
 * animator and post themselves again, repeating until the set is empty. The up and down views and
 * their offsets are converted from dp to pixels once, in the constructor.
 */
package com.pelnotia.farmwork.scan;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import java.util.HashSet;

public class Hider implements Animator.AnimatorListener {
    private final View[] alphaViews;
    private View hideUp;
    private final View hideDown;
    private final HashSet<Animator> runningAnimation = new HashSet<>();
    private int uppx;
    private final int downpx;
    private Handler handler ;

    public Hider(View hideUp, int uppxDp, View hideDown, int downpxDp, View... alphas){
        this.hideUp = hideUp;
        this.hideDown = hideDown;
        Context context = hideDown.getContext();
        // Converts dp to pixels and truncates the result to int. For example, 10 dp at a display
        // density of 2.0 gives 20 px.
        uppx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                uppxDp, context.getResources().getDisplayMetrics());
        downpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                downpxDp, context.getResources().getDisplayMetrics());
        // new Handler() binds to the looper of the constructing thread, so the constructor needs a
        // thread with a looper, and the posted runnables run on that thread.
        handler = new Handler();
        alphaViews = alphas;
    }
    /**
     * This constructor leaves hideUp null and uppx zero.
     */
    public Hider(View hideDown, int downpxDp,  View... alphas){
        this.hideDown = hideDown;
        int downpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                downpxDp, hideDown.getContext().getResources().getDisplayMetrics());
        this.downpx = downpx;
        handler = new Handler();
        alphaViews = alphas;
    }

    public void hide(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if( runningAnimation.isEmpty()) {
                    for (View view : alphaViews)
                        view.animate().alpha(0.5f).setListener(Hider.this);
                } else {
                    // finish pending animations first, then retry
                    for(Animator ani : (HashSet<Animator>) runningAnimation.clone()){
                        ani.end();
                    }
                    // Posting again instead of looping lets the end callbacks land before
                    // runningAnimation is checked once more.
                    hide();
                }
            }
        });
    }
    public void show(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(runningAnimation.isEmpty()) {
                    for (View view : alphaViews)
                        view.animate().alpha(1f);
                } else {
                    for(Animator ani : (HashSet<Animator>) runningAnimation.clone()){
                        ani.end();
                    }
                    show();
                }
            }
        });
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Together with onAnimationEnd and onAnimationCancel, this keeps runningAnimation equal to
        // the fades that have started and not yet finished.
        runningAnimation.add(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runningAnimation.remove(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        runningAnimation.remove(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
