/* Stand-in for the UPnP library (org.teleal.cling): a service type, equal to another of the same namespace and type. */
package org.teleal.cling.model.types;

import java.util.Objects;

public class ServiceType {

    private final String _namespace;
    private final String _type;

    public ServiceType(String namespace, String type) {
        _namespace = namespace;
        _type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && _namespace.equals(((ServiceType) o)._namespace)
                && _type.equals(((ServiceType) o)._type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_namespace, _type);
    }
}
