package cn.taltara.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Log;

import com.meldara.stores.app.WTAppLication;
import com.sun.net.httpserver.HttpServer;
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

    /** J1, J2: the launcher shows the page from the settings and reports the device to initUrl. */
    @Test
    public void startsAndReportsDevice() throws Exception {
        final AtomicReference<Uri> request = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/init", exchange -> {
            request.set(Uri.parse("http://127.0.0.1" + exchange.getRequestURI()));
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertTrue(RuntimeEnvironment.getApplication() instanceof WTAppLication);
            assertEquals("http://127.0.0.1:8080/gamebox/index.html?gameid=1", KeyProxy.INSTANCE.web_url);
            KeyProxy.INSTANCE.initUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/init";

            MainActivity activity = Page.launch().get();

            assertEquals(KeyProxy.INSTANCE.web_url, shadowOf(Page.webView(activity)).getLastLoadedUrl());
            Page.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> "{\"code\":200}".equals(log.msg)));
            Uri report = request.get();
            assertEquals("1", report.getQueryParameter("cid"));
            assertEquals("android_" + android.os.Build.VERSION.RELEASE, report.getQueryParameter("phoneVesion"));
            assertEquals(36, report.getQueryParameter("deviceCode").length());
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.INFO
                    && log.tag.startsWith("init success") && "{\"code\":200}".equals(log.msg)));
        } finally {
            server.stop(0);
        }
    }
}
