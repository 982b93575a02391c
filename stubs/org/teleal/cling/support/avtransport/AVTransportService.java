/*
 * Stand-in for a media renderer's AVTransport service (the UPnP library, org.teleal.cling, talks to it on
 * a real device): it keeps the URI that SetAVTransportURI gave it and its transport state.
 */
package org.teleal.cling.support.avtransport;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceType;

public class AVTransportService extends Service {

    private String _currentURI;
    private String _transportState = "NO_MEDIA_PRESENT";

    public AVTransportService() {
        super(new ServiceType("schemas-upnp-org", "AVTransport"), "SetAVTransportURI", "Play", "Pause", "Stop", "Seek");
    }

    public synchronized String getCurrentURI() {
        return _currentURI;
    }

    public synchronized String getTransportState() {
        return _transportState;
    }

    @Override
    public synchronized void invoke(ActionInvocation invocation) throws ActionException {
        String action = invocation.getAction().getName();
        if (action.equals("SetAVTransportURI")) {
            _currentURI = (String) invocation.getInput("CurrentURI");
            _transportState = "STOPPED";
        } else if (_currentURI == null) {
            throw new ActionException("Transition not available: no media");
        } else if (action.equals("Play")) {
            _transportState = "PLAYING";
        } else if (action.equals("Pause")) {
            _transportState = "PAUSED_PLAYBACK";
        } else if (action.equals("Stop")) {
            _transportState = "STOPPED";
        }
    }
}
