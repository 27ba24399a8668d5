/*
 * Tests the app list and the sources of its whitelist. Installed packages get a label and an icon
 * bitmap through the package manager shadow. Whitelist entries are turned into "id" or
 * "id/orientation" strings and compared. Covered are: the operator XML chosen by SIM country and
 * operator, a whitelist.txt on external storage plus built-in entries, the SCPM policy provider
 * switched on by a system property, and badge counts from a badge content provider that reach an
 * icon's NotificationBadge.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.samsung.vrbigscreen.ui.NotificationBadge;
import com.samsung.vrbigscreen.ui.icons.AppIcon;
import com.samsung.vrbigscreen.utils.ResourceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsListTest {
    private static final String YOUTUBE = "com.google.android.youtube";
    private static final String VLC = "org.videolan.vlc";

    /** Installs a package with a label and an icon drawable; returns the icon's bitmap. */
    static Bitmap install(String aPackage) {
        // Icon resource id 1 is mapped to a drawable over a new bitmap, so the app's icon resolves
        // to that exact bitmap and callers can compare it by identity.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = aPackage;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = aPackage;
        info.applicationInfo.nonLocalizedLabel = aPackage;
        // Must match the id passed to addDrawableResolution below.
        info.applicationInfo.icon = 1;
        shadowOf(app.getPackageManager()).installPackage(info);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        shadowOf(app.getPackageManager()).addDrawableResolution(aPackage, 1, new BitmapDrawable(app.getResources(), bitmap));
        return bitmap;
    }

    private static List<AppIcon> icons(Bigscreen b) {
        List<AppIcon> icons = new ArrayList<>();
        // Reads the application panel's private icon map; only its values are used, in the order
        // the map yields them.
        Map<String, AppIcon> map = ReflectionHelpers.getField(b.<AppSceneManager>field("mAppSceneManager").getApplicationPanel(), "mIconMap");
        icons.addAll(map.values());
        return icons;
    }

    @Test
    public void listShowsTheIconOfEachInstalledWhitelistedApp() {
        Bitmap youtube = install(YOUTUBE);
        Bitmap vlc = install(VLC);
        install("com.example.notlisted");
        Bigscreen b = Bigscreen.start();
        Map<String, Bitmap> shown = new HashMap<>();
        for (AppIcon icon : icons(b)) {
            // Three packages are installed but one is not whitelisted, so two entries are
            // expected.
            shown.put(icon.getPackageName(), icon.getAppInfo().getBitmap());
        }
        assertEquals(2, shown.size());
        // assertSame requires the panel to show the very bitmap instance that was installed.
        assertSame(youtube, shown.get(YOUTUBE));
        assertSame(vlc, shown.get(VLC));
    }

    private static List<String> ids(ResourceProvider aProvider) {
        List<String> ids = new ArrayList<>();
        for (ResourceProvider.AppEntry e : aProvider.getApplicationWhiteList()) {
            // A negative orientation means none, e.g. "com.youtube"; otherwise it is appended,
            // e.g. "com.netflix.mediaclient/0".
            ids.add(e.id + (e.orientation >= 0 ? "/" + e.orientation : ""));
        }
        return ids;
    }

    private static List<String> whitelistForSim(String aIso, String aOperator) {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The SIM is marked ready before its country and operator are set. A new ResourceProvider
        // is built on each call, so it sees this SIM.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimCountryIso(aIso);
        shadowOf(tm).setSimOperator(aOperator);
        return ids(new ResourceProvider(app));
    }

    @Test
    public void operatorXmlGivesTheAppsOfTheSimCountryAndMatchingOperators() {
        // Korea with operator 45006 expects the operator's apps mixed with the country-wide ones,
        // in this order.
        assertEquals(List.of("com.netflix.mediaclient/0", YOUTUBE, "com.kakao.talk/1", "com.nhn.android.search",
                "com.sec.android.gallery3d", "com.samsung.android.email.provider"), whitelistForSim("kr", "45006"));
        // Another operator of the country gets only the country-wide apps.
        assertFalse(whitelistForSim("kr", "45005").contains("com.netflix.mediaclient/0"));
    }

    @Test
    public void withoutOperatorAppsTheFileOnSdcardAndTheBuiltInsAreUsed() throws Exception {
        // The first line has ",One" after the id and the second is a bare id; both yield only the
        // id.
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "whitelist.txt"))) {
            w.write("com.example.one,One\ncom.example.two\n");
        }
        List<String> ids = whitelistForSim("fr", "20801");
        // The entries from the file come first in the list.
        assertEquals(List.of("com.example.one", "com.example.two"), ids.subList(0, 2));
        assertTrue(ids.containsAll(List.of(YOUTUBE, VLC, "com.plexapp.android", "org.xbmc.kodi")));
        // 11 entries minus the 2 from the file leaves 9 built-ins, four of which are named above.
        assertEquals(11, ids.size());
    }

    /** The SCPM policy provider: rows of item and category "iso:mcc:mnc", in the columns the query names. */
    public static class PolicyProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Uri, selection and order are ignored. The cursor takes its columns from the projection,
         * and add by name fills only columns that exist in it.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.newRow().add("item", "com.example.global:Global:land").add("category", "global:*:*");
            c.newRow().add("item", "com.example.us:US:port").add("category", "us:*:*");
            // An item holds ';'-separated entries of package:label:orientation word. The mnc
            // "05|06" lists two operators.
            c.newRow().add("item", "com.example.kr06:KR06:port;com.example.kr06b:KR06b:land").add("category", "kr:450:05|06");
            c.newRow().add("item", "com.example.kr08:KR08:land").add("category", "kr:450:08");
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void scpmPolicyGivesTheGlobalAndTheOperatorRows() {
        // This property switches the whitelist to the SCPM provider.
        ShadowSystemProperties.override("persist.mygearvr.wl.scpm", "yes");
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.samsung.android.sm.policy";
        info.name = PolicyProvider.class.getName();
        info.packageName = "com.samsung.android.sm.policy";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        // The provider is registered both in the package manager and as a live instance under its
        // authority.
        Robolectric.setupContentProvider(PolicyProvider.class, info.authority);
        // For kr/45006 the global row and the "kr:450:05|06" row match, but the "us" and
        // "kr:450:08" rows do not. "land" becomes /0 and "port" becomes /1: global/0, kr06/1,
        // kr06b/0.
        assertEquals(List.of("com.example.global/0", "com.example.kr06/1", "com.example.kr06b/0"), whitelistForSim("kr", "45006"));
    }

    /** The launcher's badge table: rows of (_id, package, class, badgecount). */
    public static class BadgeProvider extends PolicyProvider {
        /**
         * Static so the test can change what the provider instance returns; it is cleared in the
         * test because it outlives a test.
         */
        static final Map<String, Integer> sCounts = new HashMap<>();
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "package", "class", "badgecount"});
            for (Map.Entry<String, Integer> e : sCounts.entrySet()) {
                // _id is the row count so far (0, 1, …) and the class is the package plus ".Main".
                c.addRow(new Object[] {c.getCount(), e.getKey(), e.getKey() + ".Main", e.getValue()});
            }
            return c;
        }
    }

    @Test
    public void badgeCountFromTheBadgeProviderShowsOnTheAppIcon() {
        install(YOUTUBE);
        BadgeProvider.sCounts.clear();
        Robolectric.setupContentProvider(BadgeProvider.class, "com.sec.badge");
        Bigscreen b = Bigscreen.start();
        // Only YouTube is installed, so the first icon is its own.
        NotificationBadge badge = Gaze.find(icons(b).get(0), NotificationBadge.class, x -> true);
        // No counts are present yet, so the badge starts hidden.
        assertFalse(badge.getVisibility());
        BadgeProvider.sCounts.put(YOUTUBE, 7);
        // A change notice on the badge URI makes the app query again; 50 ms of frames let it apply
        // the count.
        b.activity.getContentResolver().notifyChange(Uri.parse("content://com.sec.badge/apps"), null);
        b.frames(50);
        assertTrue(badge.getVisibility());
        assertEquals(7, (int) ReflectionHelpers.getField(badge, "mBadgeCount"));
    }
}
