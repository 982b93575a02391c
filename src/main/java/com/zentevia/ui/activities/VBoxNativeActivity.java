/*
 * An Android activity that shows the device's web interface in a WebView and plays video in a
 * VideoView beneath it, with a JavaScript bridge named "Android" that connects the page to native
 * code. The server address comes from the launching intent. resolveWebURL turns it into the page
 * URL that initWeb loads, and onPageFinished then calls back into the page. Other code sends
 * Message objects to the two handlers returned by getUIHandler and getVideoHandler, which run on
 * the main thread. Those handlers drive the progress bar, the blinking clock, the radio animation
 * and video playback, and they share the _currentVideo, _isClockOn and _isPlayingRadio flags.
 * Links ending in .ts or .mpg are offered for download through DownloadManager, and links to other
 * hosts are handed to an external app.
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
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zentevia.JavaScriptInterface;
import com.zentevia.JavaScriptNativeInterface;
import com.zentevia.R;
import com.zentevia.VBoxApp;
import com.zentevia.dlna.DLNACore;
import com.zentevia.logic.AppNativeManager;
import com.zentevia.logic.enums.AppState;
import com.zentevia.ui.VboxWebDLNAListener;
import com.zentevia.ui.WifiStateReceiver;
import com.zentevia.ui.animations.PlayingRadioAnimation;

import java.io.File;

/**
 * The two MediaPlayer callbacks only fire once onResume has registered this activity on
 * _videoView; both of them just hide the progress bar.
 */
