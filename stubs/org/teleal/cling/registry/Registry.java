/*
 * Stand-in for the UPnP library (org.teleal.cling): the devices on the network, one per UDN, and the
 * listeners told when one comes or goes. A test or the start brings devices here through addDevice and
 * removeDevice, as discovery would; while the registry is paused no events are delivered.
 */
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

public class Registry {

    private final List<DefaultRegistryListener> _listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Device> _devices = new LinkedHashMap<>();
    private boolean _paused;

    public void addListener(DefaultRegistryListener listener) {
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(DefaultRegistryListener listener) {
        _listeners.remove(listener);
    }

    public void pause() {
        _paused = true;
    }

    public void resume() {
        _paused = false;
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<>(_devices.values());
    }

    /** Adds or re-announces a device. */
    public void addDevice(Device device) {
        synchronized (this) {
            _devices.put(device.getIdentity().getUdn().getIdentifierString(), device);
        }
        if (_paused) {
            return;
        }
        for (DefaultRegistryListener listener : _listeners) {
            if (device instanceof RemoteDevice) {
                listener.remoteDeviceDiscoveryStarted(this, (RemoteDevice) device);
                listener.remoteDeviceAdded(this, (RemoteDevice) device);
            } else {
                listener.localDeviceAdded(this, (LocalDevice) device);
            }
        }
    }

    public void removeDevice(Device device) {
        synchronized (this) {
            if (_devices.remove(device.getIdentity().getUdn().getIdentifierString()) == null) {
                return;
            }
        }
        if (_paused) {
            return;
        }
        for (DefaultRegistryListener listener : _listeners) {
            if (device instanceof RemoteDevice) {
                listener.remoteDeviceRemoved(this, (RemoteDevice) device);
            } else {
                listener.localDeviceRemoved(this, (LocalDevice) device);
            }
        }
    }
}
