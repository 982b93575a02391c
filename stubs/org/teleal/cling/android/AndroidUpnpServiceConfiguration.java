/* Stand-in for the UPnP library (org.teleal.cling): the settings of the UPnP service. */
package org.teleal.cling.android;

public class AndroidUpnpServiceConfiguration {

    /** The stand-in asks no network, so the Wi-Fi manager is not kept. */
    public AndroidUpnpServiceConfiguration(Object wifiManager) {
    }

    public int getRegistryMaintenanceIntervalMillis() {
        return 5000;
    }
}
