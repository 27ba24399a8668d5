/*
 * Checks the download ("more apps") panel and the loader that fetches store pages for it. The
 * panel tests start the program, wait with await until the internet label settles, and, where a
 * listing is needed, call the panel's private onInternetChecked with true to let it list apps; a
 * tapped app then gets a notification, a pop-up or toast, and an analytics event. The loader tests
 * use AppPropertiesLoader alone: one against a local HTTPS server with a key made by keytool, one
 * on the race between the background loop ending and a new request. Results reach the listener
 * only when the main looper is idled.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ui.app.AppInfo;
import com.samsung.vrbigscreen.ui.icons.AppIcon;
import com.samsung.vrbigscreen.ui.panels.DownloadPanel;
import com.samsung.vrbigscreen.ui.toolpanel.DownloadToolPanel;
import com.samsung.vrbigscreen.utils.AppPropertiesLoader;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private static void await(Bigscreen b, BooleanSupplier aDone) throws InterruptedException {
        // Up to 1000 rounds of 10 ms sleep and 10 frames, roughly 10 s, then the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 1000 && !aDone.getAsBoolean(); i++) {
            Thread.sleep(10);
            b.frames(10);
        }
        assertTrue(aDone.getAsBoolean());
    }

    private static DownloadPanel panel(Bigscreen b) {
        return ReflectionHelpers.getField(b.<AppSceneManager>field("mAppSceneManager").getMainPanel(), "mDownloadAppsPanel");
    }

    private static String label(Bigscreen b) {
        // The text field of the private internet label.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(panel(b), "mInternetLabel"), "mText");
    }

    private static Map<String, AppIcon> icons(Bigscreen b) {
        return ReflectionHelpers.getField(panel(b), "mIconMap");
    }

    @Test
    public void withoutNetworkTheListSaysNoConnection() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the panel show no connection and list nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Bigscreen b = Bigscreen.start();
        assertEquals(b.activity.getString(R.string.more_apps_no_connection), label(b));
        assertTrue(icons(b).isEmpty());
    }

    @Test
    public void withoutInternetNothingIsListedAndATappedAppPostsItsNotificationAndPopUp() throws Exception {
        Bigscreen b = Bigscreen.start();
        // With a network present, the label still ends at no connection, because the internet
        // check fails here.
        await(b, () -> b.activity.getString(R.string.more_apps_no_connection).equals(label(b)));
        assertTrue(icons(b).isEmpty());
        // The check reaches https://google.com, which cannot be had here: it is given as passed from here on.
        ReflectionHelpers.callInstanceMethod(panel(b), "onInternetChecked", ClassParameter.from(boolean.class, true));
        MainPanelTest.press(b, ReflectionHelpers.<SGLayer>getField(b.<AppSceneManager>field("mAppSceneManager").getMainPanel(), "mDownloadAppsButton"));
        // Any listed icon serves; the map's first entry is taken.
        AppIcon icon = icons(b).values().iterator().next();
        String pkg = icon.getPackageName();
        MainPanelTest.press(b, icon);
        ToolManager tools = b.field("mToolManager");
        DownloadToolPanel popUp = ReflectionHelpers.getField(tools, "mDownloadToolPanel");
        await(b, () -> popUp.isOpened() && popUp.getVisibility());
        NotificationManager nm = b.activity.getSystemService(NotificationManager.class);
        // The notification id is the package name's hashCode.
        Notification n = shadowOf(nm).getNotification(pkg.hashCode());
        assertNotNull(n);
        assertEquals(icon.getAppInfo().getAppName(), n.extras.getString(Notification.EXTRA_TITLE));
        // The content intent carries the store details URI for the package.
        assertEquals("market://details?id=" + pkg, shadowOf(n.contentIntent).getSavedIntent().getDataString());
        assertTrue(icon.getSelected());
        // Exactly one download event was logged.
        assertEquals(1, b.events(R.string.analytics_event_download_2d_app));

        MainPanelTest.press(b, ReflectionHelpers.<SGLayer>getField(popUp, "mToggleButton"));
        // Pausing is what writes the toggled choice to the preferences named after the app_name
        // string.
        b.controller.pause();
        assertFalse(b.activity.getSharedPreferences(b.activity.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getBoolean("DOWNLOAD_POP_UP", true));
    }

    @Test
    public void storePageGivesTheTitleAndCoverImageAndAPageWithoutCoverIsRetried() throws Exception {
        File dir = Files.createTempDirectory("store").toFile();
        File keys = new File(dir, "keys.p12");
        dir.deleteOnExit();
        keys.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "local",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start();
        // A nonzero exit means no key store was written, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store serves as both key and trust material, so a client using this context
        // trusts the server's own certificate.
        tmf.init(ks);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An empty 32×24 PNG, served as the cover; its size is checked on the loaded bitmap.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB), "png", png);
        AtomicInteger bareHits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which the base address then reads back.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        String base = "https://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", x -> {
            // String.valueOf turns a missing query into "null", so the equals checks below need no
            // null test.
            String query = String.valueOf(x.getRequestURI().getQuery());
            // The cover path gets the PNG, the full app's query gets a page with the cover-image
            // img and id-app-title div, and every other request gets a page with neither.
            byte[] body = x.getRequestURI().getPath().equals("/cover.png") ? png.toByteArray()
                    : query.equals("id=com.example.full")
                    ? ("<html><body><img class=\"cover-image\" src=\"" + base + "/cover.png\">"
                        + "<div class=\"id-app-title\">Full App</div></body></html>").getBytes(StandardCharsets.UTF_8)
                    : "<html><body>nothing here</body></html>".getBytes(StandardCharsets.UTF_8);
            // Counts each request for the bare app, so retries can be checked.
            if (query.equals("id=com.example.bare")) bareHits.incrementAndGet();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The loader's HTTPS connections use the process default factory, which is swapped for one
        // trusting the local key and restored in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        try {
            List<AppInfo> loaded = new ArrayList<>();
            // A one-element array lets the anonymous listener set the flag.
            boolean[] finished = {false};
            AppPropertiesLoader loader = new AppPropertiesLoader();
            loader.setLoadAppPropertiesListener(new AppPropertiesLoader.AppPropertiesLoaderListener() {
                @Override public void onStartLoading() {}
                @Override public void onPropertyLoaded(AppInfo aAppInfo) { loaded.add(aAppInfo); }
                @Override public void onFinishLoading() { finished[0] = true; }
            });
            // The base address ends in "?id=", so the package name completes the query the server
            // matches on.
            loader.requestApp("com.example.full", "Given", base + "/details?id=");
            loader.requestApp("com.example.bare", "Bare", base + "/details?id=");
            for (int i = 0; i < 1000 && !finished[0]; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Results arrive in request order: the full app first, then the bare one.
            assertEquals(2, loaded.size());
            assertEquals("Full App", loaded.get(0).getAppName());
            assertEquals(32, loaded.get(0).getBitmap().getWidth());
            assertEquals(24, loaded.get(0).getBitmap().getHeight());
            // Without a title on the page, the bare app keeps its given name and has no bitmap.
            assertEquals("Bare", loaded.get(1).getAppName());
            assertNull(loaded.get(1).getBitmap());
            // The page without a cover was fetched 4 times, so the loader retried it.
            assertEquals(4, bareHits.get());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            server.stop(0);
        }
    }

    @Test
    public void anAppRequestedWhileTheLoaderWindsUpIsStillLoaded() throws Exception {
        List<String> loaded = new ArrayList<>();
        AppPropertiesLoader loader = new AppPropertiesLoader();
        loader.setLoadAppPropertiesListener(new AppPropertiesLoader.AppPropertiesLoaderListener() {
            @Override public void onStartLoading() {}
            @Override public void onPropertyLoaded(AppInfo aAppInfo) { loaded.add(aAppInfo.getAppName()); }
            @Override public void onFinishLoading() {}
        });
        // An address without a scheme fails at once, so each request ends with its given name.
        loader.requestApp("com.example.one", "One", "store/");
        // The private future of the background loop, read to tell when it has finished.
        Future<?> loop = ReflectionHelpers.getField(ReflectionHelpers.getField(loader, "mAsyncLoader"), "mFuture");
        // Waits up to about 10 s for the loop to end, without idling the main looper.
        for (int i = 0; i < 1000 && !loop.isDone(); i++) {
            Thread.sleep(10);
        }
        // The background loop has found the queue empty; its end has not reached the main thread yet.
        loader.requestApp("com.example.two", "Two", "store/");
        for (int i = 0; i < 1000 && loaded.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second request was still loaded, and after the first.
        assertEquals(List.of("One", "Two"), loaded);
    }

    @Test
    public void anAppSelectedAgainReturnsToItsSizeAndPostsItsClearedNotificationAgain() throws Exception {
        Bigscreen b = Bigscreen.start();
        await(b, () -> b.activity.getString(R.string.more_apps_no_connection).equals(label(b)));
        // As above, the internet check is given as passed; the toast stands in for the pop-up.
        ReflectionHelpers.callInstanceMethod(panel(b), "onInternetChecked", ClassParameter.from(boolean.class, true));
        b.<ApplicationContext>field("mApplicationContext").getPreferences().enableShowDownloadPopUp(false);
        MainPanelTest.press(b, ReflectionHelpers.<SGLayer>getField(b.<AppSceneManager>field("mAppSceneManager").getMainPanel(), "mDownloadAppsButton"));
        AppIcon icon = icons(b).values().iterator().next();
        // The same id the tapped app's notification is posted under.
        int id = icon.getPackageName().hashCode();
        NotificationManager nm = b.activity.getSystemService(NotificationManager.class);
        for (int i = 0; i < 2; i++) {
            MainPanelTest.press(b, icon);
            // After each press the icon is back at scale (1, -1); its Y scale is negative at rest.
            assertEquals(1f, icon.getScale3f().getX(), 1e-4f);
            assertEquals(-1f, icon.getScale3f().getY(), 1e-4f);
            // Each round waits for the notification; cancelling it before the next round shows the
            // second tap posts it anew.
            await(b, () -> shadowOf(nm).getNotification(id) != null);
            // The user taps or clears the notification outside VR, then selects the app again.
            nm.cancel(id);
        }
    }
}
