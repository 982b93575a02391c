/*
 * Media server wrapper: after the shared fields are filled, it sets TYPE_DMS and caches the
 * ContentDirectory service, looked up under the schemas-upnp-org namespace. The field stays null
 * for a null device or one without that service.
 */
package com.zentevia.dlna.devices;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceType;

public class DMSDevice extends DLNADevice{

    private Service _contentDirService;

    public DMSDevice(Device device){
        super(device);
        if(device == null) return;
        _type = TYPE_DMS;

        _contentDirService = device.findService(new ServiceType("schemas-upnp-org", SERVICE_CONTENTDIR));
    }

    public void setContentDirService(Service contentDirService){
        _contentDirService = contentDirService;
    }

    public Service getContentDirectoryService(){
        return _contentDirService;
    }
}
