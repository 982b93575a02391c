/* Stand-in for the UPnP library (org.teleal.cling): the AVTransport action Seek. */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, String target) {
        super(service, "Seek");
        actionInvocation.setInput("InstanceID", "0");
        actionInvocation.setInput("Target", target);
    }
}
