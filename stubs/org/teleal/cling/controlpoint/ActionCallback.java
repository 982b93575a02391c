/*
 * Stand-in for the UPnP library (org.teleal.cling): one action sent to a service. run() has the service
 * carry it out and reports success, or failure when the service lacks the action or refuses it.
 */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;

    protected ActionCallback(Service service, String actionName) {
        actionInvocation = new ActionInvocation(service.getAction(actionName));
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public void run() {
        if (actionInvocation.getAction() == null) {
            failure(actionInvocation, null, "Action not available on this service");
            return;
        }
        try {
            actionInvocation.getAction().getService().invoke(actionInvocation);
        } catch (ActionException e) {
            failure(actionInvocation, new UpnpResponse(500, e.getMessage()), e.getMessage());
            return;
        }
        success(actionInvocation);
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
