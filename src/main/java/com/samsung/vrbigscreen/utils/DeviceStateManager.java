/*
 * Tracks the clock, Bluetooth, Wi-Fi, cellular data and battery state of the device, caches the
 * latest value of each, and pushes updates to registered ChangeListener objects. The constructor
 * starts a once-a-second time tick, init() then reads the initial state and subscribes to system
 * broadcasts and telephony callbacks, and destroy() stops the tick and unsubscribes. Each source
 * flows from a receiver or callback into a notify method that compares against the cached field;
 * most of these fan out to listeners only on a change, while time and battery fan out on every
 * event. addListener replays cached Bluetooth, Wi-Fi and battery state so a late listener starts
 * in sync, while the initial Bluetooth device list is gathered asynchronously through profile
 * proxies and published in one batch.
 */
package com.samsung.vrbigscreen.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.samsung.vrbigscreen.ApplicationContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of the current state of the device (bluetooth, battery, etc.)
 */
public class DeviceStateManager {
    private static final String TAG = DeviceStateManager.class.getSimpleName();

    // Default value we use for the battery percentage if we don't have the information (ie.
    // before we get the first batterystatus intent).
    private static final float BUTTERY_NOT_INITED_VALUE = -1.0f;

    private final Context mContext;
    /**
     * Every notify method iterates this list; a listener added twice gets each event twice, and
     * removeListener drops only the first matching entry.
     */
    private final List<ChangeListener> mListeners = new ArrayList<>();

    private BluetoothAdapter mBluetoothAdapter;
    private BroadcastReceiver mBluetoothBroadcastReceiver;
    private BluetoothServiceListener mBluetoothServiceListener;
    /**
     * Profile ids 1 through 16 are each asked for a proxy, so any profile within that range can
     * contribute connected devices.
     */
    private static final int BLUETOOTH_MAX_PROFILE_COUNT = 16;
    /**
     * Stays false until the batched end of Bluetooth setup runs, so listeners hear about an
     * enabled adapter only once the device list has been gathered.
     */
    private boolean mBluetoothSetupComplete;
    private boolean mBluetoothEnabled;
    /**
     * Keyed by device name, so two devices reporting the same name count as one entry and a single
     * disconnect removes both.
     */
    private final Set<String> mBluetoothConnectedDevices = new HashSet<>();
    /**
     * Also acts as a once-flag: non-null means the end-of-setup message has already been posted.
     */
    private Handler mBluetoothSetupEndHandler;
    private BroadcastReceiver mWifiBroadcastReceiver;
    private String mWifiApName;
    private boolean mWifiConnected;
    /**
     * Level from 0 to WIFI_SIGNAL_MAX_LEVEL (4), not a raw RSSI value.
     */
    private int mWifiSignalStrength;
    private boolean mDataConnectionAvailable;
    private int mDataConnectionType;
    /**
     * Clamped level from 0 to 4; it is reset to 0 when data is lost so that the next reading is
     * reported again.
     */
    private int mCarrierSignalStrength;
    private PhoneStateListener mPhoneStateListener;
    private BroadcastReceiver mBatteryBroadcastReceiver;
    private float mBatteryPct = BUTTERY_NOT_INITED_VALUE;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this manager.
     */
    private final Handler mHandler = new Handler();
    /**
     * Each run notifies listeners and then reschedules itself 1000 ms later, so the tick repeats
     * until destroy removes the pending callback.
     */
    private final Runnable mTimeUpdate = new Runnable() {
        @Override
        public void run() {
            notifyTimeUpdate();
            mHandler.postDelayed(mTimeUpdate, 1000);
        }
    };

    /**
     * Listener callbacks; signal strength values passed to the Wi-Fi callbacks range from 0 to
     * WIFI_SIGNAL_MAX_LEVEL.
     */
    public interface ChangeListener {
        int WIFI_SIGNAL_MAX_LEVEL = 4;

        void onTimeUpdate(Date time);

        void onBluetoothStateChange(boolean enabled);

