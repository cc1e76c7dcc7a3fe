/*
 * Base activity for the main screens. It builds the layout, the navigation drawer, the status bar
 * and the ScanManager, and it reacts to broadcast events that open manual code entry, resolve
 * location settings or ask for permissions. It keeps two back stacks of its own. menuBackStack
 * holds the class names of fragments shown in the drawer's menu_content, and mainBackStack holds
 * BackStackEntry records for fragments placed by changeMainFragment. Both recreate fragments by
 * reflection when they are popped. dispatchKeyEvent decides the back key in this order: the menu
 * stack, an open drawer, BackListeners, then the main stack, and only after that the default
 * handling.
 */
package com.pelnotia.farmwork.pickapp.ui.main;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout.DrawerListener;
import androidx.drawerlayout.widget.DrawerLayout.LayoutParams;
import androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.ResolvableApiException;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.ManualCodeFragment;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.SplashActivity;
import com.pelnotia.farmwork.TooltipView;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.gps.ChangeLocationSettingsBroadcast;
import com.pelnotia.farmwork.gps.RequestPermissionsBroadcast;
import com.pelnotia.farmwork.pickapp.ui.main.components.DrawerFragment;
import com.pelnotia.farmwork.pickapp.ui.main.components.DrawerLayout;
import com.pelnotia.farmwork.pickapp.ui.settings.MainSettingsFragment;
import com.pelnotia.farmwork.scan.FragmentForResultManager;
import com.pelnotia.farmwork.scan.OpenManualBroadcast;
import com.pelnotia.farmwork.scan.ScanManager;
import com.pelnotia.farmwork.status_bar.StatusBarController;
import com.pelnotia.pickapp.delivery_note.FragmentForResult.FragmentResultListener;
import com.pelnotia.pickapp.delivery_note.FragmentForResult.FragmentResultManager;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.Log;
import com.pelnotia.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;

public abstract class FunctionalActivity extends BaseActivity implements FragmentResultManager<String>, FragmentResultListener<String> {

    /**
     * Names the fragment back-stack entries of ManualCodeFragment; the same name is popped
     * inclusively before a new one is added.
     */
    protected static final String MANUAL_CODE_BACKSTACK_TAG = "MANUAL";
    public static final String TAG = "TAG_ACTIVITY_LIFECYCLE";

    /**
     * Set to the newest instance in onCreate. onDestroy clears it only if it still points at the
     * activity being destroyed, so an older activity's teardown cannot wipe a newer one.
     */
    public static FunctionalActivity currentActivity;

    /**
     * Re-read from the resumed activity's layout in each onResume; onDestroy nulls it only when it
     * is that activity's own view.
     */
    public static ViewGroup lIndication;
    /**
     * Request code given to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int LOCATION_FAILURE_RESOLUTION_REQUEST = 9000;

    private DrawerFragment mNavigationDrawerFragment;
    private ImageButton toggler;
    private DrawerLayout drawer;
    TooltipView tipWindow;
    public StatusBarController statusBarController;

    /**
     * Class name of the fragment now in menu_content, or null when no history entry should be made
     * from it; addToHistory pushes it onto menuBackStack when another fragment replaces it.
     */
    private String currentMenuFragmentClass;

    private View.OnKeyListener keyListener;
    /**
     * Notified in order of registration; addDrawerListener keeps duplicates out.
     */
    ArrayList<DrawerListener> listeners = new ArrayList<>();
    /**
     * Guarded by backActionLock; while true, a back action is already posted and further requests
     * add none.
     */
    boolean isPerformingBackAction = false;
    Object backActionLock = new Object();
    /**
     * Newest entry first: addToHistory uses addFirst and popMenuStack uses pollFirst. Only class
     * names are kept, so a popped menu fragment is rebuilt with no arguments.
     */
    private final Deque<String> menuBackStack = new LinkedList<>();

    /**
     * Replaced whenever the decoding library preference emits, so callers should read it through
     * getScanManager() each time rather than keep the instance.
     */
    private ScanManager scanManager;

