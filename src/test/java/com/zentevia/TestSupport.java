package com.zentevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zentevia.dlna.BrowserUpnpService;
import com.zentevia.dlna.DLNACore;
import com.zentevia.logic.AppManager;
import com.zentevia.logic.AppNativeManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.Icon;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.Registry;

/** Shared set-up for the tests: fresh singletons, the bound UPnP service, stand-in devices, a local HTTP server. */
public final class TestSupport {

    public static final String SERVER_UDN = "b7531642-0123-4567-89ab-000000000001";

    private TestSupport() {
    }

    /** The app's singletons outlive a Robolectric test; each test starts without them. */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {DLNACore.class, AppManager.class, AppNativeManager.class}) {
            Field field = type.getDeclaredField("_instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Creates BrowserUpnpService and hands its binder to every bindService, as Android does. */
    public static Registry bindUpnpService() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(BrowserUpnpService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BrowserUpnpService.class), binder);
        return ((AndroidUpnpService) binder).getRegistry();
    }

    /** A device found at http://127.0.0.1:port, its icon at /icon.png. */
    public static RemoteDevice device(String udn, String type, String name, int port, Service... services)
            throws Exception {
        return new RemoteDevice(new DeviceIdentity(new UDN(udn), new URL("http://127.0.0.1:" + port + "/description.xml")),
                new DeviceType("schemas-upnp-org", type), new DeviceDetails(null, name, new ModelDetails("Model", "Description"), "1"),
                new Icon[] {new Icon(new URI("/icon.png"))}, services);
    }

    /**
     * Serves the radio placeholder image at every path and records the last path (and query) asked for;
     * under /cut/ the connection breaks after half the image.
     */
    public static HttpServer iconServer(String[] lastPath) throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/radio1.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath[0] = exchange.getRequestURI().toString();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.createContext("/cut/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(png, 0, png.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds, for work that other threads hand to it. */
    public static void idleUntil(Condition condition) throws Exception {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
