/*
 * Launcher screen that finds DLNA media servers (DMS) and passes the chosen server's base URL to a
 * player activity. onCreate and onResume initialise DLNACore, and its onDLNAInit callback starts
 * discovery and arms TimerHandler for DLNA_SEARCH_TIMEOUT ms. A player opens in one of four ways:
 * the timer finds exactly one server; a newly added server matches the last one browsed; a tapped
 * server's root browse returns OK; or the user types an address into the manual dialog, which
 * appears when nothing is found or browsing fails. The stored "player" preference picks
 * VBoxVLCActivity or VBoxNativeActivity, and SearchFlag and UserData.SearchBox suppress the
 * automatic launches.
 */
package com.zentevia.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zentevia.R;
import com.zentevia.VBoxApp;
import com.zentevia.dlna.DLNACore;
import com.zentevia.dlna.DLNAListener;
import com.zentevia.dlna.devices.DLNADevice;
import com.zentevia.dlna.devices.DMSDevice;
import com.zentevia.ui.adapters.DMSAdapter;
import com.zentevia.utils.HelperSharedPreferences;

import java.util.ArrayList;

import org.teleal.cling.support.contentdirectory.callback.Browse;

public class MainActivity extends Activity {
	
	/** general keys **/
	public static final String USE_IOMX = "com.zentevia.use_iomx";
	public static final String BASE_URL = "Extra.Base_Url";
	
	private DLNACore _dlnaService;
	private DMSAdapter _dmsAdapter;
    private ListView _dmsListView;
    private LayoutInflater _inflater;
    /**
     * Server last tapped; its URL is launched when the browse status arrives, so a later tap
     * replaces which server opens.
     */
    private DMSDevice _currentDms;
    private ProgressDialog _progressDialog; 
    private TextView _versionText;
    private TextView _descText;
    private ProgressBar _waitSpinner;
    /**
     * Set in onResume when the splash logo was tapped (SearchBox == 1). While true, neither the
     * timer nor onDMSAdded opens a player by itself, leaving the choice to the user. It is cleared
     * only in onDestroy.
     */
    public boolean SearchFlag = false;
    Button playerChooseButton;

    /**
     * Delay in ms between starting discovery and the timer's look at the found servers.
     */
    private static final int DLNA_SEARCH_TIMEOUT = 5000;
    private TimerHandler _timerHandler;
    
    /**
     * One-shot check that runs DLNA_SEARCH_TIMEOUT ms after discovery starts, using only message
     * code 0.
     */
    private class TimerHandler extends Handler {
    	@Override
		public void handleMessage(Message msg)
		{   		
        	ArrayList<DMSDevice> list = _dlnaService.getDMSList();
        	// Opens a player only when exactly one server is found and no search was requested.
        	// For example, if one server is found after a logo tap, SearchFlag is true, so neither
        	// branch runs and the list stays up; two or more servers also leave the list for the
        	// user.
        	if (((list.size() == 1) && VBoxApp.getUserData().SearchBox==0 && !SearchFlag )) {
        		
        		// An unset preference counts as "vlc", so VLC is the default player.
        		if (HelperSharedPreferences.getSharedPreferencesString(MainActivity.this, "player", "vlc").equals("vlc")) {
        			Intent intent =new Intent(MainActivity.this, VBoxVLCActivity.class);
        			intent.putExtra(USE_IOMX, VBoxApp.getUserData().isUseIOMX());
        			intent.putExtra(BASE_URL, list.get(0).getBaseURL());
        			startActivity(intent);  
        		}
        		else {
        			Intent intent =new Intent(MainActivity.this, VBoxNativeActivity.class);
        			intent.putExtra(USE_IOMX, VBoxApp.getUserData().isUseIOMX());
        			intent.putExtra(BASE_URL, list.get(0).getBaseURL());
        			startActivity(intent);  
        		}
    		}
    		else if (list.size() == 0) {
    			_descText.setText(getResources().getString(R.string.not_found));
    			_waitSpinner.setVisibility(View.GONE);
    			getManualURL();
    		}
    		
    		super.handleMessage(msg);
		}
    	
