/*
 * Hosts a TV interface whose page runs in a WebView loaded from a base URL passed in the intent,
 * with a LibVLC video surface in the same layout. The page reaches the activity through a
 * JavaScript bridge, and other code posts integer message codes to VideoHandler, which plays,
 * pauses or clears a stream, and to UIHandler, which drives the clock, progress bar, radio
 * animation and warnings. Playback runs stopPlayback then startPlayback, which attaches the
 * surface and calls load. VLC layout callbacks feed the video size through setSurfaceSize and
 * mHandler into changeSurfaceSize. The fields _currentVideo, mCurrentSize, _isPlayingRadio and
 * _settingsHWAccelerationMode are shared by these paths.
 */
package com.zentevia.ui.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentevia.JavaScriptInterface;
import com.zentevia.R;
import com.zentevia.VBoxApp;
import com.zentevia.dlna.DLNACore;
import com.zentevia.logic.AppManager;
import com.zentevia.logic.enums.AppState;
import com.zentevia.ui.VboxWebDLNAListener;
import com.zentevia.ui.WifiStateReceiver;
import com.zentevia.ui.animations.PlayingRadioAnimation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

/**
 * Receives VLC video-layout callbacks as IVLCVout.Callback and hardware-decoding failures as
 * LibVLC.HardwareAccelerationError. It also serves as the VideoInterface target passed to the
 * JavaScript bridge.
 */
