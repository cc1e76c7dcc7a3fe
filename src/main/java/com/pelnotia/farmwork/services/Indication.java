/*
 * Shows the scan-result overlay and plays its sound: each show method picks a text, a picture and
 * a sound, then grows the container from nothing, holds it and shrinks it away. A lazily created
 * singleton tied to the application context, which also listens for ShowIndicationBroadcast. Views
 * are looked up again from the activity's indication layout on every show, so without that layout
 * only the sound plays. All view changes are posted to the container, so they run on its thread in
 * call order.
 */
package com.pelnotia.farmwork.services;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.SoundPlayer;
import com.pelnotia.farmwork.broadcasts.BroadcastReceiver;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.ShowIndicationBroadcast;
import com.pelnotia.utils.view_utils.GenericAnimatorListener;

public class Indication implements BroadcastReceiver<ShowIndicationBroadcast> {

    public static final int ANIMATION_DURATION = 1000;
    private static Indication instance;
    private static final long DEFAULT_ANIMATION_DURATION = 300;

    /**
     * After cleanUp, the next call builds a fresh instance with a new sound player and a new
     * registration.
     */
    public static Indication getInstance() {
        if (instance == null) {
            instance = new Indication(FarmWorkApplication.context);
        }
        return instance;
    }

    public void cleanUp() {
        // The singleton is cleared first, so later callers get a new instance rather than this
        // released one.
        instance = null;
        soundPlayer.release();
        PickAppBroadcastManager.unregister(this);
    }

    private ImageView imageView;
    private TextView textView;
    private TextView details;
    private SoundPlayer soundPlayer;
    private ViewGroup container;
    private Runnable pendingShrink;


    private Indication(Context context) {
        this.soundPlayer = new SoundPlayer(context);
        PickAppBroadcastManager.register(this, ShowIndicationBroadcast.class);
    }

    private void initContainer() {
        // Read on every show; when it is null the view fields keep their previous values and
        // nothing is drawn.
        container = MainActivity.lIndication;
        if (container != null) {
            this.imageView = (ImageView) container.findViewById(R.id.indication);
            this.textView = (TextView) container.findViewById(R.id.indication_text);
            this.details = (TextView) container.findViewById(R.id.details);
        }

    }


    private void showIndication(final int textId, final int imageId) {
        initContainer();
        if (container != null) {
            // Posted so the text and picture change on the view's thread, ahead of the animation
            // that animate() posts next.
            container.post(() -> {
                textView.setText(textId);
                imageView.setImageResource(imageId);
            });
        }
    }

    public void showSuccess(String str) {
        showIndication(R.string.success_, R.drawable.success_scan);
        soundPlayer.playSuccess();
        animate(str);
    }

    public void showQuickSuccess() {
        showIndication(R.string.success_, R.drawable.success_scan);
        soundPlayer.playSuccess();
        // Grows in 300 ms, then shrinks at once over 150 ms, with no hold and the detail text
        // cleared.
        animate(null, 0, DEFAULT_ANIMATION_DURATION / 2);
    }

    public void showAlreadyExists(String str) {
        showIndication(R.string.already_exists_, R.drawable.existing_scan);
        soundPlayer.playFailAlreadyExist();
        animate(str);
    }

    public void showInvalid(String str) {
        showIndication(R.string.invalid_scan, R.drawable.invalid_scanning_scan);
        soundPlayer.playFailedOther();
        animate(str);
    }

    public void showLocation(String str) {
        showIndication(R.string.location_saved, R.drawable.location_success);
        soundPlayer.playLocationSaved();
        animate(str);
    }

    public void showTimer(String str) {
        showIndication(R.string.success_, R.drawable.timer_success);
        soundPlayer.playSuccess();
        animate(str);
    }

    public void showBreak(String str) {
        showIndication(R.string.success_, R.drawable.break_time);
        soundPlayer.playSuccess();
        animate(str);
    }

    private void animate(String str) {
        animate(str, 700, DEFAULT_ANIMATION_DURATION);
    }

    /**
     * delay is how long the overlay stays fully shown and speed is the shrink time; with the
     * defaults a result takes 300 ms to grow, is held for 700 ms and takes 300 ms to shrink.
     */
    private void animate(String str, final long delay, final long speed) {
        if (container != null) {
            container.post(() -> {
                // Cancels the shrink of an earlier indication, so a new one is not hidden partway
                // through its display.
                container.removeCallbacks(pendingShrink);
                if (str != null) {
                    details.setText(str);
                } else {
                    details.setText("");
                }
                GenericAnimatorListener animatorListener = new GenericAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        container.setVisibility(View.VISIBLE);
                        // Starts from zero scale, so each indication pops in from nothing even
                        // while the previous one is still showing.
                        container.setScaleX(0);
                        container.setScaleY(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the latest shrink is kept pending; older ones are dropped.
                        container.removeCallbacks(pendingShrink);
                        pendingShrink = () -> {
                            GenericAnimatorListener animatorListener = new GenericAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The container is hidden only after the shrink has finished.
                                    container.setVisibility(View.GONE);
                                }
                            };
                            container.animate().scaleY(0).scaleX(0).setInterpolator(new AnticipateInterpolator()).setListener(animatorListener).setDuration(speed).start();
                        };
                        container.postDelayed(pendingShrink, delay);
                    }
                };
                container.animate().scaleY(1).scaleX(1).setInterpolator(new OvershootInterpolator()).setListener(animatorListener).setDuration(DEFAULT_ANIMATION_DURATION).start();
            });
        }
    }

    public void showAttention(String str, boolean delete) {
        showIndication(R.string.success_with_warning, R.drawable.scan_error);
        soundPlayer.playAttention();
        animate(str);
    }


    public void playFailedSound() {
        soundPlayer.playFailedOther();
    }

    @Override
    public boolean onReceive(ShowIndicationBroadcast broadcast) {
        // Every such broadcast shows a plain success with empty details; its contents are not
        // read.
        showSuccess(null);
        return true;
    }
}
