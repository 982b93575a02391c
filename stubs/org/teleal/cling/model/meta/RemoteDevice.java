/* Stand-in for the UPnP library (org.teleal.cling): a device found on the network; its identity holds its descriptor URL. */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

    public RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons,
                        Service... services) {
        super(identity, type, details, icons, services);
    }
}
