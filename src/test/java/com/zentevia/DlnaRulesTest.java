/*
 * Robolectric tests of DLNADevice's derived fields and of how DLNACore keeps its renderer and
 * server lists as devices join and leave the UPnP registry. Before each test the singletons are
 * cleared, BrowserUpnpService is created and its registry is taken from the binder. connect hands
 * that binder to a DLNACore and records every listener call by method name, keeping the device
 * argument of each "...Removed" call. Registry changes then reach the core as callbacks, and the
 * assertions read its lists and these recordings.
 */
package com.zentevia;

import static com.zentevia.TestSupport.SERVER_UDN;
import static com.zentevia.TestSupport.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.os.IBinder;

import com.zentevia.dlna.BrowserUpnpService;
import com.zentevia.dlna.DLNACore;
import com.zentevia.dlna.DLNAListener;
import com.zentevia.dlna.devices.DLNADevice;
import com.zentevia.logic.AppManager;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.support.avtransport.AVTransportService;

@RunWith(RobolectricTestRunner.class)
public class DlnaRulesTest {

    /**
     * Names of every DLNAListener method called, in order.
     */
    private final List<String> _events = new ArrayList<>();
    /**
     * Device argument of each removal callback, null included, which is how a report about an
     * unlisted device is told apart.
     */
    private final List<DLNADevice> _removed = new ArrayList<>();
    private IBinder _binder;
    private Registry _registry;

    @Before
    public void createService() throws Exception {
        // Clears the singletons first, so no core from an earlier test still listens to a
        // registry.
        TestSupport.reset();
        _binder = Robolectric.buildService(BrowserUpnpService.class).create().get().onBind(null);
        _registry = ((AndroidUpnpService) _binder).getRegistry();
    }

