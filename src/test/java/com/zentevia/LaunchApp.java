/*
 * Drives the app's start on Robolectric and prints each screen's visible texts, asserting nothing.
 * The service binder is registered first so any bindService call receives it. The launcher
 * activity is found through the package manager, started and printed. The main looper then idles
 * for the splash hand-off, and the activity the splash started is built and printed. After five
 * more seconds the screen is printed again, with the title and message of any showing dialog.
 */
package com.zentevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentevia.dlna.BrowserUpnpService;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on Robolectric, Android's stand-in here (not a test): run it with
 * mvn -q test -Dtest=LaunchApp. It does Android's part only: starts the launcher activity, binds
 * BrowserUpnpService when asked, lets time pass and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserUpnpService service = Robolectric.buildService(BrowserUpnpService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BrowserUpnpService.class), service.onBind(null));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity answering MAIN with the LAUNCHER category in this package; none
        // would throw here.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        show(splash);

        // 2.5 s is when the splash starts the next activity, as SplashActivityTest asserts.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The next screen is the activity the splash asked to start, rebuilt here because
        // Robolectric only records the intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        show(screen);

        // Five seconds lets the server search run out, as MainActivityTest's timeout() does.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        show(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }

    private static void show(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ":");
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk; a view that is not VISIBLE hides its whole subtree, and empty texts are
     * skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
