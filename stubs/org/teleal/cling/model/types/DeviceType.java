/* Stand-in for the UPnP library (org.teleal.cling): a device type such as MediaServer or MediaRenderer. */
package org.teleal.cling.model.types;

public class DeviceType {

    private final String _type;

    /** The stand-in compares types by name alone, so the namespace is not kept. */
    public DeviceType(String namespace, String type) {
        _type = type;
    }

    public String getType() {
        return _type;
    }
}
