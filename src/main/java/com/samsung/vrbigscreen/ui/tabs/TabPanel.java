/*
 * Builds a 6 by 3 panel with a title, two tabs labelled APPS and MY FILES, and one content layer
 * for each tab. A single listener shared by both tabs keeps them mutually exclusive: enabling one
 * by touch disables the other. update() then shows the enabled tab's content layer and hides the
 * other, but only when that layer is a FadePanel. The content layers start as plain translucent
 * image layers and can be replaced through the two setters. hide() and show() fade the whole
 * panel's opacity over 250 ms, guarded by mIsOpened.
 */
package com.samsung.vrbigscreen.ui.tabs;

import android.util.TypedValue;
import android.view.Gravity;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.panels.base.FadePanel;
import com.samsung.vrbigscreen.utils.AnimationListener;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class TabPanel extends SGLayer {
    private static final String TAG = TabPanel.class.getSimpleName();

    private static final String TITLE_LABEL = "My Gear VR";
    private static final String APPS_LABEL = "APPS";
    private static final String MY_FILES_LABEL = "MY FILES";

    private static final float WIDTH = 6.0f;
    private static final float HEIGHT = 3.0f;

    private final ApplicationContext mApplicationContext;
    private Tab mAppsTab = null;
    private Tab mMyFilesTab = null;
    private SGLayer mAppsLayer = null;
    private SGLayer mMyFilesLayer = null;
    private SGLayerText mTitle = null;
    /**
     * Set false only when the fade-out finishes, so a cancelled fade leaves the panel invisible
     * but still marked open.
     */
    private boolean mIsOpened = true;

    public TabPanel(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        init();
    }

    /**
     * Swaps the old apps layer out of the child list and re-runs update() so the new layer's
     * visibility matches the tab state.
     */
    public void setAppsLayer(SGLayer layer) {
        removeLayer(mAppsLayer);

        mAppsLayer = layer;
        // Mirrors the layer in y and adds its own height to the y offset. For example, a height of
        // 2.625 puts it at 0.375 + 2.625 = 3.0.
        mAppsLayer.setScale(1.0f, -1.0f);
        mAppsLayer.setPosition(0, 0.5f * HEIGHT / 4 + mAppsLayer.getSize().getY());
        addLayer(mAppsLayer);
        update();
    }

    public void setMyFilesLayer(SGLayer layer) {
        removeLayer(mMyFilesLayer);

        mMyFilesLayer = layer;
        mMyFilesLayer.setPosition(0, 0.5f * HEIGHT / 4);
        addLayer(mMyFilesLayer);
        update();
    }

    /**
     * Disables the opposite tab, whose enable(false) does not call back here, and then refreshes
     * the content visibility.
     */
    private final Tab.ITabListener mTabListener = new Tab.ITabListener() {
        @Override
        public void onTabEnabled(Tab aTab) {
            if (aTab == mAppsTab) {
                mMyFilesTab.enable(false);
            } else if (aTab == mMyFilesTab) {
                mAppsTab.enable(false);
            }
            update();
        }
    };

    private void init() {
        setSize(WIDTH, HEIGHT);
        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        // Apps tab
        mAppsTab = new Tab(mApplicationContext, mTabListener);
        mAppsTab.setLabel(APPS_LABEL);
        // The panel opens on the apps tab; each tab is 1.0 wide and 0.5 × 3 / 4 = 0.375 high.
        mAppsTab.enable(true);
        mAppsTab.setSize(1.0f, 0.5f * HEIGHT / 4);
        // x = 3 − 1 − 0.06 = 1.94, so the apps tab spans 1.94 to 2.94. The my files tab starts at
        // 3.06, leaving a 0.12 gap centred on x = 3.
        mAppsTab.setPosition(WIDTH / 2 - mAppsTab.getSize().getX() - 0.06f, -0.0375f, 0);
        addLayer(mAppsTab);

        // My Files tab
        mMyFilesTab = new Tab(mApplicationContext, mTabListener);
        mMyFilesTab.setLabel(MY_FILES_LABEL);
        mMyFilesTab.enable(false);
        mMyFilesTab.setSize(1.0f, 0.5f * HEIGHT / 4);
        mMyFilesTab.setPosition(WIDTH / 2 + 0.06f, -0.0375f, 0);
        addLayer(mMyFilesTab);

        // Apps layer
        SGLayerImage stubAppLayer = new SGLayerImage();
        stubAppLayer.setColor(0x1FFF0000);
        stubAppLayer.setPosition(0, 0.5f * HEIGHT / 4);
        mAppsLayer = stubAppLayer;
        addLayer(mAppsLayer);

        // My Files layer
        SGLayerImage stubMyFilesLayer = new SGLayerImage();
        stubMyFilesLayer.setColor(0x1FFFFFFF);
        // 6 by 2.625 starting at y 0.375, so its bottom edge meets HEIGHT: 0.375 + 2.625 = 3.0.
        stubMyFilesLayer.setSize(WIDTH, HEIGHT * 0.875f);
        stubMyFilesLayer.setPosition(0, 0.5f * HEIGHT / 4);
        mMyFilesLayer = stubMyFilesLayer;
        addLayer(mMyFilesLayer);


        createTitle();
        update();
    }

    private void createTitle() {
        mTitle = new SGLayerText();
        mTitle.setText(TITLE_LABEL);
        mTitle.setTypeface(mApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_BOLD));
        mTitle.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 72);
        mTitle.setTextGravity(Gravity.LEFT);
        mTitle.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        // At 0.005 scale, the 1200 by 150 text box spans 6 by 0.75 scene units, which matches the
        // panel width. The y offset is minus half that height.
        mTitle.setScale(0.005f, 0.005f);
        mTitle.setSize(1200, 150);
        mTitle.setPosition(0, -0.75f / 2);

        addLayer(mTitle);
    }

    /**
     * Layers that are not a FadePanel, such as the initial image layers, stay visible whatever the
     * tab state.
     */
    private void update() {
        if (mAppsLayer instanceof FadePanel) {
            if (mAppsTab.isEnabled()) {
                ((FadePanel) mAppsLayer).show();
            } else {
                ((FadePanel) mAppsLayer).hide();
            }
        }

        if (mMyFilesLayer instanceof FadePanel) {
            if (mMyFilesTab.isEnabled()) {
                ((FadePanel) mMyFilesLayer).show();
            } else {
                ((FadePanel) mMyFilesLayer).hide();
            }
        }
    }

    /**
     * Does nothing if the panel is already marked closed. Visibility is switched off only once the
     * fade ends or is cancelled.
     */
    public void hide() {
        if (mIsOpened) {
            SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
            opacityAnimation.setStartValue(1.0f);
            opacityAnimation.setEndValue(0.0f);
            opacityAnimation.setDuration(250);
            opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            opacityAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onCancelled(int aId, SGVisualValueProvider aValueProvider) {
                    setVisibility(false);
                }

                @Override
                public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
                    setVisibility(false);
                    mIsOpened = false;
                }
            });
            addAnimation(opacityAnimation);
            opacityAnimation.setAnimationListener(null);
        }
    }


    /**
     * Visibility is turned back on before the fade-in starts, so the animation from 0 to 1 can be
     * seen.
     */
    public void show() {
        if (!mIsOpened) {
            setVisibility(true);
            mIsOpened = true;

            SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
            opacityAnimation.setStartValue(0.0f);
            opacityAnimation.setEndValue(1.0f);
            opacityAnimation.setDuration(250);
            opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            addAnimation(opacityAnimation);
        }
    }
}
