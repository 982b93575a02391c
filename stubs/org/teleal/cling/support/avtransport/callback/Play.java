/* Stand-in for the UPnP library (org.teleal.cling): the AVTransport action Play. */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    public Play(Service service) {
        super(service, "Play");
        actionInvocation.setInput("InstanceID", "0");
    }
}