        void onBluetoothDeviceConnected(String deviceName);

        void onBluetoothDeviceDisconnected(String deviceName);

        void onWifiConnected(String ssid, int signalStrength);

        void onWifiSignalStrengthChange(int signalStrength);

        void onWifiDisconnected();

        void onDataConnectionAvailable(int networkType);

        void onCarrierSignalStrength(int level);

        void onDataConnectionActivity(boolean dataIn, boolean dataOut);

        void onDataConnectionLost();

        void onBatteryStatus(float percent);
    }

    public DeviceStateManager(ApplicationContext aApplicationContext) {
        // Running the tick directly starts the one-second loop; no listener is registered yet, so
        // this first tick reaches nobody.
        mTimeUpdate.run();
        aApplicationContext.setDeviceStateManager(this);
        mContext = aApplicationContext.getContext();
    }

    /**
     * Wi-Fi and battery state are read synchronously here, while Bluetooth state is only published
     * later once the profile proxies answer.
     */
    public void init() {
        setupBluetooth(mContext);
        setupWifi(mContext);
        setupModem(mContext);
        setupBattery(mContext);
    }

    /**
     * The new listener is replayed the cached state right away; cellular data and carrier signal
     * are not replayed and arrive only with the next telephony callback.
     */
    public void addListener(ChangeListener listener) {
        mListeners.add(listener);
        notifyInitStateBluetooth(listener);
        notifyInitStateWifi(listener);
        notifyInitStateBattery(listener);
    }

    public void removeListener(ChangeListener listener) {
        mListeners.remove(listener);
    }

    private void notifyTimeUpdate() {
        // Update the time.
        for (ChangeListener listener : mListeners) {
            // Calendar is queried once per listener, so listeners in one tick may receive slightly
            // different Date values.
            listener.onTimeUpdate(Calendar.getInstance().getTime());
        }
    }

    private void setupBluetooth(Context context) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The enabled state is cached but not reported here; notifyInitStateBluetooth holds it
        // back until setup completes.
        mBluetoothEnabled = mBluetoothAdapter.isEnabled();

        mBluetoothServiceListener = new BluetoothServiceListener(this);
        for (int i = 1; i <= BLUETOOTH_MAX_PROFILE_COUNT; i++) {
            // Proxies arrive asynchronously through the service listener; ids the adapter does not
            // support do not produce a connection callback for that id.
            mBluetoothAdapter.getProfileProxy(context, mBluetoothServiceListener, i);
        }

        mBluetoothBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the final ON and OFF states are handled; the transitional turning-on and
                // turning-off states fall through the switch and are ignored.
                if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int state =
                            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                    BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            notifyBluetoothState(true);
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            notifyBluetoothState(false);
                            break;
                    }
                } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    BluetoothDevice device =
                            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The device name, not its address, is the key used to track connections.
                    notifyBluetoothDeviceConnectionStatus(device.getName(), true);
                } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    BluetoothDevice device =
                            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    notifyBluetoothDeviceConnectionStatus(device.getName(), false);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // The permission argument limits delivery to broadcasters holding BLUETOOTH, and the null
        // scheduler makes onReceive run on the main thread.
        context.registerReceiver(mBluetoothBroadcastReceiver, filter, Manifest.permission.BLUETOOTH, null);
    }

    /**
     * Holds the manager weakly so pending proxy callbacks do not keep it alive; a callback
     * arriving after collection is dropped.
     */
    private static class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
        private final WeakReference<DeviceStateManager> mDeviceStateManager;

        private BluetoothServiceListener(DeviceStateManager aDeviceManager) {
            mDeviceStateManager = new WeakReference<>(aDeviceManager);
        }

        @Override
        public void onServiceConnected(int aProfile, BluetoothProfile aProxy) {
            DeviceStateManager deviceManager = mDeviceStateManager.get();
            if (deviceManager != null) {
                deviceManager.onBluetoothServiceConnected(aProfile, aProxy);
            }
        }

        @Override
        public void onServiceDisconnected(int aProfile) {
            DeviceStateManager deviceManager = mDeviceStateManager.get();
            if (deviceManager != null) {
                deviceManager.onBluetoothServiceDisconnected(aProfile);
            }
        }
    }

    /**
     * Takes a one-time snapshot of devices that are connected or connecting on this profile, so
     * the proxy is closed right after reading it.
     */
    private void onBluetoothServiceConnected(int aProfile, BluetoothProfile aProxy) {
        int[] states = new int[] {
            BluetoothProfile.STATE_CONNECTED,
            BluetoothProfile.STATE_CONNECTING
        };
        // Profile 10 (SIM access) is skipped
        if (aProfile != BluetoothProfile.SAP) {
            List<BluetoothDevice> devices = aProxy.getDevicesMatchingConnectionStates(states);
            if (devices != null) {
                for (BluetoothDevice device : devices) {
                    mBluetoothConnectedDevices.add(device.getName());
                }
            }
            mBluetoothAdapter.closeProfileProxy(aProfile, aProxy);

            postponeBluetoothSetupEnd();
        }
    }

    private void onBluetoothServiceDisconnected(int aProfile) {
        postponeBluetoothSetupEnd();
    }

    /**
     * Only the first call posts anything; later calls see the handler already set and return. The
     * batch therefore runs on a later pass of the looper, and names added by proxies that answer
     * after it runs enter the set without a listener callback.
     */
    private void postponeBluetoothSetupEnd() {
        if (mBluetoothSetupEndHandler == null) {
            mBluetoothSetupEndHandler = new Handler();
            mBluetoothSetupEndHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyBluetoothSetupEnd();
                }
            });
        }
    }

    private void notifyBluetoothSetupEnd() {
        // Set first so that notifyInitStateBluetooth below actually reports an enabled adapter.
        mBluetoothSetupComplete = true;
        for (ChangeListener listener : mListeners) {
            notifyInitStateBluetooth(listener);
        }
        for (String device : mBluetoothConnectedDevices) {
            for (ChangeListener listener : mListeners) {
                listener.onBluetoothDeviceConnected(device);
            }
        }
    }

    /**
     * Only reports true; a disabled adapter, or one whose setup is still pending, produces no call
     * at all.
     */
    private void notifyInitStateBluetooth(ChangeListener listener) {
        if (mBluetoothSetupComplete && mBluetoothEnabled) {
            listener.onBluetoothStateChange(true);
        }
    }

    /**
     * Repeated broadcasts of the same state are swallowed; only a real flip reaches listeners.
     */
    private void notifyBluetoothState(boolean enabled) {
        if (mBluetoothEnabled != enabled) {
            mBluetoothEnabled = enabled;
            for (ChangeListener listener : mListeners) {
                listener.onBluetoothStateChange(mBluetoothEnabled);
            }
        }
    }

    /**
     * Set membership removes duplicates: a connect for a known name is silent, and so is a
     * disconnect for an unknown name.
     */
    private void notifyBluetoothDeviceConnectionStatus(String name, boolean connected) {
        if (connected) {
            if (!mBluetoothConnectedDevices.contains(name)) {
                mBluetoothConnectedDevices.add(name);
                for (ChangeListener listener : mListeners) {
                    listener.onBluetoothDeviceConnected(name);
                }
            }
        } else {
            if (mBluetoothConnectedDevices.contains(name)) {
                mBluetoothConnectedDevices.remove(name);
                for (ChangeListener listener : mListeners) {
                    listener.onBluetoothDeviceDisconnected(name);
                }
            }
        }
    }

    /**
     * Scans every network known to ConnectivityManager and answers true only if a Wi-Fi one is
     * currently connected.
     */
    private static boolean isWifiNetworkPresent(Context context) {
        ConnectivityManager connManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connManager.getAllNetworks()) {
            NetworkInfo info = connManager.getNetworkInfo(network);
            if (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_WIFI) {
                if (info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps RSSI onto five levels, 0 to 4, using the platform helper, stores the result, and
     * returns whether the level differs from the previous one.
     */
    private boolean updateWifiSignalStrength(int rssi) {
        int currentLevel = mWifiSignalStrength;
        mWifiSignalStrength = WifiManager.calculateSignalLevel(rssi, ChangeListener.WIFI_SIGNAL_MAX_LEVEL + 1);
        return currentLevel != mWifiSignalStrength;
    }

    private void setupWifi(Context context) {
        boolean connected = isWifiNetworkPresent(context);
        if (connected) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                // Fills the cached Wi-Fi state that addListener later replays, and also notifies
                // any listeners already registered.
                notifyWifiConnectionState(true, info.getSSID(), info.getRssi());
            }
        }

        mWifiBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info.isConnected()) {
                        WifiInfo winfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        // Newer platforms no longer put the Wi-Fi info in this broadcast.
                        if (winfo == null) {
                            // The connection info from WifiManager is used as a fallback source
                            // for SSID and RSSI.
                            winfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                        }
                        notifyWifiConnectionState(true, winfo.getSSID(), winfo.getRssi());
                    } else {
                        notifyWifiConnectionState(false, "", 0);
                    }
                } else if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                    // A missing extra defaults to RSSI 0, which is still passed through the level
                    // calculation.
                    int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0);
                    notifyWifiConnectionStrengthChange(newRssi);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // Only broadcasters holding ACCESS_WIFI_STATE are delivered to this receiver.
        context.registerReceiver(mWifiBroadcastReceiver, filter, Manifest.permission.ACCESS_WIFI_STATE, null);
    }

    private void notifyInitStateWifi(ChangeListener listener) {
        if (mWifiConnected) {
            listener.onWifiConnected(mWifiApName, mWifiSignalStrength);
        }
    }

    private void notifyWifiConnectionStrengthChange(int rssi) {
        // The cached level is updated even while disconnected, but listeners hear about it only
        // while connected.
        if (updateWifiSignalStrength(rssi) && mWifiConnected) {
            for (ChangeListener listener : mListeners) {
                listener.onWifiSignalStrengthChange(mWifiSignalStrength);
            }
        }
    }

    private void notifyWifiConnectionState(boolean connected, String ssid, int rssi) {
        // Runs before any notification so that onWifiConnected carries the level derived from this
        // RSSI.
        updateWifiSignalStrength(rssi);
        if (connected) {
            // remove prefix and suffix quotes
            if (ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                // The platform reports SSIDs in quotes, so "Home" with quotes becomes Home without
                // them.
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            if (mWifiConnected) {
                // Switching to a different SSID is reported as a disconnect followed by a connect;
                // the same SSID is silent even if the level changed.
                if (!mWifiApName.equals(ssid)) {
                    for (ChangeListener listener : mListeners) {
                        listener.onWifiDisconnected();
                    }
                    mWifiApName = ssid;
                    for (ChangeListener listener : mListeners) {
                        listener.onWifiConnected(mWifiApName, mWifiSignalStrength);
                    }
                }
            } else {
                mWifiConnected = true;
                mWifiApName = ssid;
                for (ChangeListener listener : mListeners) {
                    listener.onWifiConnected(mWifiApName, mWifiSignalStrength);
                }
            }
        } else {
            if (mWifiConnected) {
                mWifiConnected = false;
                for (ChangeListener listener : mListeners) {
                    listener.onWifiDisconnected();
                }
            }
        }
    }

    /**
     * Registers a new phone state listener with the telephony service, in place of the previous one.
     */
    public void resume() {
        setupModem(mContext);
    }

    /**
     * Builds a fresh telephony listener on each call and swaps it in, so resume() can re-register
     * without leaving two listeners active.
     */
    private void setupModem(Context context) {
        TelephonyManager tm =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onDataActivity(int direction) {
                notifyDataActivity(direction);
            }

            @Override
            public void onDataConnectionStateChanged(int state, int networkType) {
                notifyDataConnectionStateChanged(state, networkType);
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                notifySignalStrengthsChanged(signalStrength);
            }
        };
        if (mPhoneStateListener != null) {
            // The previous listener is unsubscribed first; without this, both listeners would
            // deliver every event twice.
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mPhoneStateListener = listener;
        tm.listen(listener, PhoneStateListener.LISTEN_DATA_ACTIVITY
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void notifyDataActivity(int direction) {
        // Activity is ignored until a data connection has been reported.
        if (mDataConnectionAvailable) {
            for (ChangeListener listener : mListeners) {
                // The direction is decoded as a bit mask: DATA_ACTIVITY_INOUT sets both bits and
                // gives (true, true), while DATA_ACTIVITY_NONE gives (false, false).
                listener.onDataConnectionActivity((direction & TelephonyManager.DATA_ACTIVITY_IN) != 0,
                        (direction & TelephonyManager.DATA_ACTIVITY_OUT) != 0);
            }
        }
    }

    /**
     * Two-state machine: while available, a connected state with a new network type reports that
     * type and any other state reports the loss; while unavailable, only a connected state is
     * reported.
     */
    private void notifyDataConnectionStateChanged(int state, int networkType) {
        if (mDataConnectionAvailable) {
            if (state == TelephonyManager.DATA_CONNECTED) {
                if (mDataConnectionType != networkType) {
                    mDataConnectionType = networkType;
                    for (ChangeListener listener : mListeners) {
                        listener.onDataConnectionAvailable(mDataConnectionType);
                    }
                }
            } else {
                mDataConnectionAvailable = false;
                // Zeroing the cached level means the next signal reading differs from it and is
                // reported again.
                mCarrierSignalStrength = 0;
                for (ChangeListener listener : mListeners) {
                    listener.onDataConnectionLost();
                }
            }
        } else {
            if (state == TelephonyManager.DATA_CONNECTED) {
                mDataConnectionAvailable = true;
                mDataConnectionType = networkType;
                for (ChangeListener listener : mListeners) {
                    listener.onDataConnectionAvailable(mDataConnectionType);
                }
            }
        }
    }

    private void notifySignalStrengthsChanged(SignalStrength signalStrength) {
        // Clamped to 0 to 4 to match the listener's range; this is not gated on data availability,
        // so readings are reported even with no data connection.
        int newLevel = MathUtils.clamp(signalStrength.getLevel(), 0, 4);
        if (newLevel != mCarrierSignalStrength) {
            mCarrierSignalStrength = newLevel;
            for (ChangeListener listener : mListeners) {
                listener.onCarrierSignalStrength(mCarrierSignalStrength);
            }
        }
    }

    private void setupBattery(Context context) {
        mBatteryBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyBatteryStatus(intent);
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering returns the last battery
        // intent immediately; senders must hold BATTERY_STATS.
        Intent intent = context.registerReceiver(mBatteryBroadcastReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                Manifest.permission.BATTERY_STATS,
                null);
        // Seeds mBatteryPct at once so addListener can replay it without waiting for the next
        // broadcast.
        notifyBatteryStatus(intent);
    }

    private void notifyBatteryStatus(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // Level 45 on scale 100 gives 0.45; listeners are notified on every broadcast, even when
        // the ratio is unchanged.
        mBatteryPct = (float)level/(float)scale;

        for (ChangeListener listener : mListeners) {
            listener.onBatteryStatus(mBatteryPct);
        }
    }

    private void notifyInitStateBattery(ChangeListener listener) {
        // An exact comparison with the sentinel is valid because the sentinel is only ever
        // assigned as a constant.
        if (mBatteryPct != BUTTERY_NOT_INITED_VALUE) {
            listener.onBatteryStatus(mBatteryPct);
        }
    }

    public void destroy() {
        // Removing the pending callback ends the one-second tick loop that the constructor
        // started.
        mHandler.removeCallbacks(mTimeUpdate);
        mContext.unregisterReceiver(mBluetoothBroadcastReceiver);
        mContext.unregisterReceiver(mWifiBroadcastReceiver);
        mContext.unregisterReceiver(mBatteryBroadcastReceiver);
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
}
