/*
 * Stand-in for a media server's ContentDirectory service (the UPnP library, org.teleal.cling, talks to it
 * on a real device): Browse answers from the containers the server was made with.
 */
package org.teleal.cling.support.contentdirectory;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.support.model.DIDLContent;

public class ContentDirectoryService extends Service {

    private final Map<String, DIDLContent> _containers = new HashMap<>();

    public ContentDirectoryService() {
        super(new ServiceType("schemas-upnp-org", "ContentDirectory"), "Browse");
    }

    public void addContainer(String containerId, DIDLContent children) {
        _containers.put(containerId, children);
    }

    @Override
    public void invoke(ActionInvocation invocation) throws ActionException {
        DIDLContent children = _containers.get((String) invocation.getInput("ObjectID"));
        if (children == null) {
            throw new ActionException("No such object: " + invocation.getInput("ObjectID"));
        }
        invocation.setOutput("Result", children);
    }
}