public class VBoxVLCActivity extends Activity implements IVLCVout.Callback, LibVLC.HardwareAccelerationError, JavaScriptInterface.VideoInterface
{
	// VLC definitions.
	public final static String TAG = "VLC/VBoxVLCActivity";	
	/**
	 * URL now playing. VIDEO_EVENT_PAUSE and VIDEO_EVENT_CLEAR set it to an empty string. Until
	 * then, a PLAY_URL for the same URL is ignored, and onResume restarts it whenever it is
	 * non-empty.
	 */
	private String _currentVideo;
	private LibVLC mLibVLC;
	private SurfaceView mSurface;
	private SurfaceHolder mSurfaceHolder;
	private FrameLayout mSurfaceFrame;
	/**
	 * Built during field initialization, before onCreate, and holds the activity only weakly.
	 */
	private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);
	private static final int FADE_OUT = 1;
	private static final int FADE_OUT_INFO = 4;
	private static final int HIDE_NAV = 5;
	/**
	 * Resize modes read by changeSurfaceSize through mCurrentSize, which setPlayerAspectRatio sets
	 * from outside.
	 */
	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;
	private static final int SURFACE_16_9 = 4;
	private static final int SURFACE_4_3 = 5;
	private static final int SURFACE_ORIGINAL = 6;
	/**
	 * Message code for mHandler, not a resize mode, even though it has the same value as
	 * SURFACE_FILL.
	 */
	private static final int SURFACE_SIZE = 3;
	/**
	 * The full and visible video size and the sample aspect ratio. setSurfaceSize writes them and
	 * changeSurfaceSize reads them, so they stay zero until VLC reports a layout.
	 */
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mSarNum;
	private int mSarDen;
	/**
	 * Static. onCreate sets it and onDestroy clears it; onMute uses it in between.
	 */
	private static AudioManager mAudioManager;
	/**
	 * Starts in fill mode, so until the mode is changed the video stretches to the whole window.
	 */
	private int mCurrentSize = SURFACE_FILL;
    private MediaPlayer mMediaPlayer = null;
    private MediaPlayer.TrackDescription[] mAudioTracksList;
    private MediaPlayer.TrackDescription[] mSubtitleTracksList;
    /**
     * -1 means no track was chosen through setAudioTrack or setSpuTrack since the last load.
     */
    private int mCurrentAudioTrackPid = -1;
    private int mCurrentSubtitleTrackPid = -1;
	
    /**
     * Stores the sizes and defers the resize to mHandler instead of resizing inline. A zero width
     * or height is ignored, so a layout report with no picture never overwrites the last good
     * size.
     */
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height,
                               int sar_num, int sar_den) {
        if (width * height == 0)
            return;
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        Message msg = mHandler.obtainMessage(SURFACE_SIZE);
        mHandler.sendMessage(msg);
    }

	//UI Definitions
	public static final int UI_EVENT_CLOCK_START = 100;
	public static final int UI_EVENT_CLOCK_UPDATE = 101;
	public static final int UI_EVENT_CLOCK_CLOSE = 102;
	public static final int UI_EVENT_CLOCK_BLINK = 103;
	public static final int UI_EVENT_PROG_SHOW = 104;
	public static final int UI_EVENT_PROG_HIDE = 105;
	public static final int UI_EVENT_SHOW_RADIO = 106;
	public static final int UI_EVENT_HIDE_RADIO = 107;
	public static final int UI_EVENT_NO_HW_ACCELERATION = 108;
	public static final int VIDEO_EVENT_PAUSE = 200;
	public static final int VIDEO_EVENT_PLAY_URL = 201;
	public static final int VIDEO_EVENT_SET_RECT = 202;
	public static final int VIDEO_EVENT_CLEAR = 203;
	public static final int VIDEO_EVENT_APP_STATE = 204;
	public static final int VIDEO_EVENT_SET_HW_ACCELERATION = 205;
	public static final int VIDEO_EVENT_GET_HW_ACCELERATION = 206;
	/**
	 * Static reference to the last created activity, set in onCreate.
	 */
	public static VBoxVLCActivity instance;
	protected static final int BUTTON_BG_COLOR = Color.rgb(0, 107, 182);
	protected static final int DIALOG_BG_COLOR = Color.rgb(6, 31, 49);
	/**
	 * Taken from the launching intent and expected to include a port; resolveWebURL cuts it at the
	 * last colon.
	 */
	public String _baseUrl;
	/**
	 * Copied from _baseUrl by resolveWebURL and returned by getVboxUrlWithPort.
	 */
	private String _baseUrlWithPort;
	public static final String PROD_URL = "/livetv/index.html";
	/**
	 * The URL the settings dialog opened with. Its close button checks this value, not the page
	 * the user navigated to.
	 */
	private String _settingsOrigUrl;
	private ProgressBar _progressBar;
	private WebView _webView;
	private WebView _settingsWebView;
	/**
	 * Registered in onCreate for INTENT_ACTION and unregistered in onDestroy.
	 */
	private BroadcastReceiver _wifiStateReceiver;
	private final String INTENT_ACTION = "android.net.wifi.supplicant.CONNECTION_CHANGE";
	//Clock Variables
	private TextView _clockViewColon;
	private TextView _clockViewHours;
	private TextView _clockViewMinutes;
	private RelativeLayout _clockView;
	
    
    //DLNA
	private DLNACore _dlnaService;
	
	/**
	 * URLs ending in one of these suffixes are downloaded rather than navigated to. The match is
	 * case sensitive.
	 */
	private static String[] downloadMimes = {".ts", ".mpg"};
	/**
	 * Fields rather than locals so the download dialog's OK listener reads them later. A second
	 * intercepted video link before OK replaces both.
	 */
	private String decodedName;
	private DownloadManager.Request request;
	
	// Settings
	private String _settingsHWAccelerationMode = "HW_ACCELERATION_DISABLED";
	
	// others
	private boolean _isClockOn = false;
	private boolean _isPlayingRadio = false;
	/**
	 * Context reference used by anonymous listeners to build dialogs and views.
	 */
	private Context me = this;
	private AppState _appState = AppState.HOME;

    /**
     * App folders on external storage, set in onCreate. The cache path is left null when the
     * folder cannot be created, and getCacheDir then falls back.
     */
    protected File extStorageAppBasePath;
    protected File extStorageAppCachePath;

	/**
	 * Holds the activity weakly and handles only SURFACE_SIZE, running changeSurfaceSize on this
	 * handler's looper.
	 */
	private class VideoPlayerHandler extends Handler
	{
		private WeakReference<VBoxVLCActivity> mOwner;

	    public VideoPlayerHandler(VBoxVLCActivity owner)
	    {
	        mOwner = new WeakReference<VBoxVLCActivity>(owner);
	    }

		@Override
        public void handleMessage(Message msg)
        {
            VBoxVLCActivity activity = mOwner.get();

            if (activity != null)
            {
                switch(msg.what)
                {
                    case SURFACE_SIZE:
                        activity.changeSurfaceSize();
                        break;
                }
            }
        }
    }
	/**
	 * Created with the activity on the thread that constructs it. stopPlayback and onDestroy empty
	 * its queue.
	 */
	private final Handler mHandler = new VideoPlayerHandler(this);

	/**
	 * The order matters. The player must exist before any playback. _baseUrl must be read before
	 * initWeb loads the page, and the cache folder must be resolved before initWeb, because it
	 * passes getCacheDir to the WebView's app cache.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_view);
		instance = this;
		
    	_clockViewHours = (TextView)findViewById(R.id.clockViewHours);
    	_clockViewMinutes = (TextView)findViewById(R.id.clockViewMinutes);
    	_clockView = (RelativeLayout)findViewById(R.id.clockView);
    	_clockViewColon = (TextView)findViewById(R.id.clockViewColon);
		
		_dlnaService = DLNACore.getInstance();
		_progressBar = (ProgressBar)findViewById(R.id.prog_bar);

		mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // AppManager receives this activity and the progress bar, and the bar is then shown
        // through AppManager until a page finishes or playback starts.
        AppManager.getInstance().setVideoactivity(this,_progressBar);
        
        try {
            // LibVLC options: OpenSL ES audio output, audio time stretching, bob deinterlacing and
            // verbose logging.
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch"); // time stretching
            options.add("--deinterlace=1");
            options.add("--deinterlace-mode=bob");
            options.add("-vvv");
            Log.d(TAG, "Options: " + options.toString());
            mLibVLC = new LibVLC(options);
            mMediaPlayer = new MediaPlayer(mLibVLC);
            mMediaPlayer.setEventListener(mPlayerListener);
        }
        catch (Exception e)
        {
            // finish only schedules closing. The rest of onCreate still runs with mMediaPlayer
            // left null, which the null checks in onPause, onResume and onDestroy cover.
            Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
        }

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AppManager.getInstance().showProgressBar();
		_baseUrl = getIntent().getStringExtra(MainActivity.BASE_URL);
		
        // Settings fields
        _settingsHWAccelerationMode = VBoxApp.getUserData().getHWAccelerationMode();
        // An empty stored mode is replaced with HW_ACCELERATION_DISABLED and saved, then read back
        // so the field matches the stored value.
        if (_settingsHWAccelerationMode.isEmpty()) {
            VBoxApp.getUserData().setHWAccelerationMode("HW_ACCELERATION_DISABLED");
            _settingsHWAccelerationMode = VBoxApp.getUserData().getHWAccelerationMode();
        }
        Log.d(TAG,"HW Acceleration Mode is: " + _settingsHWAccelerationMode);
        
        // Builds the external app folder as <storage>/Android/data/<package>/cache. It is used
        // only when storage is mounted and the folder exists or can be created.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	File externalAppDir = Environment.getExternalStorageDirectory();
			if (externalAppDir != null) {
                extStorageAppBasePath = new File(externalAppDir.getAbsolutePath() + File.separator + "Android" + File.separator +
                        "data" + File.separator + getPackageName());
			}

            if (extStorageAppBasePath != null) {
                extStorageAppCachePath = new File(extStorageAppBasePath.getAbsolutePath() + File.separator + "cache");
                boolean dirAvailable = true;
                if (!extStorageAppCachePath.exists()) {
                    dirAvailable = extStorageAppCachePath.mkdirs();
                }

                // A failed mkdirs clears the path, so getCacheDir returns the internal cache
                // instead of a missing folder.
                if (!dirAvailable) {
                    Log.e("onCreate", "App Cache Create failed");
                    extStorageAppCachePath = null;
                }
            } // base path not null
        } // end media mounted
        
        initWeb();
        // The DLNA singleton reports to the page through a listener wrapping the main WebView, so
        // initWeb must run first.
        VboxWebDLNAListener vbweblistener = new VboxWebDLNAListener(_webView);
    	_dlnaService.setVboxWebListener(vbweblistener);
    	registerReciever();

	}

    /**
     * Resizes the surface, attaches it to VLC unless radio is playing, then loads the URL. Each
     * call in this class follows stopPlayback, which removes the layout listener, so the listener
     * stays registered once.
     */
    private void startPlayback(String url) {
        if(AndroidUtil.isHoneycombOrLater()) {
            // The listener is created once and reused. Removing a pending runnable before posting
            // it merges several layout changes in one pass into a single resize.
            if(mOnLayoutChangeListener == null) {
                mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                    private final Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            changeSurfaceSize();
                        }
                    };
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.post(mRunnable);
                        }
                    }
                };
            }
            mSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
        }

        // Sends VLC the window size at once. The sizing part returns early until a video size is
        // known.
        changeSurfaceSize();

        // Radio streams play audio only. The surface is hidden and never attached, which is why
        // stopPlayback checks areViewsAttached.
        if (_isPlayingRadio)
        {
        	mSurface.setVisibility(View.INVISIBLE);
        }
        else
        {
	    	/* Set the error / harware acceleration listeners */
	        mLibVLC.setOnHardwareAccelerationError(this);
	        /* Set callback and surface */

	        final IVLCVout vout = mMediaPlayer.getVLCVout();
	        // The view and callback are set before attachViews so that onNewLayout reaches this
	        // activity for the new output.
	        vout.setVideoView(mSurface);
	        vout.addCallback(this);
	        vout.attachViews();

	        mSurface.setKeepScreenOn(true);


	        mSurface.setVisibility(View.VISIBLE);
        }
        load(url);
    }

    /**
     * Reverses startPlayback and stops the player, keeping the player and LibVLC for the next
     * stream. Emptying mHandler also drops pending resizes and the delayed lock-screen check from
     * onResume.
     */
    private void stopPlayback() {

        mLibVLC.setOnHardwareAccelerationError(null);
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        vlcVout.removeCallback(this);
        if (vlcVout.areViewsAttached())
        {
            vlcVout.detachViews();
        }
        mSurface.setKeepScreenOn(false);
        mHandler.removeCallbacksAndMessages(null);

        if(AndroidUtil.isHoneycombOrLater() && mOnLayoutChangeListener != null)
            mSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);

        mMediaPlayer.stop();

    }

    /**
     * VLC reports the decoded and visible sizes here. Zero-sized reports are dropped, and the rest
     * go through setSurfaceSize to the handler.
     */
    @Override
    public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        if (width * height == 0)
            return;

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;
        setSurfaceSize(width, height, visibleWidth, visibleHeight, sarNum, sarDen);
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout)
    {
        Log.d(TAG,"onSurfacesCreated");
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout)
    {
        Log.d(TAG,"onSurfacesDestroyed");
    }

    /**
     * Only posts UI_EVENT_NO_HW_ACCELERATION; UIHandler builds the warning dialog.
     */
    @Override
    public void eventHardwareAccelerationError() {
        Log.e(TAG,"Error with hardware acceleration");
        this.getUIHandler().sendEmptyMessage(UI_EVENT_NO_HW_ACCELERATION);
    }

    /**
     * Every caller of getCacheDir on this activity, including the WebView app cache setup, gets
     * the external folder when onCreate managed to create it.
     */
    @Override
    public File getCacheDir() {
        return (extStorageAppCachePath != null) ? extStorageAppCachePath : super.getCacheDir();
    }

    @Override
    protected void onStart() {
        Log.d("VBoxVLCActivity", "onStart");
        super.onStart();
    }

    /**
     * Stops playback but keeps _currentVideo, so onResume can restart the same stream.
     */
    @Override
    protected void onPause() {

        Log.d("VBoxVLCActivity", "onPause");
        if (mMediaPlayer != null) {
            stopPlayback();
        }
        super.onPause();
    }

    /**
     * The player and LibVLC are released only here; everything else reuses them. The WiFi receiver
     * is unregistered to match registerReciever in onCreate.
     */
    @Override
    protected void onDestroy() {
        Log.d("VBoxVLCActivity", "onDestroy");
        if (mMediaPlayer != null) {
            stopPlayback();

            mLibVLC.setOnHardwareAccelerationError(null);
            final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
            vlcVout.removeCallback(this);
            vlcVout.detachViews();
            mMediaPlayer.release();
            mLibVLC.release();
        }
        mSurface.setKeepScreenOn(false);
        mHandler.removeCallbacksAndMessages(null);

        mAudioManager = null;

        VBoxApp.getUserData().SearchBox = 1;
        unRegisterReceiver();

        super.onDestroy();
    }

    /**
     * Restarts the remembered stream, since onPause stopped it. Half a second later it pauses
     * playback if the keyguard restricts input. The runnable goes on mHandler, so a stopPlayback
     * before then cancels it.
     */
    @Override
    protected void onResume()
    {
        Log.d("VBoxVLCActivity", "onResume");
        super.onResume();
        if (mMediaPlayer != null && _currentVideo != null && !_currentVideo.isEmpty()) {
            stopPlayback();
            startPlayback(_currentVideo);
        }

        // Pause playback if the screen is locked
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

                    if (km.inKeyguardRestrictedInputMode()) {
                        mMediaPlayer.pause();
                    }
                }
            }
        }, 500);

    }

	private void hideLoadingElements()
	{
	
	}

    /**
     * Sets up the main WebView with JavaScript, DOM storage, a database and an app cache stored in
     * getCacheDir. It installs the bridge and URL routing, then loads the page from resolveWebURL.
     */
    @SuppressLint("NewApi")
    private void initWeb()
	{
		_webView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);

        this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(getCacheDir().getPath());
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		// Page scripts reach the bridge as the global object "Android".
		_webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		_webView.setInitialScale(100);
		// The colour has alpha 0, so the page background is fully transparent.
		_webView.setBackgroundColor(0x00FFFFFF);

		_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		_webView.setWebViewClient(new WebViewClient(){
       
		    // Stored credentials for the host and realm are reused when the handler allows it and
		    // exactly two values come back. Otherwise the user is asked.
		    @Override
		    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
		        String userName = null;
		        String userPass = null;
		       
		        if (handler.useHttpAuthUsernamePassword() && view != null) {
		                String[] haup = view.getHttpAuthUsernamePassword(host, realm);
		                if (haup != null && haup.length == 2) {
		                        userName = haup[0];
		                        userPass = haup[1];
		                }
		        }
		       
		        if (userName != null && userPass != null) {
		                handler.proceed(userName, userPass);
		        } else {
		                showHttpAuthDialog(handler, host, realm, null, null, null);
		        }
		    }
		   
		    // The dialog cannot be dismissed without a button. OK saves the entered pair in the
		    // WebView for that host and realm and proceeds; Cancel cancels the request.
		    private void showHttpAuthDialog(final HttpAuthHandler handler,
		                    final String host, final String realm, final String title,
		                    final String name, final String password) {
		        // No saved http auth credentials, so pop up a dialog
		                LinearLayout llayout = new LinearLayout(me);
		                TextView textview1 = new TextView(me);
		                final EditText edittext1 = new EditText(me);
		                TextView textview2 = new TextView(me);
		                final EditText edittext2 = new EditText(me);
		                llayout.setOrientation(LinearLayout.VERTICAL); 
		                textview1.setText(" User Name:");
		                textview2.setText(" Password:");
		                llayout.addView(textview1);llayout.addView(edittext1);
		                llayout.addView(textview2);llayout.addView(edittext2);
		               
		                new AlertDialog.Builder(me)
		                .setTitle("Authentication")
		                .setView(llayout)
		                .setCancelable(false)
		                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog, int whichButton) {
		                                    String userName = edittext1.getText().toString();
		                                    String userPass = edittext2.getText().toString();
		                                    _webView.setHttpAuthUsernamePassword(host, realm, userName, userPass);
		                                    handler.proceed(userName, userPass);
		                                }
		                })
		                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                                public void onClick(DialogInterface dialog, int whichButton) {
		                                    handler.cancel();
		                                }
		                }).create().show();
		    }
			
			// The first finished page hides the progress bar shown at startup and makes the
			// WebView visible.
			@Override
			public void onPageFinished(WebView view, String url)
			{
		    	   Log.d("onPageFinished", "URL = " + url);
				   _progressBar.setVisibility(View.INVISIBLE);
				   _webView.setVisibility(View.VISIBLE);
				   hideLoadingElements();
				   super.onPageFinished(view, url);


		    }
			
			// Three outcomes. A URL with a video suffix opens the download dialog. A link to a
			// host other than the base URL's host opens in an outside app. Anything else stays in
			// the WebView. The video check comes first, so videos on other hosts are still
			// downloaded.
			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean isVid = false;

				// |= keeps the flag true once any suffix matches.
				for(String mime : downloadMimes){
					isVid |= url.endsWith(mime);
				}

				// Pages of other sites open in the browser, away from the "Android" bridge.
				String host = Uri.parse(url).getHost();
				// A URL with no host, or one on the base URL's host, stays in the WebView and
				// keeps access to the bridge.
				if (!isVid && host != null && !host.equals(Uri.parse(_baseUrl).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "No browser for " + url);
					}
					// Returns true even when no app can open the link, so the WebView does not
					// load it either way.
					return true;
				}

				if (isVid)
				{
					String myTag = "----- downloading -----";

					// Takes the text after the last '/'. For example, "Show%20One.ts" decodes to
					// "Show One.ts".
					String downloadName = url.substring(url.lastIndexOf('/') + 1, url.length());
					decodedName = downloadName;
					try {
						decodedName = URLDecoder.decode(downloadName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Decoding can produce new separators, so the name is cut again. "a%2Fb.ts"
					// decodes to "a/b.ts" and ends as "b.ts". With no separator, max(-1, -1) + 1
					// keeps the whole name.
					decodedName = decodedName.substring(Math.max(decodedName.lastIndexOf('/'), decodedName.lastIndexOf('\\')) + 1);
					Log.d(myTag, "downloading file...\n..."+ url);
					Uri source = Uri.parse(url);
					request = new DownloadManager.Request(source);
					request.setDescription(decodedName);
					request.setTitle(decodedName);

					if(Build.VERSION.SDK_INT >= 11)
					{
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}

					// Saves into the public Downloads folder under vbox/, named after the decoded
					// file name.
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "vbox/" + decodedName);

					final Dialog dialog = new Dialog(me);
		            dialog.setContentView(R.layout.download_dialog);
		           	Button cancel = (Button)dialog.findViewById(R.id.download_dialog_cancel);
		           	Button ok = (Button)dialog.findViewById(R.id.download_dialog_ok);
		           	cancel.setTextColor(Color.WHITE);
		           	ok.setTextColor(Color.WHITE);
		           	ok.setBackgroundResource(R.drawable.download_dialogbackground);
		           	cancel.setBackgroundResource(R.drawable.download_dialogbackground);
		           	ok.setBackgroundColor(BUTTON_BG_COLOR);
		           	cancel.setBackgroundColor(BUTTON_BG_COLOR);
		           	((LinearLayout)dialog.findViewById(R.id.download_dialog)).setBackgroundResource(R.drawable.download_dialogbackground);
		           	TextView fileName = (TextView)dialog.findViewById(R.id.txt_fileName);
		           	fileName.setText(decodedName);
		           	TextView txtPath = (TextView)dialog.findViewById(R.id.txt_path);
		           	txtPath.setText("\"" + Environment.DIRECTORY_DOWNLOADS + "/vbox/" + "\"");
		           	// The request is queued only when the user confirms, and a toast shows the
		           	// file name.
		           	ok.setOnClickListener(new View.OnClickListener() {
		   		
						@Override
						public void onClick(View v) {
							
							DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				            manager.enqueue(request);

				            // Download started Toast
				            Toast.makeText(me, "downloading file...\n" + decodedName, Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
		           	
		           cancel.setOnClickListener(new View.OnClickListener() {
		        	   	
						@Override
						public void onClick(View v) {
							
							dialog.dismiss();							
						}
					});
		           	
		           dialog.show();
				}	
					// true tells the WebView the URL was handled (download dialog); false lets it
					// load the page.
					return isVid;

			}
		});
				// Keeps the default alert behaviour.
				_webView.setWebChromeClient(new WebChromeClient() {
			    @Override
			    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		        	return super.onJsAlert(view, url, message, result);
			    }
			});
		    	_webView.setVisibility(View.INVISIBLE);
			    	// resolveWebURL returns an empty string when no base URL was passed in.
			    	_webView.loadUrl(resolveWebURL());
		    	_webView.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Sets up the settings WebView inside the given dialog and loads the URL. The dialog stays
	 * hidden until a page finishes loading.
	 */
	private void initSettingsWebView(final Dialog dialog, String url)
	{
		_settingsWebView = (WebView)dialog.findViewById(R.id.settingsWebview);
		_settingsOrigUrl = url;
		WebSettings webSettings = _settingsWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDatabaseEnabled(true);
		this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		
	final VBoxVLCActivity activity = this;
    // Shows page alerts and confirms as native dialogs. Returning true makes the page wait until
    // confirm or cancel is called on the result.
    _settingsWebView.setWebChromeClient(new WebChromeClient()
    {
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
        {
       	 // The alert cannot be cancelled, so OK, which confirms, is the only way to close it.
       	 new AlertDialog.Builder(activity)
          .setMessage(message)
          .setPositiveButton(android.R.string.ok,
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      result.confirm();
                  }
          })
          .setCancelable(false)
          .create()
          .show();

        	return true;
        }

        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result)
        {
       	 new AlertDialog.Builder(activity)
          .setMessage(message)
          .setPositiveButton(android.R.string.ok,
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      result.confirm();
                  }
          })
          .setNegativeButton(android.R.string.cancel,
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                      result.cancel();
                  }
          })
          .create()
          .show();

        	return true;
        }
    });
    
		_settingsWebView.setWebViewClient(new WebViewClient(){
			
		@Override
		public void onPageFinished(WebView view, String url)
		{
			
			// Each finished page hides the progress bar that openVboxSettings showed and shows the
			// dialog.
			_progressBar.setVisibility(View.INVISIBLE);
			dialog.show();
			super.onPageFinished(view, url);

		}
		
		// Same credential handling as the main WebView. Entered credentials are saved into the
		// settings WebView.
		@Override
		public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
		        String userName = null;
		        String userPass = null;
		       
		        if (handler.useHttpAuthUsernamePassword() && view != null) {
		                String[] haup = view.getHttpAuthUsernamePassword(host, realm);
		                if (haup != null && haup.length == 2) {
		                        userName = haup[0];
		                        userPass = haup[1];
		                }
		        }
		       
		        if (userName != null && userPass != null) {
		                handler.proceed(userName, userPass);
		        } else {
		                showHttpAuthDialog(handler, host, realm, null, null, null);
		        }
		}
		   
		private void showHttpAuthDialog(final HttpAuthHandler handler,
		                   final String host, final String realm, final String title,
		                   final String name, final String password) {
		       // No saved http auth credentials, so pop up a dialog
		              LinearLayout llayout = new LinearLayout(me);
		              TextView textview1 = new TextView(me);
		              final EditText edittext1 = new EditText(me);
		              TextView textview2 = new TextView(me);
		              final EditText edittext2 = new EditText(me);
		              llayout.setOrientation(LinearLayout.VERTICAL); 
		              textview1.setText(" User Name:");
		              textview2.setText(" Password:");
		              llayout.addView(textview1);llayout.addView(edittext1);
		              llayout.addView(textview2);llayout.addView(edittext2);
		                   
		              new AlertDialog.Builder(me)
		              .setTitle("Authentication")
		              .setView(llayout)
		              .setCancelable(false)
		              .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog, int whichButton) {
		                      String userName = edittext1.getText().toString();
		                      String userPass = edittext2.getText().toString();
		                      _settingsWebView.setHttpAuthUsernamePassword(host, realm, userName, userPass);
		                      handler.proceed(userName, userPass);
		                  }
		              })
		              .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                  public void onClick(DialogInterface dialog, int whichButton) {
		                      handler.cancel();
		                  }
		              }).create().show();
			}
							
        });
 
        Log.d("initSettingsWebView", "URL = " + url);
        _settingsWebView.loadUrl(url);
	}
	
	private String resolveWebURL() {		
		String baseWebUrl = "";
		
		if (_baseUrl != null && !"".equals(_baseUrl) ) {
			_baseUrlWithPort = _baseUrl;
			
			baseWebUrl = _baseUrl.substring(0, _baseUrl.lastIndexOf(":")).concat(PROD_URL);
			Log.d("DLNA" , "base url: " + baseWebUrl);
		}		
		return baseWebUrl;
	}
	
	public void setPlayingRadio(boolean isPlayingRadio) {
	}

	@Override
	public String getVboxUrlWithPort()
	{
		return _baseUrlWithPort;
	}
	
	private void registerReciever() {
		_wifiStateReceiver = new WifiStateReceiver(this);
		registerReceiver(_wifiStateReceiver,new IntentFilter(INTENT_ACTION));
	}
	
	private void unRegisterReceiver() {
		unregisterReceiver(_wifiStateReceiver);
	}
	
	/**
	 * Brings the bar above the WebView and fades it in from 10% to full opacity over 250 ms.
	 */
	public void showProgressBar()
	{
		_progressBar.bringToFront();
		final AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
		anim.setDuration(250);
		_progressBar.setVisibility(View.VISIBLE);
		_progressBar.startAnimation(anim); 
	}
	
	public void hideProgressBar() {
		_progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Runs on the UI thread, so it can be called from any thread. It shows the progress bar,
	 * builds a full-screen translucent dialog with close, back and forward buttons, then loads the
	 * URL.
	 */
	public void openVboxSettings(final String url)
	{
		final  VBoxVLCActivity activity = this;

		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				AppManager.getInstance().showProgressBar();
				final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.setContentView(R.layout.settings_popup);

				dialog.findViewById(R.id.buttonBarCloseButton).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d("VBoxActivity", "onClick");
						// Clears and destroys the settings WebView before dismissing, and the next
						// openVboxSettings creates it again from a new dialog.
						_settingsWebView.clearHistory();
						_settingsWebView.stopLoading();
						_settingsWebView.setWebChromeClient(null);
						_settingsWebView.setWebViewClient(null);
						_settingsWebView.removeAllViews();
						_settingsWebView.loadUrl("about:blank");
						_settingsWebView.destroy();
						dialog.dismiss();
						// Closing a QuickSetup page reloads the main page. Closing a vbox.html
						// page shows a notice about settings changes. A URL containing both does
						// both.
						if (_settingsOrigUrl.contains("QuickSetup"))
						{
							_webView.reload();
						}
						if (_settingsOrigUrl.contains("vbox.html"))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(getResources().getString(R.string.note));
							builder.setMessage(getResources().getString(R.string.settings_change_notice));
							builder.setCancelable(true);
							builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

							AlertDialog alert = builder.create();
							alert.show();
						}

					}
				});

				dialog.findViewById(R.id.buttonBarBackButton).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						_settingsWebView.goBack();
					}
				});

				dialog.findViewById(R.id.buttonBarForwardButton).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						_settingsWebView.goForward();
					}
				});


				initSettingsWebView(dialog, url);
			}
		});

	}
	
	/**
	 * Sets the radio flag, which startPlayback checks to skip the surface. It then sizes both
	 * images to a square of 10% of the display height (1080 px gives 108 px) and starts the
	 * animation.
	 */
	public void showRadioIcon() {
		_isPlayingRadio = true;	

		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		ImageView playingRadioImage1 = (ImageView)findViewById(R.id.radio_imageview1);
		ImageView playingRadioImage2 = (ImageView)findViewById(R.id.radio_imageview2);
		playingRadioImage1.getLayoutParams().height= (int) (height * 0.1);
		playingRadioImage1.getLayoutParams().width= (int) (height * 0.1);
		playingRadioImage2.getLayoutParams().height= (int) (height * 0.1);
		playingRadioImage2.getLayoutParams().width= (int) (height * 0.1);
		RelativeLayout imagesLayout = (RelativeLayout)findViewById(R.id.radio_view_layout);
		PlayingRadioAnimation.startRadioAnimation(playingRadioImage1, playingRadioImage2, imagesLayout, this);		
	} 

	@Override
    public void onBackPressed()
    {
    	super.onBackPressed();
    }

	/**
     * Handle resize of the surface
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        changeSurfaceSize();
    }

	private final static int SHOW_PROGRESS = 2;

	private boolean mEndReached;


	private void endReached() {

    }

    private void handleVout(Message msg) {
        if (msg.getData().getInt("data") == 0 && !mEndReached) {
            Log.i(TAG, "Video track lost, switching to audio");
        }
    }

    /**
     * Fits the surface to the window. It gets the video aspect from the visible size and the
     * sample aspect ratio, then applies mCurrentSize. For a 1920x1080 window and a 720x576 video
     * with ratio 16:15: vw = 768 and ar = 1.333. Best fit gives 1440x1080, while the default fill
     * keeps 1920x1080.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void changeSurfaceSize() {
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        Log.i(TAG, "Screen Size - mVideoWidth:" + mVideoWidth + " mVideoHeight: " + mVideoHeight + " mVideoVisibleWidth: " + mVideoVisibleWidth + " mVideoVisibleHeight: " + mVideoVisibleHeight + "  sh: " + sh + " sw: " + sw);

        IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        // VLC gets the window size even when the size work below returns early.
        vlcVout.setWindowSize(sw, sh);

        double dw = sw, dh = sh;
        boolean isPortrait;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        // Swaps the sides when the window's shape disagrees with the reported orientation. For
        // example, portrait with a 1920x1080 window becomes 1080 wide and 1920 high.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // Stops when the window or video size is still unknown, for example before VLC has
        // reported a layout.
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        double ar, vw;
        // Equal numerator and denominator, including both zero when no ratio was reported, count
        // as square pixels.
        if (mSarDen == mSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        double dar = dw / dh;

        // A mode value outside 0 to 6 matches no case and leaves the full window size, like
        // SURFACE_FILL.
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = dh * ar;
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // set display size
        final SurfaceView surface = mSurface;
        final FrameLayout surfaceFrame = mSurfaceFrame;
        final ViewGroup.LayoutParams lp = surface.getLayoutParams();
        // Scales by full over visible size, so hidden rows and columns fall outside the fitted
        // area, then adds 10 pixels. A 720-wide visible width with dw 1440 gives 1450.
        lp.width = (int) (Math.ceil(dw * mVideoWidth / mVideoVisibleWidth)) + 10;
        lp.height = (int) (Math.ceil(dh * mVideoHeight / mVideoVisibleHeight)) + 10;
        surface.setLayoutParams(lp);

        final ViewGroup.LayoutParams fl = surfaceFrame.getLayoutParams();
        // The frame always takes the whole window, and the surface is sized inside it.
        fl.width = getWindow().getDecorView().getWidth();
        fl.height = getWindow().getDecorView().getHeight();
        surfaceFrame.setLayoutParams(fl);
        surface.invalidate();

    }

    private void play() {
        mMediaPlayer.play();
        mSurface.setKeepScreenOn(true);
    }

    /**
     * Pauses only while playing, but always releases the keep-screen-on flag.
     */
    private void pause() {
        if (mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
        mSurface.setKeepScreenOn(false);
    }

    /**
     * Replaces the current media with a new one for the URL and starts it. DISABLED turns hardware
     * decoding off. FULL and DECODING turn it on, and DECODING also turns off direct rendering for
     * MediaCodec and OMX IL. Any other mode string leaves the library defaults. Deinterlacing is
     * set per media as well.
     */
    private void load(String fileUrl)
    {
        mMediaPlayer.pause();

        Uri myUrl = Uri.parse(fileUrl);
        Media media = new Media(mLibVLC, myUrl);

        // HW Acceleration Settings
        if (_settingsHWAccelerationMode.contentEquals("HW_ACCELERATION_DISABLED")) {
            media.setHWDecoderEnabled(false, false);
        }
        else if ((_settingsHWAccelerationMode.contentEquals("HW_ACCELERATION_FULL"))
            || (_settingsHWAccelerationMode.contentEquals("HW_ACCELERATION_DECODING"))) {
            media.setHWDecoderEnabled(true, true);
            
            if (_settingsHWAccelerationMode.contentEquals("HW_ACCELERATION_DECODING")) {
        		media.addOption(":no-mediacodec-dr");
                media.addOption(":no-omxil-dr");
            }
        }

        media.addOption(":deinterlace=1");
        media.addOption(":deinterlace-mode=bob");

        mMediaPlayer.setMedia(media);
        mMediaPlayer.play();
        // A new media has its own tracks, so earlier track choices no longer apply.
        mCurrentAudioTrackPid = -1;
        mCurrentSubtitleTrackPid = -1;
        mSurface.setKeepScreenOn(true);
    }

    public Handler getUIHandler()
    {
    	return _uiHandler;
    }
    
    /**
     * Both handlers are created with the activity, so their messages run on the thread that built
     * it.
     */
    private UIHandler _uiHandler = new UIHandler();

    private VideoHandler _videoHandler = new VideoHandler();

    private View.OnLayoutChangeListener mOnLayoutChangeListener;


    public Handler getVideoHandler()
    {
    	return _videoHandler;
    }

    /**
     * Remembers the subtitle track id so getSpuTrack can report it, then forwards it to the
     * player.
     */
    public void setSpuTrack(int SubtitlePid) {
        Log.i("TAG", "setSpuTrack - PID = " + SubtitlePid);
        mCurrentSubtitleTrackPid = SubtitlePid;
        mMediaPlayer.setSpuTrack(SubtitlePid);
    }

    /**
     * Remembers the audio track id so getAudioTrack can report it, then forwards it to the player.
     */
    public void setAudioTrack(int AudioPid) {
        Log.i("TAG", "setAudioTrack - PID = " + AudioPid);
        mCurrentAudioTrackPid = AudioPid;
        mMediaPlayer.setAudioTrack(AudioPid);
    }

    public int getSpuTrack()
    {
        Log.i("TAG", "getSpuTrack - PID = " + mCurrentSubtitleTrackPid);
        return mCurrentSubtitleTrackPid;
    }

    public int getAudioTrack()
    {
        Log.i("TAG", "getAudioTrack - PID = " + mCurrentAudioTrackPid);
        return mCurrentAudioTrackPid;
    }

    /**
     * Reports LibVLC's playback position, a fraction from 0 to 1, as text; a quarter of the way
     * through gives "0.25".
     */
    public String getMediaPosition()
    {
        float Position = mMediaPlayer.getPosition();
        String sPosition = Float.toString(Position);
        Log.i("TAG", "getMediaPosition - Position = " + sPosition);
        return sPosition;
    }

    public void setMediaPosition(float Position)
    {
        Log.i("TAG", "setMediaPosition - Position = " + Position);
        mMediaPlayer.setPosition(Position);
    }

    /**
     * Stores one of the SURFACE_ modes and asks mHandler to resize, so the change takes effect at
     * once.
     */
    public void setPlayerAspectRatio(int mode)
    {
        Log.i("TAG", "setPlayerAspectRatio - mode = " + mode);
        mCurrentSize = mode;
        mHandler.sendEmptyMessage(SURFACE_SIZE);
    }

    public int getPlayerAspectRatio()
    {
        Log.i("TAG", "getPlayerAspectRatio - current is = " + mCurrentSize);
        return mCurrentSize;
    }

    /**
     * Starts the named package when it has a launch intent. Otherwise it opens its store page,
     * first with the market scheme and then, if nothing handles that, with the web store page.
     */
    public void openApp(String AppIntent) {
        Log.i("TAG", "openApp - Intent = " + AppIntent);

        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(AppIntent);

        if (LaunchIntent != null) {
            startActivity(LaunchIntent);

        }
        else
        {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppIntent)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AppIntent)));
            }
        }
    }

    @Override
    public void onMute(boolean isMute) {
        // Saves the current music volume and sets it to 0; unmuting restores the saved value.
        // Muting twice in a row saves 0 the second time, so the later unmute restores 0.
        if( isMute ){
            VBoxApp.getUserData().setLastUsedVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, VBoxApp.getUserData().getLastUsedVolume(), 0);
        }
    }

    @Override
    public String getVboxUrl() {
        return _baseUrl;
    }

    /**
     * Playback commands. Each case changes _currentVideo along with the player, which keeps the
     * same-URL check in PLAY_URL and the restart in onResume consistent.
     */
    public class VideoHandler extends Handler{

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case VIDEO_EVENT_PAUSE:
					Log.d("VIDEO_EVENT_PAUSE", "VIDEO_EVENT_PAUSE State = " + _appState.toString());
					hideProgressBar();
					// Clearing the URL means onResume will not restart it, and the next PLAY_URL
					// for it starts a fresh stream.
					_currentVideo = "";
					mMediaPlayer.pause();
					break;


				case VIDEO_EVENT_PLAY_URL:
					Log.d("VIDEO_EVENT_PLAY_URL", "VIDEO_EVENT_PLAY_URL State = " + _appState.toString());
					// msg.obj must be a non-null String. A URL equal to the current one is
					// ignored, so repeated requests do not restart the stream.
					String videoURL = (String)msg.obj;
					Log.d("VIDEO_EVENT_PLAY_URL", "videoURL = " + videoURL + " ---");
					Log.d("VIDEO_EVENT_PLAY_URL", " _currentVideo = " + _currentVideo + " ---");
					if (!videoURL.equals(_currentVideo))
					{
						showProgressBar();
						stopPlayback();
                        startPlayback(videoURL);
						_currentVideo = videoURL;
					}
					break;

				// Stops the player and clears the URL without detaching the surface.
				case VIDEO_EVENT_CLEAR:
					Log.d("VIDEO_EVENT_CLEAR", "VIDEO_EVENT_CLEAR State = " + _appState.toString());
                    mSurface.setKeepScreenOn(false);
					_currentVideo = "";
					mMediaPlayer.stop();
					break;

                // Only stores the mode; load applies it to the next stream.
                case VIDEO_EVENT_SET_HW_ACCELERATION:
                    String mode = (String) msg.obj;
                    Log.d("EVENT_HW_ACCELERATION", "Mode set to:  " + mode);
                    _settingsHWAccelerationMode = mode;
                    break;

                default:
					break;
			}

			super.handleMessage(msg);
		}
						
	}

	/**
	 * UI commands from other code. The clock cases are guarded by _isClockOn, so a repeated START
	 * does nothing.
	 */
	public class UIHandler extends Handler
    {
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
 				case UI_EVENT_CLOCK_START:
					if (!_isClockOn)
					{
						Log.d("UI_EVENT_CLOCK_START", "UI_EVENT_CLOCK_START State=" + _appState.toString());
						_isClockOn = true;
						_clockView.setVisibility(View.VISIBLE);
						// Starts the blink cycle, which reposts itself every second.
						sendEmptyMessage(UI_EVENT_CLOCK_BLINK);
					}
					break;
					
				case UI_EVENT_CLOCK_UPDATE:
					if (_isClockOn)
					{
						// arg1 is the hour and arg2 the minute. Hours below 10 are padded with a
						// space and minutes with a zero, so 9 and 5 show as " 9" and "05".
						String temp = "" + msg.arg1;
						if (msg.arg1 < 10)
							temp = " " + msg.arg1;
						
						_clockViewHours.setText(temp);
						temp = "" + msg.arg2;
						if (msg.arg2 < 10)
						{
							temp = "0" + msg.arg2;
						}
						_clockViewMinutes.setText(temp);						
					}
					break;
					
				case UI_EVENT_CLOCK_CLOSE:
					if (_isClockOn)
					{
						_isClockOn = false;
						_clockView.setVisibility(View.INVISIBLE);
					}					
					break;
					
				// Toggles the colon, then reposts itself after 1000 ms while the clock is on.
				// After CLOSE, the next blink does not repost, which ends the cycle.
				case UI_EVENT_CLOCK_BLINK:
					if (_isClockOn)
					{
						if (":".equals(_clockViewColon.getText()))
							_clockViewColon.setText(" ");
						else
							_clockViewColon.setText(":");
						
						if (_isClockOn)
						{
							sendEmptyMessageDelayed(UI_EVENT_CLOCK_BLINK, 1000);
						}
					}
					break;
					
				case UI_EVENT_PROG_SHOW:
					showProgressBar();
					break;

				case UI_EVENT_PROG_HIDE:
					hideProgressBar();
					break;

				// Starts the radio animation only once and hides the video surface.
				case UI_EVENT_SHOW_RADIO:
					if (!_isPlayingRadio)
					{
						showRadioIcon();
                        mSurface.setVisibility(View.GONE);
                        mSurface.setKeepScreenOn(false);
					}
					break;
					
				// Hides the animation, shows the surface again and clears the flag, so the next
				// startPlayback attaches the video.
				case UI_EVENT_HIDE_RADIO:
					if (_isPlayingRadio)
					{
						RelativeLayout imagesLayout = (RelativeLayout)findViewById(R.id.radio_view_layout);
						if (imagesLayout!=null)
							imagesLayout.setVisibility(View.GONE);
                        mSurface.setVisibility(View.VISIBLE);
                        mSurface.setKeepScreenOn(true);
                        _isPlayingRadio = false;
					}
					break;
                case UI_EVENT_NO_HW_ACCELERATION:
                        final AlertDialog alertDialog = new AlertDialog.Builder(VBoxVLCActivity.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.warning));

                        String line1 = getResources().getString(R.string.hw_acceleration_err_line1);
                        String line2 = getResources().getString(R.string.hw_acceleration_err_line2);
                        String line3 = getResources().getString(R.string.hw_acceleration_err_line3);

                        alertDialog.setMessage( line1 + "\n" + line2 + "\n" + line3);
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,  getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    break;
				
				default:
					super.handleMessage(msg);
			}
		}
	}

    /**
     * Static and holding the activity weakly, so the player's listener does not keep the activity
     * alive. Playing hides the progress bar shown for PLAY_URL; other event types are ignored.
     */
    private static class MyPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<VBoxVLCActivity> mOwner;

        public MyPlayerListener(VBoxVLCActivity owner) {
            mOwner = new WeakReference<VBoxVLCActivity>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            VBoxVLCActivity player = mOwner.get();

            switch(event.type) {
                case MediaPlayer.Event.EndReached:
                    Log.d(TAG, "MediaPlayerEndReached");
                    player.endReached();
                    break;
                case MediaPlayer.Event.Playing:
                    Log.d(TAG, "MediaPlayerPlaying");
                    player.hideProgressBar();
                    break;
                case MediaPlayer.Event.Paused:
                    Log.d(TAG, "MediaPlayerPaused");
                    break;
                case MediaPlayer.Event.Stopped:
                    Log.d(TAG, "MediaPlayerStopped");
                    break;
            }
        }
    }
}
