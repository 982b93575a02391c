package com.zentevia;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zentevia.logic.AppNativeManager;
import com.zentevia.logic.enums.AppState;
import com.zentevia.ui.activities.VBoxNativeActivity;
import com.zentevia.ui.activities.VBoxVLCActivity;
import com.zentevia.utils.HelperSharedPreferences;

public class JavaScriptNativeInterface {
    
    VBoxNativeActivity _vboxActivity;
    VideoInterface _video;
    
    public JavaScriptNativeInterface(Context c) {
        _vboxActivity = (VBoxNativeActivity) c;
    }
    
    public void showToast(String toast) {
        Toast.makeText((Context) _video, toast, Toast.LENGTH_SHORT).show();
    }
    
    public  int getNAtivePlayer() {
    	Log.e("-----JS-----", "JSI getNAtivePlayer 2");
    	return 2;
    }
    
    public void setNativePlayer(int value) {
    	if(value==1){
    	HelperSharedPreferences.putSharedPreferencesString(_vboxActivity, "player", "vlc");
    	Log.e("PLAYER",HelperSharedPreferences.getSharedPreferencesString(_vboxActivity, "player", "def"));
    	Intent intent = new Intent(_vboxActivity, VBoxVLCActivity.class);
		intent.putExtra("com.zentevia.use_iomx", VBoxApp.getUserData().isUseIOMX());
		intent.putExtra("Extra.Base_Url", _vboxActivity._baseUrl);
    	_vboxActivity.startActivity(intent);
    	VBoxNativeActivity.instance.finish();
    	}
    }
    
    public interface VideoInterface {
        void onMute(boolean isMute);
        String getVboxUrl();
        String getVboxUrlWithPort();
    }
    
    
    public void playChannel(String uri, boolean save) {
        Log.d("-----JS-----", "JSI playChannel: " + uri);
        AppNativeManager.getInstance().playUri(uri, save);
    }

    public String playLastChannel(int funcCode) {
        Log.d("-----JS-----", "JSI playLastChannel: " + funcCode);
        AppNativeManager.getInstance().playLastChannel();
        return VBoxApp.getUserData().getLastPlayedURL();
    }
    
    public void pauseVideo() {
        AppNativeManager.getInstance().pauseVideo();
    }
    
    public void playDmr(String dmrUDN, String url, int startAt) {
        Log.d("-----JS-----", "JSI playDmr");
        AppNativeManager.getInstance().playOnDMR(dmrUDN, url);
    }

    public void stopDmr(String dmrUDN) {
        Log.d("-----JS-----", "JSI stopDmr");
        AppNativeManager.getInstance().stopDMR(dmrUDN);
    }
    
    public String getDmrListJson(int funcCode) {
        Log.d("-----JS-----", "JSI getDmrListJson");
        String result = AppNativeManager.getInstance().getDmrListJson();
        return result;
    }
    
    public String getVboxBaseUrl() {
        Log.d("-----JS-----", "JSI getVboxBaseUrl");
        return _video.getVboxUrl();
    }

    public void resetDefaultDmr() {
        Log.d("-----JS-----", "JSI resetDefaultDmr");
        VBoxApp.getUserData().resetDefaultDMR();
    }

    public void setDefaultDmr(String title, String udn, String ip) {
        Log.d("-----JS-----", "JSI setDefaultDmr");
        VBoxApp.getUserData().setDefaultDMR(title, udn, ip);
    }

    public String getDefaultDmr(int funcCode) {
        Log.d("-----JS-----", "JSI getDefaultDmr");
        return VBoxApp.getUserData().getDefaultDMR();
    }

    public String getVboxBaseUrlWithPort(int funcCode) {
        Log.d("-----JS-----", "JSI getVboxBaseUrlWithPort");
        return _video.getVboxUrlWithPort();
    }

    public void openVboxSettings(String url){
        Log.d("-----JS-----", "JSI openVboxSettings");
        _vboxActivity.openVboxSettings(url);
    }
    
    public void setLiveViewRect(int x,int y,int w,int h) {
        Log.d("-----JS-----", "JSI setLiveViewRect:"+x+","+y+","+w+","+h);
        AppNativeManager.getInstance().setLiveViewRect(x,y,w,h);
    }

    public void clearVideo() {
        Log.d("-----JS-----", "JSI clearVideo");
    	AppNativeManager.getInstance().clearVideo();
    }

    public void onMute(boolean isMute) {
        Log.d("-----JS-----", "JSI onMute: " + isMute);
        _video.onMute(isMute);
    }
    
    public void showRadioIcon() {
        Log.d("-----JS Radio-----", "JSI showRadioIcon");
        AppNativeManager.getInstance().showRadioIcon();
    }

    public void setPlayingRadio(boolean isPlayingRadio) {
        Log.d("-----JS Radio-----", "JSI setPlayingRadio:"+isPlayingRadio);
    	AppNativeManager.getInstance().setPlayingRadio(isPlayingRadio);
    }

    public void startPlayerClock(int aX, int aY, int aFontSize) {
        Log.d("-----JS Clock-----", "JSI startPlayerClock");
        AppNativeManager.getInstance().startPlayerClock();
    }

    public void stopPlayerClock() {
        Log.d("-----JS Clock-----", "JSI stopPlayerClock");
        AppNativeManager.getInstance().stopPlayerClock();
    }

    public void updatePlayerClock(String aHours, String aMinutes) {
        Log.d("-----JS Clock-----", "JSI updatePlayerClock");
        AppNativeManager.getInstance().updatePlayerClock(aHours, aMinutes);
    }

    public void openHomePage() {
        Log.d("-----JS-----", "JSI openHomePage");
    	AppNativeManager.getInstance().setAppState(AppState.HOME);
    }

    public void openLiveTv() {
        Log.d("-----JS-----", "JSI openLiveTv");
    	AppNativeManager.getInstance().setAppState(AppState.LIVE_TV);
    }

    public void openTvGuide() {
        Log.d("-----JS-----", "JSI openTvGuide");
    	AppNativeManager.getInstance().setAppState(AppState.EGP);
    }

    public void openMyZone() {
        Log.d("-----JS-----", "JSI openMyZone");
    	AppNativeManager.getInstance().setAppState(AppState.MY_ZONE);
    }

    public void openSettings() {
        Log.d("-----JS-----", "JSI openSettings");
    	AppNativeManager.getInstance().setAppState(AppState.SETTINGS);
    }

    public void moreInfoShowed() {
        Log.d("-----JS-----", "JSI openMyZone");
    	AppNativeManager.getInstance().moreInfoShowed();
    }

    public void moreInfoDismissed() {
        Log.d("-----JS-----", "JSI moreInfoDismissed");
    	AppNativeManager.getInstance().moreInfoDismissed();
    }
}
