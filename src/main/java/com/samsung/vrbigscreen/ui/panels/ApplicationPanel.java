/*
 * Builds a scrollable grid of icons for apps that are both on the resource provider's whitelist
 * and installed, four per row. Rows past the second start hidden. The constructor runs the base
 * setup and then construct, which places icons row by row into mRowIconGrid and records them in
 * mIconMap. If no whitelisted app is installed, the scroller is hidden and a text label is shown
 * instead. Badge counts arrive through onBadgeChanged and reach icons via their package name.
 */
package com.samsung.vrbigscreen.ui.panels;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.TypedValue;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.icons.AppIcon;
import com.samsung.vrbigscreen.ui.icons.AppIconListener;
import com.samsung.vrbigscreen.ui.icons.ApplicationPanelIcon;
import com.samsung.vrbigscreen.ui.panels.base.IconPanel;
import com.samsung.vrbigscreen.utils.BadgesObserver;
import com.samsung.vrbigscreen.utils.BitmapUtils;
import com.samsung.vrbigscreen.utils.PerformanceProfiler;
import com.samsung.vrbigscreen.utils.ResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApplicationPanel extends IconPanel implements BadgesObserver.BadgeListener {
    private static final String TAG = ApplicationPanel.class.getSimpleName();
    protected static final float WIDTH = 8.55f;
    protected static final float HEIGHT = 3.105f;
    protected static final float BORDER_SIZE = 0.25f;

    private static final float RADIUS = 10.0f;
    private static final float ICON_PANEL_POS_Y = 0.0f;
    private static final float ICON_WIDTH = 1.8f;
    private static final float ICON_HEIGHT = 1.3f;
    private static final float ICON_Z = 0.35f;
    private static final int GRID_SIZE_X = 4;
    protected static final int GRID_SIZE_Y = 2;

    /**
     * Maps package name to icon; it is filled in construct and read in onBadgeChanged. A repeated
     * package name replaces the earlier entry.
     */
    private Map<String, AppIcon> mIconMap = new HashMap<>();

    public ApplicationPanel(ApplicationContext aApplicationContext, AppIconListener aListener) {
        super(aApplicationContext);
        construct(aListener);
    }

    /**
     * The base fields are assigned before super.init() is called, so the base setup runs with this
     * panel's grid and sizes.
     */
    @Override
    protected void init() {
        mGridSizeX = GRID_SIZE_X;
        mGridSizeY = GRID_SIZE_Y;
        mWidth = WIDTH;
        mHeight = HEIGHT;
        mBorderSize = BORDER_SIZE;
        mIconZ = ICON_Z;
        mIconRadius = RADIUS;
        mIconPanelPositionY = ICON_PANEL_POS_Y;
        mIconWidth = ICON_WIDTH;
        mIconHeight = ICON_HEIGHT;

        super.init();
        mScrollerLayer.setVerticalScrollBarPositionPivot(new SGVector2f(1.0f, 0.0f));
    }

    /**
     * Icons fill slots left to right, wrapping after GRID_SIZE_X. A row list is appended to
     * mRowIconGrid only on a wrap, so row 0 must already exist there. For example, six installed
     * apps land at (0,0) through (3,0), then (0,1) and (1,1).
     */
    private void construct(AppIconListener aListener) {
        PerformanceProfiler.begin("ApplicationPanel.construct");
        PerformanceProfiler.begin("ApplicationPanel.getApplicationWhiteList");
        Set<ResourceProvider.AppEntry> whiteList = getApplicationContext().getResourceProvider().getApplicationWhiteList();
        PerformanceProfiler.end();
        Map<String, PackageInfo>  appsMap = getApplicationContext().getResourceProvider().getInstalledApps();

        PerformanceProfiler.begin("ApplicationPanel.initIcons");
        SGDefaultSceneNode sceneInfo = (SGDefaultSceneNode)getApplicationContext().getResourceProvider().loadSceneInfo("models/icon.s3d").getRootNode();
        SGDefaultSceneNode iconScene = sceneInfo.findByName("IconMesh");

        // If the model has no IconMesh node, no icons and no not-found label are created, but the
        // profiler sections are still closed.
        if (iconScene != null) {
            PackageManager packageManager = getApplicationContext().getContext().getPackageManager();
            AppIcon icon;
            int posX = 0;
            int posY = 0;
            int appInstalledCount = 0;
            for (ResourceProvider.AppEntry whiteApp : whiteList) {
                if (appsMap.containsKey(whiteApp.id)) {
                    appInstalledCount++;
                    // The wrap check runs before placing, so a new row is added only when an icon
                    // actually needs it.
                    if(posX >= GRID_SIZE_X) {
                        posX = 0;
                        posY++;
                        mRowIconGrid.add(new ArrayList<>());
                    }

                    PackageInfo appInfo = appsMap.get(whiteApp.id);
                    PerformanceProfiler.begin("ApplicationPanel.initIcon");
                    Bitmap bitmap = BitmapUtils.drawableToBitmap(appInfo.applicationInfo.loadIcon(packageManager));
                    String appName = appInfo.applicationInfo.loadLabel(packageManager).toString();

                    icon = new ApplicationPanelIcon(getApplicationContext(), iconScene, bitmap, appName, appInfo.packageName, mIconWidth, mIconHeight, aListener);
                    addIcon(icon, posX, posY);
                    // Rows beyond the visible grid start hidden until scrolled into view
                    if (posY >= GRID_SIZE_Y) {
                        icon.setVisibility(false);
                    }
                    mRowIconGrid.get(posY).add(icon);
                    mIconMap.put(appInfo.packageName, icon);
                    PerformanceProfiler.end();

                    posX++;
                }
            }
            // posY holds the last row index, so it is incremented to get the row count. With six
            // apps, posY becomes 2, the content height is (1.3 + 0.25) * 2 = 3.1, and there are
            // two scroller pages.
            if (appInstalledCount > 0) {
                posY++;
                float viewSizeY = (mIconHeight + BORDER_SIZE) * (float) (posY);
                mIconRootLayer.setSize(WIDTH, viewSizeY);
                mScrollerLayer.setVerticalPageCount(posY);
            } else {
                mScrollerLayer.setVisibility(false);
                createAppNotFoundLabel();
            }
        }
        // These two calls close the "initIcons" and "construct" sections, in reverse order of
        // opening.
        PerformanceProfiler.end();
        PerformanceProfiler.end();
    }

    private void createAppNotFoundLabel() {
        SGLayerText label = new SGLayerText();
        label.setText(getApplicationContext().getResourceProvider().getString(R.string.apps_not_found_text));
        label.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_BOLD));
        label.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        label.setTextGravity(3);
        // The layer is sized in pixels and scaled back to world units. 1710 * 0.35 = 598.5 pixels
        // times a scale of 0.005 / 0.35 gives 8.55, matching WIDTH. The height 186.3 works out to
        // 0.9315.
        float scale = 0.35f;
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.0f);
        label.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        label.setScale(0.005f / scale, 0.005f / scale);
        label.setMaxLinesCount(1);
        label.setSize(1710.0f * scale, 186.3f * scale);
        label.setPosition(0.0f, HEIGHT * 0.5f);
        addLayer(label);
    }

    @Override
    public void onBadgeChanged(String aPackage, int aBadgeCount) {
        AppIcon appIcon = mIconMap.get(aPackage);
        if ((appIcon != null) && (appIcon.getAppInfo().getPackageName().equals(aPackage))) {
            appIcon.setNotificationBadgeCount(aBadgeCount);
        }
    }
}
