/*
 * Robolectric tests for VBoxVLCActivity, which shows the server's page in a WebView and plays
 * channels through a libVLC MediaPlayer. start resets shared test state, builds the activity with
 * the base URL extra and takes the Android bridge object from the WebView. The tests then call
 * bridge methods as page script would, and run main-looper work before they check. Player,
 * settings-view and download state is read from the private fields mMediaPlayer, _settingsWebView
 * and request through TestSupport.field, so these tests depend on those names. Other tests drive
 * the WebView client, a UPnP registry, Wi-Fi broadcasts and dialogs, and one test swaps in a
 * WebView shadow that keeps HTTP credentials.
 */
package com.zentevia;

import static com.zentevia.TestSupport.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zentevia.logic.AppManager;
import com.zentevia.logic.enums.AppState;
import com.zentevia.ui.activities.MainActivity;
import com.zentevia.ui.activities.VBoxNativeActivity;
import com.zentevia.ui.activities.VBoxVLCActivity;
import com.zentevia.ui.animations.Flip3dAnimation;
import com.zentevia.utils.HelperSharedPreferences;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.support.avtransport.AVTransportService;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VBoxVLCActivityTest {

    /**
     * Base URL passed in the intent extra; bridge getters are expected to return it unchanged.
     */
    private static final String BASE = "http://127.0.0.1:55555";
    private static final String CHANNEL = BASE + "/channel/1.ts";

    private ActivityController<VBoxVLCActivity> _controller;
    private VBoxVLCActivity _activity;
    private JavaScriptInterface _android;
    private WebView _webView;

    @Before
    public void start() throws Exception {
        // Runs before the activity is built, so every test starts from the same shared state.
        TestSupport.reset();
        _controller = Robolectric.buildActivity(VBoxVLCActivity.class,
                new Intent().putExtra(MainActivity.BASE_URL, BASE)).setup();
        _activity = _controller.get();
        _webView = _activity.findViewById(R.id.webview);
        // The bridge that page script reaches as Android; a cast failure here would mean a
        // different bridge type was registered.
        _android = (JavaScriptInterface) shadowOf(_webView).getJavascriptInterface("Android");
    }

    private void idle() {
        // Plain idle runs only tasks that are due now; tests that need delayed tasks or a paused
        // choreographer call idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Media media() throws Exception {
        // Reads the private player by its field name and returns the media last loaded into it.
        MediaPlayer player = TestSupport.field(_activity, "mMediaPlayer");
        return player.getMedia();
    }

    private boolean playing() throws Exception {
        // Same private field as media(), asked whether it is playing.
        return TestSupport.<MediaPlayer>field(_activity, "mMediaPlayer").isPlaying();
    }

    private int progressBar() {
        return _activity.findViewById(R.id.prog_bar).getVisibility();
    }

    @Test
    public void loadsTheServersPageWithTheBridge() {
        assertEquals("http://127.0.0.1/livetv/index.html", shadowOf(_webView).getLastLoadedUrl());
        // The progress bar shows while the page loads and becomes INVISIBLE once onPageFinished is
        // delivered.
        assertEquals(View.VISIBLE, progressBar());
        shadowOf(_webView).getWebViewClient().onPageFinished(_webView, "http://127.0.0.1/livetv/index.html");
        assertEquals(View.INVISIBLE, progressBar());

        // A link to another site opens in the browser, not in the view that holds the bridge.
        assertTrue(shadowOf(_webView).getWebViewClient().shouldOverrideUrlLoading(_webView, "http://example.com/news.html"));
        Intent browser = shadowOf(_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/news.html", browser.getDataString());
    }

    @Test
    public void playsLiveChannels() throws Exception {
        // With true the channel is remembered as last played. Once playback starts the progress
        // bar is GONE, not merely INVISIBLE.
        _android.playChannel(CHANNEL, true);
        idle();
        Media first = media();
        assertEquals(CHANNEL, first.getUri().toString());
        assertTrue(playing());
        assertEquals(View.GONE, progressBar());
        assertEquals(CHANNEL, VBoxApp.getUserData().getLastPlayedURL());

        // Asking for the channel that is already playing must keep the same Media instance loaded.
        _android.playChannel(CHANNEL, true);
        idle();
        assertSame(first, media());

        _android.pauseVideo();
        idle();
        assertFalse(playing());

        // With false the new channel plays, but the last-played URL stays at channel 1.
        _android.playChannel(BASE + "/channel/2.ts", false);
        idle();
        assertEquals(BASE + "/channel/2.ts", media().getUri().toString());
        assertEquals(CHANNEL, VBoxApp.getUserData().getLastPlayedURL());

        // playLastChannel returns the URL it replays, here the channel 1 saved earlier.
        assertEquals(CHANNEL, _android.playLastChannel(0));
        idle();
        assertEquals(CHANNEL, media().getUri().toString());

        _android.clearVideo();
        idle();
        assertFalse(playing());

        // Back from the background, a cleared video stays cleared.
        _controller.pause().resume();
        idle();
        // The player keeps channel 1 loaded after the resume but does not start it.
        assertEquals(CHANNEL, media().getUri().toString());
        assertFalse(playing());
    }

    @Test
    public void playerSettings() throws Exception {
        // The mode is read back straight away and takes effect on the next play: decoding mode
        // turns on the hardware decoder and adds the :no-mediacodec-dr option.
        _android.SetHWAccelerationMode("HW_ACCELERATION_DECODING");
        idle();
        assertEquals("HW_ACCELERATION_DECODING", _android.GetHWAccelerationMode());
        _android.playChannel(CHANNEL, true);
        idle();
        assertTrue(media().isHWDecoderEnabled());
        assertTrue(media().getOptions().contains(":no-mediacodec-dr"));

        // Disabled mode, applied to the next channel played, turns off both the decoder flag and
        // the option.
        _android.SetHWAccelerationMode("HW_ACCELERATION_DISABLED");
        _android.playChannel(BASE + "/channel/2.ts", true);
        idle();
        assertFalse(media().isHWDecoderEnabled());
        assertFalse(media().getOptions().contains(":no-mediacodec-dr"));

        // Reports a 1280x720 video with 1:1 pixels, so the surface has a filled height to compare
        // against.
        _activity.onNewLayout(null, 1280, 720, 1280, 720, 1, 1);
        idle();
        View surface = _activity.findViewById(R.id.player_surface);
        int filled = surface.getLayoutParams().height;
        // Aspect setting 4 must leave the surface shorter than the filled height; the test does
        // not fix the exact value.
        _android.SetAspectRatio(4);
        idle();
        assertEquals(4, _android.GetAspectRatio());
        assertTrue(surface.getLayoutParams().height < filled);
        // Track numbers and the position are set and read back as strings.
        _android.setAudioTrack("2");
        _android.setSubtitleTrack("3");
        assertEquals("2", _android.getAudioTrack());
        assertEquals("3", _android.getSubtitleTrack());
        _android.setMediaPosition("0.5");
        assertEquals("0.5", _android.getMediaPosition());
    }

    @Test
    public void hardwareAccelerationErrorWarns() {
        // The hardware error is raised directly on the activity. It must show a Warning alert with
        // a three-line message that closes on its neutral button.
        _activity.eventHardwareAccelerationError();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(dialog).getTitle().toString());
        assertEquals(3, shadowOf(dialog).getMessage().toString().split("\n").length);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renderersFromTheBridge() throws Exception {
        // Binds a UPnP service for the test and returns its registry. MainActivity is set up
        // afterwards, and adding a device must then make the VLC page run updatePlayDmrList.
        Registry registry = TestSupport.bindUpnpService();
        Robolectric.buildActivity(MainActivity.class).setup();
        AVTransportService transport = new AVTransportService();
        // The renderer carries the transport service that playDmr and stopDmr are checked against;
        // the test expects the bridge to report its ip as 127.0.0.1.
        RemoteDevice renderer = device("renderer-1", "MediaRenderer", "Bedroom TV", 49152, transport);
        registry.addDevice(renderer);
        assertEquals("javascript: updatePlayDmrList();", shadowOf(_webView).getLastLoadedUrl());

        // The renderer list is a JSON array of objects with udn, title and ip entries.
        JSONObject entry = new JSONArray(_android.getDmrListJson(0)).getJSONObject(0);
        assertEquals("renderer-1", entry.getString("udn"));
        assertEquals("Bedroom TV", entry.getString("title"));
        assertEquals("127.0.0.1", entry.getString("ip"));

        // An unknown UDN and an empty URL are both ignored, so the transport never receives a URI.
        _android.playDmr("unknown", CHANNEL, 0);
        _android.playDmr("renderer-1", "", 0);
        assertNull(transport.getCurrentURI());
        _android.playDmr("renderer-1", CHANNEL, 0);
        assertEquals(CHANNEL, transport.getCurrentURI());
        assertEquals("PLAYING", transport.getTransportState());
        _android.stopDmr("renderer-1");
        assertEquals("STOPPED", transport.getTransportState());

        // Loading about:blank first means the later check proves that the removal, not the earlier
        // add, ran the script.
        _webView.loadUrl("about:blank");
        registry.removeDevice(renderer);
        assertEquals("javascript: updatePlayDmrList();", shadowOf(_webView).getLastLoadedUrl());
        assertEquals("[]", _android.getDmrListJson(0));
    }

    @Test
    public void defaultRenderer() throws Exception {
        // The default renderer is saved as name, UDN and address and read back as JSON. After a
        // reset the bridge gives null, not an empty object.
        _android.setDefaultDmr("Bedroom TV", "renderer-1", "127.0.0.1");
        JSONObject saved = new JSONObject(_android.getDefaultDmr(0));
        assertEquals("renderer-1", saved.getString("udn"));
        _android.resetDefaultDmr();
        assertNull(_android.getDefaultDmr(0));
    }

    @Test
    public void settingsPopup() throws Exception {
        // The settings URL loads in a second WebView held in _settingsWebView, and its dialog
        // appears only when that page finishes loading.
        _android.openVboxSettings("http://127.0.0.1/QuickSetup.html");
        idle();
        WebView settings = TestSupport.field(_activity, "_settingsWebView");
        assertEquals("http://127.0.0.1/QuickSetup.html", shadowOf(settings).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(settings).getWebViewClient().onPageFinished(settings, "http://127.0.0.1/QuickSetup.html");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Two history entries give the back and forward buttons somewhere to go, and the shadow
        // counts each call once.
        shadowOf(settings).pushEntryToHistory("http://127.0.0.1/QuickSetup.html");
        shadowOf(settings).pushEntryToHistory("http://127.0.0.1/QuickSetup2.html");
        dialog.findViewById(R.id.buttonBarBackButton).performClick();
        dialog.findViewById(R.id.buttonBarForwardButton).performClick();
        assertEquals(1, shadowOf(settings).getGoBackInvocations());
        assertEquals(1, shadowOf(settings).getGoForwardInvocations());
        // Closing the QuickSetup dialog reloads the main page once.
        dialog.findViewById(R.id.buttonBarCloseButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, shadowOf(_webView).getReloadInvocations());

        // vbox.html gets a fresh settings WebView. Closing its dialog shows a Note alert, and the
        // main page is not reloaded again, so the count stays at 1.
        _android.openVboxSettings("http://127.0.0.1/vbox.html");
        idle();
        settings = TestSupport.field(_activity, "_settingsWebView");
        shadowOf(settings).getWebViewClient().onPageFinished(settings, "http://127.0.0.1/vbox.html");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonBarCloseButton).performClick();
        assertEquals("Note", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, shadowOf(_webView).getReloadInvocations());
    }

    @Test
    public void recordingLinksOpenTheDownloadDialog() throws Exception {
        // Links under the base that are not under /rec/ load normally (false).
        assertFalse(shadowOf(_webView).getWebViewClient().shouldOverrideUrlLoading(_webView, BASE + "/guide.html"));
        // The dialog shows the decoded name, so My%20Show.ts becomes My Show.ts, and it shows the
        // Download/vbox/ path in quotes.
        assertTrue(shadowOf(_webView).getWebViewClient().shouldOverrideUrlLoading(_webView, BASE + "/rec/My%20Show.ts"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("My Show.ts", ((TextView) dialog.findViewById(R.id.txt_fileName)).getText().toString());
        assertEquals("\"Download/vbox/\"", ((TextView) dialog.findViewById(R.id.txt_path)).getText().toString());
        dialog.findViewById(R.id.download_dialog_ok).performClick();
        assertFalse(dialog.isShowing());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) _activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(TestSupport.<DownloadManager.Request>field(_activity, "request"));
        // The request keeps the encoded URI but saves the file under the decoded name.
        assertEquals(BASE + "/rec/My%20Show.ts", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("Download/vbox/My Show.ts"));

        // Cancelling a second link adds no request, so the count stays at 1.
        shadowOf(_webView).getWebViewClient().shouldOverrideUrlLoading(_webView, BASE + "/rec/Other.mpg");
        ShadowDialog.getLatestDialog().findViewById(R.id.download_dialog_cancel).performClick();
        assertEquals(1, downloads.getRequestCount());
    }

    /** Android keeps HTTP credentials in the WebView database; Robolectric's WebView keeps none, so this does. */
    @Implements(WebView.class)
    public static class ShadowCredentialsWebView extends ShadowWebView {
        private static final Map<String, String[]> CREDENTIALS = new HashMap<>();

        @Implementation
        protected void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
            CREDENTIALS.put(host + "/" + realm, new String[] {username, password});
        }

        @Implementation
        protected String[] getHttpAuthUsernamePassword(String host, String realm) {
            return CREDENTIALS.get(host + "/" + realm);
        }
    }

    @Test
    @Config(shadows = ShadowCredentialsWebView.class)
    public void httpAuthenticationAsksThenReusesTheCredentials() {
        // Receives the user name and password that the client passes to proceed.
        String[] proceeded = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public boolean useHttpAuthUsernamePassword() {
                // Returning true tells the client it may use stored credentials instead of asking
                // again.
                return true;
            }

            @Override
            public void proceed(String username, String password) {
                proceeded[0] = username;
                proceeded[1] = password;
            }
        };
        shadowOf(_webView).getWebViewClient().onReceivedHttpAuthRequest(_webView, handler, "127.0.0.1", "server");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Children 1 and 3 of the dialog view are the user-name and password fields.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(1)).setText("admin");
        ((EditText) fields.getChildAt(3)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("admin", proceeded[0]);
        assertEquals("secret", proceeded[1]);

        // Second request for the same host and realm: with the credentials saved from the first
        // answer, no dialog appears and proceed gets the stored name.
        ShadowAlertDialog.reset();
        proceeded[0] = null;
        shadowOf(_webView).getWebViewClient().onReceivedHttpAuthRequest(_webView, handler, "127.0.0.1", "server");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("admin", proceeded[0]);
    }

    @Test
    public void playerClock() {
        // Starting the clock makes the clock view VISIBLE.
        _android.startPlayerClock(0, 0, 20);
        idle();
        View clock = _activity.findViewById(R.id.clockView);
        TextView colon = _activity.findViewById(R.id.clockViewColon);
        assertEquals(View.VISIBLE, clock.getVisibility());

        // Single digits are padded: hour 9 shows as a space plus 9, and minute 5 shows as 05.
        _android.updatePlayerClock("9", "5");
        idle();
        assertEquals(" 9", ((TextView) _activity.findViewById(R.id.clockViewHours)).getText().toString());
        assertEquals("05", ((TextView) _activity.findViewById(R.id.clockViewMinutes)).getText().toString());
        _android.updatePlayerClock("21", "45");
        idle();
        assertEquals("21", ((TextView) _activity.findViewById(R.id.clockViewHours)).getText().toString());
        assertEquals("45", ((TextView) _activity.findViewById(R.id.clockViewMinutes)).getText().toString());

        // The colon's text must change within one second of looper time, so it alternates on a
        // timer.
        String before = colon.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(before.equals(colon.getText().toString()));

        // Stopping hides the clock as INVISIBLE rather than GONE.
        _android.stopPlayerClock();
        idle();
        assertEquals(View.INVISIBLE, clock.getVisibility());
    }

    @Test
    public void radioAnimation() {
        // The radio animation repeats for ever: frames are drawn only as the clock moves, so that idling ends.
        ShadowChoreographer.setPaused(true);
        View radio = _activity.findViewById(R.id.radio_view_layout);
        _android.setPlayingRadio(true);
        _android.showRadioIcon();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, radio.getVisibility());
        // The spin is an AnimationSet on the first radio image that contains a Flip3dAnimation.
        AnimationSet turning = (AnimationSet) _activity.findViewById(R.id.radio_imageview1).getAnimation();
        assertTrue(turning.getAnimations().stream().anyMatch(a -> a instanceof Flip3dAnimation));

        _android.moreInfoShowed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.GONE, radio.getVisibility());
        _android.moreInfoDismissed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, radio.getVisibility());

        // Once radio stops, the view is GONE, and dismissing more info no longer brings it back.
        _android.setPlayingRadio(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.GONE, radio.getVisibility());
        _android.moreInfoDismissed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.GONE, radio.getVisibility());
    }

    @Test
    public void appStates() {
        // Each open call switches the shared AppManager state; openTvGuide maps to AppState.EGP.
        _android.openLiveTv();
        assertEquals(AppState.LIVE_TV, AppManager.getInstance().getAppState());
        _android.openTvGuide();
        assertEquals(AppState.EGP, AppManager.getInstance().getAppState());
        _android.openMyZone();
        assertEquals(AppState.MY_ZONE, AppManager.getInstance().getAppState());
        _android.openSettings();
        assertEquals(AppState.SETTINGS, AppManager.getInstance().getAppState());
        _android.openHomePage();
        assertEquals(AppState.HOME, AppManager.getInstance().getAppState());
    }

    private void wifi(boolean connected) {
        // Sends the supplicant connection change with the connected flag, then idles so the
        // activity's receiver runs.
        _activity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, connected));
        idle();
    }

    @Test
    public void wifiLossShowsTheDialogAndItsReturnReplaysLiveTv() throws Exception {
        // Live TV is open with a channel played, which sets what a reconnect replays. The video is
        // then cleared so that the replay can be seen.
        _android.playChannel(CHANNEL, true);
        _android.openLiveTv();
        _android.clearVideo();
        idle();

        wifi(false);
        // Losing Wi-Fi shows the progress bar. A return within 2 s of looper time brings no
        // dialog, and channel 1 plays again.
        assertEquals(View.VISIBLE, progressBar());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        wifi(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The replay is polled for with idleUntil rather than checked after a single idle.
        TestSupport.idleUntil(() -> media().getUri().toString().equals(CHANNEL) && playing());
        assertTrue(playing());

        // A second "connected" is no return: nothing is replayed.
        _android.clearVideo();
        wifi(true);
        // Waits in real time as well as on the looper clock before checking that nothing was
        // replayed.
        Thread.sleep(5500);
        idle();
        assertFalse(playing());

        wifi(false);
        // Staying disconnected for 5 s brings the connection dialog, and its positive button
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet connection Problem", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(_activity.isFinishing());
    }

    @Test
    public void otherBridgeCalls() throws Exception {
        _android.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        // The version string that the bridge reports to the page.
        assertEquals("1.0", _android.GetNativeAppVersion());
        assertEquals(BASE, _android.getVboxBaseUrl());
        assertEquals(BASE, _android.getVboxBaseUrlWithPort(0));

        AudioManager audio = (AudioManager) _activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        _android.onMute(true);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Muting saves the volume it replaces, 7, as the last used volume, and unmuting restores
        // it.
        assertEquals(7, VBoxApp.getUserData().getLastUsedVolume());
        _android.onMute(false);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        _android.openApp(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("android.intent.action.MAIN", shadowOf(_activity).getNextStartedActivity().getAction());
        _android.openApp("org.example.absent");
        assertEquals("market://details?id=org.example.absent", shadowOf(_activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void switchesToTheNativePlayer() {
        // Argument 2 stores native under the player preference, starts VBoxNativeActivity with the
        // same base URL and finishes. Passing vlc as the default makes the check fail if nothing
        // was stored.
        _android.setNativePlayer(2);
        assertEquals("native", HelperSharedPreferences.getSharedPreferencesString(_activity, "player", "vlc"));
        Intent intent = shadowOf(_activity).getNextStartedActivity();
        assertEquals(VBoxNativeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE, intent.getStringExtra(MainActivity.BASE_URL));
        assertTrue(_activity.isFinishing());
    }
}
