/*
 * Builds a horizontal VR status bar from six indicator slots: Bluetooth, Wi-Fi, mobile data,
 * carrier signal, battery and time. Each slot is a child layer that starts hidden and appears once
 * a DeviceStateManager callback reports its state. Each time a slot's visibility changes, layout()
 * packs the visible slots left to right and resizes the panel. Hovering the Bluetooth, Wi-Fi or
 * battery icon fades a name or percentage label in and out. Showing and hiding the whole panel
 * runs through an opacity animation controller, whose callbacks reverse or complete the fade based
 * on mIsHidden.
 */
package com.samsung.vrbigscreen.ui.panels;

import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFillAfterMode;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.animation.SGVisualValueReceiver;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.content.ContentArea;
import com.samsung.vrbigscreen.utils.AnimationController;
import com.samsung.vrbigscreen.utils.DeviceStateManager;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.vs.IHoverable;
import com.samsung.vrbigscreen.vs.PickDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The panel is its own animation listener, so the callbacks at the end of the class react to the
 * fades started by show() and hide().
 */
public class StatusBarPanel extends SGLayer implements
        AnimationController.AnimationControllerListener<Float> {
    private static final String TAG = StatusBarPanel.class.getSimpleName();
    private static final float WIDTH = 4.0f;
    private static final float HEIGHT = 1.0f;
    private static final float MARGIN_X = 0.3f;
    private static final float INDICATOR_WIDTH = 0.6f;
    private static final float INDICATOR_HEIGHT = 1.0f;
    private static final float ICON_WIDTH = 0.4f;
    private static final float ICON_HEIGHT = 0.4f;
    /**
     * Base text height (0.4) that the time label multiplies by its own scale factor to get its
     * layer height.
     */
    private static final float TEXT_SCALE = 1 * 0.4f;
    private static final float TEXT_SIZE = 12.0f;
    private static final float TEXT_SCALE_RATIO = 200.0f;
    private static final float TEXT_SIZE_TIME = 16.0f;
    private static final float TEXT_TIME_SCALE_RATIO = 290.0f;
    private static final int DEFAULT_ANIMATION_DURATION = 500;

    /**
     * Slot indexes also fix the left-to-right order in layout(), because it walks mIndicators in
     * index order. INDICATORS_COUNT must be the highest index plus one.
     */
    private static final int INDICATORS_COUNT = 6;
    private static final int INDICATOR_INDEX_BT = 0;
    private static final int INDICATOR_INDEX_WIFI = 1;
    private static final int INDICATOR_INDEX_DATA = 2;
    private static final int INDICATOR_INDEX_RSSI = 3;
    private static final int INDICATOR_INDEX_BATTERY = 4;
    private static final int INDICATOR_INDEX_TIME = 5;

    private final ApplicationContext mApplicationContext;
    /**
     * Connected Bluetooth device names in connection order. A repeated connect adds a duplicate
     * entry, and a disconnect removes only the first matching entry.
     */
    private final List<String> mBTConnectedDevices = new ArrayList<>();
    /**
     * Filled by createIndicator during init(). layout() dereferences every entry, so all six slots
     * must exist before it runs.
     */
    private final SGLayer[] mIndicators = new SGLayer[INDICATORS_COUNT];
    private ContentArea mContentArea;

    private SGLayerImage mIconBT;
    private SGLayerImage mIconWifi;
    private SGLayerImage mIconDataNetworkType;
    private SGLayerImage mIconDataActivity;
    private SGLayerImage mIconRSSI;
    private SGLayerImage mIconBattery;
    private SGLayerImage mIconBatteryGauge;
    private SGLayerText mLabelBT;
    private SGLayerText mLabelWifi;
    private SGLayerText mLabelBattery;
    private SGLayerText mLabelTime;
    private HoverableZone mZoneBT;
    private HoverableZone mZoneWifi;

    /**
     * Starts false, so the panel counts as shown and show() does nothing until hide() has run.
     */
    private boolean mIsHidden = false;
    private OpacityAnimationController mAnimationController;

    /**
     * The *LabelVisible flags record the target of the last fade started by showLabel, not the
     * label's current opacity.
     */
    private boolean mBTConnected;
    private boolean mBTLabelVisible;
    private boolean mWifiConnected;
    private boolean mWifiLabelVisible;
    private boolean mBatteryLabelVisible;

    public StatusBarPanel(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        init();
    }

    /**
     * Every slot must be created before layout(), which reads all slots. Creation must also come
     * before the state listener is registered, because its callbacks write to the icons and labels
     * built here.
     */
    private void init() {
        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mAnimationController = new OpacityAnimationController(
                this, mApplicationContext.getAnimationFpsLimit());
        mContentArea = new ContentArea();
        addLayer(mContentArea);
        createIndicatorBT();
        createIndicatorWifi();
        createIndicatorData();
        createIndicatorRSSI();
        createIndicatorBattery();
        createIndicatorTime();
        layout();
        createDeviceStateManager();
    }

    /**
     * Visible slots sit INDICATOR_WIDTH apart, starting at MARGIN_X. For example, with Bluetooth
     * and time visible, x becomes 1.2, plus 0.6 of margins gives 1.8. The panel is then 1.8 by
     * 1.0, and the content area is 2.34 by 1.3 at (-0.27, -0.15), extending 15% past each edge.
     * With no slot visible the width is 0.6.
     */
    private void layout() {
        float x = 0.0f;
        for (SGLayer layer : mIndicators) {
            if (layer.getVisibility()) {
                layer.setPosition(MARGIN_X + x, 0.0f);
                x += INDICATOR_WIDTH;
            }
        }
        x += MARGIN_X * 2;
        setSize(x, HEIGHT);
        mContentArea.setSize(x * 1.3f, 1.3f);
        mContentArea.setPosition(-x * 0.15f, -0.15f);
    }

    /**
     * Relayout happens only on a real change, so repeated callbacks that report an already visible
     * slot cost nothing.
     */
    private void setIndicatorVisibility(int aIndex, boolean aValue) {
        SGLayer indicator = mIndicators[aIndex];
        final boolean visibilityChanged = indicator.getVisibility() != aValue;
        if (visibilityChanged) {
            indicator.setVisibility(aValue);
            layout();
        }
    }

    /**
     * Slots start invisible so layout() skips them until their first state callback.
     */
    private void createIndicator(int aIndex) {
        final SGLayer layer = new SGLayer();
        layer.setVisibility(false);
        layer.setSize(INDICATOR_WIDTH, INDICATOR_HEIGHT);
        addLayer(layer);
        mIndicators[aIndex] = layer;
    }

    private void createIndicatorBT() {
        createIndicator(INDICATOR_INDEX_BT);
        mIconBT = createIcon(INDICATOR_INDEX_BT, "images/statusbar/bt_inactive.png");
        mLabelBT = createIconLabel(INDICATOR_INDEX_BT, "");
        mLabelBT.setMaxLinesCount(2);
        // The label stays visible at zero opacity, so it can be shown and hidden by opacity fades
        // alone. Its text stays empty until a device connects.
        mLabelBT.setOpacity(0.0f);
        mLabelBT.setVisibility(true);

        // Both hover events call updateBTLabel. The zone updates its hovered flag before calling
        // the handler, so isHovered() already reports the new state.
        mZoneBT = createHoverableZone(INDICATOR_INDEX_BT, new HoverableZone.Handler() {
            @Override
            public void onHoverEnter() {
                updateBTLabel();
            }

            @Override
            public void onHoverExit() {
                updateBTLabel();
            }
        });
    }

    private void createIndicatorWifi() {
        createIndicator(INDICATOR_INDEX_WIFI);
        mIconWifi = createIcon(INDICATOR_INDEX_WIFI, ResourceProvider.STATUS_BAR_WIFI[0]);
        mLabelWifi = createIconLabel(INDICATOR_INDEX_WIFI, "");
        mLabelWifi.setMaxLinesCount(2);
        mLabelWifi.setOpacity(0.0f);
        mLabelWifi.setVisibility(true);

        mZoneWifi = createHoverableZone(INDICATOR_INDEX_WIFI, new HoverableZone.Handler() {
            @Override
            public void onHoverEnter() {
                updateWifiLabel();
            }

            @Override
            public void onHoverExit() {
                updateWifiLabel();
            }
        });
    }

    private void createIndicatorData() {
        createIndicator(INDICATOR_INDEX_DATA);
        mIconDataNetworkType =
                createIcon(INDICATOR_INDEX_DATA, "images/statusbar/data_type_4g.png");
        mIconDataNetworkType.setScale(0.35f, 0.35f);
        mIconDataNetworkType.setPosition(
                mIconDataNetworkType.getPosition().getX(),
                0.45f
        );
        // The activity arrows take the network-type icon's x, so the two small icons stack in one
        // column, at y 0.45 and 0.6.
        mIconDataActivity =
                createIcon(INDICATOR_INDEX_DATA, "images/statusbar/data_activity_none.png");
        mIconDataActivity.setScale(0.25f, 0.25f);
        mIconDataActivity.setPosition(
                mIconDataNetworkType.getPosition().getX(),
                0.6f
        );
    }

    private void createIndicatorRSSI() {
        createIndicator(INDICATOR_INDEX_RSSI);
        mIconRSSI = createIcon(INDICATOR_INDEX_RSSI, ResourceProvider.STATUS_RSSI[0]);
    }

    private void createIndicatorBattery() {
        createIndicator(INDICATOR_INDEX_BATTERY);
        mIconBattery = createIcon(INDICATOR_INDEX_BATTERY, "images/statusbar/battery.png");
        // The gauge is a separate layer over the battery outline. Its scale pivot has y at 1, so
        // scaling the y axis to the battery level keeps that edge fixed.
        mIconBatteryGauge = new SGLayerImage(0.120000005f, 0.18f, -1);
        mIconBatteryGauge.setPositionPivot(0.5f, 0.45f);
        mIconBatteryGauge.setScalePivot(0.5f, 1);
        mIconBatteryGauge.setPosition(MARGIN_X, 0.5f);
        mIconBatteryGauge.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mIndicators[INDICATOR_INDEX_BATTERY].addLayer(mIconBatteryGauge);
        // Shows a half-full gauge until the first onBatteryStatus call sets the real level.
        mIconBatteryGauge.setScale(1.0f, 0.5f);

        mLabelBattery = createIconLabel(INDICATOR_INDEX_BATTERY, "50%");
        mLabelBattery.setVisibility(true);
        mLabelBattery.setOpacity(0.0f);

        HoverableZone batteryIconZone = createHoverableZone(INDICATOR_INDEX_BATTERY, new HoverableZone.Handler() {
            @Override
            public void onHoverEnter() {
                // The setting is read again on every hover enter, so a label fades in only while
                // the system setting is on.
                boolean showPercentage = Settings.System.getInt(
                        mApplicationContext.getContext().getContentResolver(),
                        "display_battery_percentage", 0) != 0;
                mBatteryLabelVisible = showLabel(mBatteryLabelVisible, showPercentage, mLabelBattery);
            }

            @Override
            public void onHoverExit() {
                mBatteryLabelVisible = showLabel(mBatteryLabelVisible, false, mLabelBattery);
            }
        });
        // The zone's visibility follows the setting only as read at creation. If the setting was
        // off then, the zone stays hidden and the percentage label never appears.
        batteryIconZone.setVisibility(Settings.System.getInt(
                mApplicationContext.getContext().getContentResolver(),
                "display_battery_percentage", 0) != 0);
    }

    private void createIndicatorTime() {
        createIndicator(INDICATOR_INDEX_TIME);
        mLabelTime = createLabel("12:00");
        mLabelTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_TIME);
        mLabelTime.setTypeface(mApplicationContext.
                getResourceProvider().getDefaultTypeface(
                        ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_BOLD));
        // With scale 0.32, the layer is 123.7 by 0.128 and both axes scale by 1/(0.32*200) = 1/64.
        // This overrides the size and scale that createLabel set.
        float scale = 1 * 0.32f;
        mLabelTime.setPivots(0.0f, 0.5f);
        mLabelTime.setSize(386.6667f * scale, TEXT_SCALE * scale);
        mLabelTime.setScale(1.0f / (scale * TEXT_SCALE_RATIO), 1.0f / (scale * TEXT_SCALE_RATIO));
        mLabelTime.setTextGravity(12);
        mLabelTime.setPosition(0.0f, 0.5f);
        mLabelTime.setVisibility(true);
        mIndicators[INDICATOR_INDEX_TIME].addLayer(mLabelTime);
    }

    /**
     * Icons are 0.4 square and centred at (0.3, 0.5). That is the middle of a 0.6 by 1.0 slot,
     * because MARGIN_X is half of INDICATOR_WIDTH.
     */
    private SGLayerImage createIcon(int aIndex, String aTexture) {
        final SGLayerImage icon = new SGLayerImage(ICON_WIDTH, ICON_HEIGHT, -1);
        icon.setPivots(0.5f, 0.5f);
        icon.setPosition(MARGIN_X, 0.5f);
        icon.setTexture(mApplicationContext.getResourceProvider().loadTexture(aTexture));
        icon.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mIndicators[aIndex].addLayer(icon);
        return icon;
    }

    /**
     * Labels start invisible, so each caller decides whether to show them. 53.33 units at scale
     * 0.0125 gives about 0.67 world units of width.
     */
    private SGLayerText createLabel(String aText) {
        final SGLayerText label = new SGLayerText();
        label.setTypeface(mApplicationContext.
                getResourceProvider().getDefaultTypeface(
                        ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        label.setVisibility(false);
        label.setText(aText);
        label.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        label.setPivots(0.5f, 0.5f);
        label.setSize(53.33334f, 0.16000001f);
        label.setScale(0.0125f, 0.0125f);
        label.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        return label;
    }

    /**
     * Overrides the base label geometry. The width is 320 * 0.01875 = 6.0 world units, far wider
     * than a slot, so device names fit across up to the line limit. The pivot is at the top
     * centre, placed at y 0.75 under the icon.
     */
    private SGLayerText createIconLabel(int aIndex, String aText) {
        final SGLayerText label = createLabel(aText);
        label.setPivots(0.5f, 0.0f);
        label.setSize(320.0f, 0.16000001f);
        label.setScale(0.01875f, 0.01875f);
        label.setPosition(MARGIN_X, 0.75f);
        label.setTextGravity(7);
        mIndicators[aIndex].addLayer(label);
        return label;
    }

    /**
     * The zone matches the icon's size and centre, so hovering the icon triggers it. It starts
     * hidden, and the Bluetooth and Wi-Fi zones are shown only while connected.
     */
    private HoverableZone createHoverableZone(int aIndex, HoverableZone.Handler aHandler) {
        final HoverableZone hz = new HoverableZone(ICON_WIDTH, ICON_HEIGHT);
        hz.setPivots(0.5f, 0.5f);
        hz.setPosition(MARGIN_X, HEIGHT * 0.5f);
        hz.setHandler(aHandler);
        hz.setVisibility(false);
        mIndicators[aIndex].addLayer(hz);
        return hz;
    }

    /**
     * The listener is registered before the manager's init() is called.
     */
    private void createDeviceStateManager() {
        mApplicationContext.getDeviceStateManager().addListener(new DeviceStateManager.ChangeListener() {
            @Override
            public void onTimeUpdate(Date aTime) {
                // DateFormat.getTimeFormat follows the device's 12/24-hour preference. The first
                // update also reveals the time slot.
                mLabelTime.setText(
                        DateFormat.getTimeFormat(mApplicationContext.getContext())
                                .format(aTime)
                );
                setIndicatorVisibility(INDICATOR_INDEX_TIME, true);
            }

            @Override
            public void onBluetoothStateChange(boolean aEnabled) {
                if (aEnabled) {
                    mIconBT.setTexture(
                            mApplicationContext.getResourceProvider().loadTexture("images/statusbar/bt_inactive.png"));
                    // Enabling only shows the inactive icon. The active icon waits for a device
                    // connect.
                    setIndicatorVisibility(INDICATOR_INDEX_BT, true);
                } else {
                    // Disabling drops all tracked devices, so a later disconnect of an old name
                    // finds nothing to remove. It ends the connection too, which fades the name
                    // label out and hides the zone.
                    mBTConnectedDevices.clear();
                    mBTConnected = false;
                    updateBTLabel();
                    setIndicatorVisibility(INDICATOR_INDEX_BT, false);
                }
            }

            @Override
            public void onBluetoothDeviceConnected(String aName) {
                // The label always shows the newest device. If the zone is already hovered, the
                // label fades in at once.
                mBTConnectedDevices.add(aName);
                mIconBT.setTexture(
                        mApplicationContext.getResourceProvider().loadTexture("images/statusbar/bt_active.png"));
                mLabelBT.setText(aName);
                mBTConnected = true;
                updateBTLabel();
            }

            @Override
            public void onBluetoothDeviceDisconnected(String aName) {
                // If other devices remain, the label switches to the last one still listed. For
                // example, connect A then B, disconnect B, and the label reads A. Removing an
                // unknown name changes nothing in the list, but if the list is empty the panel
                // still resets to inactive.
                mBTConnectedDevices.remove(aName);
                if (mBTConnectedDevices.isEmpty()) {
                    mIconBT.setTexture(
                            mApplicationContext.getResourceProvider().loadTexture("images/statusbar/bt_inactive.png"));
                    mBTConnected = false;
                    updateBTLabel();
                } else {
                    mLabelBT.setText(mBTConnectedDevices.get(mBTConnectedDevices.size() - 1));
                }
            }

            @Override
            public void onWifiConnected(String aName, int aLevel) {
                // aLevel must be a valid index into STATUS_BAR_WIFI, otherwise an
                // ArrayIndexOutOfBoundsException is thrown. The same holds for
                // onWifiSignalStrengthChange.
                mIconWifi.setTexture(
                        mApplicationContext.getResourceProvider().loadTexture(ResourceProvider.STATUS_BAR_WIFI[aLevel]));
                mLabelWifi.setText(aName);
                mWifiConnected = true;
                updateWifiLabel();
                setIndicatorVisibility(INDICATOR_INDEX_WIFI, true);
            }

            @Override
            public void onWifiDisconnected() {
                mWifiConnected = false;
                updateWifiLabel();
                setIndicatorVisibility(INDICATOR_INDEX_WIFI, false);
            }

            @Override
            public void onWifiSignalStrengthChange(int aLevel) {
                mIconWifi.setTexture(
                        mApplicationContext.getResourceProvider().loadTexture(ResourceProvider.STATUS_BAR_WIFI[aLevel]));
            }

            @Override
            public void onDataConnectionAvailable(int aType) {
                String path;
                // Maps the telephony network type to an icon. UNKNOWN and any unlisted type fall
                // back to the G icon.
                switch(aType) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        path = "images/statusbar/data_type_g.png";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        path = "images/statusbar/data_type_e.png";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        path = "images/statusbar/data_type_3g.png";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        path = "images/statusbar/data_type_1x.png";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        path = "images/statusbar/data_type_3g.png";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        path = "images/statusbar/data_type_1x.png";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        path = "images/statusbar/data_type_h.png";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        path = "images/statusbar/data_type_4g.png";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        path = "images/statusbar/data_type_h_plus.png";
                        break;
                    default:
                        path = "images/statusbar/data_type_g.png";
                }
                mIconDataNetworkType.setTexture(mApplicationContext.
                        getResourceProvider().loadTexture(path));

                // A new connection resets the arrows to no activity until the next activity
                // callback.
                mIconDataActivity.setTexture(mApplicationContext.
                        getResourceProvider().loadTexture("images/statusbar/data_activity_none.png"));

                setIndicatorVisibility(INDICATOR_INDEX_DATA, true);
            }

            @Override
            public void onDataConnectionLost() {
                // Only the slot is hidden. The textures are kept and replaced on the next
                // connection.
                setIndicatorVisibility(INDICATOR_INDEX_DATA, false);
            }

            @Override
            public void onDataConnectionActivity(boolean aIn, boolean aOut) {
                String path;
                // Each of the four in/out combinations selects its own arrow image. For example,
                // in without out selects the "in" image.
                if (aIn) {
                    if (aOut) {
                        path = "images/statusbar/data_activity_inout.png";
                    } else {
                        path = "images/statusbar/data_activity_in.png";
                    }
                } else {
                    if (aOut) {
                        path = "images/statusbar/data_activity_out.png";
                    } else {
                        path = "images/statusbar/data_activity_none.png";
                    }
                }
                mIconDataActivity.setTexture(mApplicationContext.
                        getResourceProvider().loadTexture(path));

            }

            @Override
            public void onCarrierSignalStrength(int aLevel) {
                // aLevel must be a valid index into STATUS_RSSI.
                mIconRSSI.setTexture(mApplicationContext.
                        getResourceProvider().loadTexture(ResourceProvider.STATUS_RSSI[aLevel]));
                setIndicatorVisibility(INDICATOR_INDEX_RSSI, true);
            }

            @Override
            public void onBatteryStatus(float aLevel) {
                mIconBatteryGauge.setVisibility(true);
                // aLevel is a 0 to 1 fraction, because it is used directly as the gauge's y scale.
                // For example, 0.87 scales the gauge to 87% and formats the label as "87 %".
                mIconBatteryGauge.setScale(1.0f, aLevel);
                mLabelBattery.setText(String.format(Locale.getDefault(), "%.0f %%", aLevel * 100));
                setIndicatorVisibility(INDICATOR_INDEX_BATTERY, true);
            }
        });
        mApplicationContext.getDeviceStateManager().init();
    }

    /**
     * The label fades in only when connected and hovered. The zone stays visible for as long as
     * the connection lasts, so hover can still be detected.
     */
    private void updateBTLabel() {
        mBTLabelVisible = showLabel(
                mBTLabelVisible, mBTConnected && mZoneBT.isHovered(), mLabelBT);
        mZoneBT.setVisibility(mBTConnected);
    }

    private void updateWifiLabel() {
        mWifiLabelVisible = showLabel(
                mWifiLabelVisible, mWifiConnected && mZoneWifi.isHovered(), mLabelWifi);
        mZoneWifi.setVisibility(mWifiConnected);
    }

    /**
     * Returns the state the label is now heading to. Callers must store the result in their flag,
     * or the next call will compare against a stale state.
     */
    private boolean showLabel(boolean aOldState, boolean aNewState, SGLayerText aLabel) {
        boolean needUpdate = aOldState != aNewState;
        if (needUpdate) {
            // Clears any running fade first, so a quick enter and exit does not leave an older
            // fade finishing after the newer one. No start value is set, only the end opacity.
            aLabel.removeAllAnimations();
            SGFloatAnimation opacityAnim = SGAnimationFactory.createOpacityAnimation();
            opacityAnim.setEndValue(aNewState ? 1.0f : 0.0f);
            opacityAnim.setDuration(DEFAULT_ANIMATION_DURATION);
            opacityAnim.setFillAfterMode(SGFillAfterMode.CURRENT);
            opacityAnim.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            aLabel.addAnimation(opacityAnim);
            return aNewState;
        }
        return aOldState;
    }

    /**
     * The public entry points fade a full cycle: show() from 0 to 1, and hide() from 1 to 0.
     */
    public void show() {
        show(0.0f);
    }

    public void hide() {
        hide(1.0f);
    }

    private void show(float aStartValue) {
        // Runs only when the state actually changes and the controller accepts the animation.
        // mIsHidden then flips at once, before the fade completes.
        if (mIsHidden && mAnimationController.startAnimation(this, aStartValue, 1.0f)) {
            mIsHidden = false;
            setVisibility(true);
        }
    }

    private void hide(float aStartValue) {
        if (!mIsHidden && mAnimationController.startAnimation(this, aStartValue, 0.0f)) {
            mIsHidden = true;
            // The layer stays visible during the fade-out. onFinished hides it once the fade
            // completes.
            setVisibility(true);
        }
    }

    @Override
    public void onRemoved(Float aCurrentValue) {
        if (mIsHidden) {
            show(1.0f);
        } else {
            hide(0.0f);
        }
    }

    @Override
    public void onCancelled(Float aCurrentValue) {
        // Reverses from the opacity reached so far. For example, a hide cancelled at 0.4 becomes
        // show(0.4), which fades from 0.4 to 1.
        if (mIsHidden) {
            show(aCurrentValue);
        } else {
            hide(aCurrentValue);
        }
    }

    @Override
    public void onFinished(Float aCurrentValue) {
        if (mIsHidden) {
            setVisibility(false);
        }
    }

    @Override
    public void onDiscarded() {
        if (mIsHidden) {
            show(1.0f);
        } else {
            hide(0.0f);
        }
    }

    /**
     * An invisible hit area that tracks hover state and forwards enter and exit events to an
     * optional handler.
     */
    private static class HoverableZone extends SGLayerImage implements IHoverable {
        private HoverableZone(float aWidth, float aHeight) {
            super(aWidth, aHeight, -1);
            setVisibilityMask(24L);
        }

        public void setHandler(Handler handler) {
            mHandler = handler;
        }

        private boolean isHovered() {
            return mHovered;
        }

        /** @see IHoverable#dispatchHoverEvent(int) */
        @Override
        public boolean dispatchHoverEvent(int aEvent) {
            // The flag is set before the handler runs, so handlers that read isHovered() see the
            // new state. Other event types are ignored, yet every event still returns true.
            if (aEvent == MotionEvent.ACTION_HOVER_ENTER) {
                mHovered = true;
                if (mHandler != null)
                    mHandler.onHoverEnter();
            } else if (aEvent == MotionEvent.ACTION_HOVER_EXIT) {
                mHovered = false;
                if (mHandler != null)
                    mHandler.onHoverExit();
            }
            return true;
        }

        /** @see IHoverable#getHoverDirection() */
        @Override
        public PickDirection getHoverDirection() {
            return PickDirection.NearToFar;
        }

        private boolean mHovered;
        private Handler mHandler;

        public interface Handler {
            void onHoverEnter();
            void onHoverExit();
        }
    }

    /**
     * Reuses one opacity animation for every show and hide. Each start overwrites its start and
     * end values.
     */
    private static class OpacityAnimationController extends AnimationController<Float> {
        /**
         * A one-element array, so the anonymous receiver below can write the value it is given.
         */
        private final float[] mCurrentValue = { 0.0f };
        private final SGFloatAnimation mAnimation;
        private OpacityAnimationController(
                AnimationControllerListener<Float> aListener, int aFpsLimit) {
            super(aListener);
            mAnimation = SGAnimationFactory.createOpacityAnimation();
            mAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
            mAnimation.setFpsLimit(aFpsLimit);
        }

        /**
         * The boolean result comes from the base class and decides whether show() and hide() flip
         * mIsHidden.
         */
        public boolean startAnimation(SGLayer aLayer, float aStartValue, float aEndValue) {
            mAnimation.setStartValue(aStartValue);
            mAnimation.setEndValue(aEndValue);
            return startAnimation(aLayer, mAnimation);
        }

        @Override
        protected Float getCurrentValue(SGVisualValueProvider aVisualValueProvider) {
            // The receiver stores each opacity it receives in mCurrentValue.
            aVisualValueProvider.getCurrentValue(new SGVisualValueReceiver() {
                @Override
                public void onOpacity(float value) {
                    super.onOpacity(value);
                    mCurrentValue[0] = value;
                }
            });
            // Returns the stored opacity as it is when getCurrentValue on the provider returns. If
            // onOpacity did not run during that call, this is the previous value, which is 0 at
            // first.
            return mCurrentValue[0];
        }
    }
}
