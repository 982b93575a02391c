/* Stand-in for the UPnP library (org.teleal.cling): searches the registry's network and runs actions. */
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.registry.Registry;

public class ControlPoint {

    private final Registry _registry;

    public ControlPoint(Registry registry) {
        _registry = registry;
    }

    /** Every device on the network answers a search, so each is announced to the listeners again. */
    public void search() {
        for (Device device : _registry.getDevices()) {
            _registry.addDevice(device);
        }
    }

    /** Runs the callback's action against its service at once, on the calling thread. */
    public void execute(ActionCallback callback) {
        callback.run();
    }
}
