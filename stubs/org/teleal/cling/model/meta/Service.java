/*
 * Stand-in for the UPnP library (org.teleal.cling): a service of a device with its named actions. A
 * plain service refuses every action; the stand-in renderer and media server services carry theirs out.
 */
package org.teleal.cling.model.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.types.ServiceType;

public class Service {

    private final ServiceType _serviceType;
    private final Map<String, Action> _actions = new LinkedHashMap<>();

    public Service(ServiceType serviceType, String... actionNames) {
        _serviceType = serviceType;
        for (String name : actionNames) {
            _actions.put(name, new Action(name, this));
        }
    }

    public ServiceType getServiceType() {
        return _serviceType;
    }

    public Action getAction(String name) {
        return _actions.get(name);
    }

    public void invoke(ActionInvocation invocation) throws ActionException {
        throw new ActionException("Action " + invocation.getAction().getName() + " failed");
    }
}
