/*
 * Loads, builds and caches the app's shared resources: bitmaps and textures from assets, resources
 * and files, shader programs, scenes, typefaces, and curved-screen geometry. It also assembles the
 * app white list from an operator policy, a bundled XML, an external text file and built-in
 * defaults. Textures, shader programs, typefaces, border geometry, installed packages and the
 * white list are each created on first request and kept in fields, and destroy() empties those
 * caches. preloadResources fills several caches in advance, then posts its continuation to the
 * handler created with the provider. The geometry builders return pose generators with plane,
 * portrait and landscape targets, which createPoseTransition blends between.
 */
package com.samsung.vrbigscreen.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGPoseAnimation;
import com.samsung.android.sdk.sgi.animation.SGPoseAnimationClip;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGCompressedTextureFactory;
import com.samsung.android.sdk.sgi.render.SGCubeMapTextureProperty;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGPrimitiveType;
import com.samsung.android.sdk.sgi.render.SGShaderProgramProperty;
import com.samsung.android.sdk.sgi.render.SGShaderType;
import com.samsung.android.sdk.sgi.render.SGStringShaderProperty;
import com.samsung.android.sdk.sgi.render.SGTextureFilterType;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.android.sdk.sgi.vi.SGGeometryGeneratorFactory;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGSceneBuilder;
import com.samsung.android.sdk.sgi.vi.SGSceneInfo;
import com.samsung.android.sdk.sgi.vi.SGTypeface;
import com.samsung.vrbigscreen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The caches here are plain HashMaps, arrays and lazily assigned fields with no locking. The
 * constructor must run on a thread that has a Looper, because the field initializer creates a
 * Handler with no arguments.
 */
@SuppressWarnings("WeakerAccess")
public final class ResourceProvider {
    
    
    /**
     * An immutable white-list entry. Its identity is the package id alone, so sets of entries are
     * deduplicated by id whatever their name or orientation.
     */
    public static final class AppEntry {
        public final String id;
        public final String name;
        public final int orientation;
    
