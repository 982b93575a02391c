/*
 * Keeps user settings in fields and mirrors them to the app's default SharedPreferences. load()
 * fetches the preferences once and reads every key, falling back to "", -1 or false when a key is
 * absent. Setters change only the fields, and nothing is stored until save() writes all seven
 * values in one commit. The default renderer is kept as a JSON string with title, udn and ip
 * fields.
 */
package com.zentevia.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zentevia.VBoxApp;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

  private static final String LAST_URL_PLAYED = "com.zentevia.prefs.last_url_played";
  private static final String LAST_DMS = "com.zentevia.prefs.last_dms";
  private static final String DEFAULT_DMR = "com.zentevia.prefs.last_dmr";  
  private static final String LAST_VOL_USED = "com.zentevia.prefs.last_vol";
  public static final String USE_IOMX =  "com.zentevia.prefs.use_iomx";
  public static final String MANUAL_ADDR = "com.zentevia.prefs.man_addr";
  public static final String HW_ACCELERATION = "com.zentevia.prefs.hw_acceleration_mode";
  /**
   * Not touched by load() or save(), so its value lasts only as long as this object.
   */
  public int SearchBox = 0;  

  private SharedPreferences _prefs;
  private String _lastPlayedURL;
  private String _lastDMS;
  private String _defaultDMR;
  private int _lastUsedVolume;
  private boolean _useIOMX;
  private String _manualAddress;
  private String _HWAccelerationMode;
  
  public void load() {
    if (_prefs == null) {
      // Fetched once, and later calls to load() re-read the values from the same instance.
      _prefs = PreferenceManager.getDefaultSharedPreferences(VBoxApp.getContext());
    }
    _lastPlayedURL = _prefs.getString(LAST_URL_PLAYED, "");  
    _lastDMS = _prefs.getString(LAST_DMS, "");   
    _defaultDMR = _prefs.getString(DEFAULT_DMR, "");
    // -1 stands for no volume stored yet.
    _lastUsedVolume = _prefs.getInt(LAST_VOL_USED, -1);
    _useIOMX = _prefs.getBoolean(USE_IOMX, false);
    _manualAddress = _prefs.getString(MANUAL_ADDR, "");
    _HWAccelerationMode = _prefs.getString(HW_ACCELERATION, "");
  }

  public void save() {
    // _prefs is set only in load(), so load() must run before the first save().
    final SharedPreferences.Editor edit = _prefs.edit();
    edit.putString(LAST_URL_PLAYED, _lastPlayedURL);
    edit.putString(LAST_DMS, _lastDMS);
    edit.putString(MANUAL_ADDR, _manualAddress);
    edit.putString(DEFAULT_DMR, _defaultDMR);
    edit.putInt(LAST_VOL_USED, _lastUsedVolume);
    edit.putBoolean(USE_IOMX, _useIOMX);
    edit.putString(HW_ACCELERATION, _HWAccelerationMode);
    // commit() writes synchronously on the calling thread.
    edit.commit();
  }

  public String getLastPlayedURL() {
    return _lastPlayedURL;
  }
  
  public String getHWAccelerationMode() {
	return _HWAccelerationMode;
  }

  public void setHWAccelerationMode(String mode) {
	_HWAccelerationMode = mode;
  }

  public void setLastPlayedURL(String lastPlayedURL) {
    _lastPlayedURL = lastPlayedURL;
  }
  
  public String getLastDMS() {
    return _lastDMS;
  }

  public void setLastDMS(String lastDMS) {
    _lastDMS = lastDMS;
  }

  public String getDefaultDMR() {
    return _defaultDMR;
  }

  /**
   * JSONObject.put drops a key whose value is null, so a null udn leaves that field out of the
   * stored string.
   */
  public void setDefaultDMR(String title, String udn, String ip) {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("title", title);
      jsonObj.put("udn", udn);
      jsonObj.put("ip", ip);      
    } catch (JSONException e) {
      Toast.makeText(VBoxApp.getContext(),
         "Unknown Error with setting default device dmr", Toast.LENGTH_LONG).show();   
    }
    // If put throws, the toast is shown and the fields added before the failure are still stored.
    _defaultDMR = jsonObj.toString();
  }
  
  public int getLastUsedVolume() {
    return _lastUsedVolume;
  }
  
  public void setLastUsedVolume(int lastUsedVolume) {
    _lastUsedVolume = lastUsedVolume;
  }
    
  public boolean isUseIOMX() {
    return _useIOMX;
  }

  public void setUseIOMX(boolean useIOMX) {
    _useIOMX = useIOMX;
  }
  
  public void resetDefaultDMR() {
    // Saving a null string removes the key, so the next load() reads "" for it.
    _defaultDMR = null;
  }
  
  public String getManualAddress() {
    return _manualAddress;
  }

  public void setManualAddress(String manualAddress) {
    _manualAddress = manualAddress;
  }  
}