    /** A DLNACore connected to the service, its events recorded by name. */
    private DLNACore connect(DLNACore core) {
        // A dynamic proxy answers every listener method at once; only methods named "...Removed"
        // have their first argument kept.
        core.setListener((DLNAListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DLNAListener.class}, (proxy, method, args) -> {
                    if (method.getName().endsWith("Removed")) {
                        _removed.add((DLNADevice) args[0]);
                    }
                    return _events.add(method.getName());
                }));
        // Passing the service's binder is what wires the core to the registry, as Android does
        // after bindService.
        core.onServiceConnected(new ComponentName(RuntimeEnvironment.getApplication(), BrowserUpnpService.class), _binder);
        return core;
    }

    @Test
    public void deviceTypeUdnAddressesAndIcon() throws Exception {
        RemoteDevice found = device(SERVER_UDN, "MediaServer", "Living room", 55555);
        DLNADevice server = new DLNADevice(found);
        // The UPnP device type decides the kind: MediaServer gives TYPE_DMS, MediaRenderer
        // TYPE_DMR, anything else TYPE_UNKNOWN.
        assertEquals(DLNADevice.TYPE_DMS, DLNADevice.getDeviceType(found));
        assertEquals(SERVER_UDN, server.getUdn());
        assertEquals("127.0.0.1", server.getIp());
        assertEquals("http://127.0.0.1:55555", server.getBaseURL());
        assertEquals("http://127.0.0.1:55555/icon.png", server.getRemoteImageUrl());
        assertEquals(DLNADevice.TYPE_DMR, DLNADevice.getDeviceType(device("r", "MediaRenderer", "TV", 1)));
        assertEquals(DLNADevice.TYPE_UNKNOWN, DLNADevice.getDeviceType(device("p", "Printer", "Printer", 1)));

        LocalDevice local = new LocalDevice(new DeviceIdentity(new UDN("local"), null), new DeviceType("schemas-upnp-org", "MediaServer"),
                new DeviceDetails(new URL("http://127.0.0.1:8080"), "Here", new ModelDetails("M", "D"), "1"), new Icon[0]);
        // A local device takes its base URL from its DeviceDetails, while IP and icon URL come
        // back as empty strings, not null.
        DLNADevice withBase = new DLNADevice(local);
        assertEquals("http://127.0.0.1:8080", withBase.getBaseURL());
        assertEquals("", withBase.getIp());
        assertEquals("", withBase.getRemoteImageUrl());
        LocalDevice noBase = new LocalDevice(new DeviceIdentity(new UDN("local-2"), null), new DeviceType("schemas-upnp-org", "MediaServer"),
                new DeviceDetails(null, "Here", new ModelDetails("M", "D"), "1"), new Icon[0]);
        // With no base URL in the details the result is an empty string.
        assertEquals("", new DLNADevice(noBase).getBaseURL());

        // A null device still builds: type 0, null UDN, empty base URL.
        DLNADevice none = new DLNADevice(null);
        assertEquals(0, none.getType());
        assertNull(none.getUdn());
        assertEquals("", none.getBaseURL());
    }

    @Test
    public void aReannouncedRendererIsReplacedAndARemovedOneLeaves() throws Exception {
        DLNACore core = connect(new DLNACore(RuntimeEnvironment.getApplication()));
        RemoteDevice renderer = device("renderer-1", "MediaRenderer", "TV", 49152, new AVTransportService());
        // The same renderer announced twice is replaced in place: one list entry, but onDMRAdded
        // fires each time and no removal is reported.
        _registry.addDevice(renderer);
        _registry.addDevice(renderer);
        assertEquals(1, core.getDMRList().size());
        assertEquals(2, _events.stream().filter("onDMRAdded"::equals).count());
        assertEquals(0, _events.stream().filter("onDMRRemoved"::equals).count());

        // A renderer that was never listed: nothing listed is reported gone.
        core.remoteDeviceDiscoveryFailed(_registry, device("renderer-9", "MediaRenderer", "Radio", 49153), new Exception());
        assertEquals(1, core.getDMRList().size());
        assertNull(_removed.get(0));

        _registry.removeDevice(renderer);
        assertEquals(0, core.getDMRList().size());
        // The second removal record is the renderer taken out of the registry.
        assertEquals("renderer-1", _removed.get(1).getUdn());
    }

    @Test
    public void onlyServersWithTheUdnPrefixAreListed() throws Exception {
        DLNACore core = connect(new DLNACore(RuntimeEnvironment.getApplication()));
        // Two announcements with one UDN keep one entry carrying the later name; the
        // "0a000000-other" server is never listed.
        _registry.addDevice(device(SERVER_UDN, "MediaServer", "Ours", 55555));
        _registry.addDevice(device(SERVER_UDN, "MediaServer", "Ours again", 55555));
        _registry.addDevice(device("0a000000-other", "MediaServer", "Theirs", 55556));
        assertEquals(1, core.getDMSList().size());
        assertEquals("Ours again", core.getDMSList().get(0).getFriendlyName());

        // Removing an unlisted server reports a null device and leaves the list alone.
        _registry.removeDevice(device("0a000000-other", "MediaServer", "Theirs", 55556));
        assertEquals(1, core.getDMSList().size());
        assertNull(_removed.get(0));
    }

    @Test
    public void stopPausesDiscoveryAndResetEmptiesTheLists() throws Exception {
        DLNACore core = connect(new DLNACore(RuntimeEnvironment.getApplication()));
        _registry.addDevice(device(SERVER_UDN, "MediaServer", "Ours", 55555));
        _registry.addDevice(device("renderer-1", "MediaRenderer", "TV", 49152, new AVTransportService()));
        // After stop, renderer-2 reaches the registry but not the core's list.
        core.stop();
        _registry.addDevice(device("renderer-2", "MediaRenderer", "Radio", 49153, new AVTransportService()));
        assertEquals(1, core.getDMRList().size());

        core.reset();
        assertEquals(0, core.getDMRList().size());
        assertEquals(0, core.getDMSList().size());
        // start lists again what is in the registry, renderer-2 added while stopped among them.
        core.start();
        assertEquals(2, core.getDMRList().size());
        assertEquals(1, core.getDMSList().size());
    }

    @Test
    public void rendererRequestsThatSendNothing() throws Exception {
        // The singleton is used because AppManager reaches DLNACore through getInstance.
        connect(DLNACore.getInstance());
        assertEquals("[]", AppManager.getInstance().getDmrListJson());
        AVTransportService transport = new AVTransportService();
        _registry.addDevice(device("renderer-1", "MediaRenderer", "TV", 49152, transport));
        // This renderer offers only RenderingControl, no AVTransport.
        _registry.addDevice(device("renderer-2", "MediaRenderer", "No transport", 49153,
                new Service(new ServiceType("schemas-upnp-org", "RenderingControl"))));

        // A null UDN, a null URL, or a renderer without transport must each do nothing and throw
        // nothing.
        AppManager.getInstance().playOnDMR(null, "http://127.0.0.1:55555/1.ts");
        AppManager.getInstance().playOnDMR("renderer-1", null);
        AppManager.getInstance().playOnDMR("renderer-2", "http://127.0.0.1:55555/1.ts");
        AppManager.getInstance().stopDMR(null);
        AppManager.getInstance().stopDMR("renderer-2");
        assertFalse(DLNACore.getInstance().seekMedia(DLNACore.getInstance().getDMRbyUDN("renderer-2")));
        // Nothing reached renderer-1's transport: no URI and still NO_MEDIA_PRESENT.
        assertNull(transport.getCurrentURI());
        assertEquals("NO_MEDIA_PRESENT", transport.getTransportState());
        // Failed requests drop no renderer from the list.
        assertEquals(2, DLNACore.getInstance().getDMRList().size());
    }
}
