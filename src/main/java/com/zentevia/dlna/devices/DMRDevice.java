/*
 * Renderer wrapper: after the shared fields are filled, it marks the type as TYPE_DMR and caches
 * the device's AVTransport service, looked up under the schemas-upnp-org namespace. The field is
 * null when the device lacks that service or the device itself was null.
 */
package com.zentevia.dlna.devices;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceType;

public class DMRDevice extends DLNADevice{

    private Service _avTransportService;

    public DMRDevice(Device device){
        super(device);
        if(device == null) return;
        _type = TYPE_DMR;

        _avTransportService = device.findService(new ServiceType("schemas-upnp-org", SERVICE_AVTRANSPORT));
    }

    public void setAvTransportService(Service avTransportService){
        _avTransportService = avTransportService;
    }

    public Service getAVTransportService(){
        return _avTransportService;
    }
}
