/*
 * Shows a curved VR panel of download icons, one per app from the resource provider's app list
 * that is not installed, and lets the user tap an icon to post a system notification that opens
 * that app's store page. The constructor builds the backdrop, labels and toast, then checks
 * internet access on a worker thread. Only when that check succeeds does createMoreIcons lay the
 * icons out and ask AppPropertiesLoader for names and bitmaps, which its callback writes back
 * through mIconMap. Each notification's id is the package name's hash code, so the panel can query
 * the system for active notifications to decide an icon's selected state and whether to post
 * again.
 */
package com.samsung.vrbigscreen.ui.panels;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.util.TypedValue;

import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.ToolManager;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.CurvedPlane;
import com.samsung.vrbigscreen.ui.Toast;
import com.samsung.vrbigscreen.ui.app.AppInfo;
import com.samsung.vrbigscreen.ui.icons.AppIcon;
import com.samsung.vrbigscreen.ui.icons.AppIconListener;
import com.samsung.vrbigscreen.ui.icons.DownloadPanelIcon;
import com.samsung.vrbigscreen.ui.panels.base.IconPanel;
import com.samsung.vrbigscreen.ui.toolpanel.ToolPanel;
import com.samsung.vrbigscreen.utils.Analytics;
import com.samsung.vrbigscreen.utils.AppPropertiesLoader;
import com.samsung.vrbigscreen.utils.LayerUtils;
import com.samsung.vrbigscreen.utils.ResourceProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own ToolManager listener, so it can be passed to showDownloadTool, but both
 * listener callbacks do nothing.
 */
public class DownloadPanel extends IconPanel implements ToolManager.ToolManagerListener {
  private static final String TAG = DownloadPanel.class.getSimpleName();

  private static final int TOAST_FADE_DURATION = 500;

  private static final float GUIDE_LABEL_POS_Y = -0.97199994f;

  private static final float RADIUS = 10.0f;

  private static final float ICON_PANEL_POS_Y = 0;
  private static final float ICON_Z = 0.35f;
  private static final float ICON_WIDTH = 1.25f;
  private static final float ICON_HEIGHT = 1.15f;

  private static final float TOAST_WIDTH = 3.0f;
  private static final float TOAST_HEIGHT = 0.4f;

  /**
   * Five icons per row and two visible rows; icons placed in rows past the second are hidden until
   * scrolled to.
   */
  protected static final int GRID_SIZE_X = 5;
  protected static final int GRID_SIZE_Y = 2;
  protected static final float WIDTH = 7.2f;
  protected static final float HEIGHT = 2.6999998f;
  protected static final float BORDER_SIZE = 0.2f;

  public enum AppsSource {
    GOOGLE_PLAY,
    SAMSUNG_APPS
  }
  /**
   * Chooses which store URI scheme later notifications open; changing it does not touch
   * notifications already posted.
   */
  private AppsSource mAppSource = AppsSource.GOOGLE_PLAY;

  private Bitmap mDefaultIcon;
  /**
   * Maps package name to its icon in insertion order; filled by createMoreIcons and read by the
   * loader callback, the tap listener and setVisibility.
   */
  private final Map<String, AppIcon> mIconMap;
  private AppPropertiesLoader mAppPropertiesLoader;
  private CurvedPlane mCurvedPlane;
  private SGLayerText mInternetLabel;
  private Toast mToast;
  /**
   * Used both to post notifications and to read back this app's active ones.
   */
  private final NotificationManager mNotificationManager;

  /**
   * Both final fields are assigned before construct() because the icon and loader code it starts
   * reads them.
   */
  public DownloadPanel(ApplicationContext aApplicationContext) {
    super(aApplicationContext);
    mIconMap = new LinkedHashMap<>();
    mNotificationManager =
      (NotificationManager) getApplicationContext().getContext().getSystemService(Activity.NOTIFICATION_SERVICE);
    construct();
  }

  @Override
  protected void init() {
    // Copies this panel's grid size and icon geometry into the inherited fields, then defers to
    // the base init.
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
  }

  @Override
  public void hide() {
    super.hide();
    // The toast is created last in construct(), so it may not exist yet.
    if (mToast != null) {
      mToast.forceHide();
    }
  }