		public void start()
		{
			// Removing first keeps a single pending check, so calling start again restarts the 5 s
			// countdown instead of adding a second one.
			this.removeMessages(0);
			this.sendMessageDelayed(this.obtainMessage(0), DLNA_SEARCH_TIMEOUT);
		}
		
		public void stop()
		{
			// Called from onPause, so the pending check cannot open a player or the dialog while
			// the screen is hidden.
			this.removeMessages(0); 
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        _inflater = getLayoutInflater();
 
       _dlnaService = DLNACore.getInstance();

       // Discovery itself starts later, from the onDLNAInit callback in DLNAEventListener.
       _dlnaService.init();
       _dlnaService.reset();
       
        initViews();
        initListeners();
        checkDeviceInfo();

        // startDLNA uses this handler, so it has to exist before onDLNAInit reaches startDLNA.
        _timerHandler = new TimerHandler();
    }
    
	/**
	 * Shows the player choice button only on tablets, meaning a screen size bucket of large or
	 * above and a WebView user agent without "Mobile".
	 */
	private void checkDeviceInfo() {
		boolean isMobile = false;
	   	boolean isTablet = false;
        
        WebView wv = new WebView(this);
 	   	String userAgent = wv.getSettings().getUserAgentString();
        if(userAgent.contains("Mobile"))
        	isMobile = true;
        
        // Because the check below uses >=, xlarge screens (4) also count as large.
        int largeBit  = Configuration.SCREENLAYOUT_SIZE_LARGE & Configuration.SCREENLAYOUT_SIZE_MASK; // -- 3
        
        int bits = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        
        if(bits >= largeBit && !isMobile)
        	isTablet = true;
        
        if(isTablet)
        	playerChooseButton.setVisibility(View.VISIBLE);
        else
        	playerChooseButton.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only player_select is handled. It toggles the stored "player" between "vlc" and
		// "native"; an unset value counts as "vlc", so the first toggle stores "native".
		if (item.getItemId() != R.id.player_select)
			return super.onOptionsItemSelected(item);
		boolean isVlc = HelperSharedPreferences.getSharedPreferencesString(this, "player", "vlc").equals("vlc");
		HelperSharedPreferences.putSharedPreferencesString(this, "player", isVlc ? "native" : "vlc");
		return true;
	}

	@Override
    protected void onDestroy() {
    	// Clears any search request so the next MainActivity starts with automatic launch allowed.
    	SearchFlag = false;
    	VBoxApp.getUserData().SearchBox = 0;
    	Log.d("MainActivity", "onDestroy");
    	super.onDestroy();
    	
    	_dlnaService.destroy();
    }
    
    @Override
    protected void onPause() {
    	Log.d("MainActivity", "onPause");
    	super.onPause();
    	
    	// User data is saved each time the screen is left.
    	VBoxApp.getUserData().save();
    	
    	if (_timerHandler != null)
    		_timerHandler.stop();
    }

