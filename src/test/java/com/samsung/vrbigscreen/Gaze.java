package com.samsung.vrbigscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ui.app.AppScene;
import com.samsung.vrbigscreen.ui.icons.AppIcon;
import com.samsung.vrbigscreen.vs.VirtualScreen;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.Predicate;

/** Test helper for the jobs on the virtual screen: installed apps, looking at a layer and tapping the touchpad. */
final class Gaze {
    /** The headset's touchpad. */
    private static final InputDevice TOUCHPAD = new InputDevice.Builder().setId(7).setName("sec_hmt Gear VR")
            .setSources(InputDevice.SOURCE_TOUCHSCREEN).build();

    private Gaze() {}

    /** Installs a package whose launcher activity is pkg/.Main. */
    static ComponentName install(String aPackage) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = aPackage;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = aPackage;
        pm.installPackage(info);
        ComponentName main = new ComponentName(aPackage, aPackage + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
        return main;
    }

    /** The first layer under aRoot (depth first) that matches. */
    @SuppressWarnings("unchecked")
    static <T> T find(SGLayer aRoot, Class<T> aType, Predicate<T> aTest) {
        for (int i = 0; i < aRoot.getLayersCount(); i++) {
            SGLayer l = aRoot.getLayer(i);
            if (aType.isInstance(l) && aTest.test((T) l)) return (T) l;
            T found = find(l, aType, aTest);
            if (found != null) return found;
        }
        return null;
    }

    /** Turns the head (the camera rig) to the middle of the layer and lets the cursor pick it. */
    static void look(Bigscreen b, SGLayer aLayer) {
        look(b, aLayer, 0.5f, 0.5f);
    }

    /** Turns the head to the layer's point at the given fractions of its width and height. */
    static void look(Bigscreen b, SGLayer aLayer, float aX, float aY) {
        SGVector3f p = aLayer.getRelativeTransform(null).transformVector(
                new SGVector3f(aLayer.getSize().getX() * aX, aLayer.getSize().getY() * aY, 0));
        b.<SGLayer>field("mCameraRig").setRotation(toward(p));
        b.frames(200);
    }

    /** The rotation (yaw, then pitch) that turns -z toward p. */
    static SGQuaternion toward(SGVector3f p) {
        SGQuaternion q = SGQuaternion.createRotationY((float) Math.atan2(-p.getX(), -p.getZ()));
        q.multiply(SGQuaternion.createRotationX((float) Math.atan2(p.getY(), Math.hypot(p.getX(), p.getZ()))));
        return q;
    }

    /** Looks at the app's icon, taps it and waits until the app shows on the virtual screen. */
    static AppScene open(Bigscreen b, String aPackage) throws InterruptedException {
        AppSceneManager asm = b.field("mAppSceneManager");
        tap(b, find(asm, AppIcon.class, i -> i.getAppInfo().getPackageName().equals(aPackage)));
        return waitOpened(b);
    }

    /** Waits until the app scene's virtual screen has opened, and 3 s more for the scene to show it. */
    static AppScene waitOpened(Bigscreen b) throws InterruptedException {
        AppScene scene = b.<AppSceneManager>field("mAppSceneManager").getCurrentScene();
        VirtualScreen vs = scene.getVirtualScreenContainer().getVirtualScreen();
        for (int i = 0; i < 500 && !vs.isOpened(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        b.frames(3000);
        return scene;
    }

    /** Looks at the layer and taps. */
    static void tap(Bigscreen b, SGLayer aLayer) {
        look(b, aLayer);
        tap(b);
    }

    /** A touchpad tap through the activity. */
    static void tap(Bigscreen b) {
        long t = SystemClock.uptimeMillis();
        touch(b, t, t, MotionEvent.ACTION_DOWN);
        b.frames(50);
        touch(b, t, t + 50, MotionEvent.ACTION_UP);
        b.frames(50);
    }

    private static void touch(Bigscreen b, long aDown, long aTime, int aAction) {
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = 100;
        pc.y = 100;
        pc.pressure = 1;
        MotionEvent e = MotionEvent.obtain(aDown, aTime, aAction, 1, new MotionEvent.PointerProperties[] {pp},
                new MotionEvent.PointerCoords[] {pc}, 0, 0, 1, 1, TOUCHPAD.getId(), 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        ((ShadowInputEvent) Shadow.extract(e)).setDevice(TOUCHPAD);
        b.activity.onTouchEvent(e);
        e.recycle();
    }
}
