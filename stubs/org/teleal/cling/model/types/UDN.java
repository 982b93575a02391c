/* Stand-in for the UPnP library (org.teleal.cling): a device's unique device name. */
package org.teleal.cling.model.types;

public class UDN {

    private final String _identifierString;

    public UDN(String identifierString) {
        _identifierString = identifierString;
    }

    public String getIdentifierString() {
        return _identifierString;
    }
}
