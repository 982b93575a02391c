/*
 * Passes DLNA discovery events to a WebView page. When a DMR is added or removed, it calls the
 * page's updatePlayDmrList() JavaScript function so the page can refresh its list. Every other
 * callback does nothing.
 */
package com.zentevia.ui;

import android.webkit.WebView;

import com.zentevia.dlna.DLNAListener;
import com.zentevia.dlna.devices.DLNADevice;

import org.teleal.cling.support.contentdirectory.callback.Browse;

public class VboxWebDLNAListener implements DLNAListener {

	private WebView _webView; 
	
	public VboxWebDLNAListener(WebView webView) {
		_webView = webView;
	}
	
	@Override
	public void onDLNAInit() {
		
	}

	@Override
	public void onDLNADestroy() {
		
	}

	@Override
	public void onDMRAdded(DLNADevice dmr) {
		// Any exception from loadUrl is swallowed here, so a failed page update never propagates
		// back into the DLNA code that raised the event.
		try  {
			_webView.loadUrl("javascript: updatePlayDmrList();");
		}
		catch (Exception e) {
		}
		
	}

	@Override
	public void onDMSAdded(DLNADevice dms) {

	}

	@Override
	public void onDMSRemoved(DLNADevice dms) {
		
	}

	@Override
	public void onDMRRemoved(DLNADevice dmr) {
		try {
			// Same refresh as onDMRAdded, so the page rebuilds its list after either change.
			_webView.loadUrl("javascript: updatePlayDmrList();");
		}
		catch (Exception e) {
			
		}

	}

	@Override
	public void onContentContainersChanged() {
		
	}

	@Override
	public void onContentItemsChanged() {
		
	}

	@Override
	public void onBrowseUpdateStatus(Browse.Status status) {
		
	}

	@Override
	public void onBrowseFailure(String msg) {
		
	}

	@Override
	public void onBrowseSuccess() {
		
	}

}
