/* Stand-in for the UPnP library (org.teleal.cling): a device with its identity, type, details, icons and services. */
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

/**
 * Has no version or embedded devices, unlike the library's Device, which is generic over its
 * identity, device and service types.
 */
public abstract class Device {

    private final DeviceIdentity _identity;
    private final DeviceType _type;
    private final DeviceDetails _details;
    private final Icon[] _icons;
    private final Service[] _services;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Icon[] icons,
                     Service... services) {
        _identity = identity;
        _type = type;
        _details = details;
        _icons = icons;
        _services = services;
    }

    public DeviceIdentity getIdentity() {
        return _identity;
    }

    public DeviceType getType() {
        return _type;
    }

    public DeviceDetails getDetails() {
        return _details;
    }

    public Icon[] getIcons() {
        return _icons;
    }

    /** The first service of that type, or null. */
    public Service findService(ServiceType serviceType) {
        for (Service service : _services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public String getDisplayString() {
        return _details.getFriendlyName() + " (" + _type.getType() + ")";
    }
}