    /**
     * Describes the fragment last placed by changeMainFragment or popMainStack. className stays
     * null until the first call, and while it is null nothing is pushed to mainBackStack.
     */
    private final BackStackEntry currentMainBackStackEntry = new BackStackEntry();
    /**
     * Every FragmentResultManager and FragmentResultListener call on this activity is forwarded to
     * this object.
     */
    private final FragmentForResultManager<String> manager = new FragmentForResultManager<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy " + this);
        // A tooltip still showing is dismissed so it does not outlive its activity.
        if (tipWindow != null && tipWindow.isTooltipShown()) tipWindow.dismissTooltip();
        if (currentActivity == this) currentActivity = null;
        if (lIndication != null && lIndication == findViewById(R.id.lIndication)) lIndication = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate " + this);

        currentActivity = this;

        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_);
        tipWindow = new TooltipView(this);
        // Bound in onResume and unbound in onPause, so it is only attached while the activity is
        // in the foreground.
        statusBarController = new StatusBarController((ViewGroup) findViewById(R.id.container1), tipWindow);
        // Only on a fresh start. After recreation the fragment manager restores menu_content,
        // while menuBackStack begins empty because it is not saved.
        if (savedInstanceState == null) {
            currentMenuFragmentClass = null;
            // With history on and currentMenuFragmentClass null, nothing is pushed; the root just
            // becomes the current menu class.
            changeMenuFragment(new MainSettingsFragment(), true, false);
        }
        Analytics.getGoogleAnalyticsTracker(this);

        setStatusBarColor(R.color.brown);

        toggler = findViewById(R.id.drawer_toggle);
        mNavigationDrawerFragment = (DrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        drawer = findViewById(R.id.drawer_layout);
        drawer.setActivity(this);
        // open records the last settled state. Checking only at STATE_IDLE means one drag that
        // opens or closes the drawer produces a single callback, not one per intermediate state.
        drawer.setDrawerListener(new SimpleDrawerListener() {

            private boolean open;

            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == androidx.drawerlayout.widget.DrawerLayout.STATE_IDLE) {
                    // Opening is detected when the drawer has settled open while the last recorded
                    // state was closed.
                    if (!open && mNavigationDrawerFragment.isDrawerOpen()) {
                        toggler.setBackgroundResource(R.drawable.button_background_semi_transparent_white);
                        open = true;
                        FunctionalActivity.this.onDrawerOpened();
                    } else if (open && !mNavigationDrawerFragment.isDrawerOpen()) {
                        int backgroundColor = getResources().getColor(android.R.color.transparent);
                        toggler.setBackgroundColor(backgroundColor);
                        open = false;
                        FunctionalActivity.this.onDrawerClosed();
                        // When the drawer closes, the menu history is cleared and the menu is reset
                        // to the root fragment.
                        cleanMenuFragmentBackStack();
                        // Clearing the current class first keeps the closing menu out of history,
                        // so the stack stays empty after the reset to the root.
                        currentMenuFragmentClass = null;
                        changeMenuFragment(new MainSettingsFragment(), true, false);
                    }
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

        });

        PickAppBroadcastManager.getLiveEvent(OpenManualBroadcast.class)//
                .observe(this, broadcast -> {
                    try {
                        // The pop is inclusive. Any earlier ManualCodeFragment entry and
                        // everything above it are removed, so only one is ever stacked. The catch
                        // lets the new transaction run even if the pop throws.
                        getSupportFragmentManager().popBackStack(FunctionalActivity.MANUAL_CODE_BACKSTACK_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // commitAllowingStateLoss lets the event be handled even after the activity
                    // has saved its state. The manual fragment goes into container_level2 on the
                    // fragment back stack under MANUAL_CODE_BACKSTACK_TAG.
                    getSupportFragmentManager()//
                            .beginTransaction()
                            .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out)
                            .replace(R.id.container_level2, new ManualCodeFragment())//
                            .addToBackStack(FunctionalActivity.MANUAL_CODE_BACKSTACK_TAG)//
                            .commitAllowingStateLoss();
                });

        // The drawer fragment must already be in the layout, because it is used here and elsewhere
        // without a null check.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawer, toggler);
        scanManager = new ScanManager(this);
        // A fresh ScanManager is built on each emission. If the preference LiveData already holds
        // a value, it is delivered once the activity becomes active, so the instance created just
        // above is replaced then as well.
        Prefs.decodingLib.getLiveData().observe(this, lib -> {
            scanManager = new ScanManager(this);
        });

        PickAppBroadcastManager.getLiveEvent(ChangeLocationSettingsBroadcast.class).observe(this, broadcast -> {
            // The broadcast carries a Play services resolvable exception. Starting its resolution
            // shows the system dialog, and the outcome comes back to onActivityResult under
            // LOCATION_FAILURE_RESOLUTION_REQUEST.
            ResolvableApiException e = broadcast.getResolvableException();
            try {
                e.startResolutionForResult(this, LOCATION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException s) {
                ErrorReportUtil.report(s);
                s.printStackTrace();
            }
        });
        PickAppBroadcastManager.getLiveEvent(RequestPermissionsBroadcast.class).observe(this, broadcast -> {
            // A request made while permissions are already granted is only reported; otherwise the
            // activity hands over to SplashActivity and finishes.
            if (PermissionUtils.isPermissionsGranted(this)) {
                ErrorReportUtil.report(new RuntimeException("Requesting permissions when already have one"));
            } else {
                exitToSplashForPermissions();
            }
        });


    }


    /**
     * Can return a different instance after the decoding library preference changes.
     */
    public ScanManager getScanManager() {
        return scanManager;
    }


    private void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists from API 21, so older devices keep their default bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    /**
     * Plays animate_menu_show on the drawer toggle. When it ends, the view's own scaleX and pivotX
     * are set to 1 and 0, and any exception while doing so is ignored.
     */
    protected void show() {

        Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animate_menu_show);
        showAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                try {
                    FunctionalActivity.this.toggler.setScaleX(1f);
                    FunctionalActivity.this.toggler.setPivotX(0);
                } catch (Exception e) {
                    // NO OP
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // NO OP
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // NO OP
            }

        });

        toggler.startAnimation(showAnim);
    }

    /**
     * Duplicates are detected with equals, so registering the same listener twice has no effect.
     */
    public void addDrawerListener(DrawerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDrawerListener(DrawerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called from the drawer's state listener once the drawer has settled closed, with the drawer
     * layout as the view.
     */
    protected void onDrawerClosed() {
        for (DrawerListener l : listeners) {
            l.onDrawerClosed(drawer);
        }
    }

    protected void onDrawerOpened() {
        for (DrawerListener l : listeners) {
            l.onDrawerOpened(drawer);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart " + this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume " + this);
        statusBarController.bind();
        // Refreshed on every resume so the static field points at the foreground activity's view.
        lIndication = findViewById(R.id.lIndication);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause " + this);
        super.onPause();
        statusBarController.unbind();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop " + this);
        super.onStop();
    }

    /**
     * Custom listeners to process back action
     */
    private final ArrayList<BackListener> backlisteners = new ArrayList<>();

    /**
     * Lets a component handle the back action before the activity does.
     */
    public interface BackListener {
        /**
         * @return true if back action is processed and Activity should consider our application as not finished, otherwise process default back press action
         */
        boolean onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Listeners are asked newest first, because addBackListener inserts at index 0. The first
        // one to return true consumes the press.
        for (BackListener listener : backlisteners)
            if (listener.onBackPressed())
                return;
        performBackAction();
    }


    /**
     * Defers the default back handling to the main looper. Because the flag is set under the lock
     * and cleared only inside the posted task, repeated calls before that task runs post nothing
     * more, so a burst of back requests runs super.onBackPressed() once.
     */
    public void performBackAction() {
        synchronized (backActionLock) {
            if (!isPerformingBackAction) {
                isPerformingBackAction = true;
                new Handler(Looper.getMainLooper()).post(() -> {
                    isPerformingBackAction = false;
                    // Goes straight to the superclass handling and skips this class's BackListener
                    // loop.
                    FunctionalActivity.super.onBackPressed();
                });
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The key listener sees every key event with a null view, and its return value does not
        // stop the dispatch below.
        if (keyListener != null) keyListener.onKey(null, event.getKeyCode(), event);

        int keyCode = event.getKeyCode();

        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:
                // The menu key acts only on ACTION_UP. The DOWN is consumed so it is not passed on
                // to the default handling.
                if (event.getAction() != KeyEvent.ACTION_UP)
                    return true;
                if (mNavigationDrawerFragment.isDrawerOpen()) {
                    mNavigationDrawerFragment.close();
                    return true;
                } else
                    openDrawer(new MainSettingsFragment());
                return true;

            case KeyEvent.KEYCODE_BACK:
                // While the menu has history, back walks it: DOWN and repeats are consumed, and
                // the pop happens on UP.
                if (menuBackStack.size() > 0) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        popMenuStack();
                    return true;
                } else {
                    if (mNavigationDrawerFragment.isDrawerOpen()) {
                        mNavigationDrawerFragment.close();
                        return true;
                    } else {
                        // The remaining back handling runs on ACTION_DOWN. Any event not consumed
                        // here, including the UP, continues to super.dispatchKeyEvent.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            for (BackListener listener : backlisteners)
                                if (listener.onBackPressed())
                                    return true;
                            if (menuBackStack.size() > 0) {
                                popMenuStack();
                                return true;
                            } else {
                                // Locks the activity, the same monitor as the synchronized
                                // changeMainFragment and popMainStack, so the emptiness check and
                                // the pop cannot interleave with a push.
                                synchronized (this) {
                                    if (!mainBackStack.isEmpty()) {
                                        popMainStack();
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            // Returning true skips the default handling, so volume keys do nothing here apart from
            // reaching keyListener above.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * When fullScreen is true, the drawer takes the screen's pixel width; otherwise it takes the
     * navigation_drawer_width dimension. It returns without effect if the drawer fragment or its
     * view is not there yet. The params object is changed on the calling thread, and
     * setLayoutParams is applied on the UI thread so the change takes effect.
     */
    public void setFullScreen(final boolean fullScreen) {

        if (mNavigationDrawerFragment == null || mNavigationDrawerFragment.getView() == null)
            return;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        final int width = displayMetrics.widthPixels;
        final LayoutParams params = (LayoutParams) mNavigationDrawerFragment.getView()
                .getLayoutParams();
        params.width = fullScreen ? width : getResources().getDimensionPixelSize(
                R.dimen.navigation_drawer_width);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNavigationDrawerFragment.getView().setLayoutParams(params);
            }
        });
    }

    public void setKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    /**
     * History is recorded before the finishing check, so the fragment's class becomes current even
     * if no transaction follows. isDestroyed() is wrapped so that a failing call leaves the flag
     * false. The replace is not added to the fragment manager's back stack; menuBackStack is the
     * only history for menu_content.
     */
    private void changeMenuFragment(Fragment fragment, boolean addToHistory, boolean animate) {
        if (addToHistory)
            addToHistory(fragment);
        boolean isDestroyed = false;
        try {
            isDestroyed = isDestroyed();
        } catch (Throwable t) {
            // NO OP
        }
        if (isFinishing() || isDestroyed)
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animate) {
            ft.setCustomAnimations(R.anim.slide_left, R.anim.slide_right, R.anim.slide_left, R.anim.slide_right);
        }
        ft.replace(R.id.menu_content, fragment).commitAllowingStateLoss();

    }

    /**
     * Always animated; addToHistory decides whether the current menu fragment can be returned to
     * with popMenuStack.
     */
    public void setMenuFragment(Fragment fragment, boolean addToHistory) {
        changeMenuFragment(fragment, addToHistory, true);
    }

    /**
     * Posted to the UI thread so it can be called from any thread. Clearing history and nulling
     * the current class before changeMenuFragment makes the given fragment the only menu level.
     */
    public void openDrawer(final Fragment fragment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                /** we need to clean stack of opened main menu item inside drawer (submenu structure)*/
                cleanMenuFragmentBackStack();
                currentMenuFragmentClass = null;
                /** put main menu item into the view */
                changeMenuFragment(fragment, true, false);
                /** open drawer view */
                FunctionalActivity.this.mNavigationDrawerFragment.open(fragment);
            }
        });
    }

    public void closeDrawer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FunctionalActivity.this.mNavigationDrawerFragment.close();
            }
        });

    }

    /**
     * Example: with A current, showing B pushes A and makes B current. Showing C then gives the
     * stack [B, A] with C current, and popMenuStack restores B.
     */
    protected void addToHistory(Fragment fragment) {
        if (currentMenuFragmentClass != null) {
            menuBackStack.addFirst(currentMenuFragmentClass);
        }
        currentMenuFragmentClass = fragment.getClass().getName();
    }

    /**
     * Restores the previous menu fragment from the menu back stack
     */
    public void popMenuStack() {
        if (menuBackStack.size() < 1)
            return;
        try {
            // The current class is updated before instantiation, so if reflection fails the entry
            // is already gone from the stack and still named as current.
            currentMenuFragmentClass = menuBackStack.pollFirst();
            Class<?> fragmentClass = Class.forName(currentMenuFragmentClass);
            try {
                // The fragment is rebuilt through its public no-arg constructor without arguments,
                // using the same slide animations as setMenuFragment.
                getSupportFragmentManager()//
                        .beginTransaction()//
                        .setCustomAnimations(R.anim.slide_left, R.anim.slide_right, R.anim.slide_left, R.anim.slide_right)
                        .replace(R.id.menu_content, (Fragment) fragmentClass.newInstance())//
                        .commit();
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the history is cleared; callers that reset the menu also set currentMenuFragmentClass
     * to null themselves.
     */
    public void cleanMenuFragmentBackStack() {
        menuBackStack.clear();
    }

    /**
     * This and the following result methods pass their arguments unchanged to manager.
     */
    @Override
    public void onFragmentCanceled(String requestCode) {
        manager.onFragmentCanceled(requestCode);
    }

    @Override
    public void addResultListener(String requestCode,
                                  FragmentResultListener<String> listener) {
        manager.addResultListener(requestCode, listener);

    }

    @Override
    public void removeResultListener(String requestCode,
                                     FragmentResultListener<String> listener) {
        manager.removeResultListener(requestCode, listener);
    }

    @Override
    public void onFragmentResult(String requestCode, String result) {
        manager.onFragmentResult(requestCode, result);
    }

    @Override
    public void addResultListener(FragmentResultListener<String> listener) {
        manager.addResultListener(listener);
    }

    @Override
    public void removeResultListener(FragmentResultListener<String> listener) {
        manager.removeResultListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the location settings resolution is handled here. RESULT_OK runs
        // FarmWorkSyncOutWorker, and any other result shows a short toast. Every result still goes
        // to super so fragments receive theirs.
        if (requestCode == LOCATION_FAILURE_RESOLUTION_REQUEST) {
            if (resultCode == RESULT_OK) {
                FarmWorkSyncOutWorker.run();
            } else {
                Toast.makeText(this, R.string.location_permission_not_granted, Toast.LENGTH_SHORT).show();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nothing happens when permissions are granted; otherwise the activity hands over to
     * SplashActivity.
     */
    public void checkPermissions() {
        if (!PermissionUtils.isPermissionsGranted(this)) {
            exitToSplashForPermissions();
        }
    }

    private void exitToSplashForPermissions() {

        // finish() follows startActivity so this activity leaves the task once SplashActivity has
        // been started.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Remove this listener from listeners
     *
     * @param l
     */
    public void removeBackListener(BackListener l) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice must be
        // removed twice.
        backlisteners.remove(l);
    }

    /**
     * put this listener with highest priority which basically means that it will be first to ask about the backaction processing
     *
     * @param l
     */
    public void addBackListener(BackListener l) {
        backlisteners.add(0, l);
    }

    /**
     * The simple but useful backstack container
     */
    private class BackStackEntry {

        /**
         * Fragment class name
         */
        public String className;

        /**
         * Fragment arguments
         */
        public Bundle args;

        /**
         * Container id
         */
        public int layoutId;
        /**
         * Pop enter animation
         */
        public Integer popEnter;

        /**
         * Pop exit animation
         */
        public Integer popExit;

    }

    /**
     * Delegates with all four animations null, so the replace plays no custom animation and any
     * entry it saves pops without one.
     */
    public void changeMainFragment(int layoutId, Fragment fragment, boolean saveInBackStack, String animationGroup) {
        changeMainFragment(layoutId, fragment, saveInBackStack, animationGroup, null, null, null, null);
    }

    /**
     * Example: with A in container X, replacing it with B and saveInBackStack true pushes an entry
     * holding A, X, A's arguments and the pop animations passed here, and makes B current.
     * popMainStack later rebuilds A in X with those arguments.
     */
    public synchronized void changeMainFragment(int layoutId, Fragment fragment, boolean saveInBackStack, String animationGroup, Integer animEnter, Integer animExit, Integer animPopEnter, Integer animPopExit) {
        boolean isDestroyed = false;
        try {
            isDestroyed = isDestroyed();
        } catch (Throwable t) {
            ErrorReportUtil.report(t);
        }

        // When the activity is going away, neither the stack nor the current entry changes.
        if (isDestroyed || isFinishing())
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Custom animations are only applied when both the enter and the exit value are given.
        if (animEnter != null && animExit != null) {
            ft.setCustomAnimations(animEnter, animExit);
        }
        // The class name plus the container id as the tag is what lets the fragment be found again
        // when it is saved to the back stack.
        ft.replace(layoutId, fragment, fragment.getClass().getName() + "_" + layoutId);
        // The current entry is saved before it is replaced. Its arguments come from the fragment
        // found under its class name and its own layoutId. The pop animations passed here are
        // the ones played when returning to it.
        if (saveInBackStack && currentMainBackStackEntry.className != null) {
            BackStackEntry tmp = new BackStackEntry();
            tmp.className = currentMainBackStackEntry.className;
            Fragment prev = getSupportFragmentManager().findFragmentByTag(currentMainBackStackEntry.className + "_" + currentMainBackStackEntry.layoutId);
            if (prev != null)
                tmp.args = prev.getArguments();
            tmp.layoutId = currentMainBackStackEntry.layoutId;
            tmp.popEnter = animPopEnter;
            tmp.popExit = animPopExit;
            mainBackStack.addFirst(tmp);
        }
        ft.commit();
        // The new fragment becomes current even when saveInBackStack is false; the one it replaced
        // is then dropped from history.
        currentMainBackStackEntry.className = fragment.getClass().getName();
        currentMainBackStackEntry.layoutId = layoutId;
    }


    /**
     * Simplest implementation of back stack for inner fragment management
     * Right now to keep method simple Add/Replace types is not necessary to track
     */
    private final Deque<BackStackEntry> mainBackStack = new LinkedList<>();

    /**
     * Null until changeMainFragment or popMainStack has placed a fragment.
     */
    public String getCurrentMainBackStackEntryClassName() {
        return currentMainBackStackEntry.className;
    }


    /**
     * Pops last fragment and puts it as current one
     */
    public synchronized void popMainStack() {
        if (mainBackStack.isEmpty())
            return;
        try {
            // The entry is removed before reflection, so if instantiation fails it is lost and the
            // current entry stays unchanged.
            BackStackEntry tmp = mainBackStack.pollFirst();
            Class<?> fragmentClass = Class.forName(tmp.className);
            try {
                // Needs a public no-arg constructor; state is restored only through the saved
                // arguments.
                Fragment fragment = (Fragment) fragmentClass.newInstance();
                fragment.setArguments(tmp.args);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (tmp.popEnter != null && tmp.popExit != null) {
                    ft.setCustomAnimations(tmp.popEnter, tmp.popExit);
                }
                // Uses the same tag format as changeMainFragment, so the restored fragment can be
                // saved again when something replaces it.
                ft.replace(tmp.layoutId, fragment, tmp.className + "_" + tmp.layoutId).commit();
                currentMainBackStackEntry.className = tmp.className;
                currentMainBackStackEntry.layoutId = tmp.layoutId;
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

}
