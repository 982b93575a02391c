/*
 * Tracks DLNA media renderers and media servers on the network and sends playback and browse
 * commands to them through a Cling UPnP service. init binds BrowserUpnpService, and
 * onServiceConnected then registers this object as a registry listener and calls onDLNAInit;
 * start, stop, reset and the media methods need that connection first. Registry add, remove and
 * discovery-failure events are sorted by device type into the renderer and server lists, and a
 * device with an existing UDN replaces the old entry. Commands run asynchronously and report only
 * through log output or listener callbacks.
 */
package com.zentevia.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zentevia.VBoxApp;
import com.zentevia.dlna.devices.DLNADevice;
import com.zentevia.dlna.devices.DMRDevice;
import com.zentevia.dlna.devices.DMSDevice;

import java.util.ArrayList;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;

public class DLNACore extends DefaultRegistryListener implements ServiceConnection {

    private static final String TAG = "DLNA";
    private static final String BROWSE_SERVICE = "Browse";
    private static final String SETAV_TRANSPORT_URI = "SetAVTransportURI";

    /**
     * Shared instance filled lazily by getInstance; the public constructor can still create
     * separate instances with their own lists.
     */
    private static DLNACore _instance = null;
    private static final String _LOCAL_DMR = "_local_DMR";
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected; start, stop
     * and the media methods use it without a null check.
     */
    private AndroidUpnpService _upnpService;
    private Context _context;
    private DLNAListener _dlnaListener;
    private ArrayList<DMRDevice> _dmrList;
    private ArrayList<DMSDevice> _dmsList;
    /**
     * Secondary listener that receives only renderer add and remove events, and only when
     * _dlnaListener is also set.
     */
    private DLNAListener _vboxWebDlnaListener;

    public static DLNACore getInstance() {
        if (_instance == null) {
            // Built on the first call with the context from VBoxApp.getContext(); every later call
            // returns that same object.
            _instance = new DLNACore(VBoxApp.getContext());
        }
        return _instance;
    }

    public void setListener(DLNAListener listener) {
        _dlnaListener = listener;
    }

    public DLNACore(Context context) {
        _context = context;
        _dmrList =  new ArrayList<>();
        _dmsList =  new ArrayList<>();
    }

    /**
     * Function is called after ServiceConnection callback is hit.
     * @param className class's name of the service
     * @param service   IBinder of the Service
     */
    public void onServiceConnected(ComponentName className, IBinder service) {
        // A null binder is ignored, so _upnpService stays unset and no init callback fires.
        if (service != null)  {
            _upnpService = (AndroidUpnpService) service;
            _upnpService.getRegistry().addListener(this);
            // The listener is called without a null check, so setListener must be called before
            // init.
            _dlnaListener.onDLNAInit();
        }
    }

    /***
     * Initialize the DLNA core
     * This function bind the service and return the result ( true if succeeded, otherwise false)
     * @return true if succeeded, otherwise false
     */
    public boolean init() {
       // BIND_AUTO_CREATE starts the service if needed; true only means the bind request was
       // accepted, because the binder arrives later in onServiceConnected.
       return _context.bindService(new Intent(_context, BrowserUpnpService.class), this, Context.BIND_AUTO_CREATE);
    }


    public boolean destroy() {
        if (_upnpService != null) {
            // Detaching from the registry first stops device callbacks from reaching the lists
            // after teardown.
            _upnpService.getRegistry().removeListener(this);
        }

        // This will stop the UPnP service if nobody else is bound to it
        try {
            // Android throws IllegalArgumentException when this connection is not currently bound,
            // for example when init never succeeded or destroy runs twice, so that case is only
            // logged.
            _context.unbindService(this);
        } catch (IllegalArgumentException e) { //TODO: find solution why unbind service caused exception
            Log.d(TAG, e.getMessage() + " at unbind ServiceConnection");
        }
        return false;
    }

    public boolean reset() {
        // Does nothing before the service is connected; when it runs, listeners are not told about
        // the devices dropped from the lists.
        if ((_upnpService != null) && (_dmrList != null)&& (_dmsList != null)) {
            // Registry maintenance is paused while both lists are emptied and then resumed.
            _upnpService.getRegistry().pause();
            _dmrList.clear();
            _dmsList.clear();
            _upnpService.getRegistry().resume();
        }
        return false;
    }

    public boolean start() {
        Log.i(TAG, "start discovering network devices");
        // Sends a network search; answers arrive later as remoteDeviceAdded callbacks, not as a
        // return value.
        _upnpService.getControlPoint().search();
        return false;
    }

    public boolean stop() {
        Log.i(TAG, "stop discovering network devices");
        // Within this class, only reset calls resume on the registry again.
        _upnpService.getRegistry().pause();
        return false;
    }