  /**
   * The loader listener is set up before any icons exist, so callbacks only ever target icons
   * already in mIconMap.
   */
  private void construct() {
    createCurvedPlane();
    mDefaultIcon = getApplicationContext().getResourceProvider().loadResource(R.mipmap.app_dummy_icon);
    mAppPropertiesLoader = new AppPropertiesLoader();
    mAppPropertiesLoader.setLoadAppPropertiesListener(new AppPropertiesLoader.AppPropertiesLoaderListener() {
      @Override
      public void onStartLoading() {
      }

      @Override
      public void onPropertyLoaded(final AppInfo aAppInfo) {
        // Results for packages with no icon in mIconMap are dropped; a null result is ignored.
        if (aAppInfo != null) {
          String packageName = aAppInfo.getPackageName();
          if (mIconMap.containsKey(packageName)) {
            AppIcon appIcon = mIconMap.get(packageName);
            appIcon.setLabel(aAppInfo.getAppName());
            appIcon.setIconBitmap(aAppInfo.getBitmap());
            appIcon.setLoadingMode(false);
            // If a notification for this package is still active, it is posted again on the main
            // looper; the same id replaces the old one, now with the loaded name and bitmap.
            if (isNotificationVisible(aAppInfo)) {
              Handler handler = new Handler(Looper.getMainLooper());
              handler.post(new Runnable() {
                @Override
                public void run() {
                  addNotification(aAppInfo, mAppSource);
                }
              });
            }
          }
        }
      }

      @Override
      public void onFinishLoading() {
      }
    });

    createGuideLabel();
    // A quick network check decides the label text; the slower internet probe only runs when a
    // network is present, otherwise the no-connection text stays and no icons are built.
    boolean connection = getApplicationContext().isNetworkAvailable();
    createConnectionLabel(connection);
    if (connection) {
      checkInternet();
    }
    createToast();
  }

  private void createCurvedPlane() {
    mCurvedPlane = new CurvedPlane(20, 11.04f, 3.1542857f, 68.0f, 112.0f);
    mCurvedPlane.setColor(getApplicationContext().getResourceProvider().getColors().PANEL_COLOR);
    mCurvedPlane.setScalePivot(0.5f, 0.5f);
    mCurvedPlane.setPosition(3.6f, 1.2149999f, 11.546857f);
    mCurvedPlane.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
    addLayer(mCurvedPlane);
    // Sent to the back so the labels, toast and icons draw in front of the backdrop.
    mCurvedPlane.sendToBack();
  }

  private boolean isNotificationVisible(AppInfo aAppInfo) {
    // Notification ids are package name hash codes. They are read from the system on every call,
    // so notifications tapped or cleared elsewhere drop out.
    int id = aAppInfo.getPackageName().hashCode();
    // Only this app's notifications are returned; an empty array yields false.
    StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
    for (StatusBarNotification notification : activeNotifications) {
      if (notification.getId() == id) {
        return true;
      }
    }
    return false;
  }

