/* Stand-in for the UPnP library (org.teleal.cling): a device's model name and description. */
package org.teleal.cling.model.meta;

public class ModelDetails {

    private final String _modelName;
    private final String _modelDescription;

    public ModelDetails(String modelName, String modelDescription) {
        _modelName = modelName;
        _modelDescription = modelDescription;
    }

    public String getModelName() {
        return _modelName;
    }

    public String getModelDescription() {
        return _modelDescription;
    }
}