    @Override
    protected void onResume() 
    {
    	// Turns the splash's one-time request into SearchFlag and clears it, so it affects only
    	// this activity's lifetime.
    	if (VBoxApp.getUserData().SearchBox == 1) {
    		VBoxApp.getUserData().SearchBox = 0; 
    		SearchFlag = true;
    	}

    	Log.d("MainActivity", "onResume");
    	super.onResume();
    	Log.d("PLAYER", HelperSharedPreferences.getSharedPreferencesString(this, "player", "def"));
    	
    	 // DLNA is restarted on every resume, including the first one right after onCreate, so
    	 // discovery and the timer start over from onDLNAInit.
    	 _dlnaService.destroy();
         _dlnaService.init();
         _dlnaService.reset();
        _dmsAdapter.notifyDataSetChanged();
        _dmsListView.postInvalidate();
    }
    
    
    private void initViews() {
    	_waitSpinner = (ProgressBar) findViewById(R.id.wait_sppiner);
    	_versionText = (TextView) findViewById(R.id.text_version);
    	_descText = (TextView) findViewById(R.id.desc_text);
        playerChooseButton = (Button)findViewById(R.id.player_choose_button_tablet);
    	
    	// Shown when the package lookup fails.
    	String strVersion = "N/A";
    	try {
			strVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) { }
    	

    	String strPathLabel = "";
    	String strPubPathLabel = " (PUB Path Version)";
    	// Adds the "(PUB Path Version)" label when the VLC player's PROD_URL contains "pub".
    	if(VBoxVLCActivity.PROD_URL.contains("pub"))
    	{
    		strPathLabel = strPubPathLabel;
    	}
    	
    	_versionText.setText(getResources().getString(R.string.version) + strVersion + strPathLabel);
    	
        _dmsListView = (ListView) this.findViewById(R.id.dmsList);
        // onDMSAdded and onDMSRemoved redraw the list through notifyDataSetChanged on this
        // adapter.
        _dmsAdapter = new DMSAdapter(_dlnaService.getDMSList(), _inflater);
        _dmsListView.setAdapter(_dmsAdapter);
        
        playerChooseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the same menu whose player_select item toggles the player.
				MainActivity.this.openOptionsMenu();
			}
		});
    }

    private void initListeners() {
    	// Every DLNACore event for this screen arrives through this listener.
    	_dlnaService.setListener(new DLNAEventListener());
    	
    	_dmsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembered for onBrowseUpdateStatus, which launches this server's URL when the
				// status is OK.
				_currentDms = _dlnaService.getDMSList().get(position);
				// A tap clears the splash's search request.
				VBoxApp.getUserData().SearchBox = 0;
				// Browses container "0", the ContentDirectory root.
				_dlnaService.browseContent("0", _currentDms);
			}
			
		});
    }

    public void showProgressDialog() {
    	_progressDialog = new ProgressDialog(this);
    	_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	_progressDialog.setMessage(getResources().getString(R.string.please_wait));
    	_progressDialog.setMax(1);
    	_progressDialog.show();
    }
    
    public void removeProgressDialog() {
    	// Does nothing if showProgressDialog was never called.
    	if (_progressDialog != null) _progressDialog.dismiss();
    }
    
    private void logDeviceDetails(DLNADevice device) {
		Log.d("DLNA", "name: " + device.getFriendlyName() + " type" + device.getType() +  " Url" + device.getBaseURL());
	}
    
    private void startDLNA()
    {
    	// Starts discovery and the timeout check together, and shows the searching spinner.
    	_dlnaService.start();
        _timerHandler.start();    
        
        _descText.setText(getResources().getString(R.string.searching));
        _waitSpinner.setVisibility(View.VISIBLE);
    }
    
    public void getManualURL() {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

    	alert.setTitle(getResources().getString(R.string.alert_could_find_dms_title));
    	alert.setMessage(getResources().getString(R.string.alert_could_find_dms_msg));

    	// Set an EditText view to get user input 
    	final EditText input = new EditText(this);
    	// With no saved address, a hint is shown instead of text.
    	if(!VBoxApp.getUserData().getManualAddress().equals(""))
    	{
    		input.setText(VBoxApp.getUserData().getManualAddress());
    		input.setSelectAllOnFocus(true);
    	}
    	else    	
    		input.setHint(getResources().getString(R.string.alert_could_find_dms_hint));
    	
    	alert.setView(input);
    	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			String strAddress = input.getText().toString();
    			Intent i;
    			/* Check player preference */
    			if (HelperSharedPreferences.getSharedPreferencesString(MainActivity.this, "player", "vlc").equals("vlc")) {
    				i = new Intent(MainActivity.this, VBoxVLCActivity.class);
    			}
    			else {
    				i = new Intent(MainActivity.this, VBoxNativeActivity.class);
    			}
    			
    			i.putExtra(USE_IOMX, VBoxApp.getUserData().isUseIOMX());
    			i.putExtra(BASE_URL, "http://" + strAddress + ":55555");
    			startActivity(i);
    			
    			VBoxApp.getUserData().setLastDMS("");
    			VBoxApp.getUserData().setManualAddress(strAddress);
    		}
    	});

    	// Cancel only closes the dialog and leaves the server list on screen.
    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});
    	alert.show();
    }
    
    /**
     * Sends DLNACore callbacks that touch views to the UI thread with runOnUiThread; onDLNAInit
     * calls startDLNA directly.
     */
    private class DLNAEventListener implements DLNAListener {
		
    	@Override
    	public void onDLNAInit() {
    		Log.d("DLNA", "on DLNA Init finished");
    		startDLNA();
    	}

    	@Override
    	public void onDLNADestroy() {
    		Log.d("DLNA", "destroy");
    	}
    	
    	@Override
    	public void onDMRAdded(DLNADevice dmr) {

    	}

    	@Override
    	public void onDMSAdded(DLNADevice dms) {
    		MainActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Log.d("DLNA", "dms added");
					
					// Every added server hides the spinner and switches the prompt to the choose
					// text.
					_waitSpinner.setVisibility(View.GONE);
			    	_descText.setText(getResources().getString(R.string.choose));					
					
					// The newest server is taken to be the last entry, so the list must be
					// non-empty when this runs.
					ArrayList<DMSDevice> list = _dlnaService.getDMSList();
					_dmsAdapter.notifyDataSetChanged();
					
					/** If the newest DMS is the last device that was browsed, open it again */
					if (list.get(list.size()-1).getBaseURL().equals(VBoxApp.getUserData().getLastDMS()) && 
						VBoxApp.getUserData().SearchBox==0 && !SearchFlag ) {
						// Same gate as the timer: no search was requested from the splash and no
						// tap cleared it.
						Intent i = new Intent(MainActivity.this, HelperSharedPreferences.getSharedPreferencesString(MainActivity.this, "player", "vlc").equals("vlc") ? VBoxVLCActivity.class : VBoxNativeActivity.class);
						i.putExtra(USE_IOMX, VBoxApp.getUserData().isUseIOMX());
						i.putExtra(BASE_URL, list.get(list.size()-1).getBaseURL());
						startActivity(i);
					}
				}
			});
    	}

    	@Override
    	public void onDMSRemoved(DLNADevice dms) {
    		MainActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A removal only redraws the list; it never launches or reopens the dialog.
					_dmsAdapter.notifyDataSetChanged();
				}
			});
    	}

    	@Override
    	public void onDMRRemoved(DLNADevice dmr) {
    	}

    	@Override
    	public void onContentContainersChanged() {
    	}

    	@Override
    	public void onContentItemsChanged() {
    	}

    	@Override
    	public void onBrowseUpdateStatus(final Browse.Status status) {
    		
    		MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// LOADING is ignored. Only OK launches a player, NO_CONTENT goes to
					// onBrowseFailure, and any other status does nothing.
					if (!status.equals(Browse.Status.LOADING)) {
			        	if (status.equals(Browse.Status.OK)) {
                            if (HelperSharedPreferences.getSharedPreferencesString(MainActivity.this, "player", "vlc").equals("vlc")) {
                            	Intent intent =new Intent(MainActivity.this, VBoxVLCActivity.class);
                            	intent.putExtra(USE_IOMX, VBoxApp.getUserData().isUseIOMX());
                            	intent.putExtra(BASE_URL, _currentDms.getBaseURL());
                            	startActivity(intent);  
                            }
                            else {
                            	Intent intent =new Intent(MainActivity.this, VBoxNativeActivity.class);
                            	intent.putExtra(USE_IOMX, VBoxApp.getUserData().isUseIOMX());
                            	intent.putExtra(BASE_URL, _currentDms.getBaseURL());
                            	startActivity(intent);                            	
                            }
                            
                            // Recorded after launch, so a later discovery of this server in
                            // onDMSAdded reopens it automatically.
                            VBoxApp.getUserData().setLastDMS(_currentDms.getBaseURL());			            	
			        	}
			            else if (status.equals(Browse.Status.NO_CONTENT))
			            	onBrowseFailure(Browse.Status.NO_CONTENT.getDefaultMessage());
			        }
				}
			});
    	}

    	@Override
    	public void onBrowseSuccess() {
    		
    	}

    	@Override
    	public void onBrowseFailure(final String msg) {
    		MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Dismisses any progress dialog, offers manual entry, and shows the failure
					// message as a toast.
					removeProgressDialog();
		    		getManualURL();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				}
			});
    	}
		
	}

}
