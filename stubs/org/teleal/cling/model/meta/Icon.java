/* Stand-in for the UPnP library (org.teleal.cling): a device icon, its URI relative to the device's base URL. */
package org.teleal.cling.model.meta;

import java.net.URI;

public class Icon {

    private final URI _uri;

    public Icon(URI uri) {
        _uri = uri;
    }

    public URI getUri() {
        return _uri;
    }
}
