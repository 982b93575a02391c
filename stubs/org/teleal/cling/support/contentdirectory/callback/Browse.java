/*
 * Stand-in for the UPnP library (org.teleal.cling): the ContentDirectory action Browse. The status goes
 * LOADING first; then a container with children is received and OK follows, one without gives NO_CONTENT.
 */
package org.teleal.cling.support.contentdirectory.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;

public abstract class Browse extends ActionCallback {

    public enum Status {
        NO_CONTENT("No content"),
        LOADING("Loading..."),
        OK("OK");

        private final String _defaultMessage;

        Status(String defaultMessage) {
            _defaultMessage = defaultMessage;
        }

        public String getDefaultMessage() {
            return _defaultMessage;
        }
    }

    public Browse(Service service, String containerId, BrowseFlag browseFlag) {
        super(service, "Browse");
        actionInvocation.setInput("ObjectID", containerId);
        actionInvocation.setInput("BrowseFlag", browseFlag);
    }

    @Override
    public void run() {
        updateStatus(Status.LOADING);
        super.run();
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Here Result is already a DIDLContent; in the library it is DIDL-Lite XML that success
        // parses before calling received.
        DIDLContent didl = (DIDLContent) invocation.getOutput("Result");
        if (didl.getCount() == 0) {
            updateStatus(Status.NO_CONTENT);
        } else {
            received(invocation, didl);
            updateStatus(Status.OK);
        }
    }

    public abstract void received(ActionInvocation actionInvocation, DIDLContent didl);

    public abstract void updateStatus(Status status);
}
