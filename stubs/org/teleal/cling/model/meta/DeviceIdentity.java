/* Stand-in for the UPnP library (org.teleal.cling): a device's UDN and, for a remote device, where its descriptor is. */
package org.teleal.cling.model.meta;

import java.net.URL;

import org.teleal.cling.model.types.UDN;

public class DeviceIdentity {

    private final UDN _udn;
    private final URL _descriptorURL;

    public DeviceIdentity(UDN udn, URL descriptorURL) {
        _udn = udn;
        _descriptorURL = descriptorURL;
    }

    public UDN getUdn() {
        return _udn;
    }

    public URL getDescriptorURL() {
        return _descriptorURL;
    }
}
