/*
 * Connects script running in a WebView page to the VLC-based player activity and to app-wide
 * state. Each annotated method logs under a tag and then hands off to one of three targets. The
 * hosting activity handles tracks, aspect ratio, position, settings and app launch. The AppManager
 * singleton handles playback, renderers (DMR), clock, radio and screen state. The UserData held by
 * VBoxApp stores hardware acceleration, the default renderer and the last URL. Strings from the
 * page are parsed here before they reach the activity.
 */
package com.zentevia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zentevia.logic.AppManager;
import com.zentevia.logic.enums.AppState;
import com.zentevia.ui.activities.MainActivity;
import com.zentevia.ui.activities.VBoxNativeActivity;
import com.zentevia.ui.activities.VBoxVLCActivity;
import com.zentevia.utils.HelperSharedPreferences;

public class JavaScriptInterface {

    /**
     * The same object as _video, typed as the VLC activity so that its player methods and _baseUrl
     * can be reached.
     */
    VBoxVLCActivity _vboxActivity;
    /**
     * The hosting activity seen through VideoInterface, used for mute and the server URLs.
     */
    VideoInterface _video;

    /**
     * The Context must be a VBoxVLCActivity that also implements VideoInterface, because both
     * casts are applied to the one object. Any other Context throws ClassCastException here.
     */
    public JavaScriptInterface(Context c) {
        _video = (VideoInterface) c;
        _vboxActivity = (VBoxVLCActivity) c;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Log.d("-----JS-----", "JSI showToast");
        // The cast back to Context works because _video is the hosting activity.
        Toast.makeText((Context) _video, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports 1 so that the page knows the VLC player is hosting it; the native bridge reports 2.
     * These are the same numbers that setNativePlayer uses to choose a player.
     */
    @JavascriptInterface
    public int getNAtivePlayer() {
    	Log.d("-----JS-----", "JSI getNAtivePlayer 1");
    	return 1;
    }

    @JavascriptInterface
    public void setNativePlayer(int value) {
    	// Only 2 switches to the native player. For example, 1 (already VLC) or 0 leaves
    	// everything unchanged.
    	if(value==2){
    	// Stores the choice under the preference key "player" so that it outlasts this activity.
    	HelperSharedPreferences.putSharedPreferencesString(_vboxActivity, "player", "native");
    	// Reads the value back, with "def" as the fallback, only to log what was stored.
    	Log.d("PLAYER",HelperSharedPreferences.getSharedPreferencesString(_vboxActivity, "player", "def"));
    	Intent intent = new Intent(_vboxActivity, VBoxNativeActivity.class);
		// The IOMX flag and the current server base URL are passed as extras so that the new
		// activity opens the same server with the same decoding setting.
		intent.putExtra(MainActivity.USE_IOMX, VBoxApp.getUserData().isUseIOMX());
		intent.putExtra(MainActivity.BASE_URL, _vboxActivity._baseUrl);
    	_vboxActivity.startActivity(intent);
    	// Finishes the activity held in the static VBoxVLCActivity.instance, so the VLC player
    	// does not remain behind the native one.
    	VBoxVLCActivity.instance.finish();
    	}
    }

    /**
     * This is what the hosting activity must provide: a mute callback and the server URL both
     * without and with the port.
     */
    public interface VideoInterface {
        void onMute(boolean isMute);
        String getVboxUrl();
        String getVboxUrlWithPort();
    }

    /**
     * Plays the URI through AppManager; the save flag is passed on unchanged.
     */
    @JavascriptInterface
    public void playChannel(String uri, boolean save) {
        Log.d("-----JS-----", "JSI playChannel: " + uri);
        AppManager.getInstance().playUri(uri, save);
    }

    @JavascriptInterface
    public void SetHWAccelerationMode(String mode) {
        Log.d("-----JS-----", "JSI SetHWAccelerationMode: " + mode);
        // The mode is stored in UserData first so that it persists, and is then applied to the
        // running player.
        VBoxApp.getUserData().setHWAccelerationMode(mode);
        AppManager.getInstance().playSetHWAccelerationMode(mode);
    }

    @JavascriptInterface
    public String GetHWAccelerationMode() {
        Log.d("-----JS-----", "JSI GetHWAccelerationMode");
        // Returns the mode string exactly as UserData holds it.
        String retVal = VBoxApp.getUserData().getHWAccelerationMode();
        Log.d("-----JS-----", "JSI GetHWAccelerationMode: " + retVal.toString());
        return retVal.toString();
    }

    @JavascriptInterface
    public void SetAspectRatio(int mode) {
        Log.d("-----JS-----", "JSI SetAspectRatio: " + mode);
        // The integer is passed on unchanged; its meaning is defined by the activity.
        _vboxActivity.setPlayerAspectRatio(mode);
    }

    @JavascriptInterface
    public int GetAspectRatio() {
        Log.d("-----JS-----", "JSI GetAspectRatio");
        int retVal = _vboxActivity.getPlayerAspectRatio();
        Log.d("-----JS-----", "JSI GetAspectRatio: " + retVal);
        return retVal;
    }

    @JavascriptInterface
    public String GetNativeAppVersion() {
        Log.d("-----JS-----", "JSI GetNativeAppVersion");
        // Looks up this app's own package with flags 0 and returns the versionName declared in its
        // manifest.
        PackageManager manager = VBoxApp.getContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(VBoxApp.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        Log.d("-----JS-----", "JSI GetNativeAppVersion- return: " + version);
        return version;
    }

    @JavascriptInterface
    public String playLastChannel(int funcCode) {
        Log.d("-----JS-----", "JSI playLastChannel: " + funcCode);
        // Replays the last channel, then returns the URL kept in UserData so that the page can
        // show what is playing.
        AppManager.getInstance().playLastChannel();
        return VBoxApp.getUserData().getLastPlayedURL();
    }

    @JavascriptInterface
    public void pauseVideo() {
        Log.d("-----JS-----", "JSI pauseVideo");
        AppManager.getInstance().pauseVideo();
    }

    @JavascriptInterface
    public void playDmr(String dmrUDN, String url, int startAt) {
        Log.d("-----JS-----", "JSI playDmr");
        // Sends the URL to the renderer identified by dmrUDN through AppManager.
        AppManager.getInstance().playOnDMR(dmrUDN, url);
    }

    @JavascriptInterface
    public void stopDmr(String dmrUDN) {
        Log.d("-----JS-----", "JSI stopDmr");
        AppManager.getInstance().stopDMR(dmrUDN);
    }

    @JavascriptInterface
    public String getDmrListJson(int funcCode) {
        Log.d("-----JS-----", "JSI getDmrListJson");
        // The renderer list reaches the page as one JSON string built by AppManager.
        return AppManager.getInstance().getDmrListJson();
    }

    @JavascriptInterface
    public String getVboxBaseUrl() {
        Log.d("-----JS-----", "JSI getVboxBaseUrl");
        return _video.getVboxUrl();
    }

    @JavascriptInterface
    public String getAudioTrack() {
        Log.d("-----JS-----", "JSI getAudioTrack");
        // Track ids are returned as strings for the page.
        return String.valueOf(_vboxActivity.getAudioTrack());
    }

    @JavascriptInterface
    public String getSubtitleTrack() {
        Log.d("-----JS-----", "JSI getSubtitleTrack");
        return String.valueOf(_vboxActivity.getSpuTrack());
    }

    @JavascriptInterface
    public void setAudioTrack(String audioTrack) {
        Log.d("-----JS-----", "JSI setAudioTrack (" + audioTrack + ")");
        // Integer.decode accepts decimal, hex and signed text, so "3" gives 3, "0x10" gives 16 and
        // "-1" gives -1. Non-numeric text throws NumberFormatException.
        _vboxActivity.setAudioTrack(Integer.decode(audioTrack));
    }

    @JavascriptInterface
    public void setSubtitleTrack(String subtitleTrack) {
        Log.d("-----JS-----", "JSI setSubtitleTrack (" + subtitleTrack + ")");
        _vboxActivity.setSpuTrack(Integer.decode(subtitleTrack));
    }

    @JavascriptInterface
    public String getMediaPosition() {
        Log.d("-----JS-----", "JSI getMediaPosition");
        return String.valueOf(_vboxActivity.getMediaPosition());
    }

    @JavascriptInterface
    public void setMediaPosition(String position) {
        // Parsing happens before logging, so text such as "0.5" becomes 0.5f. Non-numeric text
        // throws NumberFormatException before anything is logged.
        float fPosition = Float.valueOf(position);
        Log.d("-----JS-----", "JSI setMediaPosition (" + fPosition + ")");
        _vboxActivity.setMediaPosition(fPosition);
    }

    @JavascriptInterface
    public void openApp(String intent) {
        Log.d("-----JS-----", "JSI openApp (" + intent + ")");
        // The string from the page is handed to the activity unchanged.
        _vboxActivity.openApp(intent);
    }

    @JavascriptInterface
    public void resetDefaultDmr() {
        Log.d("-----JS-----", "JSI resetDefaultDmr");
        VBoxApp.getUserData().resetDefaultDMR();
    }

    @JavascriptInterface
    public void setDefaultDmr(String title, String udn, String ip) {
        Log.d("-----JS-----", "JSI setDefaultDmr");
        VBoxApp.getUserData().setDefaultDMR(title, udn, ip);
    }

    @JavascriptInterface
    public String getDefaultDmr(int funcCode) {
        Log.d("-----JS-----", "JSI getDefaultDmr");
        return VBoxApp.getUserData().getDefaultDMR();
    }

    @JavascriptInterface
    public String getVboxBaseUrlWithPort(int funcCode) {
        Log.d("-----JS-----", "JSI getVboxBaseUrlWithPort");
        return _video.getVboxUrlWithPort();
    }

    @JavascriptInterface
    public void openVboxSettings(String url){
        Log.d("-----JS-----", "JSI openVboxSettings");
        _vboxActivity.openVboxSettings(url);
    }

    @JavascriptInterface
    public void setLiveViewRect(int x,int y,int w,int h) {
        Log.d("-----JS-----", "JSI setLiveViewRect:"+x+","+y+","+w+","+h);
        // The rectangle, in the page's coordinates, goes to AppManager to place the live video.
        AppManager.getInstance().setLiveViewRect(x,y,w,h);
    }

    @JavascriptInterface
    public void clearVideo() {
        Log.d("-----JS-----", "JSI clearVideo");
    	AppManager.getInstance().clearVideo();
    }

    @JavascriptInterface
    public void onMute(boolean isMute) {
        Log.d("-----JS-----", "JSI onMute: " + isMute);
        // Mute state from the page is passed to the hosting activity.
        _video.onMute(isMute);
    }

    @JavascriptInterface
    public void showRadioIcon() {
        Log.d("-----JS Radio-----", "JSI showRadioIcon");
        AppManager.getInstance().showRadioIcon();
    }

    @JavascriptInterface
    public void setPlayingRadio(boolean isPlayingRadio) {
        Log.d("-----JS Radio-----", "JSI setPlayingRadio:"+isPlayingRadio);
    	AppManager.getInstance().setPlayingRadio(isPlayingRadio);
    }

    @JavascriptInterface
    public void startPlayerClock(int aX, int aY, int aFontSize) {
        Log.d("-----JS Clock-----", "JSI startPlayerClock");
        AppManager.getInstance().startPlayerClock();
    }

    @JavascriptInterface
    public void stopPlayerClock() {
        Log.d("-----JS Clock-----", "JSI stopPlayerClock");
        AppManager.getInstance().stopPlayerClock();
    }

    @JavascriptInterface
    public void updatePlayerClock(String aHours, String aMinutes) {
        Log.d("-----JS Clock-----", "JSI updatePlayerClock");
        // Hours and minutes arrive as strings and are passed on unchanged.
        AppManager.getInstance().updatePlayerClock(aHours, aMinutes);
    }

    @JavascriptInterface
    public void openHomePage() {
        Log.d("-----JS-----", "JSI openHomePage");
    	// Each open method sets one AppState on AppManager. For example, openTvGuide maps to EGP.
    	AppManager.getInstance().setAppState(AppState.HOME);
    }

    @JavascriptInterface
    public void openLiveTv() {
        Log.d("-----JS-----", "JSI openLiveTv");
    	AppManager.getInstance().setAppState(AppState.LIVE_TV);
    }

    @JavascriptInterface
    public void openTvGuide() {
        Log.d("-----JS-----", "JSI openTvGuide");
    	AppManager.getInstance().setAppState(AppState.EGP);
    }

    @JavascriptInterface
    public void openMyZone() {
        Log.d("-----JS-----", "JSI openMyZone");
    	AppManager.getInstance().setAppState(AppState.MY_ZONE);
    }

    @JavascriptInterface
    public void openSettings() {
        Log.d("-----JS-----", "JSI openSettings");
    	AppManager.getInstance().setAppState(AppState.SETTINGS);
    }

    @JavascriptInterface
    public void moreInfoShowed() {
        Log.d("-----JS-----", "JSI openMyZone");
    	AppManager.getInstance().moreInfoShowed();
    }

    @JavascriptInterface
    public void moreInfoDismissed() {
        Log.d("-----JS-----", "JSI moreInfoDismissed");
    	AppManager.getInstance().moreInfoDismissed();
    }
}
