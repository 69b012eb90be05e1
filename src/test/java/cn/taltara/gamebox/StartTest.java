/*
 * Robolectric tests of start-up. Launching MainActivity loads web_url and sends a device report to
 * initUrl, which the tests point at a JDK HttpServer on a free local port. The report's query
 * parameters are read back from the request the server received, once the logged answer shows the
 * round trip has finished.
 */
package cn.taltara.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.meldara.stores.app.WTAppLication;
import com.sun.net.httpserver.HttpServer;
import com.wtsdk.constant.Constant;
import com.wtsdk.proxy.KeyProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher shows the page from the settings and reports the device to initUrl. */
    @Test
    public void startsAndReportsDevice() throws Exception {
        // web_url is already set before any activity starts, so the settings are read at
        // application start.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WTAppLication);
        assertEquals("http://127.0.0.1:8080/gamebox/index.html?gameid=1", KeyProxy.INSTANCE.web_url);
        // OAID is set before launch, since onCreate passes its current value to initSdk.
        Constant.OAID = "oaid-1";

        Uri report = startAndReport();

        assertEquals("1", report.getQueryParameter("cid"));
        assertEquals("oaid-1", report.getQueryParameter("oaid"));
        // With no readable IMEI, the report's imei carries the OAID.
        assertEquals("oaid-1", report.getQueryParameter("imei"));
        assertEquals("android_" + android.os.Build.VERSION.RELEASE, report.getQueryParameter("phoneVesion"));
        // deviceCode is a UUID string, 36 characters long.
        assertEquals(36, report.getQueryParameter("deviceCode").length());
        // The init answer is logged at INFO level with a tag starting "init success" and the
        // response body as the message.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.INFO
                && log.tag.startsWith("init success") && "{\"code\":200}".equals(log.msg)));
    }

    /** An IMEI that the device reports is sent as imei. */
    @Test
    public void reportsImeiWhenPermitted() throws Exception {
        Constant.OAID = "oaid-1";
        // The permission and the device id make the telephony read return this IMEI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");

        assertEquals("860000000000001", startAndReport().getQueryParameter("imei"));
    }

    /** Starts the launcher with initUrl at a local server; the report that reached it once its answer is logged. */
    private static Uri startAndReport() throws Exception {
        final AtomicReference<Uri> request = new AtomicReference<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/init", exchange -> {
            // The request URI holds only the path and query, so a host is put in front to parse it
            // as a Uri.
            request.set(Uri.parse("http://127.0.0.1" + exchange.getRequestURI()));
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Must be set before launch, because onCreate starts the SDK that sends the report.
            KeyProxy.INSTANCE.initUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/init";
            MainActivity activity = Page.launch().get();
            assertEquals(KeyProxy.INSTANCE.web_url, shadowOf(Page.webView(activity)).getLastLoadedUrl());
            // The handler stores the request before it answers, so once the answer is logged the
            // request is filled; the wait gives up after ten seconds.
            Page.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> "{\"code\":200}".equals(log.msg)));
            return request.get();
        } finally {
            // Stops the server at once, in finally, even when an assertion fails.
            server.stop(0);
        }
    }
}