public class VBoxNativeActivity extends Activity implements JavaScriptInterface.VideoInterface,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	
	public static final String TAG = "VBoxNativeActivity";

	/**
	 * Message what-codes for UIHandler; the clock codes work as a group that CLOCK_START opens and
	 * CLOCK_CLOSE ends.
	 */
	public static final int UI_EVENT_CLOCK_START = 100;
	public static final int UI_EVENT_CLOCK_UPDATE= 101;
	public static final int UI_EVENT_CLOCK_CLOSE = 102;
	public static final int UI_EVENT_CLOCK_BLINK = 103;
	
	public static final int UI_EVENT_PROG_SHOW = 104;
	public static final int UI_EVENT_PROG_HIDE = 105;
	
	public static final int UI_EVENT_SHOW_RADIO = 106;
	public static final int UI_EVENT_HIDE_RADIO = 107;
	
	/**
	 * Message what-codes posted to the handler from getVideoHandler; VideoHandler acts on pause,
	 * play-url and clear.
	 */
	public static final int VIDEO_EVENT_PAUSE = 200;
	public static final int VIDEO_EVENT_PLAY_URL = 201;
	public static final int VIDEO_EVENT_SET_RECT = 202;
	public static final int VIDEO_EVENT_CLEAR = 203;
	public static final int VIDEO_EVENT_APP_STATE = 204;
	
	/**
	 * Set in onCreate, so it refers to the most recently created instance of this activity.
	 */
	public static VBoxNativeActivity instance;
	private static final String PROD_URL = "/livetv/index.html";
	/**
	 * URL suffixes that shouldOverrideUrlLoading treats as downloadable video; endsWith is
	 * case-sensitive, so ".TS" does not match.
	 */
	private static String downloadMimes[] = {".ts",".mpg"};
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int FADE_OUT_INFO = 4;
	private static final int HIDE_NAV = 5;


	private Context me;
	private UIHandler _uiHandler ;
	/**
	 * Static, assigned in onCreate and set to null in onDestroy; onMute reads it.
	 */
	private static AudioManager mAudioManager;
	private VideoHandler _videoHandler;
	private TextView _clockViewHours;
	private TextView _clockViewMinutes;
	private TextView _clockViewColon;
	private RelativeLayout _clockView;
	private ProgressBar _progressBar;
	/**
	 * Read from the intent before initWeb runs, because resolveWebURL needs it to build the page
	 * address.
	 */
	public String _baseUrl;
	private String _baseUrlWithPort;
	/**
	 * URL last started by VIDEO_EVENT_PLAY_URL. Pause and clear set it to "" so that the same URL
	 * plays again on the next request, and onResume reloads it when it is non-empty.
	 */
	private String _currentVideo;
	private VideoView _videoView;
	private BroadcastReceiver _wifiStateReceiver;
	private DLNACore _dlnaService;
	/**
	 * One field is shared between the link handler and the dialog's OK button, so a newer download
	 * link replaces a request that has not been enqueued yet.
	 */
	private DownloadManager.Request request;
	private WebView _webView;
	private  WebView _settingsWebView;
	private String decodedName;
	/**
	 * Broadcast action that WifiStateReceiver listens for once registerReciever runs.
	 */
	private final String INTENT_ACTION = "android.net.wifi.supplicant.CONNECTION_CHANGE";
	/**
	 * Per-app directory on external storage. It stays null when the storage is not mounted, and
	 * getCacheDir then falls back to internal storage.
	 */
	protected File extStorageAppBasePath;
	protected File extStorageAppCachePath;
	private int mVideoHeight;
    private int mVideoWidth;
    private int mSarNum;
    private int mSarDen;
    private int mCurrentSize=SURFACE_BEST_FIT;
    private AppState _appState;
    
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    private static final int SURFACE_SIZE = 3;
    /**
     * Gates every clock message; the blink loop ends on the first BLINK that finds it false.
     */
    private boolean _isClockOn = false;
    private boolean mEndReached;
    /**
     * True while the radio animation is showing. PLAY_URL then keeps the video surface hidden, and
     * SHOW_RADIO does nothing because it is already set.
     */
    private boolean _isPlayingRadio = false;
	protected static final int BUTTON_BG_COLOR = Color.rgb(0, 107, 182);
	protected static final int DIALOG_BG_COLOR = Color.rgb(6, 31, 49);

	/**
	 * The handlers are built with no Looper argument, so they attach to the thread that constructs
	 * the activity, which is the main thread.
	 */
	public VBoxNativeActivity() {
		me = this;
		_uiHandler = new UIHandler();
		_videoHandler  = new VideoHandler();
		_appState = AppState.HOME;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or each lookup returns null.
		setContentView(R.layout.tv_native_view);
		instance = this;
		_clockViewHours = (TextView) findViewById(R.id.clockViewHours);
		_clockViewMinutes = (TextView) findViewById(R.id.clockViewMinutes);
		_clockView = (RelativeLayout) findViewById(R.id.clockView);
		_clockViewColon = (TextView) findViewById(R.id.clockViewColon);
		_dlnaService = DLNACore.getInstance();
		_progressBar = (ProgressBar)findViewById(R.id.prog_bar);
		_videoView = (VideoView)findViewById(R.id.video_view);
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		AppNativeManager.getInstance().setVideoactivity(this,_progressBar);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AppNativeManager.getInstance().showProgressBar();
		_baseUrl  = getIntent().getStringExtra(MainActivity.BASE_URL);
		// Runs before VboxWebDLNAListener is created, because that listener needs the non-null
		// _webView this call assigns.
		initWeb();
	    VboxWebDLNAListener vbweblistener = new VboxWebDLNAListener(_webView);
	    _dlnaService.setVboxWebListener(vbweblistener);
	    
	    // Builds <external storage>/Android/data/<package>/cache; if mkdirs fails, the path is
	    // reset to null so the cache falls back.
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	      File externalDir = Environment.getExternalStorageDirectory();
	      if (externalDir != null)
	        this.extStorageAppBasePath = new File(externalDir.getAbsolutePath() +
	            File.separator + "Android" + File.separator + "data" +
	            File.separator + this.getPackageName());
	    }
	    if (this.extStorageAppBasePath != null) {
	      this.extStorageAppCachePath = new File(
	          this.extStorageAppBasePath.getAbsolutePath() +
	          File.separator + "cache");
	      boolean exists = true;
	      // An existing directory keeps exists true; mkdirs only runs when the directory is
	      // missing.
	      if (this.extStorageAppCachePath.exists() == false)
	        exists = this.extStorageAppCachePath.mkdirs();
	      if (exists == false) {
	        Log.e("onCreate", "App Cache Create failed");
	        this.extStorageAppCachePath = null;
	      }
	    }
	    
	}
	
	  /**
	   * Overrides the framework cache location and uses the external path whenever onCreate
	   * managed to create it.
	   */
	  public File getCacheDir() {
		    if (this.extStorageAppCachePath != null)
		      return this.extStorageAppCachePath;
		    return super.getCacheDir();
		  }

	
	@Override
	protected void onStart() {
		 super.onStart();
	}

	@Override
	protected void onPause() {
		Log.d("VBoxActivity" , "onPause");
		super.onPause();
		// Pausing here leaves _currentVideo set, so onResume can restore the source.
		_videoView.pause();
	}

	@Override
	protected void onDestroy() {
		Log.d("VBoxActivity" , "onDestroy");
		super.onDestroy();
		// Stops playback and releases the static AudioManager reference after the framework
		// teardown.
		stop();
		mAudioManager = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sets the video path again for the last URL that was playing; an empty string means
		// playback was paused or cleared.
		if (_currentVideo!=null && !_currentVideo.isEmpty()) {
			load(_currentVideo);
		}
		_videoView.setOnPreparedListener(this);
		_videoView.setOnErrorListener(this);
		// Checks again after 500 ms: if video is playing while the keyguard still blocks input
		// (the screen is locked), playback is paused.
		_videoHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (_videoView != null) {
					if (_videoView.isPlaying()) {
						KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
						if (km.inKeyguardRestrictedInputMode()) {
							_videoView.pause();
						}
					}
				}

			}
		}, 500);
	}

	private void hideLoadingElements() {

	}


		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "DefaultLocale", "NewApi" })
		private void initWeb(){
			_webView = (WebView)findViewById(R.id.webview);
			WebSettings webSettings = _webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setDatabaseEnabled(true);
			// Stores the database in the app-private "database" directory, the same path
			// initSettingsWebView uses.
			String dbPath =	this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			webSettings.setDatabasePath(dbPath);
			_webView.setBackgroundColor(getResources().getColor(R.drawable.bg_color));
			_webView.addJavascriptInterface(new JavaScriptNativeInterface(this), "Android");
			_webView.setInitialScale(100);
			_webView.getSettings().setDomStorageEnabled(true);
			_webView.getSettings().setAllowFileAccess(true);
			

			_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			_webView.setWebViewClient(new WebViewClient(){
					

					@Override
					public void onPageFinished(WebView view, String url) {
						Log.d("onPageFinished", "URL = " + url);
						_progressBar.setVisibility(View.INVISIBLE);
						_webView.setVisibility(View.VISIBLE);
						hideLoadingElements();
						_webView.loadUrl("javascript: onNativeInterfaceReady();");
						_webView.loadUrl("javascript: getNAtivePlayer();");
						super.onPageFinished(view, url);
					}

					@SuppressLint("NewApi")
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						String myTag = "----- downloading -----";

						
						boolean isVid = false;

						for (String d : downloadMimes) {
							isVid |= url.endsWith(d);
						}

						// Pages of other sites open in the browser, away from the "Android" bridge.
						String host = Uri.parse(url).getHost();
						// A non-video URL whose host differs from _baseUrl's host opens in an
						// external app, and true stops the WebView from loading it. Same-host URLs
						// and URLs with no host return false and load in place. Video links go to
						// the download path whatever their host is.
						if (!isVid && host != null && !host.equals(Uri.parse(_baseUrl).getHost())) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							} catch (ActivityNotFoundException e) {
								Log.e("VBoxActivity", "No browser for " + url);
							}
							return true;
						}

						if (isVid) {
							decodedName = url.substring(url.lastIndexOf('/')+1, url.length());
						        
								Toast.makeText(me, "downloading file...\n"+decodedName,
										Toast.LENGTH_SHORT).show();

								Log.d(myTag, "downloading file...\n..." + url);
								
								Uri source = Uri.parse(url);
							
								request = new DownloadManager.Request(source);
								
								request.setDescription(decodedName);
								request.setTitle(decodedName);
							
								// The media scanner and completion notification are only set on
								// API 11 or later.
								if(Build.VERSION.SDK_INT >= 11){
									
									request.allowScanningByMediaScanner();
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
								}
								
								request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "vbox/" + decodedName);
								final Dialog dialog = new Dialog(me);						
								dialog.setContentView(R.layout.download_dialog);
								Button cancel = (Button) dialog.findViewById(R.id.download_dialog_cancel);
								Button ok = (Button) dialog.findViewById(R.id.download_dialog_ok);
								cancel.setTextColor(Color.WHITE);
								ok.setTextColor(Color.WHITE);
					            ok.setBackgroundResource(R.drawable.download_dialogbackground);
					            cancel.setBackgroundResource(R.drawable.download_dialogbackground);
					            ok.setBackgroundColor(BUTTON_BG_COLOR);
					            cancel.setBackgroundColor(BUTTON_BG_COLOR);
								LinearLayout dialogLayout = (LinearLayout) dialog.findViewById(R.id.download_dialog);
								dialogLayout.setBackgroundResource(R.drawable.download_dialogbackground);
								TextView fileName = (TextView) dialog.findViewById(R.id.txt_fileName);
								fileName.setText(decodedName);
								TextView txtPath = (TextView) dialog.findViewById(R.id.txt_path);
								txtPath.setText("\""+Environment.DIRECTORY_DOWNLOADS+"/vbox/"+"\"");
								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
										// Enqueues the shared request field, which holds the one
										// built for the most recent video link.
										manager.enqueue(request);
										Toast.makeText(me, "downloading file...\n"+decodedName,
												Toast.LENGTH_SHORT).show();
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

						return isVid;
					}

				});
				
				_webView.setWebChromeClient(new WebChromeClient(){
					@Override
					public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
						return super.onJsAlert(view, url, message, result);
					}
				});
		     	// If _baseUrl was missing, resolveWebURL returns "" and that is what gets loaded.
		     	_webView.setVisibility(View.INVISIBLE);
		     	_webView.loadUrl(resolveWebURL());
				_webView.setVisibility(View.VISIBLE);
		}
		
		@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale", "NewApi" })
		private void initSettingsWebView(final Dialog dialog , String url) {
			_settingsWebView = (WebView)dialog.findViewById(R.id.settingsWebview);
			WebSettings webSettings = _settingsWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDatabaseEnabled(true);
			String dbPath =	this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			webSettings.setDatabasePath(dbPath);
			webSettings.setUseWideViewPort(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
			
			final VBoxNativeActivity activity = this;
			_settingsWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onJsAlert(WebView view, String url, String message,
						final JsResult result) {
					// The alert cannot be cancelled, so OK is the only way out and it confirms the
					// JsResult.
					new AlertDialog.Builder(activity)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											result.confirm();
										}
									}).setCancelable(false).create().show();
					return true;
				}

				@Override
				public boolean onJsConfirm(WebView view, String url,
						String message, final JsResult result) {
					new AlertDialog.Builder(activity)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok,
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											result.confirm();
										}
									})
							.setNegativeButton(android.R.string.cancel,
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											result.cancel();
										}
									}).create().show();
					return true;
				}
			});
			_settingsWebView.setWebViewClient(new WebViewClient(){
								
								@Override
								public void onPageFinished(WebView view, String url) {
									_progressBar.setVisibility(View.INVISIBLE);
									dialog.show();
									super.onPageFinished(view, url);
								}
							});
						Log.d("initSettingsWebView", "URL = " + url);
							
							_settingsWebView.loadUrl(url);
							
						}
		
		private String resolveWebURL(){
			
			String baseWebUrl = "";
			
			if(_baseUrl!= null && !"".equals(_baseUrl)){
				
				baseWebUrl = _baseUrl;
				_baseUrlWithPort = baseWebUrl;
				baseWebUrl = baseWebUrl.substring(0, baseWebUrl.lastIndexOf(":")).concat(PROD_URL);
				Log.d("DLNA", "base url: " + baseWebUrl);
			}
			
			return baseWebUrl;
		}

		public void setPlayingRadio(boolean isPlaying) {
		}

		@Override
		public String getVboxUrl() {
			return _baseUrl;
		}
		

		 /**
		  * Null until resolveWebURL has run with a non-empty _baseUrl.
		  */
		 public String getVboxUrlWithPort() {
			 return _baseUrlWithPort;
		 }
		
		private void registerReciever() {
			_wifiStateReceiver = new WifiStateReceiver(this);
			registerReceiver(_wifiStateReceiver, new IntentFilter(INTENT_ACTION));
		}
		
		/**
		 * unregisterReceiver throws IllegalArgumentException for a receiver that is not
		 * registered, so this call must follow registerReciever.
		 */
		private void unRegisterReceiver() {
			unregisterReceiver(_wifiStateReceiver);
		}
		
		/**
		 * Brings the spinner above the WebView and fades it in from 10% to full opacity over 250
		 * ms.
		 */
		public void showProgressBar() {
			_progressBar.bringToFront();
			AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
			anim.setDuration(250);
			_progressBar.setVisibility(View.VISIBLE);
			_progressBar.startAnimation(anim);
		}

		public void hideProgressBar() {
			// GONE also removes the spinner from layout, while onPageFinished only makes it
			// INVISIBLE.
			_progressBar.setVisibility(View.GONE);
		}
		
		/**
		 * Posts all of its work to the UI thread, so callers on other threads can use it. The
		 * close button tears down _settingsWebView and dismisses the dialog, while back and
		 * forward move through its history.
		 */
		public void openVboxSettings(final String url) {
			final VBoxNativeActivity activity = this;
			 runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AppNativeManager.getInstance().showProgressBar();
					final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.setContentView(R.layout.settings_popup);
						View closeButton = dialog.findViewById(R.id.buttonBarCloseButton);
						closeButton.setOnClickListener(new View.OnClickListener() {
							
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							@Override
							public void onClick(View v) {
								Log.d("VBoxActivity" , "onClick");
								 _settingsWebView.stopLoading();
								 _settingsWebView.onPause();
								 _settingsWebView.clearView();
								 _settingsWebView.clearHistory();
								 _settingsWebView.stopLoading();
								 _settingsWebView.clearCache(true);
								 _settingsWebView.destroyDrawingCache();
								 _settingsWebView.setWebChromeClient(null);
								 _settingsWebView.setWebViewClient(null);
								 _settingsWebView.removeAllViews();
								 _settingsWebView.loadUrl("about:blank");
								 _settingsWebView.destroy();
								 dialog.dismiss();
							}
						});
						
						View backButton = dialog.findViewById(R.id.buttonBarBackButton);
						backButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								_settingsWebView.goBack();
							}
						});

						View forwordButton = dialog.findViewById(R.id.buttonBarForwardButton);
						forwordButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								_settingsWebView.goForward();
							}
						});
						
						initSettingsWebView(dialog , url);
				}
			 });
		}

		/**
		 * Sizes both radio images as squares with a side of 10% of the screen height, for example
		 * 108 px on a 1080 px tall display, then starts the animation.
		 */
		public void showRadioIcon() {
			_isPlayingRadio = true;
			int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

			ImageView playingRadioImage1 = (ImageView) findViewById(R.id.radio_imageview1);
			ImageView playingRadioImage2 = (ImageView) findViewById(R.id.radio_imageview2);

			playingRadioImage1.getLayoutParams().height = (int) (screenHeight*0.1);
			playingRadioImage1.getLayoutParams().width = (int) (screenHeight*0.1);

			playingRadioImage2.getLayoutParams().height = (int) (screenHeight*0.1);
			playingRadioImage2.getLayoutParams().width = (int) (screenHeight*0.1);

			RelativeLayout imagesLayout = (RelativeLayout) findViewById(R.id.radio_view_layout);
			PlayingRadioAnimation.startRadioAnimation(playingRadioImage1,
					playingRadioImage2, imagesLayout, this);

		}

		@Override
	    public void onBackPressed() {
			super.onBackPressed();
	    }
		
		private void play() {
			Log.d("VBoxActivity" , "play");
			if(_videoView!=null){
				_videoView.start();
			}
		}
		
		private void stop() {
			Log.d("VBoxActivity" , "stop");
			if(_videoView!=null){
				_videoView.stopPlayback();
		    }
		}
		
		/**
		 * Works as a toggle: playing video is paused and paused video is resumed, so
		 * VIDEO_EVENT_PAUSE can also restart playback.
		 */
		private void pause() {
			Log.d("VBoxActivity" , "pause");
			if(_videoView.isPlaying()){
				_videoView.pause();
			}
			else {
				if (_videoView!=null){
					_videoView.start();
				}
		    }
		}
		
		private void load(String url) {
			// Only sets the source; play() has to follow for playback to start.
			_videoView.setVideoPath(url);
		}
		
		public Handler getUIHandler(){
			return _uiHandler;
		}
		
		public Handler getVideoHandler(){
			return _videoHandler;
		}

		@Override
		public void onMute(boolean isMute) {
			if(isMute){
				VBoxApp.getUserData().setLastUsedVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}else{
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, VBoxApp.getUserData().getLastUsedVolume(), 0);
			}			
		}
		
	    public class VideoHandler extends Handler {
	 
			@Override
		        public void handleMessage(Message msg) {
		


				// _appState is set to HOME in the constructor and is used here only in log text.
				switch (msg.what) {
				
				case VIDEO_EVENT_PAUSE :
					Log.d("VIDEO_EVENT_PAUSE" , "VIDEO_EVENT_PAUSE State = " + _appState.toString());
					hideProgressBar();
					_currentVideo  = "";
					pause();
					break;
					
				case VIDEO_EVENT_CLEAR :
					Log.d("VIDEO_EVENT_CLEAR" , "VIDEO_EVENT_CLEAR State = " + _appState.toString());
					_videoView.setVisibility(View.INVISIBLE);
					_currentVideo = "";
					stop();
					break;

				case VIDEO_EVENT_PLAY_URL :
					Log.d("VIDEO_EVENT_PLAY_URL", "VIDEO_EVENT_PLAY_URL State = " + _appState.toString());
			
					String videoURL = (String) msg.obj;
					Log.d("VIDEO_EVENT_PLAY_URL", "videoURL = " + videoURL + " ---");
					Log.d("VIDEO_EVENT_PLAY_URL", " _currentVideo = " +_currentVideo+ " ---");
					// A request for the URL that is already current is ignored. Otherwise the old
					// stream stops, the new path loads and play starts, in that order, and only
					// then is _currentVideo updated.
					if (!videoURL.equals(_currentVideo)) {
						// While the radio animation is up, the video surface stays hidden even
						// though the stream still loads and plays.
						if (_isPlayingRadio) {
							_videoView.setVisibility(View.INVISIBLE);
						}
						else {
							_videoView.setVisibility(View.VISIBLE);
						}
						showProgressBar();
						stop();
						load(videoURL);
						play();
						_currentVideo = videoURL;

					}
					break;
				}
		            // Runs after the switch for every message, including those with no matching
		            // case.
		            super.handleMessage(msg);
		        }
	    }
	    
	    
	    public class UIHandler extends Handler {
			 
		@Override
	        public void handleMessage(Message msg) {
	            // Reused as scratch text for both clock fields.
	            String temp = "";
	            switch (msg.what) {
			            
	            case UI_EVENT_PROG_SHOW:
	            	showProgressBar();
	            break;
		          
	            case UI_EVENT_PROG_HIDE:
	            	hideProgressBar(); 
	            break;
	            
	            case UI_EVENT_CLOCK_START:
	            	// Starts the blink loop only when the clock is off, so repeated START messages
	            	// do not start a second one-second chain.
	            	if(!_isClockOn){
	            		Log.d("UI_EVENT_CLOCK_START" , "UI_EVENT_CLOCK_START State = " + _appState.toString());
	        			_isClockOn = true;
	        			_clockView.setVisibility(View.VISIBLE);
	            		sendEmptyMessage(UI_EVENT_CLOCK_BLINK);
	        		}
	            break;
	            case UI_EVENT_CLOCK_UPDATE:
	            	if(_isClockOn){
	            		// arg1 holds hours padded with a space and arg2 holds minutes padded with
	            		// a zero. For example, arg1=9 and arg2=5 show " 9" and "05".
	            		temp = ""+msg.arg1;
	            		if(msg.arg1<10){
	            			temp = " "+msg.arg1;
	            		}
	            		_clockViewHours.setText(temp);
	            		temp = ""+msg.arg2;
	            		if(msg.arg2<10){
	            			temp = "0"+msg.arg2;
	            		}
	            		_clockViewMinutes.setText(temp);
	            	}
	            break;
	            case UI_EVENT_CLOCK_CLOSE:
	            	if(_isClockOn){
	            		_isClockOn = false;
	        			_clockView.setVisibility(View.INVISIBLE);
	        		}
	            break;
	            case UI_EVENT_CLOCK_BLINK:
	            	if(_isClockOn){
	            		// Alternates the colon between ":" and a space and schedules the next
	            		// BLINK 1000 ms later, so the colon flashes once per second.
	            		if(":".equals(_clockViewColon.getText())){
	            			_clockViewColon.setText(" ");
	            		}
	            		else{
	            			_clockViewColon.setText(":");
	            		}
	            		if(_isClockOn){
	            			sendEmptyMessageDelayed(UI_EVENT_CLOCK_BLINK, 1000);
	            		}
	            			
	            	}
	            break;
	           
		    case UI_EVENT_SHOW_RADIO:
		    	// Starting radio stops video playback and removes the video surface from layout.
		    	if(!_isPlayingRadio){
		    		showRadioIcon();
		    		stop();
		    		_videoView.setVisibility(View.GONE);
		    	}
		            break;
		    case UI_EVENT_HIDE_RADIO:
		    	if(_isPlayingRadio){
		    		// Hiding radio makes the video surface visible again but does not restart any
		    		// stream.
		    		RelativeLayout imagesLayout = (RelativeLayout) findViewById(R.id.radio_view_layout);
		    		if (imagesLayout != null) {
		    			imagesLayout.setVisibility(View.GONE);
		    		}
		    		_videoView.setVisibility(View.VISIBLE);
		    		_isPlayingRadio = false;
		    	}
		    		
	            break;
	
		            	default :
		            		super.handleMessage(msg);
		            break;
	            }
	        }
	    }

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false lets VideoView continue with its own error handling after the
			// spinner is hidden.
			getUIHandler().sendEmptyMessage(UI_EVENT_PROG_HIDE);
			return false;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			getUIHandler().sendEmptyMessage(UI_EVENT_PROG_HIDE);
		}
}
