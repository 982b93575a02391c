/*
 * Robolectric tests for small helpers: the preferences held by UserData, the end-of-flip listener
 * DisplayNextView, the icon download thread ImageHTTPThread, and RemoteImageView given a bare file
 * name. Each test builds its own objects. In the preferences test, instances share state only
 * through what save writes and load reads, so save must come before a new instance's load. The
 * download test runs against a local HTTP server from TestSupport and gives it a one-slot array,
 * whose first entry the assertions read as the path of the last request. Downloaded results arrive
 * as messages on a main-looper Handler, which sees them only once the looper is idled.
 */
package com.zentevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;
import com.zentevia.ui.animations.DisplayNextView;
import com.zentevia.ui.animations.Flip3dAnimation;
import com.zentevia.ui.views.RemoteImageView;
import com.zentevia.utils.ImageHTTPThread;
import com.zentevia.utils.UserData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void preferencesSurviveARestart() {
        // A new instance loaded before anything is saved gives the defaults: empty strings, volume
        // -1 and IOMX off.
        UserData fresh = new UserData();
        fresh.load();
        assertEquals("", fresh.getLastPlayedURL());
        assertEquals("", fresh.getManualAddress());
        assertEquals(-1, fresh.getLastUsedVolume());
        assertFalse(fresh.isUseIOMX());

        // The app-wide instance is written and a separate new instance reads the values back, so
        // the checks prove the values went through storage rather than through a shared object.
        UserData before = VBoxApp.getUserData();
        before.setLastPlayedURL("http://127.0.0.1:55555/1.ts");
        before.setLastDMS("http://127.0.0.1:55555");
        before.setManualAddress("localhost");
        before.setDefaultDMR("TV", "renderer-1", "127.0.0.1");
        before.setLastUsedVolume(7);
        before.setHWAccelerationMode("HW_ACCELERATION_FULL");
        before.save();

        UserData after = new UserData();
        after.load();
        assertEquals("http://127.0.0.1:55555/1.ts", after.getLastPlayedURL());
        assertEquals("http://127.0.0.1:55555", after.getLastDMS());
        assertEquals("localhost", after.getManualAddress());
        // The default renderer is compared as a whole with whatever the getter builds from the
        // three parts set above, so the test does not fix its stored format.
        assertEquals(before.getDefaultDMR(), after.getDefaultDMR());
        assertEquals(7, after.getLastUsedVolume());
        assertEquals("HW_ACCELERATION_FULL", after.getHWAccelerationMode());

        // A reset becomes visible to a later load only after it is saved, and it then reads back
        // as an empty string.
        after.resetDefaultDMR();
        after.save();
        UserData reset = new UserData();
        reset.load();
        assertEquals("", reset.getDefaultDMR());
    }

    @Test
    public void endOfAFlipShowsTheOtherSideTurningBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout sides = new LinearLayout(activity);
        View front = new View(activity);
        View back = new View(activity);
        back.setVisibility(View.GONE);
        sides.addView(front);
        sides.addView(back);
        activity.setContentView(sides);
        // onAnimationEnd is called directly with a null animation. With true and the front
        // showing, the test expects the front to become GONE, the back to become VISIBLE and the
        // back to start a Flip3dAnimation.
        new DisplayNextView(true, front, back).onAnimationEnd(null);
        // Runs any work the listener posted to the main looper before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(back.getAnimation() instanceof Flip3dAnimation);
    }

    @Test
    public void iconDownloadEncodesOnlyTheLastPathSegment() throws Exception {
        // Holder that the test server fills with the path of each request it receives.
        String[] asked = new String[1];
        HttpServer http = TestSupport.iconServer(asked);
        List<Object> delivered = new ArrayList<>();
        // Messages are posted to the main looper, so delivered stays empty until the looper is
        // idled further down.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                delivered.add(msg.obj);
            }
        };
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/icons~1/";
            File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.aii");
            // The space and the plus in the file name must be percent-encoded, while the tilde in
            // the directory part must reach the server unchanged.
            new ImageHTTPThread(base + "c d+e.png", local.getPath(), handler, true, false).run();
            assertEquals("/icons~1/c%20d%2Be.png", asked[0]);
            // The saved file must match, byte for byte, the radio1.png resource from the app's
            // drawables.
            assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/radio1.png")), Files.readAllBytes(local.toPath()));

            // With the last argument true, the %20 that is already in the name must reach the
            // server as is, not encoded a second time.
            new ImageHTTPThread(base + "a%20b.png", local.getPath(), handler, true, true).run();
            assertEquals("/icons~1/a%20b.png", asked[0]);
            // The ? and = of the query must pass through untouched.
            new ImageHTTPThread(base + "icon.png?size=48", local.getPath(), handler, true, false).run();
            assertEquals("/icons~1/icon.png?size=48", asked[0]);
            shadowOf(Looper.getMainLooper()).idle();
            // Three runs give three deliveries, each carrying the local file path.
            assertEquals(List.of(local.getPath(), local.getPath(), local.getPath()), delivered);

            // A download broken off midway leaves no file for a later load to take as the icon.
            File cut = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.aii");
            new ImageHTTPThread("http://127.0.0.1:" + http.getAddress().getPort() + "/cut/icon.png", cut.getPath(), handler, true, false).run();
            assertFalse(cut.exists());
        } finally {
            // Stopping with no delay frees the port even when an assertion above fails.
            http.stop(0);
        }
    }

    @Test
    public void anIconViewWithNoAddressLoadsNothing() {
        RemoteImageView icon = new RemoteImageView(RuntimeEnvironment.getApplication(), null);
        icon.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A bare name with no scheme or host: after loadImage the view still reports no remote
        // URL.
        icon.setRemoteURI("icon.png");
        icon.loadImage();
        assertNull(icon.getRemoteUrl());
    }
}
