/*
 * Connects WebView page script to the native-player activity. Each call is forwarded to
 * VBoxNativeActivity, to the AppNativeManager singleton, or to UserData held by VBoxApp. It offers
 * a smaller set of calls than the VLC bridge, covering playback, renderers, clock, radio and
 * navigation, with no track, aspect-ratio, position or hardware-acceleration calls.
 * getNAtivePlayer and setNativePlayer mirror the VLC side with the numbers swapped, so the page
 * can move between the two players.
 */
package com.zentevia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zentevia.logic.AppNativeManager;
import com.zentevia.logic.enums.AppState;
import com.zentevia.ui.activities.MainActivity;
import com.zentevia.ui.activities.VBoxNativeActivity;
import com.zentevia.ui.activities.VBoxVLCActivity;
import com.zentevia.utils.HelperSharedPreferences;

public class JavaScriptNativeInterface {
    
    /**
     * The same object as _video, typed as the native activity so that _baseUrl and
     * openVboxSettings can be reached.
     */
    VBoxNativeActivity _vboxActivity;
    JavaScriptInterface.VideoInterface _video;
    
    /**
     * The Context must be a VBoxNativeActivity that implements JavaScriptInterface.VideoInterface.
     * The nested interface declared in this class is not the one being cast to. Anything else
     * throws ClassCastException.
     */
    public JavaScriptNativeInterface(Context c) {
        _video = (JavaScriptInterface.VideoInterface) c;
        _vboxActivity = (VBoxNativeActivity) c;
    }
    
