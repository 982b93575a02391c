/*
 * Tracks Wi-Fi connection state from supplicant broadcasts. When Wi-Fi drops, it shows the app's
 * progress bar and schedules a runnable that runs after NO_INTERNET_CONNECTION_TIMEOUT ms. That
 * runnable posts a message to the handler, which opens a dialog whose button closes the Vbox
 * activity. When Wi-Fi returns, it cancels the pending dialog, waits 5 s on a background thread,
 * and replays the last channel if the app is still in LIVE_TV.
 */
package com.zentevia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zentevia.VBoxApp;
import com.zentevia.logic.AppManager;
import com.zentevia.logic.enums.AppState;

public class WifiStateReceiver extends BroadcastReceiver {

	private ConnectivityManager _manager;
	private Context _context;
	/**
	 * Last known Wi-Fi state; seeded in the constructor and afterwards changed only by onReceive.
	 */
	private boolean _currentWifiState;
	/**
	 * Also serves as the Message.what code of the dialog message.
	 */
	private final int NO_INTERNET_CONNECTION_TIMEOUT = 5000;
	
	public WifiStateReceiver(Context context)
	{
		super();
		_manager =(ConnectivityManager) VBoxApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Seeding from the real connection means the first broadcast is compared with the actual
		// state rather than a default false.
		_currentWifiState = _manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		
		_dialogRunnable = new Runnable() {
			public void run() {
				Message.obtain(_handler, NO_INTERNET_CONNECTION_TIMEOUT).sendToTarget();
			}
		};
		
		// Handler() binds to the constructing thread's Looper, so the receiver must be built on a
		// thread that has one; the dialog is shown on that thread.
		_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == NO_INTERNET_CONNECTION_TIMEOUT)
				{
					// Uses _context, which is assigned at the end of the constructor, before any
					// delayed message can arrive.
					DialogUtils.buildShortMessageDialog("Hi there!\nIt appears that you are experiencing problems with the Internet connection.\nPlease try to restart the service when you're back online!", 
											   "Internet connection Problem",
											   new DialogInterface.OnClickListener()
									   		   {
												   public void onClick(DialogInterface dialog, int which)
												   {
													   AppManager.getInstance().closeVboxActivity();
												   }
									   		   }
											   , _context).show();
				}
				
			}
		};
		
		_context = context;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
 
        if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
        	boolean newState = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
        	
        	Log.i("Wifi State changed", "_currrent state: " + _currentWifiState + " newState= " + newState);
        	
        	// Only a false-to-true change counts as a reconnect; a repeated true broadcast leaves
        	// everything as it is.
        	if (_currentWifiState == false && newState == true) {
        		// we back online - wait for data to stream again
        		_currentWifiState = newState;
        		// Both removals are needed: the runnable may still be waiting, or it may already
        		// have posted its message to the handler.
        		_handler.removeMessages(NO_INTERNET_CONNECTION_TIMEOUT);
        		_handler.removeCallbacks(_dialogRunnable);
        		
        		// The wait runs on its own thread so onReceive returns at once instead of blocking
        		// for 5 s.
        		new Thread(
        				new Runnable() {
							
							@Override
							public void run() 
							{
								// sleep for a few seconds, the TV should be ready to play by then..
			        			try {
									Thread.sleep(5000);
								} 
			        			catch (InterruptedException e) {
									e.printStackTrace();
								}
			        			
			        			// The state is read after the sleep, so the screen shown at replay
			        			// time decides whether the channel restarts.
			        			if (AppManager.getInstance().getAppState() == AppState.LIVE_TV) {
			        				AppManager.getInstance().playLastChannel();
			        			}								
							}
						}).start();
        		
        	}
        	else if (newState == false) {
        		// we got offline - show progress bar
        		_currentWifiState = newState;
        		// The progress bar appears at once; the dialog only follows if no reconnect
        		// cancels it within 5000 ms.
        		AppManager.getInstance().showProgressBar();
        		
        		// give 5 secs for internet to come back
        		_handler.postDelayed(_dialogRunnable, NO_INTERNET_CONNECTION_TIMEOUT);
        	}
        }
	}
	
	/**
	 * Created in the constructor and shared by onReceive to post and cancel the dialog timeout.
	 */
	Handler _handler;
	Runnable _dialogRunnable;
}
