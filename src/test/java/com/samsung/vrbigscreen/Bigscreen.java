package com.samsung.vrbigscreen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.samsung.android.sdk.sgi.oculus.platform.ShadowPlatformSGJNI;
import com.samsung.android.sdk.sgi.vi.SGSurface;
import com.samsung.android.shadows.ShadowSemContextImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Test helper: the device's part, and the program started behind the licence check. */
public final class Bigscreen {
    public final ActivityController<BigscreenActivity> controller;
    public final BigscreenActivity activity;

    private Bigscreen(Intent aIntent) {
        Application app = RuntimeEnvironment.getApplication();
        // The platform stand-in's tables are static and Robolectric resets only its own shadows.
        ShadowPlatformSGJNI.reset();
        ShadowBuild.setModel("SM-G950F");
        ShadowSemContextImpl.registerVirtualSpace(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BATTERY_STATS);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowMediaPlayer.setMediaInfoProvider(aSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        controller = Robolectric.buildActivity(BigscreenActivity.class, aIntent).create();
        activity = controller.get();
    }

    /** Creates the activity; the start up to the licence check is left to the caller. */
    public static Bigscreen create() {
        return new Bigscreen(new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the program and its init chain from behind the licence check. */
    public static Bigscreen start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static Bigscreen start(Intent aIntent) {
        Bigscreen b = new Bigscreen(aIntent);
        // The licence check begins at the first resize; the jobs behind it begin here instead.
        b.surface().setSizeChangeListener(null);
        b.controller.start().resume();
        b.activity.onApplicationPreInit();
        b.frames(100);
        b.activity.onApplicationInit();
        b.frames(100);
        b.activity.onApplicationPostInit();
        b.frames(3000);
        return b;
    }

    public SGSurface surface() {
        return ReflectionHelpers.getField(activity, "mSurface");
    }

    public <T> T field(String aName) {
        return ReflectionHelpers.getField(activity, aName);
    }

    /** How many analytics events of this name went out to the log, the collection server's stand-in. */
    public long events(int aEventName) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        String name = "&en=" + activity.getString(aEventName) + "&";
        return ShadowLog.getLogsForTag("SamsungAnalytics").stream().filter(l -> ("&" + l.msg + "&").contains(name)).count();
    }

    /** Runs the surface's frames for the given milliseconds of the main looper's clock. */
    public void frames(long aMillis) {
        ShadowLooper.idleMainLooper(aMillis, TimeUnit.MILLISECONDS);
    }
}
