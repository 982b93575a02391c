/*
 * Controls playback in the native-player activity by posting Message objects to its video handler
 * (state, play, pause, rect, clear) or its UI handler (clock, radio icon, progress bar).
 * setVideoactivity must run first, since every such method dereferences the stored activity. The
 * class also tracks the last AppState and a radio-playing flag, and persists the last played URL
 * through VBoxApp user data. Renderer lookups and playback commands go through the DLNACore
 * singleton by UDN. All its log calls use error level.
 */
package com.zentevia.logic;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.zentevia.VBoxApp;
import com.zentevia.dlna.DLNACore;
import com.zentevia.dlna.devices.DMRDevice;
import com.zentevia.logic.enums.AppState;
import com.zentevia.ui.activities.VBoxNativeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppNativeManager {

    private static AppNativeManager _instance = null;
    private VBoxNativeActivity _vBoxActivity;
    private boolean _isPlayingRadio	= false;

    private AppNativeManager() {

    }

    /**
     * Lazily created on the first call; every later call returns the same object.
     */
    public static AppNativeManager getInstance(){
        if(_instance == null) {
            _instance = new AppNativeManager();
        }
        return _instance;
    }

    /**
     * Posts the state in msg.obj under VIDEO_EVENT_APP_STATE and keeps a copy for getAppState.
     */
    public void setAppState(AppState state) {
        Message msg = Message.obtain();
        msg.what = VBoxNativeActivity.VIDEO_EVENT_APP_STATE;
        msg.obj = state;
        _vBoxActivity.getVideoHandler().sendMessage(msg);

        // Stored after the message is posted; getAppState returns only this cached value.
        _appState = state;
    }

    /**
     * HOME until the first setAppState call.
     */
    private AppState _appState = AppState.HOME;
    Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0: break;
            }
        }
    };

    public AppState getAppState() {
        return _appState;
    }

    public void pauseVideo() {
        Log.e("VBox Activity", "pauseVideo");
        _vBoxActivity.getVideoHandler().sendEmptyMessage(VBoxNativeActivity.VIDEO_EVENT_PAUSE);
    }


    /**
     * The channel goes in msg.obj under VIDEO_EVENT_PLAY_URL. It is recorded as the last played URL
     * only when flag is true.
     */
    public void playUri(String channel,boolean flag) {
        Log.e("VBox Activity", "playUri");
        Message msg = Message.obtain();
        msg.what = VBoxNativeActivity.VIDEO_EVENT_PLAY_URL;
        msg.obj = channel;

        _vBoxActivity.getVideoHandler().sendMessage(msg);
        if(flag){
            VBoxApp.getUserData().setLastPlayedURL(channel);
        }
    }


    public void playLastChannel() {
        String lastChannel = VBoxApp.getUserData().getLastPlayedURL();
        Log.e("VBox Activity", "playLastChannel: " + lastChannel);
        // Skips playback when no URL has been saved or it is empty. Passing false keeps the stored
        // URL from being written again.
        if (!TextUtils.isEmpty(lastChannel)) {
            this.playUri(lastChannel,false);
        }
    }


    public String getDmrListJson() {
        ArrayList<DMRDevice> list = DLNACore.getInstance().getDMRList();

        JSONArray jsonArray = new JSONArray();


        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("udn", list.get(i).getUdn());
                jsonObj.put("title", list.get(i).getFriendlyName());
                jsonObj.put("ip", list.get(i).getIp());
                jsonArray.put(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Does nothing for a null UDN and only logs for an unknown one; no result is reported back.
     */
    public void stopDMR(String dmrUDN) {
        if (dmrUDN != null) {
            DMRDevice dmrDevice = DLNACore.getInstance().getDMRbyUDN(dmrUDN);
            if (dmrDevice == null) {
                Log.e("DLNA", "dmr udn(" + dmrUDN + ") is invalid");
            } else {
                DLNACore.getInstance().stopMedia(dmrDevice);
            }
        }
    }

    /**
     * Requires both a known renderer UDN and a non-empty URL; otherwise it logs and returns.
     */
    public void playOnDMR(String dmrUDN,String url) {
        if (dmrUDN != null) {
            DMRDevice dmrDevice = DLNACore.getInstance().getDMRbyUDN(dmrUDN);
            if (dmrDevice == null) {
                Log.e("DLNA", "dmr udn(" + dmrUDN + ") is invalid");
            } else {
                if (url == null || url.isEmpty()) {
                    Log.e("DLNA", "playOnDMR - failed to find current video");
                } else {
                    DLNACore.getInstance().playMedia(url, dmrDevice);
                }
            }
        }
    }

    public void setLiveViewRect(int l, int t, int r, int b) {
        Log.e("VBox Activity", "setLiveViewRect");
        Message msg = Message.obtain();
        msg.what	= VBoxNativeActivity.VIDEO_EVENT_SET_RECT;
        // The four edges travel together as a Rect in msg.obj.
        msg.obj = new Rect(l, t, r, b);
        _vBoxActivity.getVideoHandler().sendMessage(msg);
    }

    public void clearVideo() {
        Log.e("VBox Activity", "clearVideo");
        _vBoxActivity.getVideoHandler().sendEmptyMessage(VBoxNativeActivity.VIDEO_EVENT_CLEAR);
    }

    public void startPlayerClock() {
        _vBoxActivity.getUIHandler().sendEmptyMessage(VBoxNativeActivity.UI_EVENT_CLOCK_START);
    }

    public void stopPlayerClock() {
        _vBoxActivity.getUIHandler().sendEmptyMessage(VBoxNativeActivity.UI_EVENT_CLOCK_CLOSE);
    }

    /**
     * Sends the parsed values in arg1 and arg2. Non-numeric or null text makes Integer.parseInt
     * throw before anything is posted.
     */
    public void updatePlayerClock(String hour, String minute) {

        Message msg = Message.obtain();
        msg.what = VBoxNativeActivity.UI_EVENT_CLOCK_UPDATE;
        msg.arg1 = Integer.parseInt(hour);
        msg.arg2 = Integer.parseInt(minute);
        _vBoxActivity.getUIHandler().sendMessage(msg);

    }

    public void showRadioIcon() {
        _vBoxActivity.getUIHandler().sendEmptyMessage(VBoxNativeActivity.UI_EVENT_SHOW_RADIO);
    }

    /**
     * Sets the activity's flag by direct call; switching radio off also posts the hide message.
     */
    public void setPlayingRadio(boolean isPlayingRadio) {
        _isPlayingRadio = isPlayingRadio;
        _vBoxActivity.setPlayingRadio(_isPlayingRadio);

        // Make sure to hide the radio notification
        if(!_isPlayingRadio){
            hideRadioAnimation();
        }
    }

    /**
     * Shows the animation again only while radio is playing.
     */
    public void moreInfoDismissed() {
        if(_isPlayingRadio){
            showRadioIcon();
        }
    }

    public void moreInfoShowed() {
        // When more info panel shown, hide radio animation
        hideRadioAnimation();
    }

    private void hideRadioAnimation() {
        _vBoxActivity.getUIHandler().sendEmptyMessage(VBoxNativeActivity.UI_EVENT_HIDE_RADIO);
    }
    /**
     * Later handler lookups use whichever activity was passed last.
     */
    public void setVideoactivity(VBoxNativeActivity vBoxActivity,ProgressBar progressBar) {
        _vBoxActivity = vBoxActivity;
    }

    public void showProgressBar() {
        _vBoxActivity.getUIHandler().sendEmptyMessage(VBoxNativeActivity.UI_EVENT_PROG_SHOW);
    }

    public void hideProgressBar() {
        _vBoxActivity.getUIHandler().sendEmptyMessage(VBoxNativeActivity.UI_EVENT_PROG_HIDE);
    }

    /**
     * Finishes the activity immediately on the calling thread rather than through a handler.
     */
    public void closeVboxActivity() {
        _vBoxActivity.finish();
    }
}
