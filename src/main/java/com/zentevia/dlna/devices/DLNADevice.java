/*
 * Wraps a Cling UPnP device in a flat record of its address, names, model, UDN, icon URL and an
 * int type code. The constructor reads all of these from the Cling Device once. After that,
 * getters serve the stored values, and setters let callers fill in or override fields by hand. The
 * static helpers classify a device or read its UDN without building a wrapper. Subclasses call
 * this constructor first, then overwrite _type and look up their own service.
 */
package com.zentevia.dlna.devices;

import java.net.URI;
import java.net.URL;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.RemoteDevice;

public class DLNADevice {
    /**
     * Compared with the type name part of the device's UPnP type (as returned by getType()), not
     * with the full URN.
     */
    private static final String RENDERER = "MediaRenderer";
    private static final String SERVER = "MediaServer";
    protected static final String SERVICE_AVTRANSPORT = "AVTransport";
    protected static final String SERVICE_CONTENTDIR = "ContentDirectory";

    /**
     * Codes kept in _type: this constructor sets TYPE_UNKNOWN, and subclasses overwrite it with
     * TYPE_DMR or TYPE_DMS.
     */
    public static final int TYPE_DMR = 1000;
    public static final int TYPE_DMS = 1001;
    public static final int TYPE_UNKNOWN = 1002;
    public static final int TYPE_LOCAL = 1003;


    /**
     * Host part of the base URL. It is set only when the base URL had no http prefix; otherwise it
     * stays null, which getIp reports as "".
     */
    private String _ip;
    private String _baseURL;
    private String _friendlyName;
    private String _serialNumber;
    private URI _presentationURI;
    private String _remoteIconUrl;
    private String _modelName;
    private String _modelDescription;
    private String _udnString;

    protected int _type;


    /**
     * Any type name other than MediaRenderer or MediaServer, including a differently cased one,
     * yields TYPE_UNKNOWN.
     */
    public static int getDeviceType(Device device) {
        return RENDERER.equals(device.getType().getType()) ? TYPE_DMR : SERVER.equals(device.getType().getType()) ? TYPE_DMS : TYPE_UNKNOWN;
    }

    public static String getDeviceUDN(Device device) {
        return device.getIdentity().getUdn().getIdentifierString();
    }

    /**
     * A null device returns at once, leaving every field null and _type at 0 rather than
     * TYPE_UNKNOWN. Both subclasses also return early on null, so such a wrapper keeps type 0.
     */
    public DLNADevice(Device device) {
        if(device == null) return;
        _type = TYPE_UNKNOWN;
        DeviceDetails details = device.getDetails();

        if(device instanceof RemoteDevice){
            initBaseUrlAndPort(details, device);
            initIconUrl(device);
        }

        initBaseUrlAndPort(details, device);
        _friendlyName = details.getFriendlyName();
        _serialNumber = details.getSerialNumber();
        _modelName = details.getModelDetails().getModelName();
        _modelDescription = details.getModelDetails().getModelDescription();
        _udnString = device.getIdentity().getUdn().getIdentifierString();

        initIconUrl(device);
    }

    private void initBaseUrlAndPort(DeviceDetails details, Device device) {
        URL url = details.getBaseURL();
        if(url != null){
            _baseURL = url.toString();
        } else if (device instanceof RemoteDevice) {
            _baseURL = ((RemoteDevice) device).getIdentity().getDescriptorURL().getAuthority().toString();
        } else {
            // A local device without a base URL has no address.
            return;
        }
        if(!_baseURL.startsWith("http")){
            _ip = _baseURL;
            int portColonIdx = _ip.indexOf(':');
            if(portColonIdx != -1){
                _ip = _ip.substring(0,portColonIdx);
            }
            _baseURL = "http://"+_baseURL;
        }
    }

    private void initIconUrl(Device device) {
        Icon[] devIcons = device.getIcons();
        if(devIcons == null || devIcons.length == 0) return;
        String imgUri = devIcons[0].getUri().toString();
        _remoteIconUrl = _baseURL + imgUri;
    }

    public void setType(int type) {
        _type = type;
    }

    public void setModelName(String modelName) {
        _modelName = modelName;
    }

    public void setModelDescription(String modelDescription) {
        _modelDescription = modelDescription;
    }

    public void setFriendlyName(String friendlyName){
        _friendlyName = friendlyName;
    }

    public void setSerialNumber(String serialNumber){
        _serialNumber  = serialNumber;
    }

    public void setPresentationURI(URI presentationURI){
        _presentationURI = presentationURI;
    }

    public void setUdnString(String udnString) {
        _udnString = udnString;
    }

    public int getType(){
        return _type;
    }

    public String  getModelName() {
        return _modelName;
    }

    public String  getModelDescription() {
        return _modelDescription;
    }

    /**
     * On first read a null value is replaced by "" and stored, so this getter never returns null.
     * getIp and getRemoteImageUrl work the same way; the other getters can return null.
     */
    public String getBaseURL(){
        if(_baseURL == null){
            _baseURL = "";
        }
        return _baseURL;
    }

    public String getIp(){
        if(_ip == null){
            _ip = "";
        }
        return _ip;
    }

    public String getFriendlyName(){
        return _friendlyName;
    }

    public String getSerialNumber(){
        return _serialNumber;
    }

    public URI getPresentationURI(){
        return _presentationURI;
    }

    public String getUdn() {
        return _udnString;
    }

    public String getRemoteImageUrl()
    {
        if(_remoteIconUrl == null){
            _remoteIconUrl = "";
        }
        return _remoteIconUrl;
    }


}
