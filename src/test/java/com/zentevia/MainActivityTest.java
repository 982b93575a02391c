/*
 * Robolectric tests of MainActivity's server search. Each test starts with cleared singletons and
 * a bound UPnP service whose registry stands in for the network, so devices added to it reach the
 * activity. The tests check the status text and list, icon loading, what the five-second search
 * timeout does with zero, one or two servers, browsing a chosen server, the manual-address dialog
 * and the player chooser. Helpers build servers with an optional content root, idle the main
 * looper and read the next started activity.
 */
package com.zentevia;

import static com.zentevia.TestSupport.SERVER_UDN;
import static com.zentevia.TestSupport.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zentevia.ui.activities.MainActivity;
import com.zentevia.ui.activities.VBoxNativeActivity;
import com.zentevia.ui.activities.VBoxVLCActivity;
import com.zentevia.ui.views.RemoteImageView;
import com.zentevia.utils.HelperSharedPreferences;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboWebSettings;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.support.contentdirectory.ContentDirectoryService;
import org.teleal.cling.support.model.DIDLContent;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Registry _registry;
    private MainActivity _activity;

    @Before
    public void bind() throws Exception {
        TestSupport.reset();
        // Binding before each start means any bindService from the activity gets this registry;
        // the registry lasts through every start within one test.
        _registry = TestSupport.bindUpnpService();
    }

    @After
    public void clearUserAgent() {
        // The user-agent override is static, so a TV agent set in one test would otherwise reach
        // the next.
        RoboWebSettings.setDefaultUserAgentOverride(null);
    }

    private void start() {
        _activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String desc() {
        return ((TextView) _activity.findViewById(R.id.desc_text)).getText().toString();
    }

    /**
     * A non-null root is added as container "0"; with null nothing sits at "0", so browsing fails
     * with "No such object: 0".
     */
    private RemoteDevice server(String udn, String name, int port, DIDLContent root) throws Exception {
        ContentDirectoryService contentDirectory = new ContentDirectoryService();
        if (root != null) {
            contentDirectory.addContainer("0", root);
        }
        return device(udn, "MediaServer", name, port, contentDirectory);
    }

    private void timeout() {
        // Five seconds of main-looper time lets the search timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private Intent started() {
        // Robolectric hands each started intent out once, so a later call sees only newer starts
        // or null.
        return shadowOf(_activity).getNextStartedActivity();
    }

    private AlertDialog manualAddressDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The "Server not found" title marks the manual-address dialog.
        assertEquals("Server not found", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void listsTheServersFoundWithTheirIcons() throws Exception {
        // One-slot array so the server's handler thread can report the path it was asked for.
        String[] asked = new String[1];
        HttpServer http = TestSupport.iconServer(asked);
        try {
            start();
            assertEquals("Searching for the server\u2026", desc());
            assertEquals(View.VISIBLE, _activity.findViewById(R.id.wait_sppiner).getVisibility());

            int port = http.getAddress().getPort();
            RemoteDevice living = server(SERVER_UDN, "Living room", port, null);
            _registry.addDevice(living);
            // A server whose UDN does not match is never listed, so the list below has one row.
            _registry.addDevice(server("0a000000-other", "Other server", port, null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            ListView list = _activity.findViewById(R.id.dmsList);
            assertEquals("Choose a server:", desc());
            assertEquals(1, list.getChildCount());
            // A row reads the friendly name, the IP in brackets, and a trailing space.
            assertEquals("Living room [127.0.0.1] ",
                    ((TextView) list.getChildAt(0).findViewById(R.id.list_item_tv)).getText().toString());
            RemoteImageView icon = list.getChildAt(0).findViewById(R.id.list_item_icon);
            // The icon is loaded off the main thread, so the looper is pumped until the bitmap
            // arrives.
            TestSupport.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
            assertEquals("/icon.png", asked[0]);
            // 32 is the width of the placeholder image the test server returns.
            assertEquals(32, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

            _registry.removeDevice(living);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(0, list.getChildCount());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void searchTimeoutOpensTheOnlyServerInThePreferredPlayer() throws Exception {
        start();
        _registry.addDevice(server(SERVER_UDN, "Living room", 55555, null));
        timeout();
        Intent intent = started();
        // With no saved choice the VLC player opens, and the base URL comes from the device's
        // description URL.
        assertEquals(VBoxVLCActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:55555", intent.getStringExtra(MainActivity.BASE_URL));
    }

    @Test
    public void searchTimeoutOutcomes() throws Exception {
        HelperSharedPreferences.putSharedPreferencesString(VBoxApp.getContext(), "player", "native");
        start();
        _registry.addDevice(server(SERVER_UDN, "Living room", 55555, null));
        timeout();
        assertEquals(VBoxNativeActivity.class.getName(), started().getComponent().getClassName());
        // Finishing lets the next start build a new activity against the same registry.
        _activity.finish();

        // None: "not found" and the manual-address dialog.
        _registry.removeDevice(server(SERVER_UDN, "Living room", 55555, null));
        start();
        timeout();
        assertEquals("No server was found.", desc());
        assertEquals(View.GONE, _activity.findViewById(R.id.wait_sppiner).getVisibility());
        // With no server the timeout shows the dialog and starts nothing.
        manualAddressDialog();
        assertNull(started());
        _activity.finish();

        // Two: the list is left to the user.
        ShadowAlertDialog.reset();
        start();
        _registry.addDevice(server(SERVER_UDN, "Living room", 55555, null));
        _registry.addDevice(server("b7531642-0123-second", "Kitchen", 55556, null));
        timeout();
        assertNull(started());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        _activity.finish();

        // A logo tap: the only server is not opened.
        _registry.removeDevice(server("b7531642-0123-second", "Kitchen", 55556, null));
        // SearchBox 1, set by a logo tap on the splash, stops the lone server from being opened.
        VBoxApp.getUserData().SearchBox = 1;
        start();
        timeout();
        assertNull(started());
    }

    @Test
    public void theLastBrowsedServerFoundAgainOpensThePlayer() throws Exception {
        HelperSharedPreferences.putSharedPreferencesString(VBoxApp.getContext(), "player", "native");
        VBoxApp.getUserData().setLastDMS("http://127.0.0.1:55555");
        start();
        _registry.addDevice(server(SERVER_UDN, "Living room", 55555, null));
        // A server matching the last browsed address opens the player as soon as it appears, with
        // no timeout.
        Intent intent = started();
        assertEquals(VBoxNativeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:55555", intent.getStringExtra(MainActivity.BASE_URL));
        _activity.finish();

        VBoxApp.getUserData().SearchBox = 1;
        start();
        // With SearchBox 1 the server is listed but not opened.
        assertEquals(1, ((ListView) _activity.findViewById(R.id.dmsList)).getAdapter().getCount());
        assertNull(started());
    }

    @Test
    public void pickingAServerBrowsesItAndOpensThePlayer() throws Exception {
        start();
        _registry.addDevice(server(SERVER_UDN, "Living room", 55555, new DIDLContent().addItem("Live TV")));
        _registry.addDevice(server("b7531642-0123-second", "Kitchen", 55556, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = _activity.findViewById(R.id.dmsList);
        // Clicking Living room browses its root; content found opens the player and records the
        // address as the last one.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent intent = started();
        assertEquals(VBoxVLCActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:55555", intent.getStringExtra(MainActivity.BASE_URL));
        assertEquals("http://127.0.0.1:55555", VBoxApp.getUserData().getLastDMS());
    }

    @Test
    public void browseWithNoContentOrFailureAsksForTheAddress() throws Exception {
        start();
        _registry.addDevice(server(SERVER_UDN, "Empty", 55555, new DIDLContent()));
        _registry.addDevice(server("b7531642-0123-second", "Broken", 55556, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = _activity.findViewById(R.id.dmsList);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // An empty root gives a "No content" toast and the dialog; dismissing it lets the next
        // check see a new dialog.
        assertEquals("No content", ShadowToast.getTextOfLatestToast());
        manualAddressDialog().dismiss();

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("No such object: 0", ShadowToast.getTextOfLatestToast());
        manualAddressDialog();
        assertNull(started());
    }

    @Test
    public void manualAddressOpensThePlayerOnPort55555() throws Exception {
        // The last address is set but no device answers, so the timeout shows the dialog.
        VBoxApp.getUserData().setLastDMS("http://127.0.0.1:55555");
        start();
        timeout();
        AlertDialog dialog = manualAddressDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Address or host name", input.getHint().toString());
        input.setText("localhost");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://localhost:55555", started().getStringExtra(MainActivity.BASE_URL));
        assertEquals("localhost", VBoxApp.getUserData().getManualAddress());
        // The typed address is saved and the last browsed address cleared to "".
        assertEquals("", VBoxApp.getUserData().getLastDMS());

        _activity.finish();
        start();
        timeout();
        AlertDialog again = manualAddressDialog();
        // The dialog is filled in with the saved address.
        assertEquals("localhost", ((EditText) shadowOf(again).getView()).getText().toString());
        // Cancelling opens nothing.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(started());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenChooserSwitchesThePlayer() {
        // A TV user agent on a large screen makes the chooser visible.
        RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 14; TV)");
        start();
        assertEquals(View.VISIBLE, _activity.findViewById(R.id.player_choose_button_tablet).getVisibility());
        // Each menu click toggles the choice; "vlc" is the default used when reading.
        assertTrue(shadowOf(_activity).clickMenuItem(R.id.player_select));
        assertEquals("native", HelperSharedPreferences.getSharedPreferencesString(_activity, "player", "vlc"));
        assertTrue(shadowOf(_activity).clickMenuItem(R.id.player_select));
        assertEquals("vlc", HelperSharedPreferences.getSharedPreferencesString(_activity, "player", "vlc"));
    }

    @Test
    @Config(qualifiers = "large")
    public void chooserStaysHiddenOnAMobile() {
        start();
        // Without the TV agent a large screen does not show the chooser; isShown also checks the
        // view's parents.
        assertFalse(_activity.findViewById(R.id.player_choose_button_tablet).isShown());
    }
}