        /**
         * Uses SCREEN_ORIENTATION_UNSPECIFIED, the same default that the XML parser applies when
         * an app tag has no orientation attribute.
         */
        public AppEntry(String aId, String aName) {
            this(aId, aName, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    
        public AppEntry(String aId, String aName, int aOrientation) {
            id = aId;
            name = aName;
            orientation = aOrientation;
        }
    
        /**
         * Hashes only the id, matching equals. A null id makes this throw NullPointerException, so
         * every entry put in a hash set needs a non-null id.
         */
        @Override
        public int hashCode() {
            return id.hashCode();
        }
    
        /**
         * Compares ids only. Adding an entry whose id is already in a set leaves the existing
         * entry, and its name and orientation, in place.
         */
        @Override
        public boolean equals(Object aObject) {
            return aObject != null && aObject instanceof AppEntry && id.equals(((AppEntry) aObject).id);
        }
    }
    
    /**
     * Text and panel colors, resolved once from the app's color resources when the provider is
     * built.
     */
    public static class Colors {
        public final int NORMAL_TEXT_COLOR;
        public final int DEFAULT_TEXT_COLOR;
        public final int DISABLED_TEXT_COLOR;
        public final int SELECTED_TEXT_COLOR;
        public final int PANEL_COLOR;
        public final int SELECTED_PANEL_COLOR;
        
        /**
         * DEFAULT_TEXT_COLOR is not read separately; it copies NORMAL_TEXT_COLOR, so the two
         * always hold the same value.
         */
        private Colors(Context aContext) {
            NORMAL_TEXT_COLOR = aContext.getColor(R.color.normalTextColor);
            DEFAULT_TEXT_COLOR = NORMAL_TEXT_COLOR;
            DISABLED_TEXT_COLOR = aContext.getColor(R.color.disabledTextColor);
            SELECTED_TEXT_COLOR = aContext.getColor(R.color.selectedTextColor);
            PANEL_COLOR = aContext.getColor(R.color.panelColor);
            SELECTED_PANEL_COLOR = aContext.getColor(R.color.selectedPanelColor);
        }
    }
    
    /**
     * Each constant's ordinal indexes the mTypefaces cache. That array is sized from
     * values().length, so adding a constant grows the cache with it.
     */
    public enum DefaultTypeface {
        NORMAL,
        BOLD,
        ROBOTO_NORMAL,
        ROBOTO_BOLD,
        ROBOTO_CONDENCED_NORMAL,
        ROBOTO_CONDENCED_BOLD
    }
    
    /**
     * These three strings are the target names in the pose geometry generators and the clip names
     * in createPoseTransition, so they must match between the two.
     */
    public static final String PORTRAIT_POSE = "portrait";
    public static final String LANDSCAPE_POSE = "landscape";
    public static final String PLANE_POSE = "plane";
    public static final String CURSOR_TEXTURE_NORMAL = "images/cursor/cursor_border_nor.png";
    public static final String CURSOR_TEXTURE_BG = "images/cursor/cursor_border_bg_dim.png";
    public static final String LOADER_TEXTURE = "images/loader_animation.png";
    /**
     * The mono sphere map reuses the left-eye image from the stereo directory below.
     */
    public static final String SPHERE_MAP_MONO = "images/camping_stereo/left.png";
    /**
     * A directory prefix ending in "/", to which SPHERE_MAP_TEXTURE_LEFT or
     * SPHERE_MAP_TEXTURE_RIGHT is appended to form an asset path.
     */
    public static final String SPHERE_MAP_STEREO = "images/camping_stereo/";
    public static final String SPHERE_MAP_TEXTURE_LEFT = "left.png";
    public static final String SPHERE_MAP_TEXTURE_RIGHT = "right.png";
    public static final String MORE_APPS_DOWNLOAD_ICON = "images/more_apps/app_down.png";
    public static final String FILE_ARROW_TEXTURE = "images/files_arrow.png";
    public static final String ROTATE_BUTTON_TEXTURE = "images/buttons/btn_rotate.png";
    public static final String CLOSE_BUTTON_TEXTURE = "images/buttons/btn_close.png";
    public static final String RESIZE_BUTTON_TEXTURE = "images/buttons/btn_resize.png";
    public static final String BRIGHTNESS_BUTTON_TEXTURE = "images/buttons/btn_brightness.png";
    public static final String BRIGHTNESS_BRIGHT_TEXTURE = "images/toolpanel/brightness_bright.png";
    public static final String BRIGHTNESS_DARK_TEXTURE = "images/toolpanel/brightness_dark.png";
    public static final String POPUP_CLOSE_BUTTON_TEXTURE = "images/toolpanel/popup_ic_close.png";
    
    public static final String CLOSE2_BUTTON_TEXTURE = "images/toolpanel/main_ic_close.png";
    public static final String REORIENTATION_BUTTON_TEXTURE = "images/buttons/btn_reorientation.png";
    
    public static final String HELP_BUTTON_SEL = "images/help/leftmenu_sel.png";
    public static final String HELP_DOWNLOAD_APPS = "images/help/help_download_apps.png";
    public static final String HELP_GEAR = "images/help/help_gear.png";
    
    public static final String HELP_INPUT_USB = "images/help/help_input_USB.png";
    public static final String HELP_REORIENT = "images/help/help_reorient.png";
    public static final String HELP_REORIENT_BUTTON = "images/help/help_reorient_button.png";
    public static final String HELP_INPUT_BT = "images/help/help_input_BT.png";
    
    public static final String FIRE_SPRITE_TEXTURE = "images/fire.png";
    /**
     * Because of its .astc suffix, loadTexture(String) leaves this texture's mipmap and filter
     * settings as the factory created them.
     */
    public static final String FIRE_STATIC_TEXTURE = "images/fire_static.astc";
    public static final String PARTICLE_TEXTURE = "images/particle.png";
    
    public static final String SLIDER_TEXTURE = "images/toolpanel/zoom_screen_cell_foc.png";
    public static final String SLIDER_LEFT_TEXTURE = "images/toolpanel/slider_levels/left.png";
    public static final String SLIDER_MID_TEXTURE = "images/toolpanel/slider_levels/mid.png";
    public static final String SLIDER_RIGHT_TEXTURE = "images/toolpanel/slider_levels/right.png";
    public static final String SLIDER_LEFT_FOCUS_TEXTURE = "images/toolpanel/slider_levels/left_foc.png";
    public static final String SLIDER_MID_FOCUS_TEXTURE = "images/toolpanel/slider_levels/mid_foc.png";
    public static final String SLIDER_RIGHT_FOCUS_TEXTURE = "images/toolpanel/slider_levels/right_foc.png";
    public static final String SEEK_TEXTURE = "images/toolpanel/zoom_screen_level.png";
    public static final String SIZE_ZOOM_0_TEXTURE = "images/toolpanel/size_zoom_0.png";
    public static final String SIZE_ZOOM_1_TEXTURE = "images/toolpanel/size_zoom_1.png";
    public static final String TOGGLE_BUTTON_ON = "images/toolpanel/common_check_on.png";
    public static final String TOGGLE_BUTTON_OFF = "images/toolpanel/common_check_off.png";
    
    // Network icons
    public static final String STATUS_BT_INACTIVE = "images/statusbar/bt_inactive.png";
    public static final String STATUS_BT_ACTIVE = "images/statusbar/bt_active.png";
    
    public static final String STATUS_BATTERY_FRAME = "images/statusbar/battery.png";
    public static final String STATUS_DATA_ACTIVITY_NONE = "images/statusbar/data_activity_none.png";
    public static final String STATUS_DATA_ACTIVITY_IN = "images/statusbar/data_activity_in.png";
    public static final String STATUS_DATA_ACTIVITY_OUT = "images/statusbar/data_activity_out.png";
    public static final String STATUS_DATA_ACTIVITY_INOUT = "images/statusbar/data_activity_inout.png";
    public static final String STATUS_DATA_TYPE_3G = "images/statusbar/data_type_3g.png";
    public static final String STATUS_DATA_TYPE_H = "images/statusbar/data_type_h.png";
    public static final String STATUS_DATA_TYPE_H_PLUS = "images/statusbar/data_type_h_plus.png";
    public static final String STATUS_DATA_TYPE_E = "images/statusbar/data_type_e.png";
    public static final String STATUS_DATA_TYPE_G = "images/statusbar/data_type_g.png";
    public static final String STATUS_DATA_TYPE_1X = "images/statusbar/data_type_1x.png";
    public static final String STATUS_DATA_TYPE_4G = "images/statusbar/data_type_4g.png";
    /**
     * Five images, indexes 0 to 4. A caller picking one by level must keep the index inside that
     * range.
     */
    public static final String[] STATUS_BAR_WIFI = new String[] {
            "images/statusbar/wifi_0.png",
            "images/statusbar/wifi_1.png",
            "images/statusbar/wifi_2.png",
            "images/statusbar/wifi_3.png",
            "images/statusbar/wifi_4.png" };

    /**
     * Five images, indexes 0 to 4, laid out like STATUS_BAR_WIFI.
     */
    public static final String[] STATUS_RSSI = {
            "images/statusbar/rssi_0.png",
            "images/statusbar/rssi_1.png",
            "images/statusbar/rssi_2.png",
            "images/statusbar/rssi_3.png",
            "images/statusbar/rssi_4.png" };
    
    // End of network icons
    public static final String CUBE_MAP_FACE_TEXTURE_POSITIVE_X = "right.astc";
    /**
     * Together with right.astc for +X above, these are the six face file names that
     * loadCubeTexture and loadCubeResource append to a directory prefix, so that prefix must end
     * with a separator.
     */
    public static final String CUBE_MAP_FACE_TEXTURE_NEGATIVE_X = "left.astc";
    public static final String CUBE_MAP_FACE_TEXTURE_POSITIVE_Y = "top.astc";
    public static final String CUBE_MAP_FACE_TEXTURE_NEGATIVE_Y = "bot.astc";
    public static final String CUBE_MAP_FACE_TEXTURE_POSITIVE_Z = "back.astc";
    public static final String CUBE_MAP_FACE_TEXTURE_NEGATIVE_Z = "front.astc";
    
    /**
     * Sub-directory parts, each ending in "/", so a face name can be appended straight after them.
     */
    public static final String CUBE_MAP_STEREO_LEFT_PART = "left/";
    public static final String CUBE_MAP_STEREO_RIGHT_PART = "right/";
    
    /**
     * Directory searched for the Roboto font files when system-font mode is off.
     */
    private static final String DEFAULT_FONT_PATH = "/system/fonts/";
    
    /**
     * Suffix that loadTexture(String) tests to decide whether to enable mipmaps and linear
     * filtering.
     */
    private static final String EXTENSION_ASTC = ".astc";
    
    private static final String DEFAULT_ROBOTO_NORMAL = "Roboto-Regular.ttf";
    private static final String DEFAULT_ROBOTO_BOLD = "Roboto-Medium.ttf";
    private static final String DEFAULT_ROBOTO_CONDENCED_NORMAL = "RobotoCondensed-Regular.ttf";
    private static final String DEFAULT_ROBOTO_CONDENCED_BOLD = "RobotoCondensed-Bold.ttf";
    
    /**
     * Duration passed to every SGPoseAnimationClip created in createPoseTransition.
     */
    private static final int DEFAULT_POSE_ANIMATION_DURATION = 300;
    
    private static final String TAG = ResourceProvider.class.getSimpleName();
    
    /**
     * Built-in entries that getApplicationWhiteList merges in whenever it falls back to the
     * external file. Built in a static initializer, this set is only read, never modified.
     */
    private static final Set<AppEntry> WORLD_WIDE_APP_WHITE_LIST = createDefaultAppWhiteList(Arrays.asList(
            new Pair<>("com.google.android.youtube", "YouTube"),
            new Pair<>("org.videolan.vlc", "VLC for Android"),
            new Pair<>("com.zhiliaoapp.musically", "musical.ly"),
            new Pair<>("com.mxtech.videoplayer.ad", "MX Player"),
            new Pair<>("com.mxtech.videoplayer.pro", "MX Player Pro"),
            new Pair<>("com.tubitv", "Tubi TV - Free Movies & TV"),
            new Pair<>("com.gotv.nflgamecenter.us.lite", "NFL Mobile"),
            new Pair<>("org.xbmc.kodi", "Kodi"),
            new Pair<>("com.plexapp.android", "Plex for Android")
    ));
    
    /**
     * Four corners of the unit square at z = 0, three floats each (12 / 3 = 4 vertices). As a
     * LINE_LOOP they trace (0,0), (1,0), (1,1), (0,1) and close back to (0,0).
     */
    private static final float[] mBorderVertices = new float[]{
            0.0f, 0.0f, 0.0f, 
            1.0f, 0.0f, 0.0f, 
            1.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f
	};
    
    /**
     * Bound to the Looper of the thread that constructed the provider. preloadResources posts its
     * continuation here.
     */
    private final Handler mHandler = new Handler();
    private final Context mContext;
    /**
     * When true, getApplicationWhiteList skips the operator list and uses the external file plus
     * the built-in defaults.
     */
    private final boolean mIsDebugWhiteListEnabled;
    /**
     * Country ISO code and optional MCC/MNC, used by readWhiteList to choose the matching XML
     * section or policy.
     */
    private final DeviceUtils.Operator mOperator;
    /**
     * When true, getDefaultTypeface never loads font files and always uses SGTypeface.create.
     */
    private final boolean mUseSystemFont;
    
    /**
     * Keyed by "shaders/" plus the program name, for example "shaders/fire".
     */
    private final Map<String, SGShaderProgramProperty> mProgramCache = new HashMap<>();
    /**
     * Keyed by the exact asset path passed to loadTexture(String). Textures loaded by resource id
     * are not cached.
     */
    private final Map<String, SGBitmapTexture2DProperty> mTextureCache = new HashMap<>();
    /**
     * One slot per DefaultTypeface ordinal, filled lazily. A null slot means the typeface has not
     * been created yet, or that creating it gave null.
     */
    private final SGTypeface[] mTypefaces = new SGTypeface[DefaultTypeface.values().length];
    
    /**
     * Null until getInstalledApps first runs. After that it is not rebuilt, even if packages
     * change.
     */
    private Map<String, PackageInfo> mInstalledApps;
    /**
     * Null until getApplicationWhiteList first runs, then kept. destroy() clears it but does not
     * null it, so later calls return the empty set.
     */
    private Set<AppEntry> mApplicationWhiteList;
    /**
     * Built once by loadSharedBorderGeometry and shared by every caller. destroy() nulls it so
     * that the next call rebuilds it.
     */
    private SGGeometryGenerator mSharedBorderGeometry;
    
    private final Colors mColors;
    
    /**
     * Reads the system properties and manifest flags that steer white-list and font selection,
     * then resolves the colors. mOperator is set here, before any white-list call can need it.
     */
    public ResourceProvider(Context aContext) {
        mContext = aContext;
        
        // Either the system property equal to "yes" in any letter case, or the manifest meta-data
        // flag, turns on the debug white list.
        mIsDebugWhiteListEnabled =
                SystemProperties.get("persist.mygearvr.wl.debug", "no").equalsIgnoreCase("yes") ||
                        isLocalWhiteListEnabled();
        // The operator is logged only when an ISO code was found, either from the property or from
        // DeviceUtils.
        mOperator = getOperator();
        if (mOperator.iso != null) {
            Log.d("WhiteList", "The network operator is detected: " + mOperator);
        }
        
        // System-font mode is switched on only by this property, compared without regard to case.
        mUseSystemFont = SystemProperties.get("persist.mygearvr.font.system", "no").equalsIgnoreCase("yes");
        
        SGTypeface.resetDefaults(true);
        mColors = new Colors(aContext);
    }
    
    public Context getContext() {
        return mContext;
    }
    
    /**
     * Takes an operator override from a system property when it parses, otherwise asks DeviceUtils
     * for the device's operator.
     */
    private DeviceUtils.Operator getOperator() {
        DeviceUtils.Operator operator = new DeviceUtils.Operator();
        // country ISO code, optionally followed by MCC and MNC
        Pattern patern = Pattern.compile("^([a-z]{2})([0-9]{3})?([0-9]{2,3})?$");
        // A missing property gives an empty string, which does not match. For "us31026", the
        // greedy groups give iso "us", mcc "310" and mnc "26". For "us310" they give mcc "310" and
        // a null mnc.
        Matcher matcher = patern.matcher(SystemProperties.get("persist.mygearvr.wl.operator", ""));
        if (matcher.matches()) {
            // The index is advanced inside the body as well, so one pass assigns groups 1, 2 and
            // 3. The loop's own increment then takes the index to 4 and the loop ends. Groups that
            // did not take part give null.
            for (int index = 1; index <= matcher.groupCount(); index++) {
                operator.iso = matcher.group(index);
                if (++index <= matcher.groupCount()) {
                    operator.mcc = matcher.group(index);
                    if (++index <= matcher.groupCount()) {
                        operator.mnc = matcher.group(index);
                    }
                }
            }
        }
        // Falls back when the property did not match. The returned operator may still have a null
        // iso, which readWhiteList treats as no operator.
        if (operator.iso == null) {
            operator = DeviceUtils.getOperator(mContext);
        }
        return operator;
    }
    
    /**
     * Reads a boolean from this app's own manifest meta-data. A missing package, missing meta-data
     * or any exception all give false.
     */
    private boolean isLocalWhiteListEnabled() {
        boolean result = false;
        try {
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                result = appInfo.metaData.getBoolean("com.samsung.vrbigscreen.whitelist.local", false);
                Log.d("WhiteList", " " + result);
            }
        }
        catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Fills the white list, installed-app map, two shader programs and a set of asset textures in
     * advance. It then schedules aNextStep rather than running it, so the continuation runs after
     * the current message on the handler's thread.
     */
    public void preloadResources(Runnable aNextStep) {
        // Both getters fill their fields lazily. Their return values are ignored here, and the
        // calls only warm those fields.
        getApplicationWhiteList();
        getInstalledApps();
        
        String[] programs = new String[]{
          "fire",
          "spheremap_stereo"
        };
        
        for (String program : programs) {
            loadProgram(program);
        }
        
        String[] textures = new String[] {
          SPHERE_MAP_MONO,
          CURSOR_TEXTURE_NORMAL,
          CURSOR_TEXTURE_BG,
          MORE_APPS_DOWNLOAD_ICON,
          FIRE_SPRITE_TEXTURE,
          PARTICLE_TEXTURE,
          LOADER_TEXTURE,
          ROTATE_BUTTON_TEXTURE,
          CLOSE_BUTTON_TEXTURE,
          RESIZE_BUTTON_TEXTURE,
          BRIGHTNESS_BUTTON_TEXTURE,
          REORIENTATION_BUTTON_TEXTURE,
          HELP_BUTTON_SEL,
          HELP_DOWNLOAD_APPS,
          HELP_INPUT_USB,
          HELP_INPUT_BT,
          TOGGLE_BUTTON_OFF,
          TOGGLE_BUTTON_ON
        };
        
        for (String texture : textures) {
            loadTexture(texture);
        }
        
        // Runs on the thread that built the provider, whichever thread called preloadResources.
        mHandler.post(aNextStep);
    }
    
    /**
     * Decodes an app resource by id. It returns null when there is no context, and also when
     * decoding fails or throws, in which case the exception message is logged.
     */
    public Bitmap loadResource(int aResourceId) {
        Bitmap bitmap = null;
        if (mContext == null) {
            return bitmap;
        }
        
        try {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), aResourceId);
        } catch (Exception re) {
            Log.e(TAG, re.getMessage());
        }
        return bitmap;
    }
    