    /**
     * Two chained actions: SetAVTransportURI hands the source URI to the renderer, and only its
     * success callback sends Play, so playback never starts on a renderer that refused the URI.
     */
    public boolean playMedia(final String sourceURI, DMRDevice dmr) {
        final Service avTransportservice = dmr.getAVTransportService();
        // A missing AV transport service and a missing SetAVTransportURI action both just log and
        // return false.
        if (avTransportservice == null)
        {
            Log.d(TAG,"couldn't find av transport service.");
        }
        else if (avTransportservice.getAction(SETAV_TRANSPORT_URI) == null) {
            Log.d(TAG,"couldn't find av transport service.");
        }
        else {
            SetAVTransportURI avTransportURI = new SetAVTransportURI(avTransportservice,sourceURI) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG,"set avt service failed");
                }

                @Override
                public void success(ActionInvocation invocation) {
                    _upnpService.getControlPoint().execute(new Play(avTransportservice) {
                        @Override
                        public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                            Log.d(TAG,"play failed") ;
                        }

                        @Override
                        public void success(ActionInvocation invocation) {
                            Log.d(TAG,"play succeeded") ;
                        }
                    });
                }
            };
            // Guards against a transport service whose invocation was built without a resolvable
            // action.
            if (avTransportURI.getActionInvocation().getAction() == null) {
                Log.e(TAG,"action is null");
            }
            else
            {
                _upnpService.getControlPoint().execute(avTransportURI);
            }

        }
        // Both actions finish asynchronously, so the outcome appears only in the log.
        return false;
    }
    public boolean stopMedia(DMRDevice dmr) {
        final Service avTransportservice = dmr.getAVTransportService();
        if (avTransportservice == null)
        {
            Log.d(TAG,"couldn't find av transport service.");
        }
        else
        {
            // Stop on the renderer's AV transport service; the result is only logged.
            _upnpService.getControlPoint().execute(new Stop(avTransportservice){
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG,"stop action failed");
                }

                @Override
                public void success(ActionInvocation invocation) {
                    Log.d(TAG,"stop");
                }

            });
        }
        return false;
    }

    public boolean pauseMedia(DMRDevice dmr) {
        final Service avTransportservice = dmr.getAVTransportService();
        if (avTransportservice == null)
        {
            Log.d(TAG,"couldn't find av transport service.");
        }
        else
        {
            // Pause on the renderer's AV transport service; the result is only logged.
            _upnpService.getControlPoint().execute( new Pause(avTransportservice) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG," pause failed");
                }
                @Override
                public void success(ActionInvocation invocation) {
                    Log.d(TAG," pause success");
                }
            });
        }
        return false;
    }

    public boolean seekMedia(DMRDevice dmr) {
        final Service avTransportservice = dmr.getAVTransportService();
        if (avTransportservice == null) {
            Log.d(TAG,"couldn't find av transport service.");
            return false;
        }
         _upnpService.getControlPoint().execute(new Seek(avTransportservice,"target..") {

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Log.d(TAG," pause failed");
                }
                @Override
                public void success(ActionInvocation invocation) {
                    Log.d(TAG," pause success");
                }
            });
        return false;
    }

    /**
     * Browses the direct children of contentId on the server and passes status, failure and
     * success to _dlnaListener; each callback checks for a null listener.
     */
    public void browseContent( String contentId, DMSDevice dms) {
        Service service =  dms.getContentDirectoryService();
        // If the directory service lacks a Browse action, this returns without calling any
        // listener.
        if (service.getAction(BROWSE_SERVICE) == null) {
            //TODO: throw not supported error?
            return;
        }

        _upnpService.getControlPoint().execute(new Browse(service,contentId, BrowseFlag.DIRECT_CHILDREN){
            @Override
            public void updateStatus(Status status) {
                if (_dlnaListener!= null) {
                    _dlnaListener.onBrowseUpdateStatus(status);
                }
            }

              @Override
            public void failure(ActionInvocation actionInvocation, UpnpResponse response, String failureMessage) {
                if (_dlnaListener!= null) {
                    _dlnaListener.onBrowseFailure(failureMessage);
                }
            }

            @Override
            public void received(ActionInvocation actionInvocation, DIDLContent didl) {
                if (_dlnaListener!= null) {
                    // The received DIDL content is not passed on; the listener gets only the
                    // success signal.
                    _dlnaListener.onBrowseSuccess();
                }
            }
        });
    }

    private class PlayRequestParams {
        public Service avtService;
        public String uri;
    }

    /**
     * Linear scan that returns the first renderer with a matching UDN, or null if none matches;
     * strUDN must not be null.
     */
    public DMRDevice getDMRbyUDN(String strUDN)
    {
        DMRDevice tempDMR,  hitDMR = null;
        for (int i=0; i<_dmrList.size(); i++ ) {
            tempDMR = _dmrList.get(i);
            if (strUDN.equals(tempDMR.getUdn())) {
                hitDMR = tempDMR;
                break;
            }
        }
        return hitDMR;
    }

    /**
     * Returns the live list, so callers see later additions and removals.
     */
    public ArrayList<DMRDevice> getDMRList() {
        return _dmrList;
    }

    public ArrayList<DMSDevice> getDMSList() {
        return _dmsList;
    }

    /**
     * Drops the service reference only; the registry listener is not removed here.
     */
    public void onServiceDisconnected(ComponentName className) {
        _upnpService =  null;
    }

    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
    }

    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
        // A failed discovery is handled like a removal, so any stored entry with that UDN is
        // dropped and listeners are told.
        onDeviceRemoved(registry, device);
    }

    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        onDeviceAdded(registry, device);
    }

    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
        onDeviceRemoved(registry, device);
    }

    /**
     * Local devices use the same path as remote ones, so they share the lists and the same UDN
     * matching.
     */
    public void localDeviceAdded(Registry registry, LocalDevice device) {
        onDeviceAdded(registry, device);
    }

    public void localDeviceRemoved(Registry registry, LocalDevice device) {
        onDeviceRemoved(registry, device);
    }

    private void onDeviceAdded(Registry registry, Device device ) {
        // Local and remote devices share this path. Renderers and servers are kept; other
        // types are only logged.
        int deviceType = DLNADevice.getDeviceType(device);
        switch (deviceType) {
            case DLNADevice.TYPE_DMR:
                Log.d(TAG, "On device added " + device.getDisplayString());
                addDMR(new DMRDevice(device));
                break;
            case DLNADevice.TYPE_DMS:
                Log.d(TAG, "On device added " + device.getDisplayString());
                addDMS(new DMSDevice(device));
                break;
            default:
                Log.d(TAG, "device is not supported " + device.getDisplayString());
                break;
        }
    }

    private void onDeviceRemoved(Registry registry, Device device) {

        // The UDN and type are taken from the registry device so the matching list entry can be
        // found.
        String strUDN = DLNADevice.getDeviceUDN(device);
        int deviceType = DLNADevice.getDeviceType(device);
        switch (deviceType) {
            case DLNADevice.TYPE_DMR:
                removeDMR(strUDN, true );
                break;
            case DLNADevice.TYPE_DMS:
                removeDMS(strUDN, true );
                break;
            // Device types other than renderer and server were never stored, so there is nothing
            // to remove.
            default:
                break;
        }
    }


    private void addDMR(DMRDevice device) {
        //TODO: collision between local and remote devices?
        final String udn = device.getUdn();
        // A renderer seen again with the same UDN replaces the stored one. For example, if "x" is
        // already listed, removeDMR("x", false) drops it without a removal event, the new object
        // goes at the end, and listeners get one onDMRAdded.
        DMRDevice  dmrDevice = getDMRbyUDN(udn);
        if (dmrDevice != null) {
            removeDMR(udn, false);
        }

        _dmrList.add(device);
        if (_dlnaListener != null) {
            _dlnaListener.onDMRAdded(device);
            // The web listener is reached only inside this block, so it gets nothing while
            // _dlnaListener is null.
            if (_vboxWebDlnaListener != null) { //data is also sent to connected web client
                _vboxWebDlnaListener.onDMRAdded(device);
            }
        }
    }

    private void removeDMR(String strUDN, boolean informListener) {
        DMRDevice removedDevice = null;
        // Removes only the first entry with a matching UDN; addDMR's replacement keeps UDNs unique
        // in this list.
        for (int idx = 0; idx < _dmrList.size(); idx++) {
            if (_dmrList.get(idx).getUdn().equals(strUDN)) {
                removedDevice = _dmrList.remove(idx);
                break;
            }
        }

        // When no entry matched, removedDevice stays null and that null is still passed to both
        // listeners.
        if ((_dlnaListener != null) && informListener) {
            _dlnaListener.onDMRRemoved(removedDevice);
            if (_vboxWebDlnaListener != null) {
                _vboxWebDlnaListener.onDMRRemoved(removedDevice);
            }
        }
    }

    private void addDMS(DMSDevice device) {
        Log.i(TAG, "DMS added");
        // Clears any entry with the same UDN without notifying, so re-announced servers replace
        // old ones.
        removeDMS(device.getUdn(), false);
        // Only servers whose UDN starts with this fixed prefix are stored and reported; all other
        // servers are dropped without any callback.
        if (device.getUdn().startsWith("b7531642-0123")) {
            _dmsList.add(device);
            if (_dlnaListener != null) {
                _dlnaListener.onDMSAdded(device);
            }
        }
    }

    private void removeDMS(String strUDN, boolean informListener) {
        Log.i(TAG, "DMS removed");
        DMSDevice removedDevice = null;
        for (int idx =0; idx < _dmsList.size(); idx++) {
            if (_dmsList.get(idx).getUdn().equals(strUDN)) {
                removedDevice = _dmsList.remove(idx);
                break;
            }
        }
        // Only the primary listener hears about server removals; the web listener never receives
        // server events.
        if ((_dlnaListener != null) && informListener) {
            _dlnaListener.onDMSRemoved(removedDevice);
        }
    }

    /**
     * Set this before devices arrive, because earlier renderer events are not replayed to it.
     */
    public void setVboxWebListener(DLNAListener callback) {
        _vboxWebDlnaListener =  callback;
    }
}
