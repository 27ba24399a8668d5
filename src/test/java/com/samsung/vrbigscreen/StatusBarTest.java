/*
 * Drives the status bar panel of a started session through battery, Wi-Fi, Bluetooth and cell
 * signal states faked with Robolectric. It then reads the panel's private labels, icon textures
 * and indicator layers to see each update. A second test covers a Wi-Fi connect broadcast that
 * lacks the Wi-Fi info extra. A third counts the phone state listener registrations across pause,
 * resume and the device state manager's destroy. The helpers read from mBar and mResources, which
 * a test must set before calling them.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ui.panels.StatusBarPanel;
import com.samsung.vrbigscreen.utils.DeviceStateManager;
import com.samsung.vrbigscreen.utils.ResourceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/** The status bar and the device state behind it (job 14). */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {
    /**
     * Set at the start of each test that reads the panel; every helper below reads from it.
     */
    private StatusBarPanel mBar;
    /**
     * Supplies the textures that assertIcon compares the icons against.
     */
    private ResourceProvider mResources;

    /**
     * Reads any private field of the panel by name. The type is inferred at the call site, so a
     * wrong type fails there with a ClassCastException.
     */
    private <T> T get(String aField) {
        return ReflectionHelpers.getField(mBar, aField);
    }

    /**
     * Two reflective steps: the label layer is read from the panel, then that layer's mText field.
     */
    private String text(String aLabel) {
        return ReflectionHelpers.getField(get(aLabel), "mText");
    }

    /**
     * Uses assertSame, not assertEquals, so this passes only if loadTexture returns the very
     * object the icon's SGTexture property holds for that path.
     */
    private void assertIcon(String aTexture, String aIcon) {
        assertSame(mResources.loadTexture(aTexture), ReflectionHelpers.<Map<String, Object>>getField(get(aIcon), "mProperties").get("SGTexture"));
    }

    @Test
    public void clockAndEachDeviceBroadcastUpdateTheirIndicator() {
        Bigscreen b = Bigscreen.start();
        mBar = b.<AppSceneManager>field("mAppSceneManager").getCurrentScene().getStatusBarPanel();
        mResources = b.<ApplicationContext>field("mApplicationContext").getResourceProvider();
        SGLayer[] indicators = get("mIndicators"); // bluetooth, wifi, data, signal, battery, time
        Context app = RuntimeEnvironment.getApplication();

        // Compares the label with DateFormat's time format for the app context at the moment of
        // the assert.
        b.frames(1000);
        assertEquals(DateFormat.getTimeFormat(app).format(new Date()), text("mLabelTime"));
        assertTrue(indicators[5].getVisibility());

        // A sticky broadcast, so the value also reaches receivers registered later. Level 30 of
        // scale 100 shows as "30 %" and scales the gauge to 0.3 in y.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));
        b.frames(50);
        assertEquals("30 %", text("mLabelBattery"));
        assertEquals(0.3f, this.<SGLayer>get("mIconBatteryGauge").getScale3f().getY(), 0.001f);

        // The host's Wi-Fi level comes from its signal setting, not from the RSSI value.
        assertFalse(indicators[1].getVisibility());
        // With the host level at 0.25 the icon is STATUS_BAR_WIFI[1]. Raised to 1 and followed by
        // an RSSI broadcast, the icon becomes STATUS_BAR_WIFI[4].
        ShadowWifiManager.setSignalLevelInPercent(0.25f);
        // A connected network info of type Wi-Fi, plus a Wi-Fi info whose SSID the label shows as
        // is.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, new WifiInfo.Builder().setSsid("Home".getBytes()).setRssi(-80).build()));
        b.frames(50);
        assertTrue(indicators[1].getVisibility());
        assertEquals("Home", text("mLabelWifi"));
        assertIcon(ResourceProvider.STATUS_BAR_WIFI[1], "mIconWifi");
        ShadowWifiManager.setSignalLevelInPercent(1f);
        // This broadcast prompts the panel to read the level again; the new level of 1 selects
        // index 4.
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -40));
        b.frames(50);
        assertIcon(ResourceProvider.STATUS_BAR_WIFI[4], "mIconWifi");

        assertFalse(indicators[0].getVisibility());
        // The indicator is checked only after both steps: the adapter turns on and a named device
        // connects.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The shadow names the device, and that name is what the label must show.
        BluetoothDevice headphones = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(headphones).setName("Headphones");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headphones));
        b.frames(50);
        assertTrue(indicators[0].getVisibility());
        assertIcon("images/statusbar/bt_active.png", "mIconBT");
        assertEquals("Headphones", text("mLabelBT"));

        assertFalse(indicators[3].getVisibility());
        // No broadcast is sent here; the signal strength is set on the shadow telephony manager. A
        // GSM RSSI of -60 must show STATUS_RSSI[4].
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build())).build());
        b.frames(50);
        assertTrue(indicators[3].getVisibility());
        assertIcon(ResourceProvider.STATUS_RSSI[4], "mIconRSSI");
    }

    @Test
    public void wifiConnectWithoutTheInfoExtraShowsTheConnectedNetwork() {
        Bigscreen b = Bigscreen.start();
        mBar = b.<AppSceneManager>field("mAppSceneManager").getCurrentScene().getStatusBarPanel();
        Context app = RuntimeEnvironment.getApplication();
        // Newer platforms send the network state without the Wi-Fi info.
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(new WifiInfo.Builder().setSsid("Office".getBytes()).build());
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        b.frames(50);
        assertTrue(this.<SGLayer[]>get("mIndicators")[1].getVisibility());
        assertEquals("Office", text("mLabelWifi"));
    }

    @Test
    public void phoneStateIsListenedToOnceAcrossPauseAndResumeAndNoLongerAfterDestroy() {
        Bigscreen b = Bigscreen.start();
        // The map object is held and its size is read again after each step. The counts hold only
        // if the shadow changes this same map.
        Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)), "phoneStateRegistrations");
        // After two pause and resume cycles, exactly one registration must remain.
        b.controller.pause().resume();
        b.controller.pause().resume();
        assertEquals(1, listeners.size());
        // The activity's own destroy ends the process; the manager's destroy is its part of it.
        b.<DeviceStateManager>field("mDeviceStateManager").destroy();
        assertEquals(0, listeners.size());
    }
}
