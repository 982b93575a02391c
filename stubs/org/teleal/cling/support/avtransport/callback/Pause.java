/* Stand-in for the UPnP library (org.teleal.cling): the AVTransport action Pause. */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class Pause extends ActionCallback {

    public Pause(Service service) {
        super(service, "Pause");
        actionInvocation.setInput("InstanceID", "0");
    }
}