    @JavascriptInterface
    public void showToast(String toast) {
        // Unlike the VLC bridge, this shows the toast without logging.
        Toast.makeText((Context) _video, toast, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Reports 2 so that the page knows the native player is hosting it.
     */
    @JavascriptInterface
    public  int getNAtivePlayer() {
    	Log.e("-----JS-----", "JSI getNAtivePlayer 2");
    	return 2;
    }
    
    @JavascriptInterface
    public void setNativePlayer(int value) {
    	// Only 1 switches back to VLC. For example, 2 (already native) leaves everything
    	// unchanged.
    	if(value==1){
    	// Stores "vlc" under the same "player" key that the VLC bridge writes "native" to.
    	HelperSharedPreferences.putSharedPreferencesString(_vboxActivity, "player", "vlc");
    	Log.e("PLAYER",HelperSharedPreferences.getSharedPreferencesString(_vboxActivity, "player", "def"));
    	Intent intent = new Intent(_vboxActivity, VBoxVLCActivity.class);
		// The IOMX flag and base URL are carried over so that the VLC activity opens the same
		// server.
		intent.putExtra(MainActivity.USE_IOMX, VBoxApp.getUserData().isUseIOMX());
		intent.putExtra(MainActivity.BASE_URL, _vboxActivity._baseUrl);
    	_vboxActivity.startActivity(intent);
    	// Finishes the native activity held in the static instance, so only the VLC player
    	// remains.
    	VBoxNativeActivity.instance.finish();
    	}
    }
    
    /**
     * The constructor casts to JavaScriptInterface.VideoInterface, so an activity that implements
     * only this interface would fail there.
     */
    public interface VideoInterface {
        void onMute(boolean isMute);
        String getVboxUrl();
        String getVboxUrlWithPort();
    }
    
    
    @JavascriptInterface
    public void playChannel(String uri, boolean save) {
        Log.d("-----JS-----", "JSI playChannel: " + uri);
        // Plays the URI through AppNativeManager instead of AppManager.
        AppNativeManager.getInstance().playUri(uri, save);
    }

    @JavascriptInterface
    public String playLastChannel(int funcCode) {
        Log.d("-----JS-----", "JSI playLastChannel: " + funcCode);
        // Replays the last channel, then returns the stored URL to the page.
        AppNativeManager.getInstance().playLastChannel();
        return VBoxApp.getUserData().getLastPlayedURL();
    }
    
    @JavascriptInterface
    public void pauseVideo() {
        AppNativeManager.getInstance().pauseVideo();
    }
    
    @JavascriptInterface
    public void playDmr(String dmrUDN, String url, int startAt) {
        Log.d("-----JS-----", "JSI playDmr");
        // Sends the URL to the renderer identified by dmrUDN.
        AppNativeManager.getInstance().playOnDMR(dmrUDN, url);
    }

    @JavascriptInterface
    public void stopDmr(String dmrUDN) {
        Log.d("-----JS-----", "JSI stopDmr");
        AppNativeManager.getInstance().stopDMR(dmrUDN);
    }
    
    @JavascriptInterface
    public String getDmrListJson(int funcCode) {
        Log.d("-----JS-----", "JSI getDmrListJson");
        return AppNativeManager.getInstance().getDmrListJson();
    }
    
    @JavascriptInterface
    public String getVboxBaseUrl() {
        Log.d("-----JS-----", "JSI getVboxBaseUrl");
        // The server URL comes from the hosting activity through VideoInterface.
        return _video.getVboxUrl();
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
        // The URL is handed to the native activity unchanged.
        _vboxActivity.openVboxSettings(url);
    }
    
    @JavascriptInterface
    public void setLiveViewRect(int x,int y,int w,int h) {
        Log.d("-----JS-----", "JSI setLiveViewRect:"+x+","+y+","+w+","+h);
        // The rectangle, in page coordinates, goes to AppNativeManager to place the video.
        AppNativeManager.getInstance().setLiveViewRect(x,y,w,h);
    }

    @JavascriptInterface
    public void clearVideo() {
        Log.d("-----JS-----", "JSI clearVideo");
    	AppNativeManager.getInstance().clearVideo();
    }

    @JavascriptInterface
    public void onMute(boolean isMute) {
        Log.d("-----JS-----", "JSI onMute: " + isMute);
        // Mute state is passed to the hosting activity.
        _video.onMute(isMute);
    }
    
    @JavascriptInterface
    public void showRadioIcon() {
        Log.d("-----JS Radio-----", "JSI showRadioIcon");
        AppNativeManager.getInstance().showRadioIcon();
    }

    @JavascriptInterface
    public void setPlayingRadio(boolean isPlayingRadio) {
        Log.d("-----JS Radio-----", "JSI setPlayingRadio:"+isPlayingRadio);
    	AppNativeManager.getInstance().setPlayingRadio(isPlayingRadio);
    }

    @JavascriptInterface
    public void startPlayerClock(int aX, int aY, int aFontSize) {
        Log.d("-----JS Clock-----", "JSI startPlayerClock");
        AppNativeManager.getInstance().startPlayerClock();
    }

    @JavascriptInterface
    public void stopPlayerClock() {
        Log.d("-----JS Clock-----", "JSI stopPlayerClock");
        AppNativeManager.getInstance().stopPlayerClock();
    }

    @JavascriptInterface
    public void updatePlayerClock(String aHours, String aMinutes) {
        Log.d("-----JS Clock-----", "JSI updatePlayerClock");
        AppNativeManager.getInstance().updatePlayerClock(aHours, aMinutes);
    }

    @JavascriptInterface
    public void openHomePage() {
        Log.d("-----JS-----", "JSI openHomePage");
    	// Each open method sets one AppState on AppNativeManager. For example, openTvGuide maps to
    	// EGP.
    	AppNativeManager.getInstance().setAppState(AppState.HOME);
    }

    @JavascriptInterface
    public void openLiveTv() {
        Log.d("-----JS-----", "JSI openLiveTv");
    	AppNativeManager.getInstance().setAppState(AppState.LIVE_TV);
    }

    @JavascriptInterface
    public void openTvGuide() {
        Log.d("-----JS-----", "JSI openTvGuide");
    	AppNativeManager.getInstance().setAppState(AppState.EGP);
    }

    @JavascriptInterface
    public void openMyZone() {
        Log.d("-----JS-----", "JSI openMyZone");
    	AppNativeManager.getInstance().setAppState(AppState.MY_ZONE);
    }

    @JavascriptInterface
    public void openSettings() {
        Log.d("-----JS-----", "JSI openSettings");
    	AppNativeManager.getInstance().setAppState(AppState.SETTINGS);
    }

    @JavascriptInterface
    public void moreInfoShowed() {
        Log.d("-----JS-----", "JSI openMyZone");
    	AppNativeManager.getInstance().moreInfoShowed();
    }

    @JavascriptInterface
    public void moreInfoDismissed() {
        Log.d("-----JS-----", "JSI moreInfoDismissed");
    	AppNativeManager.getInstance().moreInfoDismissed();
    }
}
