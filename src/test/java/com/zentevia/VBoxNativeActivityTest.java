/*
 * Robolectric tests for VBoxNativeActivity, which shows the server's page in a WebView and plays
 * channels in a VideoView. Before each test, start resets shared test state through TestSupport,
 * builds the activity with the base URL extra, and takes the object registered in the WebView
 * under the name Android. The tests call that object as page script would. Calls whose effects
 * land on the main looper are followed by idle. Other checks go through the WebView client,
 * started intents, dialogs, the audio service and shared preferences.
 */
package com.zentevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.VideoView;

import com.zentevia.ui.activities.MainActivity;
import com.zentevia.ui.activities.VBoxNativeActivity;
import com.zentevia.ui.activities.VBoxVLCActivity;
import com.zentevia.utils.HelperSharedPreferences;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VBoxNativeActivityTest {

    /**
     * Base URL passed in the intent extra; the bridge is expected to return it unchanged.
     */
    private static final String BASE = "http://127.0.0.1:55555";
    private static final String CHANNEL = BASE + "/channel/1.ts";

    private ActivityController<VBoxNativeActivity> _controller;
    private VBoxNativeActivity _activity;
    private JavaScriptNativeInterface _android;
    private WebView _webView;

    @Before
    public void start() throws Exception {
        // Runs before the activity is built, so every test starts from the same shared state.
        TestSupport.reset();
        _controller = Robolectric.buildActivity(VBoxNativeActivity.class,
                new Intent().putExtra(MainActivity.BASE_URL, BASE)).setup();
        _activity = _controller.get();
        _webView = _activity.findViewById(R.id.webview);
        // The bridge object that page script reaches as Android; the tests call it directly.
        _android = (JavaScriptNativeInterface) shadowOf(_webView).getJavascriptInterface("Android");
    }

    private void idle() {
        // Moves the main-looper clock on by 50 ms, so tasks posted with a short delay also run,
        // not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void loadsThePageAndPlaysChannelsInTheVideoView() {
        assertEquals("http://127.0.0.1/livetv/index.html", shadowOf(_webView).getLastLoadedUrl());
        // The effects of the bridge call land on the main looper, so the video checks come after
        // idle.
        _android.playChannel(CHANNEL, true);
        idle();
        VideoView video = _activity.findViewById(R.id.video_view);
        assertEquals(CHANNEL, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // Playing with the second argument true also records the channel as the last one played.
        assertEquals(CHANNEL, VBoxApp.getUserData().getLastPlayedURL());

        _android.pauseVideo();
        idle();
        assertFalse(video.isPlaying());

        // Back from the background, a paused video is not reloaded from an empty path.
        _controller.pause().resume();
        idle();
        assertEquals(CHANNEL, shadowOf(video).getVideoPath());

        // A link to another site opens in the browser, not in the view that holds the bridge.
        assertTrue(shadowOf(_webView).getWebViewClient().shouldOverrideUrlLoading(_webView, "http://example.com/news.html"));
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent browser = shadowOf(_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/news.html", browser.getDataString());
    }

    @Test
    public void everyPageFacingMethodIsExposed() {
        // getDeclaredMethods sees only the methods of the bridge class itself. Any public one that
        // lacks @JavascriptInterface is one the WebView would hide from the page, and the test
        // fails with that method's name as the message.
        for (Method method : JavaScriptNativeInterface.class.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers())) {
                assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));
            }
        }
    }

    @Test
    public void bridgeCallsReachTheActivity() {
        assertEquals(BASE, _android.getVboxBaseUrl());
        // Port argument 0 leaves the base URL unchanged.
        assertEquals(BASE, _android.getVboxBaseUrlWithPort(0));
        _android.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        AudioManager audio = (AudioManager) _activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set to 5 first, so the test can check that unmuting restores that value
        // rather than some default.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        _android.onMute(true);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        _android.onMute(false);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void downloadsGoWhereTheDialogSays() throws Exception {
        // The client takes over a /rec/ link (true) and opens the download dialog instead of
        // navigating to it.
        assertTrue(shadowOf(_webView).getWebViewClient().shouldOverrideUrlLoading(_webView, BASE + "/rec/Show.mpg"));
        ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_ok).performClick();
        assertEquals(1, shadowOf((DownloadManager) _activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // Reads the queued request from the activity's private field named request.
        DownloadManager.Request request = TestSupport.field(_activity, "request");
        // The destination is Download/vbox/ followed by the file name taken from the link.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/vbox/Show.mpg"));
    }

    @Test
    public void radioAnimationComesBackAfterMoreInfo() {
        // Holds back frame callbacks, so the repeating radio animation cannot keep the looper busy
        // for ever.
        ShadowChoreographer.setPaused(true);
        View radio = _activity.findViewById(R.id.radio_view_layout);
        _android.setPlayingRadio(true);
        _android.showRadioIcon();
        // Showing more info hides the radio view. Dismissing it brings the view back, because
        // radio is still marked as playing.
        _android.moreInfoShowed();
        idle();
        assertEquals(View.GONE, radio.getVisibility());
        _android.moreInfoDismissed();
        idle();
        assertEquals(View.VISIBLE, radio.getVisibility());
    }

    @Test
    public void switchesBackToTheVlcPlayer() {
        // Argument 1 stores vlc under the player preference, starts VBoxVLCActivity with the same
        // base URL and finishes this activity. Passing native as the default makes the check fail
        // if nothing was stored.
        _android.setNativePlayer(1);
        assertEquals("vlc", HelperSharedPreferences.getSharedPreferencesString(_activity, "player", "native"));
        Intent intent = shadowOf(_activity).getNextStartedActivity();
        assertEquals(VBoxVLCActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE, intent.getStringExtra(MainActivity.BASE_URL));
        assertTrue(_activity.isFinishing());
    }
}
