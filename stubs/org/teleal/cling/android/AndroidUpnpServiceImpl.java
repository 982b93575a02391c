/*
 * Stand-in for the UPnP library (org.teleal.cling): an Android service that owns one registry and one
 * control point and hands both out through its binder. Devices reach the registry through
 * Registry.addDevice and removeDevice; no real network is asked.
 */
package org.teleal.cling.android;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends android.app.Service {

    protected AndroidUpnpServiceConfiguration configuration;
    protected Registry registry;
    protected ControlPoint controlPoint;
    protected final Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        configuration = createConfiguration(getSystemService(Context.WIFI_SERVICE));
        registry = new Registry();
        controlPoint = new ControlPoint(registry);
    }

    protected AndroidUpnpServiceConfiguration createConfiguration(Object wifiManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        public Registry getRegistry() {
            return registry;
        }

        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
