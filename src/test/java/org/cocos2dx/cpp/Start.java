/*
 * The start, not a test: launches AppActivity under Robolectric as Android does, then plays the
 * hosts' part (the game's C++ side, the user, Android) through the steps of the system property
 * "steps", comma-separated, each followed by the main looper running and what it led to:
 *   NAME or NAME:ARG   a method of AppActivity, with its one String or int argument
 *   pref:KEY:N         the game stores int N under KEY in Cocos2dxPrefsFile
 *   relaunch           the activity is destroyed, and a later launch follows in the same process
 *   positive, negative a tap on the showing dialog's button
 *   banner             a tap on the banner
 *   pause, resume, stop, start, destroy   Android's calls to the activity
 *   permission:CODE:granted or permission:CODE:denied   Android's answer to a permission request
 *   wait:N             N ms with the main thread held, then the main looper runs
 * Surefire leaves it out of the default run; the README gives its command.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Runs as a JUnit test so that Robolectric supplies the Android environment; AppActivityTest also
 * uses its static launch, idle and findBanner.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Replaced on relaunch; every step and report reads controller.get(), so they always act on
     * the current activity.
     */
    private ActivityController<AppActivity> controller;
    /**
     * getLatestAlertDialog keeps returning the same dialog, so this stops report from printing one
     * dialog more than once.
     */
    private AlertDialog shownDialog;
    /**
     * Serves the same purpose for permission requests, which stay as the last request until a new
     * one is made.
     */
    private ShadowActivity.PermissionsRequest shownRequest;
    /**
     * Starting at "none" means nothing is printed until a banner appears; after that a line is
     * printed on each change.
     */
    private String shownBanner = "none";

    /** The launcher's intent through create, start and resume, on a device with a browser. */
    static ActivityController<AppActivity> launch() {
        // Adds an activity for https VIEW intents so store links have a handler;
        // addActivityIfNotPresent keeps repeated launches from adding it twice.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AppActivity.class.getName());
        // setup drives create, start and resume and makes the activity visible.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // Runs what onCreate posted, such as ad loads and config callbacks, so callers see their
        // results at once.
        idle();
        return controller;
    }

    /**
     * Runs the tasks queued on the main looper; every step and launch relies on it for posted work
     * to take effect.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; returns the first AdView found, or null if the tree has
     * none.
     */
    static AdView findBanner(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        // Sends the app's log lines to stdout, so they interleave with the step and report lines.
        ShadowLog.stream = System.out;
        controller = launch();
        report();
        // With no property the split gives one empty string, and empty pieces from doubled commas
        // are skipped too.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                System.out.println("> " + step);
                // Split on colons: "pref:remove_ads:1" gives the parts pref, remove_ads and 1.
                step(step.split(":"));
                // Each step is followed by an idle and a report, so the output shows what the step
                // led to.
                idle();
                report();
            }
        }
    }

    private void step(String[] step) throws Exception {
        AppActivity activity = controller.get();
        switch (step[0]) {
            case "positive":
            case "negative":
                // Only a dialog that is still showing can be tapped; otherwise the step just
                // prints a note.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog == null || !dialog.isShowing()) {
                    System.out.println("no dialog shows");
                } else {
                    dialog.getButton(step[0].equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                }
                return;
            case "banner":
                AdView banner = findBanner(activity.getWindow().getDecorView());
                if (banner == null) {
                    System.out.println("no banner shows");
                } else {
                    banner.performClick();
                }
                return;
            case "pref":
                activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                        .putInt(step[1], Integer.parseInt(step[2])).apply();
                return;
            case "relaunch":
                // The old activity is taken down fully before the new launch; AppActivity's
                // statics remain, as in one process.
                controller.pause().stop().destroy();
                controller = launch();
                return;
            case "pause": controller.pause(); return;
            case "resume": controller.resume(); return;
            case "stop": controller.stop(); return;
            case "start": controller.start(); return;
            case "destroy": controller.destroy(); return;
            case "permission":
                boolean granted = step[2].equals("granted");
                if (granted) {
                    // Grants the permission in the application's state as well, so it agrees with
                    // the answer passed below.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Robolectric does not deliver the answer by itself, so the callback is called
                // directly.
                activity.onRequestPermissionsResult(Integer.parseInt(step[1]), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                return;
            case "wait":
                // The sleep holds the main thread, so posted tasks wait for the idle that follows,
                // while background threads keep running.
                Thread.sleep(Long.parseLong(step[1]));
                return;
            default:
                // Falls back to reflection: the first declared method of AppActivity with this
                // name and as many parameters as arguments given; inherited methods are not
                // searched.
                for (Method method : AppActivity.class.getDeclaredMethods()) {
                    if (method.getName().equals(step[0]) && method.getParameterCount() == step.length - 1) {
                        method.setAccessible(true);
                        Object[] args = new Object[step.length - 1];
                        if (args.length == 1) {
                            // A single argument is parsed as an int for an int parameter and
                            // passed as the String otherwise; "wait" and the other fixed names
                            // never get here.
                            args[0] = method.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(step[1]) : step[1];
                        }
                        // Static methods ignore the activity passed as receiver.
                        Object result = method.invoke(activity, args);
                        if (method.getReturnType() != void.class) {
                            System.out.println("returned: " + result);
                        }
                        return;
                    }
                }
                System.out.println("no such step: " + String.join(":", step));
        }
    }

    /**
     * Prints only what changed since the last report: a newly showing dialog, a change of banner
     * unit, each started intent and a new permission request.
     */
    private void report() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("dialog: " + shadow.getTitle() + " | " + shadow.getMessage()
                    + " | " + label(dialog, AlertDialog.BUTTON_POSITIVE) + " | " + label(dialog, AlertDialog.BUTTON_NEGATIVE));
        }
        AdView banner = findBanner(controller.get().getWindow().getDecorView());
        // A banner that is absent or not shown counts as none.
        String onScreen = banner == null || !banner.isShown() ? "none" : banner.getAdUnitId();
        if (!onScreen.equals(shownBanner)) {
            shownBanner = onScreen;
            System.out.println("banner on screen: " + onScreen);
        }
        ShadowActivity activity = shadowOf(controller.get());
        // getNextStartedActivity removes each intent it returns, so every started activity is
        // printed exactly once.
        for (Intent started; (started = activity.getNextStartedActivity()) != null; ) {
            System.out.println("activity started: " + describe(started));
        }
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        if (request != null && request != shownRequest) {
            shownRequest = request;
            System.out.println("permission requested: " + Arrays.toString(request.requestedPermissions)
                    + " with code " + request.requestCode);
        }
    }

    private static String label(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        // A missing or hidden button prints as "-", so a dialog without a negative button reads
        // clearly.
        return button == null || button.getVisibility() != View.VISIBLE ? "-" : button.getText().toString();
    }

    /**
     * Recurses into extras that are intents, such as a chooser's inner intent, and prints arrays
     * element by element, e.g. the recipients of a mail intent.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.toString());
        if (intent.getData() != null) {
            text.append(" data ").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append("\n    ").append(key).append(" = ").append(value instanceof Intent ? describe((Intent) value)
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return text.toString();
    }
}
