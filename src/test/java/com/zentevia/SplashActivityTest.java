/*
 * Tests the launcher splash: the launch intent must resolve to SplashActivity. Once started, the
 * logo turns through a Flip3dAnimation, and after 2.5 s MainActivity is started while the splash
 * finishes. Back pressed before that cancels the hand-off. A logo tap sets SearchBox to 1, which
 * MainActivity reads to show the list instead of opening a server.
 */
package com.zentevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zentevia.ui.activities.MainActivity;
import com.zentevia.ui.activities.SplashActivity;
import com.zentevia.ui.animations.Flip3dAnimation;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity _splash;

    @Before
    public void launch() throws Exception {
        // Clears singletons so SearchBox starts unset.
        TestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        _splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void flipsTheLogoThenOpensMainAfterTwoAndAHalfSeconds() {
        // At 300 ms the flip has started but nothing has been launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(_splash._largeLogo.getAnimation() instanceof Flip3dAnimation);
        assertNull(shadowOf(_splash).getNextStartedActivity());

        // 300 + 2200 = 2500 ms, the hand-off time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        Intent next = shadowOf(_splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(_splash.isFinishing());
    }

    @Test
    public void backBeforeTheHandOffCancelsIt() {
        _splash.onBackPressed();
        // Three seconds is past the 2.5 s hand-off, so a start still pending would have been
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(_splash).getNextStartedActivity());
    }

    @Test
    public void tappingTheLogoAsksForTheServerList() {
        _splash._largeLogo.performClick();
        assertEquals(1, VBoxApp.getUserData().SearchBox);
    }
}
