/*
 * Displays a VirtualScreen's output on an SGI image layer. When the layer's surface-texture
 * property reports its SurfaceTexture, the texture's buffer is sized from the screen size and
 * scale, and a Surface wrapping it is handed to the screen. A custom external-texture shader
 * samples through a texture-rectangle uniform, so a screen listener can crop to the current bounds
 * while resizing the layer and the input area to match. Touch and back-key input goes to an
 * InputEventDispatcher built over the same screen, and rotation is applied in quarter turns to
 * both the layer and the screen.
 */
package com.samsung.vrbigscreen.vs;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGShaderProgramProperty;
import com.samsung.android.sdk.sgi.render.SGShaderType;
import com.samsung.android.sdk.sgi.render.SGStringShaderProperty;
import com.samsung.android.sdk.sgi.render.SGSurfaceTextureProperty;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;

public class VirtualScreenViewTexture extends SGLayerImage implements IVirtualScreenContainer {
    private static final String TAG = VirtualScreenViewTexture.class.getSimpleName();

    private final VirtualScreen mVirtualScreen;
    private final InputEventDispatcher mInputEventDispatcher;

    private static final String VIDEO_RECT_PROPERTY_STR = "SGVideoRect";

    /**
     * The vertex stage flips v with 1 - y and maps the result into SGTextureRect, whose xy is the
     * top-left and zw the bottom-right fraction of the screen. For example, rect (0.5, 0, 1, 1)
     * with coordinate x = 0 gives u = 0.5 + 0 * 0.5 = 0.5.
     */
    private static final String VERTEX_TEXT =
        "#ifdef GL_ES\n" +
        "    #ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
        "    precision highp float;\n" +
        "    #else\n" +
        "    precision mediump float;\n" +
        "    #endif\n" +
        "#endif\n" +

        "attribute vec3 SGPositions;\n" +
        "attribute vec2 SGTextureCoords;\n" +

        "uniform mat4 SGWorldViewProjection;\n" +
        "uniform vec4 SGTextureRect;\n" +

        "varying vec2 vTexCoords;\n" +

        "void main() {\n" +
        "    vTexCoords = SGTextureRect.xy + vec2(SGTextureCoords.x, 1.0 - SGTextureCoords.y) * (SGTextureRect.zw - SGTextureRect.xy);\n" +
        "    gl_Position = SGWorldViewProjection * vec4(SGPositions, 1.0);\n" +
        "}";
    /**
     * samplerExternalOES and its extension are needed to read a SurfaceTexture's image. The
     * sampled alpha is scaled by SGOpacity and the colour by SGBrightness.
     */
    private static final String FRAGMENT_TEXT =
        "#extension GL_OES_EGL_image_external : require\n" +
        "#ifdef GL_ES\n" +
        "    #ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
        "    precision highp float;\n" +
        "    #else\n" +
        "    precision mediump float;\n" +
        "    #endif\n" +
        "#endif\n" +

        "uniform samplerExternalOES SGTexture;\n" +
        "uniform float   SGBrightness;\n" +
        "uniform float   SGOpacity;\n" +

        "varying vec2    vTexCoords;\n" +

        "void main() {\n" +
        "    gl_FragColor = texture2D(SGTexture, vTexCoords);\n" +
        "    gl_FragColor.a *= SGOpacity;\n" +
        "    gl_FragColor.rgb *= SGBrightness;\n" +
        "}";

    /**
     * Holds the SurfaceTexture most recently delivered by the property and clears it on destroy.
     * Each availability call immediately pushes a new Surface to the screen through initSurface.
     */
    private class CustomSurfaceTextureCallback implements SGSurfaceTextureProperty.SurfaceTextureCallback {
        public SurfaceTexture mSurfaceTexture;

        public void releaseSurfaceTexture() {
            mSurfaceTexture = null;
        }

        @Override
        public void onSurfaceTextureDestroy() {
            mSurfaceTexture = null;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture) {
            mSurfaceTexture = surfaceTexture;
            initSurface();
        }
    }

    private SGSurfaceTextureProperty mSurfaceTextureProperty;
    private SGShaderProgramProperty mShaderProgramProperty;
    private CustomSurfaceTextureCallback mSurfaceTextureCallback = new CustomSurfaceTextureCallback();

    private final SGVectorfProperty mTextureRect;

    /**
     * This must run only after the callback has stored a non-null texture, as
     * onSurfaceTextureAvailable does. prepareSurface as shown always returns true, so the local
     * Surface is always released here after being passed to the screen.
     */
    protected void initSurface() {
        Log.d(TAG, TAG + " InitSurface: SurfaceTexture =  " + mSurfaceTextureCallback.mSurfaceTexture);
        Surface surface = new Surface(mSurfaceTextureCallback.mSurfaceTexture);
        boolean surfaceSet = prepareSurface(mSurfaceTextureCallback.mSurfaceTexture, surface);
        if (surfaceSet) {
            surface.release();
        }
    }

