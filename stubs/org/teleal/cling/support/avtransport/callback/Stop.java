/* Stand-in for the UPnP library (org.teleal.cling): the AVTransport action Stop. */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {

    public Stop(Service service) {
        super(service, "Stop");
        actionInvocation.setInput("InstanceID", "0");
    }
}
