package com.zentevia.dlna;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

public class BrowserUpnpService extends AndroidUpnpServiceImpl {

    private static final int SEARCH_INTERVAL = 1; //seconds;

    /**
    * Overrides default upnp service configuration
    * so that the registry maintenance runs every 1 second
      */
    @Override
    protected AndroidUpnpServiceConfiguration createConfiguration(Object wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager) {
            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                // Cling expects milliseconds, so 1 second becomes 1 × 1000 = 1000 ms between
                // registry maintenance runs.
                return SEARCH_INTERVAL * 1000;
            }
        };
    }
}
