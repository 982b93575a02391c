/* Stand-in for the UPnP library (org.teleal.cling): a device that this host offers itself. */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

public class LocalDevice extends Device {

    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons,
                       Service... services) {
        super(identity, type, details, icons, services);
    }
}