  private void checkInternet() {
    // The probe runs on its own thread and hands the result to the main looper, so label and icon
    // changes happen on the main thread.
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        final boolean isInternet = getApplicationContext().isInternetAvailable();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
          @Override
          public void run() {
            onInternetChecked(isInternet);
          }
        });
      }
    });
    thread.start();
  }

  private void onInternetChecked(boolean aInternet) {
    // Success hides the label and builds the icons; failure swaps the checking text for the
    // no-connection text and builds nothing.
    if (aInternet) {
      mInternetLabel.setVisibility(false);
      createMoreIcons();
    } else {
      mInternetLabel.setText(getApplicationContext().getResourceProvider().getString(R.string.more_apps_no_connection));
    }
  }

  private void createToast() {
    mToast = new Toast(getApplicationContext());
    mToast.setSize(TOAST_WIDTH, TOAST_HEIGHT);
    mToast.setPivots(0.5f, 0.5f);
    mToast.setPosition(3.6f, 1.0799999f, 0.5f);

    mToast.setLabel(getApplicationContext().getResourceProvider().getString(R.string.more_apps_added_toast_label));
    mToast.setFadeDuration(TOAST_FADE_DURATION);
    // Starts hidden; the tap listener shows it with a message matching the outcome.
    mToast.hide();
    this.addLayer(mToast);
  }

  private void createMoreIcons() {
    // Example: seven missing apps fill (0,0) to (4,0), then (0,1) and (1,1); gridPosY ends at 1,
    // so two rows and a root height of 2 × (1.15 + 0.2) = 2.7. Twelve apps add a third row with
    // two hidden icons, height 4.05 and three pages.
    int gridPosX = 0, gridPosY = 0, appsFound = 0;
    String marketAddress = "https://play.google.com/store/apps/details?id=";
    Set<ResourceProvider.AppEntry> whiteList = getApplicationContext().getResourceProvider().getApplicationWhiteList();
    Map<String, PackageInfo> appsMap = getApplicationContext().getResourceProvider().getInstalledApps();
    SGDefaultSceneNode iconScene = ((SGDefaultSceneNode) getApplicationContext().getResourceProvider()
        .loadSceneInfo("models/icon.s3d").getRootNode()).findByName("IconMesh");
    // Without the icon mesh no icons can be built, so the panel stays empty.
    if (iconScene == null) {
      Log.e(TAG, "createMoreIcons(): layer not found");
      return;
    }
    for (ResourceProvider.AppEntry whiteApp : whiteList) {
      // Installed apps are skipped, so only missing ones get an icon.
      if (!appsMap.containsKey(whiteApp.id)) {
        appsFound++;
        // A new row list is appended only on wrap, so the row 0 list must already exist in
        // mRowIconGrid.
        if (gridPosX >= GRID_SIZE_X) {
          gridPosX = 0;
          gridPosY++;
          mRowIconGrid.add(new ArrayList<>());
        }
        AppIcon icon = new DownloadPanelIcon(getApplicationContext(), iconScene, mDefaultIcon, whiteApp.name, whiteApp.id, mIconWidth, mIconHeight, mMoreAppsIconListener);
        addIcon(icon, gridPosX, gridPosY);
        // Loading mode lasts until the loader callback supplies the real label and bitmap.
        icon.setLoadingMode(true);
        icon.setLoadingTexture(getApplicationContext().getResourceProvider().loadTexture("images/loader_animation.png"));
        icon.setDownloadIconTexture(getApplicationContext().getResourceProvider().loadTexture("images/more_apps/app_down.png"));
        icon.enableSelection(true);
        if (gridPosY >= GRID_SIZE_Y) {
          icon.setVisibility(false);
        }
        // An icon whose notification is still active starts selected, matching the tap listener's
        // state.
        if (isNotificationVisible(icon.getAppInfo())) {
          icon.setSelected(true);
        }
        mRowIconGrid.get(gridPosY).add(icon);
        gridPosX++;
        // The reply comes back through onPropertyLoaded, which finds this icon via the mIconMap
        // entry added next.
        mAppPropertiesLoader.requestApp(whiteApp.id, whiteApp.name, marketAddress);
        mIconMap.put(whiteApp.id, icon);
        // Gives the new icon subtree the panel's rendering order.
        LayerUtils.setRenderingOrderRecursive(icon, getRenderingOrder());
      }
    }
    if (appsFound > 0) {
      // gridPosY is a zero-based row index, so one is added to get the row count.
      gridPosY++;
      mIconRootLayer.setSize(WIDTH, gridPosY * (mIconHeight + BORDER_SIZE));
      mScrollerLayer.setVerticalPageCount(gridPosY);
    } else {
      // With no missing apps the scroller is hidden entirely.
      mScrollerLayer.setVisibility(false);
    }
  }

  private void createGuideLabel() {
    SGLayerText label = new SGLayerText();
    final float scale = 0.28f;
    label.setText(getApplicationContext().getResourceProvider().getString(R.string.more_apps_guide_1));
    label.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
    label.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
    label.setTextGravity(3);
    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.0f);
    label.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
    // The scale cancels out in world size: 1800 × 0.28 × 0.004 / 0.28 = 7.2 wide, matching WIDTH,
    // and 405 × 0.004 = 1.62 high.
    label.setScale(0.004f / scale, 0.004f / scale);
    label.setMaxLinesCount(2);
    label.setSize(1800.0f * scale, 404.99997f * scale);
    label.setPosition(0.0f, GUIDE_LABEL_POS_Y);
    addLayer(label);
  }

  private void createConnectionLabel(boolean aConnection) {
    mInternetLabel = new SGLayerText();
    final float scale = 0.3f;
    // With a network the text reads as checking until onInternetChecked runs; without one it
    // already says there is no connection.
    mInternetLabel.setText(aConnection ? getApplicationContext().getResourceProvider().getString(R.string.more_apps_checking_connection) : getApplicationContext().getResourceProvider().getString(R.string.more_apps_no_connection));
    mInternetLabel.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
    mInternetLabel.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
    mInternetLabel.setTextGravity(3);
    mInternetLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.0f);
    mInternetLabel.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
    // World size is 1440 × 0.005 = 7.2 wide, again the panel width, and 162 × 0.005 = 0.81 high.
    mInternetLabel.setScale(0.005f / scale, 0.005f / scale);
    mInternetLabel.setMaxLinesCount(3);
    mInternetLabel.setSize(1440.0f * scale, 161.99998f * scale);
    mInternetLabel.setPosition(0.0f, 1.3499999f);
    addLayer(mInternetLabel);
  }

  /**
   * Every tap is logged to analytics, then the notification query and posting run on a worker
   * thread, and all UI changes are posted back to the main looper. It always returns true.
   */
  private final AppIconListener mMoreAppsIconListener = new AppIconListener() {
    @Override
    public boolean onAppOpen(final AppInfo aAppInfo) {
      getApplicationContext().getAnalytics().sendEvent(Analytics.EventType.DOWNLOAD_2D_APP, aAppInfo.getPackageName(), 0);
      Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
          // Already posted: nothing is posted again; the user sees the download tool if that
          // preference is on, otherwise an already-added toast.
          if (isNotificationVisible(aAppInfo)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
              @Override
              public void run() {
                if (getApplicationContext().getPreferences().isShowDownloadPopUp()) {
                  getApplicationContext().getToolManager().showDownloadTool(DownloadPanel.this);
                } else {
                  mToast.show(getApplicationContext().getResourceProvider().getString(R.string.more_apps_already_added_toast_label), Toast.LENGTH_LONG);
                }
              }
            });
          }
          else {
            // Copied into a final local so the main-thread runnable can look the icon up after
            // posting.
            final String packageName = aAppInfo.getPackageName();
            final boolean ret = addNotification(aAppInfo, mAppSource);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
              @Override
              public void run() {
                if (mIconMap.containsKey(packageName)) {
                  AppIcon appIcon = mIconMap.get(packageName);
                  // In both outcomes the preference shows the download tool instead of a toast;
                  // without it the toast text tells success or failure.
                  boolean showDownloadPopUp = getApplicationContext().getPreferences().isShowDownloadPopUp();
                  // Selection follows whether the notification was posted.
                  if (ret) {
                    appIcon.setSelected(true);
                    if (showDownloadPopUp) {
                      getApplicationContext().getToolManager().showDownloadTool(DownloadPanel.this);
                    } else {
                      mToast.show(getApplicationContext().getResourceProvider().getString(R.string.more_apps_added_toast_label), Toast.LENGTH_LONG);
                    }
                  } else {
                    appIcon.setSelected(false);
                    if (showDownloadPopUp) {
                      getApplicationContext().getToolManager().showDownloadTool(DownloadPanel.this);
                    } else {
                      mToast.show(getApplicationContext().getResourceProvider().getString(R.string.more_apps_fail_toast_label), Toast.LENGTH_LONG);
                    }
                  }
                }
              }
            });
          }
        }
      });
      thread.start();
      return true;
    }
  };

  public AppsSource getAppSource() {
    return mAppSource;
  }

  public void setAppSource(AppsSource aAppSource) {
    mAppSource = aAppSource;
  }

  /**
   * Packs the store path, app name and a PNG of the icon into a Bundle and hands it to an external
   * notification service; returns true only when startService found the service, and false on a
   * SecurityException.
   */
  private boolean sendNotificationRequest(AppInfo aAppInfo, AppsSource aSource) {
    String path = "market://details?id=" + aAppInfo.getPackageName();
    if (aSource == AppsSource.SAMSUNG_APPS) {
      path = "samsungapps://ProductDetail/" + aAppInfo.getPackageName();
    }
    ComponentName component = null;
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument of 100 has no effect.
    aAppInfo.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    byte[] bytes = outputStream.toByteArray();
    Bundle bundle = new Bundle();
    bundle.putString("Path", path);
    bundle.putString("AppName", aAppInfo.getAppName());
    bundle.putByteArray("Icon", bytes);

    Intent service = new Intent();
    service.setComponent(new ComponentName("com.samsung.bigscreen.notification.service", "com.samsung.bigscreen.notification.service.NotificationService"));
    service.putExtra("Bundle", bundle);
    try {
      component = getApplicationContext().getContext().startService(service);
    } catch (SecurityException e) {
      Log.d(TAG, e.getMessage());
      component = null;
    }

    return component != null;
  }

  /**
   * Returns true once a notification is posted, and false when building it threw, which the tap
   * listener turns into a cleared selection and a failure toast.
   */
  private boolean addNotification(AppInfo aAppInfo, AppsSource aSource) {
    // Google Play's market scheme by default; the Samsung source swaps in its own scheme.
    Intent resultIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + aAppInfo.getPackageName()));
    if (aSource == AppsSource.SAMSUNG_APPS) {
      resultIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("samsungapps://ProductDetail/" + aAppInfo.getPackageName()));
    }
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext().getContext());
    stackBuilder.addNextIntent(resultIntent);
    // The intents differ by data URI per package, so each notification keeps its own PendingIntent
    // despite the shared request code 0.
    PendingIntent resultPendingIntent =
        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = null;
    try {
      // API 23 and later use the platform builder; from API 24 the small icon is the resource and
      // the app bitmap becomes the large icon, while on API 23 the bitmap is the small icon. Older
      // levels use the compat builder with the resource icon only.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Notification.Builder builder = new Notification.Builder(getApplicationContext().getContext())
            .setContentTitle(aAppInfo.getAppName())
            .setContentText(getApplicationContext().getResourceProvider().getString(R.string.more_apps_notification_content))
            .setAutoCancel(true)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setCategory(Notification.CATEGORY_RECOMMENDATION)
            .setPriority(Notification.PRIORITY_MAX)
            .setGroup(aAppInfo.getPackageName())
            .setShowWhen(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          builder.setSmallIcon(R.mipmap.stat_notify_gearvr);
          builder.setLargeIcon(Icon.createWithBitmap(aAppInfo.getBitmap()));
        } else {
          builder.setSmallIcon(Icon.createWithBitmap(aAppInfo.getBitmap()));
        }
        builder.setContentIntent(resultPendingIntent);
        notification = builder.build();
      } else {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext().getContext())
            .setSmallIcon(R.mipmap.stat_notify_gearvr)
            .setContentTitle(aAppInfo.getAppName())
            .setContentText(getApplicationContext().getResourceProvider().getString(R.string.more_apps_notification_content))
            .setAutoCancel(true)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setCategory(Notification.CATEGORY_RECOMMENDATION)
            .setPriority(Notification.PRIORITY_MAX)
            .setGroup(aAppInfo.getPackageName())
            .setShowWhen(true);
        builder.setContentIntent(resultPendingIntent);
        notification = builder.build();
      }
    }
    catch (Exception e) {
      // Any builder failure leaves notification null, so nothing is posted and false is returned.
      Log.e(TAG, e.getMessage());
    }
    if (notification != null) {
      // The package name's hash code identifies the notification
      int id = aAppInfo.getPackageName().hashCode();
      // Reusing the hash-code id replaces any earlier notification for the package.
      mNotificationManager.notify(id, notification);
      return true;
    }
    return false;
  }

  @Override
  public void setVisibility(boolean aEnable) {
    super.setVisibility(aEnable);
    Iterator<Map.Entry<String, AppIcon>> iterator = mIconMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, AppIcon> entry = iterator.next();
      AppIcon appIcon = entry.getValue();
      // Only untouchable icons have their loading animation started or stopped, and it follows the
      // panel's visibility so it does not run while hidden.
      if (!appIcon.getTouchable()) {
        if (aEnable) {
          appIcon.startLoadingAnimation();
        } else {
          appIcon.stopLoadingAnimation();
        }
      }
    }
  }

  @Override
  public void show() {
    super.show();
  }

  @Override
  public void onToolOpened(ToolPanel aTool) {
  }

  @Override
  public void onToolClosed(ToolPanel aTool) {
  }
}
