/* Stand-in for the UPnP library (org.teleal.cling): the AVTransport action SetAVTransportURI. */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri) {
        super(service, "SetAVTransportURI");
        actionInvocation.setInput("InstanceID", "0");
        actionInvocation.setInput("CurrentURI", uri);
    }
}
