/*
 * Callbacks through which DLNACore reports service readiness, renderer and server arrivals and
 * removals, and browse progress, failure and completion.
 */
package com.zentevia.dlna;

import com.zentevia.dlna.devices.DLNADevice;

import org.teleal.cling.support.contentdirectory.callback.Browse;

public interface DLNAListener {

    public void onDLNAInit();
    public void onDLNADestroy();
    void onDMRAdded(DLNADevice device);
    /**
     * The device argument may be null when the removed UDN was not in the list.
     */
    void onDMRRemoved(DLNADevice device);
    void onDMSAdded(DLNADevice device);
    void onDMSRemoved(DLNADevice device);
    void onContentContainersChanged();
    void onContentItemsChanged();
    void onBrowseUpdateStatus(Browse.Status status);
    void onBrowseSuccess();
    void onBrowseFailure(String failureMessage);
}
