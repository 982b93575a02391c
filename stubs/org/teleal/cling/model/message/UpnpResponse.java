/* Stand-in for the UPnP library (org.teleal.cling): the status a failed action came back with. */
package org.teleal.cling.model.message;

public class UpnpResponse {

    public final int statusCode;
    public final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
