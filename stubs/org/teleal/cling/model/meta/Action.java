/* Stand-in for the UPnP library (org.teleal.cling): an action that a service offers. */
package org.teleal.cling.model.meta;

public class Action {

    private final String _name;
    private final Service _service;

    public Action(String name, Service service) {
        _name = name;
        _service = service;
    }

    public String getName() {
        return _name;
    }

    public Service getService() {
        return _service;
    }
}