    /**
     * Decodes an image from the asset path. The stream is closed by try-with-resources, and a
     * missing asset or decode error is logged and returns null.
     */
    public Bitmap loadResource(String aPath) {
        Bitmap bitmap = null;
        if (mContext == null) {
            return bitmap;
        }
        
        try (InputStream imageStream = mContext.getAssets().open(aPath)) {
            bitmap = BitmapFactory.decodeStream(imageStream);
        } catch (Exception re) {
            Log.e(TAG, re.getMessage());
        }
        return bitmap;
    }
    
    /**
     * Decodes the file named filename inside the directory aPath from the filesystem, not from
     * assets. It returns null on any failure, and the context check gates only whether it tries.
     */
    public Bitmap loadExternalResource(String aPath, String filename) {
        Bitmap bitmap = null;
        if (mContext == null) {
            return bitmap;
        }
        
        try (InputStream imageStream = new FileInputStream(new File(aPath, filename))) {
            bitmap = BitmapFactory.decodeStream(imageStream);
        } catch (Exception re) {
            Log.e(TAG, re.getMessage());
        }
        return bitmap;
    }
    
    /**
     * Creates a new texture on every call; nothing is cached. It tries the compressed-texture
     * factory first, and if that throws it decodes the resource as a bitmap into a clamped
     * texture.
     */
    public SGBitmapTexture2DProperty loadTexture(int aResourceId) {
        SGBitmapTexture2DProperty texture;
        try {
            texture = SGCompressedTextureFactory.createTexture(mContext.getResources(), aResourceId);
        } catch (Exception e) {
            texture = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
            texture.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), aResourceId), true);
        }
        // Mipmaps and trilinear minification are applied whichever path produced the texture.
        texture.setGenerateMipmapsEnabled(true);
        texture.setMinFilter(SGTextureFilterType.LINEAR_MIPMAP_LINEAR);
        texture.setMagFilter(SGTextureFilterType.LINEAR);
        return texture;
    }
    
    /**
     * Cached per asset path. A null name returns null without touching the cache.
     */
    public SGBitmapTexture2DProperty loadTexture(String aResourceName) {
        if (aResourceName == null) {
            return null;
        }
        
        // On a cache hit the stored instance is returned, so every caller for the same path shares
        // one texture object.
        SGBitmapTexture2DProperty texture = mTextureCache.get(aResourceName);
        if (texture == null) {
            try {
                texture = SGCompressedTextureFactory.createTexture(mContext.getAssets(), aResourceName);
            } catch (Exception e) {
                texture = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
                texture.setBitmap(loadResource(aResourceName), true);
            }
            // The entry is stored whichever branch produced it, including a fallback texture whose
            // bitmap came back null from loadResource.
            mTextureCache.put(aResourceName, texture);
        }
        // ASTC assets keep the factory's own settings. Other textures get mipmaps and linear
        // filtering on every call, cache hits included.
        if (!aResourceName.endsWith(EXTENSION_ASTC)) {
            texture.setGenerateMipmapsEnabled(true);
            texture.setMinFilter(SGTextureFilterType.LINEAR_MIPMAP_LINEAR);
            texture.setMagFilter(SGTextureFilterType.LINEAR);
        }
        return texture;
    }
    
    /**
     * Builds a program from the asset pair "shaders/<name>.vert" and "shaders/<name>.frag". For
     * "fire" it reads shaders/fire.vert and shaders/fire.frag and caches the result under
     * "shaders/fire".
     */
    public SGShaderProgramProperty loadProgram(String aResourceName) {
        String resourceName = "shaders/" + aResourceName;
        
        SGShaderProgramProperty program = mProgramCache.get(resourceName);
        if (program == null) {
            program = new SGShaderProgramProperty(
                    new SGStringShaderProperty(SGShaderType.VERTEX, loadShaderSource(resourceName + ".vert")),
                    new SGStringShaderProperty(SGShaderType.FRAGMENT, loadShaderSource(resourceName + ".frag")));
            mProgramCache.put(resourceName, program);
        }
        return program;
    }
    
    /**
     * Returns the asset's text, or an empty string after logging if the asset cannot be opened or
     * read.
     */
    private String loadShaderSource(String aResourceName) {
        StringBuffer stringBuffer = new StringBuffer();
        try (InputStream inputStream = mContext.getAssets().open(aResourceName)) {
            // The buffer is sized from available(), and a single read fills it. If read reports
            // end of stream at once, the empty builder is returned.
            byte[] buff = new byte[inputStream.available()];
            if (inputStream.read(buff) == -1) {
                return stringBuffer.toString();
            }
            // Each byte becomes one char by a plain cast, so the source is read as single-byte
            // text.
            for (byte aBuff : buff) {
                stringBuffer.append((char) aBuff);
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot load shader " + aResourceName, e);
        }
        return stringBuffer.toString();
    }
    
    /**
     * Builds a fresh SGSceneBuilder for each call, so nothing about the scene is cached here.
     */
    public SGSceneInfo loadSceneInfo(String aFileName) {
        SGSceneBuilder sceneBuilder = new SGSceneBuilder(mContext);
        return sceneBuilder.getScene(aFileName);
    }
    
    /**
     * The root node is cast to SGDefaultSceneNode. If the scene's root is another node type, the
     * cast throws ClassCastException.
     */
    public SGLayer loadScene(String aFileName) {
        SGSceneInfo sceneInfo = loadSceneInfo(aFileName);
        return ((SGDefaultSceneNode) sceneInfo.getRootNode()).getLayer();
    }
    
    /**
     * Turns (id, name) pairs into entries with unspecified orientation. A later pair with an id
     * already present is ignored, since the set keeps the first.
     */
    private static Set<AppEntry> createDefaultAppWhiteList(List<Pair<String, String>> aAppList) {
        Set<AppEntry> result = new HashSet<>();
        for (Pair<String, String> app : aAppList ) {
            result.add(new AppEntry(app.first, app.second));
        }
        return result;
    }
    
    /**
     * Computed once and then returned as the same set. The operator-specific list wins when it is
     * non-empty. Otherwise the result is the external whitelist.txt entries, followed by the
     * built-in defaults.
     */
    public Set<AppEntry> getApplicationWhiteList() {
        if (mApplicationWhiteList == null) {
            // In debug mode the operator list is skipped entirely, which forces the
            // file-plus-defaults branch below.
            Set<AppEntry> whiteList = mIsDebugWhiteListEnabled ? null : readWhiteList();
            // An empty operator list is treated like no list at all. An operator with no matching
            // XML section, or no ISO code, therefore ends up with the defaults.
            if (whiteList == null || whiteList.isEmpty()) {
                // A text file at the root of external storage. A missing file throws
                // FileNotFoundException, which is an IOException and is caught below.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "whitelist.txt");
                FileReader fileReader;
                try {
                    fileReader = new FileReader(file);
                    mApplicationWhiteList = readWhiteList(fileReader);
                    fileReader.close();
                } catch (IOException e) {
                }
                // Covers a missing file, and a read error for which readWhiteList returned null.
                // The defaults are still added to the empty set.
                if (mApplicationWhiteList == null) {
                    mApplicationWhiteList = new LinkedHashSet<>();
                }
                // The file's entries come first in the LinkedHashSet's order. A default whose id
                // is already in the file keeps the file's name and orientation, because equality
                // is by id.
                mApplicationWhiteList.addAll(WORLD_WIDE_APP_WHITE_LIST);
                Log.d("WhiteList", "The default white list has been used.");
            } else {
                // The built-in defaults are not merged into an operator list.
                mApplicationWhiteList = whiteList;
            }
        }
        return mApplicationWhiteList;
    }
    
    /**
     * Wraps a value in pipes so that contains() matches whole pipe-separated tokens. For an
     * attribute "310|311" the result is "|310|311|": a device MCC "311" becomes "|311|" and
     * matches, while "31" becomes "|31|" and does not. Null stays null.
     */
    private String buildFromAttribute(String aValue) {
        return aValue == null ? null : "|" + aValue + "|";
    }
    
    /**
     * Returns the policy list when the policy system property says "yes". Otherwise it returns the
     * entries from the bundled XML for the current country and operator. The result may be empty,
     * and the policy helper's result may be null; the caller handles both.
     */
    private Set<AppEntry> readWhiteList() {
        boolean isSCPMEnabled = SystemProperties.get("persist.mygearvr.wl.scpm", "no").equalsIgnoreCase("yes");
        Set<AppEntry> whiteList;
        if (isSCPMEnabled) {
            SCPMHelper helper = new SCPMHelper(mContext);
            whiteList = helper.loadPolicy(mOperator);
        } else {
            whiteList = new LinkedHashSet<>();
            // Without an ISO code the XML is not read, and an empty set is returned.
            if (mOperator.iso != null) {
                XmlResourceParser xml = mContext.getResources().getXml(R.xml.whitelist);
                if (xml != null) {
                    try {
                        boolean isCountryFound = false;
                        boolean isOperatorFound = false;
                        // Walks the XML events in document order. The flags track whether the
                        // parser is inside the matching country element and inside a matching
                        // operator element.
                        for (int eventType = xml.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = xml.next()) {
                            if (eventType == XmlResourceParser.START_TAG) {
                                // Each country start tag resets the country flag. The flag is set
                                // only when the iso attribute equals the operator's ISO code
                                // exactly, letter case included.
                                if (xml.getName().equals("country")) {
                                    isCountryFound = false;
                                    String value = xml.getAttributeValue(null, "iso");
                                    if (value != null && value.equals(mOperator.iso)) {
                                        isCountryFound = true;
                                    }
                                } else if (isCountryFound && xml.getName().equals("operator")) {
                                    isOperatorFound = false;
                                    String mcc = buildFromAttribute(xml.getAttributeValue(null, "mcc"));
                                    if (mcc == null || mOperator.mcc == null || mcc.contains(buildFromAttribute(mOperator.mcc))) {
                                        String mnc = buildFromAttribute(xml.getAttributeValue(null, "mnc"));
                                        if (mnc == null || mOperator.mnc == null || mnc.contains(buildFromAttribute(mOperator.mnc))) {
                                            isOperatorFound = true;
                                        }
                                    }
                                } else if (isOperatorFound && xml.getName().equals("app")) {
                                    // App tags count only inside a matching operator, so apps
                                    // placed directly under a country are ignored. Entries from
                                    // several matching operators in the same country accumulate.
                                    String id = xml.getAttributeValue(null, "id");
                                    String name = xml.getAttributeValue(null, "name");
                                    int orientation = xml.getAttributeIntValue(null, "orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    // An app needs a non-empty id and a name that is present. The
                                    // orientation falls back to unspecified when the attribute is
                                    // absent.
                                    if (id != null && name != null && !id.isEmpty()) {
                                        whiteList.add(new AppEntry(id, name, orientation));
                                    }
                                }
                            } else if (eventType == XmlResourceParser.END_TAG) {
                                if (xml.getName().equals("country")) {
                                    // Parsing stops at the end of the first matching country, so a
                                    // later country element with the same code is never read.
                                    if (isCountryFound) {
                                        break;
                                    }
                                } else if (xml.getName().equals("operator")) {
                                    // Leaving an operator element clears the match, so apps in
                                    // later, non-matching operators are not added.
                                    isOperatorFound = false;
                                }
                            }
                        }
                    } catch (XmlPullParserException | IOException e) {
                    }
                    // Runs after the loop ends, whether by a parse exception or by break. Entries
                    // collected before an error are kept.
                    xml.close();
                }
            }
        }
        return whiteList;
    }
    
    /**
     * Parses one entry per line. With exactly two comma-separated fields they are the id and the
     * name. With one field it serves as both. With more than two, the whole line is used as both.
     * Returns null if reading fails.
     */
    private Set<AppEntry> readWhiteList(Reader aReader) {
        BufferedReader br = new BufferedReader(aReader);
        String line;
        Set<AppEntry> whiteList = new LinkedHashSet<>();
        boolean error = false;
        try {
            while ((line = br.readLine()) != null) {
                // String.split drops trailing empty fields. "org.x," therefore gives one field,
                // and an empty line gives [""], which adds an entry with an empty id.
                String[] values = line.split(",");
                if (values.length == 2) {
                    whiteList.add(new AppEntry(values[0], values[1]));
                } else if (values.length == 1) {
                    whiteList.add(new AppEntry(values[0], values[0]));
                } else {
                    // For "a,b,c" the id and the name are both "a,b,c".
                    whiteList.add(new AppEntry(line, line));
                }
            }
        } catch (IOException e) {
            error = true;
        }
        try {
            br.close();
        } catch (IOException e) {
        }
        // A read error discards everything read so far. The caller then starts from an empty set
        // and adds only the defaults.
        if (error) {
            whiteList = null;
        }
        return whiteList;
    }
    
    /**
     * Maps each installed package name to its PackageInfo, in the order the package manager lists
     * them. The map is built once and then reused.
     */
    public Map<String, PackageInfo> getInstalledApps() {
        if (mInstalledApps == null) {
            mInstalledApps = new LinkedHashMap<>();
            List<PackageInfo> packs = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo appInfo = packs.get(i);
                // If a package name appeared twice, the later PackageInfo would replace the
                // earlier one while keeping the earlier insertion position.
                mInstalledApps.put(appInfo.packageName, appInfo);
            }
        }
        return mInstalledApps;
    }
    
    /**
     * Loads the six faces of a cube map from assets. aPath is a prefix such as a directory ending
     * in "/". Each face is decoded with loadResource(String), which gives null on failure.
     */
    public SGCubeMapTextureProperty loadCubeTexture(String aPath) {
        SGCubeMapTextureProperty texture = null;
        Bitmap positiveX = loadResource(aPath + CUBE_MAP_FACE_TEXTURE_POSITIVE_X);
        // Only the +X face decides whether a texture is made at all. If it is missing the result
        // is null, while the other five faces are passed on even if some of them are null.
        if (positiveX != null) {
            texture = new SGCubeMapTextureProperty(SGTextureFilterType.LINEAR, SGTextureFilterType.LINEAR, SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
            texture.setBitmaps(
                    positiveX,
                    loadResource(aPath + CUBE_MAP_FACE_TEXTURE_NEGATIVE_X),
                    loadResource(aPath + CUBE_MAP_FACE_TEXTURE_POSITIVE_Y),
                    loadResource(aPath + CUBE_MAP_FACE_TEXTURE_NEGATIVE_Y),
                    loadResource(aPath + CUBE_MAP_FACE_TEXTURE_POSITIVE_Z),
                    loadResource(aPath + CUBE_MAP_FACE_TEXTURE_NEGATIVE_Z), true);
        }
        return texture;
    }
    
    /**
     * Loads the same six cube faces as loadCubeTexture, but from filesystem paths via decodeFile,
     * and returns null when the +X face cannot be decoded.
     */
    public SGCubeMapTextureProperty loadCubeResource(String aPath) {
    	SGCubeMapTextureProperty texture = null;
    	BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 is requested for all six faces through one shared Options object.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap positiveX = BitmapFactory.decodeFile(aPath + CUBE_MAP_FACE_TEXTURE_POSITIVE_X, options);
        if (positiveX != null){
        	texture = new SGCubeMapTextureProperty(SGTextureFilterType.LINEAR, SGTextureFilterType.LINEAR, SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
        	texture.setBitmaps(
                        positiveX,
                        BitmapFactory.decodeFile(aPath + CUBE_MAP_FACE_TEXTURE_NEGATIVE_X, options),
                        BitmapFactory.decodeFile(aPath + CUBE_MAP_FACE_TEXTURE_POSITIVE_Y, options),
                        BitmapFactory.decodeFile(aPath + CUBE_MAP_FACE_TEXTURE_NEGATIVE_Y, options),
                        BitmapFactory.decodeFile(aPath + CUBE_MAP_FACE_TEXTURE_POSITIVE_Z, options),
                        BitmapFactory.decodeFile(aPath + CUBE_MAP_FACE_TEXTURE_NEGATIVE_Z, options), true);
        }
        return texture;
    }
    
    /**
     * Builds the unit-square outline once and returns that same generator to every caller until
     * destroy() nulls it.
     */
    public SGGeometryGenerator loadSharedBorderGeometry() {
        if (mSharedBorderGeometry == null) {
            // The vertex count is 12 / 3 = 4.
            SGVertexBuffer positionBuffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mBorderVertices.length / 3);
            FloatBuffer positions = positionBuffer.getFloatBuffer();
            // Resets the buffer's position to 0 so that the put writes from the start.
            positions.clear();
            positions.put(mBorderVertices);
            
            SGGeometry geometry = new SGGeometry(SGPrimitiveType.LINE_LOOP);
            geometry.addBuffer("SGPositions", positionBuffer);
            mSharedBorderGeometry = SGGeometryGeneratorFactory.createStaticGeometryGenerator(geometry);
        }
        return mSharedBorderGeometry;
    }
    
    /**
     * Builds an aCountX by aCountY grid over the unit square as one triangle strip, in three
     * poses. The plane pose is flat with texture coordinates, the portrait pose bends x around a
     * vertical arc of radius aRadiusX, and the landscape pose bends y around a horizontal arc of
     * radius aRadiusY. The counts and radii are divisors, so they must be non-zero.
     */
    public SGGeometryGenerator createCylindricalGeometry(int aCountX, int aCountY, float aRadiusX, float aRadiusY) {
        // A unit-length side wrapped on radius R spans 1/R radians, so the angle runs from -1/(2R)
        // to +1/(2R). For R = 2 it starts at -0.25 and steps 0.5/aCountX per column.
        float startAngleX = -1.0f / aRadiusX / 2.0f;
        float deltaAngleX = 1.0f / aRadiusX / aCountX;
        float startAngleY = -1.0f / aRadiusY / 2.0f;
        float deltaAngleY = 1.0f / aRadiusY / aCountY;
        float deltaX = 1.0f / aCountX;
        float deltaY = 1.0f / aCountY;
        
        float cordX, cordY, cordZ;
        
        //for makeing degenerate trianlges to get rid of additional draw calls
        int drawVerticesCountMesh = (aCountX + 1) * aCountY * 2 + 2 * (aCountY - 1);
        
        // Each row sends aCountX + 1 column pairs (two vertices each), and each row after the
        // first adds two degenerate vertices that join it to the previous row. For 2 x 2 the count
        // is 3·2·2 + 2 = 14 vertices.
        SGVertexBuffer positionBuffer0 = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, drawVerticesCountMesh);
        SGVertexBuffer texcoordsBuffer0 = new SGVertexBuffer(2, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, drawVerticesCountMesh);
        SGVertexBuffer positionBuffer1 = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, drawVerticesCountMesh);
        SGVertexBuffer positionBuffer2 = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, drawVerticesCountMesh);
        
        FloatBuffer positions0 = positionBuffer0.getFloatBuffer();
        positions0.clear();
        FloatBuffer texcoords0 = texcoordsBuffer0.getFloatBuffer();
        texcoords0.clear();
        FloatBuffer positions1 = positionBuffer1.getFloatBuffer();
        positions1.clear();
        FloatBuffer positions2 = positionBuffer2.getFloatBuffer();
        positions2.clear();
        
        
        // Row j emits strip pairs (bottom at j, top at j + 1). In all three buffers each row's
        // pairs are written in the same order, so the vertices line up one to one across poses.
        for (int j = 0; j < aCountY; j++) {
            if (j > 0) {
                // dublicate last element
                int zi = positions0.position() - 1;
                // position() - 1 is the last float written (z), so zi, yi and xi address the
                // previous vertex. Absolute get does not move the position, and the puts then
                // append a copy of that vertex to all three position buffers.
                int yi = zi - 1;
                int xi = yi - 1;
                
                positions0.put(positions0.get(xi));
                positions0.put(positions0.get(yi));
                positions0.put(positions0.get(zi));
                positions1.put(positions1.get(xi));
                positions1.put(positions1.get(yi));
                positions1.put(positions1.get(zi));
                positions2.put(positions2.get(xi));
                positions2.put(positions2.get(yi));
                positions2.put(positions2.get(zi));
                
                texcoords0.put(0.f);
                texcoords0.put((float) j * deltaY);
            }
            
            // The loop runs aCountX + 1 times, so both the left edge (i = 0) and the right edge (i
            // = aCountX, giving x = 1) are emitted.
            for (int i = 0; i < aCountX + 1; i++) {
                positions0.put((float) i * deltaX);
                positions0.put((float) j * deltaY);
                positions0.put(0.0f);
                
                texcoords0.put((float) i * deltaX);
                texcoords0.put((float) j * deltaY);
                
                // This is the portrait pose. For R = 2 and i = 0, x = 0.5 + 2·sin(-0.25) ≈ 0.0052
                // and z = 2·(1 - cos 0.25) ≈ 0.062. The centre column sits at x = 0.5, z = 0.
                cordX = (float) (0.5f + aRadiusX * Math.sin(i * deltaAngleX + startAngleX));
                cordY = (float) j * deltaY;
                cordZ = (float) (aRadiusX * (1 - Math.cos(i * deltaAngleX + startAngleX)));
                
                positions1.put(cordX);
                positions1.put(cordY);
                positions1.put(cordZ);
                
                // This is the landscape pose, with the same arc applied along y using aRadiusY and
                // the row index, while x stays linear.
                cordX = (float) i * deltaX;
                cordY = (float) (0.5f + aRadiusY * Math.sin(j * deltaAngleY + startAngleY));
                cordZ = (float) (aRadiusY * (1 - Math.cos(j * deltaAngleY + startAngleY)));
                
                positions2.put(cordX);
                positions2.put(cordY);
                positions2.put(cordZ);
                
                // Repeats the first vertex of each later row. Together with the repeated last
                // vertex of the previous row, this forms the zero-area triangles that let one
                // strip cover every row.
                if (i == 0 && j > 0) {
                    int zi = positions0.position() - 1;
                    int yi = zi - 1;
                    int xi = yi - 1;
                    
                    positions0.put(positions0.get(xi));
                    positions0.put(positions0.get(yi));
                    positions0.put(positions0.get(zi));
                    positions1.put(positions1.get(xi));
                    positions1.put(positions1.get(yi));
                    positions1.put(positions1.get(zi));
                    positions2.put(positions2.get(xi));
                    positions2.put(positions2.get(yi));
                    positions2.put(positions2.get(zi));

                    int ti = texcoords0.position() - 1;
                    int si = ti - 1;
                    texcoords0.put(texcoords0.get(si));
                    texcoords0.put(texcoords0.get(ti));
                }
                
                // This is the top vertex of the pair, at row j + 1. It goes in the same three
                // buffers with matching texture coordinates.
                positions0.put((float) i * deltaX);
                positions0.put((float) (j + 1) * deltaY);
                positions0.put(0.0f);
                
                texcoords0.put((float) i * deltaX);
                texcoords0.put((float) (j + 1) * deltaY);
                
                cordX = (float) (0.5f + aRadiusX * Math.sin(i * deltaAngleX + startAngleX));
                cordY = (float) (j + 1) * deltaY;
                cordZ = (float) (aRadiusX * (1 - Math.cos(i * deltaAngleX + startAngleX)));
                
                positions1.put(cordX);
                positions1.put(cordY);
                positions1.put(cordZ);
                
                cordX = (float) i * deltaX;
                cordY = (float) (0.5f + aRadiusY * Math.sin((j + 1) * deltaAngleY + startAngleY));
                cordZ = (float) (aRadiusY * (1 - Math.cos((j + 1) * deltaAngleY + startAngleY)));
                
                positions2.put(cordX);
                positions2.put(cordY);
                positions2.put(cordZ);
            }
        }
        
        // Only the plane pose carries "SGTextureCoords". The curved poses carry positions only, in
        // the same vertex order.
        SGGeometry pose0 = new SGGeometry(SGPrimitiveType.TRIANGLE_STRIP);
        pose0.addBuffer("SGPositions", positionBuffer0);
        pose0.addBuffer("SGTextureCoords", texcoordsBuffer0);
        SGGeometry pose1 = new SGGeometry(SGPrimitiveType.TRIANGLE_STRIP);
        pose1.addBuffer("SGPositions", positionBuffer1);
        SGGeometry pose2 = new SGGeometry(SGPrimitiveType.TRIANGLE_STRIP);
        pose2.addBuffer("SGPositions", positionBuffer2);
        
        Map<String, SGGeometry> targets = new HashMap<>();
        targets.put(PLANE_POSE, pose0);
        targets.put(PORTRAIT_POSE, pose1);
        targets.put(LANDSCAPE_POSE, pose2);
        
        // Passes the plane geometry as the base, with all three poses registered as named targets
        // under the pose constants.
        return SGGeometryGeneratorFactory.createPoseGeometryGenerator(pose0, targets);
    }
    
    /**
     * Traces the outline of the same grid as one line loop in the three poses. Vertex k here lies
     * on the matching perimeter vertex of createCylindricalGeometry's poses.
     */
    public SGGeometryGenerator createCylindricalBorderGeometry(int aCountX, int aCountY, float aRadiusX, float aRadiusY) {
        float startAngleX = -1.0f / aRadiusX / 2.0f;
        float deltaAngleX = 1.0f / aRadiusX / aCountX;
        float startAngleY = -1.0f / aRadiusY / 2.0f;
        float deltaAngleY = 1.0f / aRadiusY / aCountY;
        float deltaX = 1.0f / aCountX;
        float deltaY = 1.0f / aCountY;
        
        float cordX, cordY, cordZ;
        
        // One vertex per grid step on each of the four sides. For aCountX = 2 and aCountY = 1 that
        // is 2·(2 + 1) = 6.
        int drawVerticesCountMesh = 2 * (aCountX + aCountY);
        
        SGVertexBuffer positionBuffer0 = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, drawVerticesCountMesh);
        SGVertexBuffer positionBuffer1 = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, drawVerticesCountMesh);
        SGVertexBuffer positionBuffer2 = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, drawVerticesCountMesh);
        
        FloatBuffer positions0 = positionBuffer0.getFloatBuffer();
        positions0.clear();
        FloatBuffer positions1 = positionBuffer1.getFloatBuffer();
        positions1.clear();
        FloatBuffer positions2 = positionBuffer2.getFloatBuffer();
        positions2.clear();
        
        // i and j carry over between the four loops, so each side starts where the previous one
        // stopped.
        int i = 0, j = 0;
        
        // Bottom edge: i runs from 0 to aCountX - 1 at j = 0. For 2 x 1 this gives (0,0) and
        // (0.5,0).
        for (; i < aCountX; i++) {
            positions0.put((float) i * deltaX);
            positions0.put((float) j * deltaY);
            positions0.put(0.0f);
            
            cordX = (float) (0.5f + aRadiusX * Math.sin(i * deltaAngleX + startAngleX));
            cordY = (float) j * deltaY;
            cordZ = (float) (aRadiusX * (1 - Math.cos(i * deltaAngleX + startAngleX)));
            
            positions1.put(cordX);
            positions1.put(cordY);
            positions1.put(cordZ);
            
            cordX = (float) i * deltaX;
            cordY = (float) (0.5f + aRadiusY * Math.sin(j * deltaAngleY + startAngleY));
            cordZ = (float) (aRadiusY * (1 - Math.cos(j * deltaAngleY + startAngleY)));
            
            positions2.put(cordX);
            positions2.put(cordY);
            positions2.put(cordZ);
        }
        
        // Right edge: j runs from 0 to aCountY - 1 at i = aCountX, giving (1,0) in the 2 x 1 case.
        for (; j < aCountY; j++) {
            positions0.put((float) i * deltaX);
            positions0.put((float) j * deltaY);
            positions0.put(0.0f);
            
            cordX = (float) (0.5f + aRadiusX * Math.sin(i * deltaAngleX + startAngleX));
            cordY = (float) j * deltaY;
            cordZ = (float) (aRadiusX * (1 - Math.cos(i * deltaAngleX + startAngleX)));
            
            positions1.put(cordX);
            positions1.put(cordY);
            positions1.put(cordZ);
            
            cordX = (float) i * deltaX;
            cordY = (float) (0.5f + aRadiusY * Math.sin(j * deltaAngleY + startAngleY));
            cordZ = (float) (aRadiusY * (1 - Math.cos(j * deltaAngleY + startAngleY)));
            
            positions2.put(cordX);
            positions2.put(cordY);
            positions2.put(cordZ);
        }
        
        // Top edge, right to left: i runs from aCountX down to 1 at j = aCountY, giving (1,1) and
        // (0.5,1).
        for (; i > 0; i--) {
            positions0.put((float) i * deltaX);
            positions0.put((float) j * deltaY);
            positions0.put(0.0f);
            
            cordX = (float) (0.5f + aRadiusX * Math.sin(i * deltaAngleX + startAngleX));
            cordY = (float) j * deltaY;
            cordZ = (float) (aRadiusX * (1 - Math.cos(i * deltaAngleX + startAngleX)));
            
            positions1.put(cordX);
            positions1.put(cordY);
            positions1.put(cordZ);
            
            cordX = (float) i * deltaX;
            cordY = (float) (0.5f + aRadiusY * Math.sin(j * deltaAngleY + startAngleY));
            cordZ = (float) (aRadiusY * (1 - Math.cos(j * deltaAngleY + startAngleY)));
            
            positions2.put(cordX);
            positions2.put(cordY);
            positions2.put(cordZ);
        }
        
        // Left edge, top to bottom: j runs from aCountY down to 1 at i = 0, giving (0,1). The loop
        // mode then closes back to (0,0).
        for (; j > 0; j--) {
            positions0.put((float) i * deltaX);
            positions0.put((float) j * deltaY);
            positions0.put(0.0f);
            
            cordX = (float) (0.5f + aRadiusX * Math.sin(i * deltaAngleX + startAngleX));
            cordY = (float) j * deltaY;
            cordZ = (float) (aRadiusX * (1 - Math.cos(i * deltaAngleX + startAngleX)));
            
            positions1.put(cordX);
            positions1.put(cordY);
            positions1.put(cordZ);
            
            cordX = (float) i * deltaX;
            cordY = (float) (0.5f + aRadiusY * Math.sin(j * deltaAngleY + startAngleY));
            cordZ = (float) (aRadiusY * (1 - Math.cos(j * deltaAngleY + startAngleY)));
            
            positions2.put(cordX);
            positions2.put(cordY);
            positions2.put(cordZ);
        }
        
        // LINE_LOOP joins the last vertex to the first, so (0,0) is not repeated at the end.
        SGGeometry pose0 = new SGGeometry(SGPrimitiveType.LINE_LOOP);
        pose0.addBuffer("SGPositions", positionBuffer0);
        SGGeometry pose1 = new SGGeometry(SGPrimitiveType.LINE_LOOP);
        pose1.addBuffer("SGPositions", positionBuffer1);
        SGGeometry pose2 = new SGGeometry(SGPrimitiveType.LINE_LOOP);
        pose2.addBuffer("SGPositions", positionBuffer2);
        
        Map<String, SGGeometry> targets = new HashMap<>();
        targets.put(PLANE_POSE, pose0);
        targets.put(PORTRAIT_POSE, pose1);
        targets.put(LANDSCAPE_POSE, pose2);
        
        return SGGeometryGeneratorFactory.createPoseGeometryGenerator(pose0, targets);
    }
    
    
    /**
     * Builds weight clips keyed by pose name. When either end is the plane pose, the weight simply
     * moves from source to destination. Otherwise the blend passes through the plane: the plane's
     * weight peaks at the halfway key frame while the source fades out and the destination fades
     * in.
     */
    public SGPoseAnimation createPoseTransition(String aSrcPose, String aDestPose) {
        Map<String, SGPoseAnimationClip> params = new HashMap<>();
        // With the plane at either end, two clips are built: the source with key-frame values 1
        // then 0, and the destination with 0 then 1. If the source and destination are the same
        // name, the second put replaces the first clip.
        if (Objects.equals(aSrcPose, PLANE_POSE) || Objects.equals(aDestPose, PLANE_POSE)) {
            SGPoseAnimationClip clip0 = new SGPoseAnimationClip(aSrcPose, DEFAULT_POSE_ANIMATION_DURATION);
            clip0.addKeyFrame(0.0f, 1.0f);
            clip0.addKeyFrame(1.0f, 0.0f);

            params.put(aSrcPose, clip0);

            SGPoseAnimationClip clip1 = new SGPoseAnimationClip(aDestPose, DEFAULT_POSE_ANIMATION_DURATION);
            clip1.addKeyFrame(0.0f, 0.0f);
            clip1.addKeyFrame(1.0f, 1.0f);

            params.put(aDestPose, clip1);
        } else {
            // Portrait to landscape, or the reverse, blends through the plane. Key frames sit at
            // 0, 0.5 and 1: the plane gets 0, 1, 0, the source 1, 0, 0 and the destination 0, 0,
            // 1.
            SGPoseAnimationClip clip0 = new SGPoseAnimationClip(PLANE_POSE, DEFAULT_POSE_ANIMATION_DURATION);
            clip0.addKeyFrame(0.0f, 0.0f);
            clip0.addKeyFrame(0.5f, 1.0f);
            clip0.addKeyFrame(1.0f, 0.0f);

            params.put(PLANE_POSE, clip0);

            SGPoseAnimationClip clip1 = new SGPoseAnimationClip(aSrcPose, DEFAULT_POSE_ANIMATION_DURATION);
            clip1.addKeyFrame(0.0f, 1.0f);
            clip1.addKeyFrame(0.5f, 0.0f);
            clip1.addKeyFrame(1.0f, 0.0f);

            params.put(aSrcPose, clip1);

            SGPoseAnimationClip clip2 = new SGPoseAnimationClip(aDestPose, DEFAULT_POSE_ANIMATION_DURATION);
            clip2.addKeyFrame(0.0f, 0.0f);
            clip2.addKeyFrame(0.5f, 0.0f);
            clip2.addKeyFrame(1.0f, 1.0f);

            params.put(aDestPose, clip2);
        }
        
        
        return SGAnimationFactory.createPoseAnimation(params);
    }
    
    /**
     * Returns the cached typeface for the style, creating it on first use. Roboto styles come from
     * font files unless system-font mode is on, and anything still null falls back to the normal
     * or bold system typeface.
     */
    public SGTypeface getDefaultTypeface(DefaultTypeface aStyle) {
        SGTypeface typeface = mTypefaces[aStyle.ordinal()];
        if (typeface == null) {
            // NORMAL and BOLD have no file case here, so they always take the fallback below.
            if (!mUseSystemFont) {
	            switch (aStyle) {
	                case ROBOTO_NORMAL:
	                    typeface = SGTypeface.createFromFile(DEFAULT_FONT_PATH + DEFAULT_ROBOTO_NORMAL);
	                    break;
	                case ROBOTO_CONDENCED_NORMAL:
	                    typeface = SGTypeface.createFromFile(DEFAULT_FONT_PATH + DEFAULT_ROBOTO_CONDENCED_NORMAL);
	                    break;
	                case ROBOTO_BOLD:
	                    typeface = SGTypeface.createFromFile(DEFAULT_FONT_PATH + DEFAULT_ROBOTO_BOLD);
	                    break;
	                case ROBOTO_CONDENCED_BOLD:
	                    typeface = SGTypeface.createFromFile(DEFAULT_FONT_PATH + DEFAULT_ROBOTO_CONDENCED_BOLD);
	                    break;
	            }
            }
            // Condensed styles fall back to the same plain normal or bold typeface as the regular
            // Roboto ones.
            if (typeface == null) {
	            switch (aStyle) {
	                case ROBOTO_NORMAL:
	                case ROBOTO_CONDENCED_NORMAL:
	                case NORMAL:
	                    typeface = SGTypeface.create(Typeface.NORMAL);
	                    break;
	                case ROBOTO_BOLD:
	                case ROBOTO_CONDENCED_BOLD:
	                case BOLD:
	                    typeface = SGTypeface.create(Typeface.BOLD);
	                    break;
	            }
            }
            // A null result is stored as null, so the next call for that style tries to create it
            // again.
            mTypefaces[aStyle.ordinal()] = typeface;
        }
        return typeface;
    }
    
    /**
     * Resolves a string resource. An unknown id throws Resources.NotFoundException.
     */
    public String getString(int id) {
        return mContext.getResources().getString(id);
    }
    
    /**
     * The same Colors instance, built in the constructor, is returned on every call.
     */
    public Colors getColors() {
        return mColors;
    }
    
    /**
     * Empties every cache. The installed-app map and the white list are cleared in place rather
     * than nulled, so their getters return the empty collections. Programs, textures, typefaces
     * and the border geometry are recreated on the next request.
     */
    public void destroy() {
        if (mInstalledApps != null) {
            mInstalledApps.clear();
        }
        if (mApplicationWhiteList != null) {
            mApplicationWhiteList.clear();
        }
        // Only the map entries are dropped here. Objects already handed to callers stay referenced
        // by those callers.
        mProgramCache.clear();
        mTextureCache.clear();
        mSharedBorderGeometry = null;
        for (int i = 0; i < mTypefaces.length; i++) {
            mTypefaces[i] = null;
        }
    }
}