    protected boolean prepareSurface(SurfaceTexture aSurfaceTexture, Surface aSurface) {
        float scale = mVirtualScreen.getScale();
        // Each side is scaled and rounded to the nearest pixel. For example, width 1001 at scale
        // 0.5 gives 500.5 + 0.5 = 501.0, so 501.
        aSurfaceTexture.setDefaultBufferSize((int) (mVirtualScreen.getSize().x * scale + 0.5f), (int) (mVirtualScreen.getSize().y * scale + 0.5f));
        Log.d(TAG, "mVirtualScreen.setSurface()");
        mVirtualScreen.setSurface(aSurface);
        return true;
    }

    public VirtualScreenViewTexture(VirtualScreen aVirtualScreen) {

        setColor(Color.TRANSPARENT);
        setRotationPivot(0.5f, 0.5f);

        mSurfaceTextureProperty = new SGSurfaceTextureProperty(mSurfaceTextureCallback, VIDEO_RECT_PROPERTY_STR);

        mShaderProgramProperty = new SGShaderProgramProperty(
            new SGStringShaderProperty(SGShaderType.VERTEX, VERTEX_TEXT),
            new SGStringShaderProperty(SGShaderType.FRAGMENT, FRAGMENT_TEXT));
        // The property is bound under SGTexture, the sampler name the fragment shader reads.
        setProperty("SGTexture", mSurfaceTextureProperty);
        // The shader computes xy + (x, 1 - y) * (zw - xy), so (0, 0, 1, 1) gives u = x and v = 1 - y
        // over the whole texture until the first bounds change, as whole-screen bounds do.
        mTextureRect = new SGVectorfProperty(new SGVector4f(0.f, 0.f, 1.f, 1.f));
        setProperty("SGTextureRect", mTextureRect);
        setProgramProperty(mShaderProgramProperty);

        mVirtualScreen = aVirtualScreen;
        // Field initializers run before the constructor body, so mVirtualScreenListener is already
        // non-null when registered.
        mVirtualScreen.addListener(mVirtualScreenListener);
        mInputEventDispatcher = new InputEventDispatcher(mVirtualScreen);

        setVisibility(true);
        Point screenSize = aVirtualScreen.getSize();
        // The layer starts at the full screen size and is then resized by each bounds change.
        setSize(screenSize.x, screenSize.y);
    }

    private VirtualScreenListener mVirtualScreenListener = new VirtualScreenListener() {
        @Override
        public void onOrientationChanged(VirtualScreen aVirtualScreen, int aOrientation) {
            // The orientation counts quarter turns: 1 gives PI/2 radians and 2 gives PI.
            setRotationZ((float) (aOrientation * Math.PI / 2.0));
        }

        @Override
        public void onBoundsChanged(VirtualScreen aVirtualScreen, Rect aBounds) {
            Point size = aVirtualScreen.getSize();
            // The layer size, the touch area and the texture crop are all taken from the same
            // bounds so that they stay aligned.
            setSize(aBounds.width(), aBounds.height());
            mInputEventDispatcher.setInputArea(aBounds.left, aBounds.top, aBounds.right, aBounds.bottom);
            // Bounds are divided by the full screen size to get texture fractions. For a 1920x1080
            // screen, bounds (480, 0, 1440, 1080) give the rect (0.25, 0, 0.75, 1) on a 960x1080
            // layer.
            mTextureRect.set(aBounds.left / (float) size.x, aBounds.top / (float) size.y, aBounds.right / (float) size.x, aBounds.bottom / (float) size.y);
        }
    };

    @Override
    public VirtualScreen getVirtualScreen() {
        return mVirtualScreen;
    }

    @Override
    public SGLayer getView() {
        return this;
    }

    @Override
    public void setScreenRotation(int aRotation) {
        // The same quarter-turn mapping as onOrientationChanged is used here, and the value is
        // also stored on the screen, which getScreenRotation reads back.
        setRotationZ((float) (aRotation * Math.PI / 2.0));
        mVirtualScreen.setRotation(aRotation);
    }

    @Override
    public int getScreenRotation() {
        return mVirtualScreen.getRotation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent aEvent, float aX, float aY, float aZ) {
        return mInputEventDispatcher.dispatchTouchEvent(aEvent, aX, aY, aZ);
    }

    @Override
    public boolean dispatchHoverEvent(int aAction) {
        // Hover reports handled without reaching the dispatcher.
        return true;
    }

    @Override
    public PickDirection getTouchDirection() {
        // Touch and hover picking both use near-to-far order.
        return PickDirection.NearToFar;
    }

    @Override
    public PickDirection getHoverDirection() {
        return PickDirection.NearToFar;
    }

    @Override
    public boolean dispatchBackKeyEvent() {
        return mInputEventDispatcher.dispatchBackKeyEvent();
    }

    @Override
    public boolean dispatchBackKeyEvent(long aNow) {
        return mInputEventDispatcher.dispatchBackKeyEvent(aNow);
    }
}
