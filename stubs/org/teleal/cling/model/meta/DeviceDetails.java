/* Stand-in for the UPnP library (org.teleal.cling): what a device's descriptor tells of it. */
package org.teleal.cling.model.meta;

import java.net.URL;

/**
 * Keeps four fields only; the library's class also carries manufacturer details and a presentation
 * URI.
 */
public class DeviceDetails {

    private final URL _baseURL;
    private final String _friendlyName;
    private final ModelDetails _modelDetails;
    private final String _serialNumber;

    public DeviceDetails(URL baseURL, String friendlyName, ModelDetails modelDetails, String serialNumber) {
        _baseURL = baseURL;
        _friendlyName = friendlyName;
        _modelDetails = modelDetails;
        _serialNumber = serialNumber;
    }

    public URL getBaseURL() {
        return _baseURL;
    }

    public String getFriendlyName() {
        return _friendlyName;
    }

    public ModelDetails getModelDetails() {
        return _modelDetails;
    }

    public String getSerialNumber() {
        return _serialNumber;
    }
}
