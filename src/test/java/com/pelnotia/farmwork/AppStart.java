/*
 * Walks the app's launch flow screen by screen. startProcess prepares the host, open builds each
 * started activity and runs one step of the main thread and services, next finds the screen that
 * the previous one started, and show records each screen reached. Permissions are granted only
 * after the splash screen is open, and its pause and resume then act as the user's answer to the
 * request.
 */
package com.pelnotia.farmwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotia.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, with Robolectric as the phone (README: mvn test -Dtest=AppStart): the
 * stand-in farm server on 127.0.0.1, the manifest's launcher opened, permissions granted, then
 * each screen used as a user does (farmer 12, password 1234 of stubs/server/farm-data.json). Each
 * screen reached is printed and drawn to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Numbers the pictures from 1 in the order the screens are reached, so the files sort in flow
     * order.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        AppHost.startProcess();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = open(launch);
        shadowOf(app).grantPermissions(PermissionUtils.NECESSARY_PERMISSIONS);
        splash.pause().resume(); // the user allowed what the permission dialog asked

        // The next screen is read from what the splash screen started once its resume saw the
        // granted permissions.
        ActivityController<? extends Activity> device = open(next(splash.get()));
        device.get().findViewById(R.id.okButton).performClick();

        ActivityController<? extends Activity> login = open(next(device.get()));
        AppHost.logIn((LoginActivity) login.get(), AppHost.SERVER.address(), "12", "1234");
        // Login is complete when its activity is finishing, so it is shown again to record the
        // screen as the response left it.
        AppHost.runUntil(() -> login.get().isFinishing());
        show(login.get());

        // The test checks nothing further; it fails only when a screen on the way throws or none
        // is started.
        open(next(login.get()));
    }

    /** The next activity the app started, past the system's permission dialog. */
    private static Intent next(Activity from) {
        Intent intent;
        do {
            // Intents with no component, like the permission request's, are skipped; an empty
            // queue gives null and ends the loop.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        return intent;
    }

    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // The condition is true at once, so this runs exactly one 20 ms step of main-thread work
        // and service starts.
        AppHost.runUntil(() -> true);
        show(controller.get());
        return controller;
    }

    private void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + texts);
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start/" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/start on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped along with its children, so only texts the user can see are
        // printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
