/*
 * Loads a handheld controller model from a scene file, shades its named parts, and reflects input
 * on them. Key, trigger and touchpad presses set shared float properties that the parts' shaders
 * read, the touchpad shows a moving touch point, and the indicator shows battery level. A cursor
 * and a ray along -Z are placed and recolored by callers. The model sits at a hand-dependent
 * offset and follows head yaw with a lag limit. It starts hidden; activateController needs an id
 * from setIdProperty.
 */
package com.samsung.vrbigscreen.ui.controller;

import android.graphics.Color;
import android.view.KeyEvent;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGRay;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.oculus.platform.Capability;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGDepthProperty;
import com.samsung.android.sdk.sgi.render.SGFloatProperty;
import com.samsung.android.sdk.sgi.render.SGIntProperty;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGSceneBuilder;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;

/**
 * Interactive controller model with ray cast and cursor, driven by VR controller events.
 */
public class VrController extends SGLayer {

    /**
     * The model layer is scaled by this, so positions and scales of its children, such as the
     * cursor, are divided by it to get scene units.
     */
    private static final SGVector3f MODEL_SCALE = new SGVector3f(0.008f, 0.008f, 0.008f);
    private static final float CURSOR_DISTANCE_SCALE_THRESHOLD = 2.5f;
    /**
     * 0.07 / 0.008 = 8.75, so after the model scale the cursor's effective scale is 0.07;
     * NEAR_CURSOR_SCALE gives 0.05 the same way (6.25 model units).
     */
    private static final SGVector2f CURSOR_SCALE = new SGVector2f(0.07f / MODEL_SCALE.getY(), 0.07f / MODEL_SCALE.getZ());
    private static final SGVector2f NEAR_CURSOR_SCALE = new SGVector2f(0.05f / MODEL_SCALE.getY(),
            0.05f / MODEL_SCALE.getZ());

    private static final int BATTERY_NORMAL_COLOR = 0xFF0078FF;
    private static final int BATTERY_LOW_COLOR = 0xFFB40000;
    private static final int RAYCAST_FOCUS_COLOR = 0xFF67D6FF;
    private static final int RAYCAST_FOCUS_OUT_COLOR = 0xFF888888;
    private static final int TRIGER_AND_TOUCHPAD_PRESSED_COLOR = 0xFF157994;
    private static final int TOUCHPAD_RELEASE_COLOR = 0xFF000000;
    private static final int TOUCHPAD_PRESSED_COLOR = 0xFF2F95B0;
    private static final int BUTTON_PRESS_COLOR = 0xFF2F95B0;
    private static final int BATTERY_PAIRING_COLOR = 0xFF008C00;
    private static final SGVector3f LOOK = new SGVector3f(0f, 0f, -1f);
    private static final int ANIMATION_DURATION = 1000;
    private final ApplicationContext mApplicationContext;
    /**
     * Parent of the model and the only child of this layer; it carries the hand offset, the
     * controller id property and the counter-rotation set in applyHeadRotation.
     */
    private final SGLayer mRoot = new SGLayer();
    /**
     * -1 means no id; activateController refuses to run while it holds that value.
     */
    private int mId = -1;
    private Cursor mCursor;
    private SGLayerImage mRayCast;
    private SGLayerImage mTouchPoint;
    private SGVector3f mTouchPointDefaultPos;
    private SGLayerImage mLamp;
    private SGLayer mModel;
    private boolean mIsActive = false;
    private SGVector3f mPosition = new SGVector3f(0, -0.5f, 0);
    private int mCapability = 0;
    /**
     * Ray pointing along -Z that intersects the geometry of objects matching its visibility mask;
     * it is handed out by getControllerPhysicalRay and not updated here.
     */
    private SGRay mPhysicalRay;
    private final String VR_CONTROLLER_MINUS_BUTTON = "vr_controller_minus_minus";  //volume minus button
    private final String VR_CONTROLLER_PLUS_BUTTON = "vr_controller_plus_plus";  //volume plus button
    private final String VR_CONTROLLER_BACK_BUTTON = "vr_controller_back_back";  //back button
    private final String VR_CONTROLLER_HOME_BUTTON = "vr_controller_home_home";  //home button
    private final String VR_CONTROLLER_BODY = "vr_controller_body_GearVrControllerMat_128";
    private final String VR_CONTROLLER_TRIGGER = "vr_controller_trigger_trigger";
    private final String VR_CONTROLLER_TOUCHPAD = "vr_controller_touchpad.002_touchpad";
    private final String VR_CONTROLLER_RAYCAST = "Raycast_Raycast";
    private final String VR_CONTROLLER_TEXT = "text_GearVrControllerMat_128";
    private final String VR_CONTROLLER_INDICATOR = "vr_controller_indicartor_indicatro";
    private final String VR_CONTROLLER_TOUCHPOINT = "vr_controller_touchpad_target001_Material__25";

    /**
     * Each press property is attached to its model part in setLayerRecursiveProperties and also
     * kept here, so input handlers change the part's shader value through set() alone: 1 when
     * pressed, 0 when released.
     */
    private SGFloatProperty mTrigerStatusPressedProperty = new SGFloatProperty(0);
    private SGFloatProperty mTouchPadStatusPressedProperty = new SGFloatProperty(0);
    private SGFloatProperty mPlusKeyStatusPressedProperty = new SGFloatProperty(0);
    private SGFloatProperty mMinusKeyStatusPressedProperty = new SGFloatProperty(0);
    private SGFloatProperty mBackKeyStatusPressedProperty = new SGFloatProperty(0);
    private SGFloatProperty mHomeKeyStatusPressedProperty = new SGFloatProperty(0);

    public VrController(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        createModels();
        mPhysicalRay = new SGRay();
        mPhysicalRay.setIntersectGeometryEnabled(true);
        mPhysicalRay.setObjectVisibilityMask(24L);
        mPhysicalRay.setDirection(new SGVector3f(0, 0, -1));
        addLayer(mRoot);
    }

    public SGRay getControllerPhysicalRay() {
        return mPhysicalRay;
    }

    public void setIdProperty(int aId) {
        mId = aId;
        mRoot.setProperty("SGVRControllerId", new SGIntProperty(mId));
    }

    public void setCapability(int aCapability) {
        mCapability = aCapability;
        // The left-hand bit wins when both bits are set; with neither bit set, X keeps its
        // previous value, which starts at 0.
        if ((mCapability & Capability.LEFTHAND) != 0) {
            mPosition.setX(-0.3f);
        } else if ((mCapability & Capability.RIGHTHAND) != 0) {
            mPosition.setX(0.3f);
        }
        updateLocation();
    }


    void removeIdProperty() {
        mId = -1;
        mRoot.removeProperty("SGVRControllerId");
    }

    public SGLayer getModel() {
        return mModel;
    }

    public void setCursorRenderingOrder(int aRenderingOrder) {
        mCursor.setRenderingOrder(aRenderingOrder);
    }

    public void setCursorDistance(float aZ) {
        // The cursor is a child of the scaled model, so the distance is divided by the model
        // scale. Example: aZ = 2 puts it at z = -250 model units with NEAR_CURSOR_SCALE, aZ = 3
        // gives z = -375 with CURSOR_SCALE, and exactly 2.5 still takes the near scale.
        mCursor.setPosition(new SGVector3f(0, 0, -aZ / MODEL_SCALE.getZ()));
        if (aZ > CURSOR_DISTANCE_SCALE_THRESHOLD) {
            mCursor.setScale(CURSOR_SCALE);
        }else {
            mCursor.setScale(NEAR_CURSOR_SCALE);
        }
    }

    public void setRaycastProperties(boolean aIsOnContent, boolean aIsActive) {
        // Off content the cursor is hidden and the ray takes the focus-out color; on content the
        // cursor and the ray both take the focus color or the focus-out color, depending on
        // aIsActive.
        if (aIsOnContent) {
            mCursor.setVisibility(true);
            if (aIsActive) {
                mCursor.setColor(RAYCAST_FOCUS_COLOR);
                mRayCast.setColor(RAYCAST_FOCUS_COLOR);
            } else {
                mCursor.setColor(RAYCAST_FOCUS_OUT_COLOR);
                mRayCast.setColor(RAYCAST_FOCUS_OUT_COLOR);
            }
        } else {
            mCursor.setVisibility(false);
            mRayCast.setColor(RAYCAST_FOCUS_OUT_COLOR);
        }
    }

    private void updateLocation() {
        mRoot.setPosition(mPosition);
    }

    private float calculateRotationAngleOY(SGQuaternion aHeadRotation) {
        // Returns the head's yaw in [0, 2π), measured from -Z: the head's forward vector is
        // flattened onto the horizontal plane and compared with -Z.
        SGVector3f ortZ = new SGVector3f(0, 0, -1);
        SGVector3f currOrt = aHeadRotation.transformVector(ortZ);
        currOrt.setY(0);
        currOrt.normalize();
        // acos gives only 0..π, so the sign of the cross product's Y picks the side; that Y equals
        // minus the flattened X. Example: forward (-1, 0, 0) gives π/2, and forward (1, 0, 0)
        // gives 2π - π/2 = 3π/2.
        float cos = ortZ.getDotProduct(currOrt);
        float angle = (float) Math.acos(cos);
        ortZ.crossProduct(currOrt);
        float sin = ortZ.getY();
        if (sin < 0) {
            angle = (float) (2 * Math.PI - angle);
        }
        return angle;
    }

    public void applyHeadRotation(SGQuaternion aHeadRotation, boolean aRecenter) {
        // Recenter clears both this layer's yaw and mRoot's counter-rotation, putting the
        // controller straight ahead again.
        if (aRecenter) {
            setRotation(SGQuaternion.getIdentity());
            mRoot.setRotation(SGQuaternion.getIdentity());
        } else {
            // axis is the head's yaw direction and currentDirection is this layer's; the angle
            // between them is how far the controller lags behind the head.
            SGVector3f axis = SGQuaternion.createRotationY(calculateRotationAngleOY(aHeadRotation)).transformVector(LOOK);
            axis.normalize();

            SGQuaternion rotation = getRotation();
            SGVector3f currentDirection = rotation.transformVector(LOOK);
            currentDirection.normalize();
            float angle = (float) Math.acos(axis.getDotProduct(currentDirection));
            // After the cross product, axis.getY() gives the side on which the controller lags; it
            // is used both to choose the limit and to sign the correction.
            axis.crossProduct(currentDirection);
            float limitAngle = (float) (Math.PI / 3f);
            // tighter limit when turning toward the hand's own side
            if (((mCapability & Capability.LEFTHAND) != 0 && axis.getY() > 0) || ((mCapability & Capability.RIGHTHAND) != 0 && axis.getY() < 0)) {
                limitAngle = (float) (Math.PI / 8f);
            }
            // Only the excess over the limit is applied, so the controller trails the head by
            // exactly the limit. Example: a 70° gap with the 60° limit rotates this layer by 10°;
            // a 50° gap leaves it unchanged, and so does a zero cross Y when the directions are
            // parallel.
            if (axis.getY() != 0 && angle > limitAngle) {
                angle -= limitAngle;
                angle *= axis.getY() < 0 ? 1f : -1f;
                rotation.rotateY(angle);
                setRotation(rotation);
                // mRoot gets the inverse rotation, which cancels this layer's yaw on mRoot's
                // orientation while mRoot's offset from mPosition still swings around with the
                // yaw.
                rotation.inverse();
                mRoot.setRotation(rotation);
            }
        }
    }

    private void createModels() {
            SGSceneBuilder builder = new SGSceneBuilder(mApplicationContext.getContext());

            String objFile="models/vr_controller/vr_controller.s3d";
            SGDefaultSceneNode root = (SGDefaultSceneNode) builder.getScene(objFile).getRootNode();
            // The model is scaled, placed 0.3 in front of mRoot, attached, and its parts
            // configured only when the scene yields a root node.
            if(root!=null){
                mModel = root.getLayer();
                mModel.setScale(MODEL_SCALE);
                mModel.setPosition(0, 0, -0.3f);
                mRoot.addLayer(mModel);
                setLayerRecursiveProperties(mRoot);
            }
        // The cursor hangs off the scaled model, which is why setCursorDistance and the cursor
        // scales divide by MODEL_SCALE.
        mCursor = new Cursor();
        mModel.addLayer(mCursor);
        updateLocation();
        // Hidden until activateController fades it in.
        setVisibility(false);
    }

    /**
     * Depth-first walk of the whole tree under mRoot; only image layers are matched by name, but
     * the children of every layer are visited.
     */
    private void setLayerRecursiveProperties(SGLayer aLayer) {
        if (aLayer instanceof SGLayerImage) {
            SGLayerImage layerImage = (SGLayerImage) aLayer;
            // Names must match the part names in the model file exactly; unmatched layers keep
            // their loaded settings. The indicator, touch point and ray layers are also stored,
            // and the handlers that use them rely on these parts being present.
            switch (aLayer.getName()) {
                case VR_CONTROLLER_PLUS_BUTTON:
                    setLayerProperties(aLayer, "button", 0.5f, BUTTON_PRESS_COLOR);
                    layerImage.setProperty("uFloatProperty", mPlusKeyStatusPressedProperty);
                    break;
                case VR_CONTROLLER_MINUS_BUTTON:
                    setLayerProperties(aLayer, "button", 0.5f, BUTTON_PRESS_COLOR);
                    layerImage.setProperty("uFloatProperty", mMinusKeyStatusPressedProperty);
                    break;
                case VR_CONTROLLER_BACK_BUTTON:
                    setLayerProperties(aLayer, "button", 0.5f, BUTTON_PRESS_COLOR);
                    layerImage.setProperty("uFloatProperty", mBackKeyStatusPressedProperty);
                    break;
                case VR_CONTROLLER_HOME_BUTTON:
                    setLayerProperties(aLayer, "button", 0.5f, BUTTON_PRESS_COLOR);
                    layerImage.setProperty("uFloatProperty", mHomeKeyStatusPressedProperty);
                    break;
                case VR_CONTROLLER_BODY:
                    setLayerProperties(aLayer, "base", 0.15f, BATTERY_PAIRING_COLOR);
                    break;
                case VR_CONTROLLER_TRIGGER:
                    setLayerProperties(aLayer, "touchpad", 0.5f, TRIGER_AND_TOUCHPAD_PRESSED_COLOR);
                    layerImage.setProperty("uFloatProperty", mTrigerStatusPressedProperty);
                    break;
                case VR_CONTROLLER_TOUCHPAD:
                    setLayerProperties(aLayer, "touchpad", 0.5f, TRIGER_AND_TOUCHPAD_PRESSED_COLOR);
                    layerImage.setProperty("uFloatProperty", mTouchPadStatusPressedProperty);
                    break;
                case VR_CONTROLLER_TEXT:
                    setLayerProperties(aLayer, "base", 1.0f, Color.GREEN);
                    break;
                case VR_CONTROLLER_INDICATOR:
                    setLayerProperties(aLayer, "base_color", 0.5f, BATTERY_PAIRING_COLOR);
                    mLamp = layerImage;
                    break;
                case VR_CONTROLLER_TOUCHPOINT:
                    setLayerProperties(aLayer, "base_color", 0.5f, Color.CYAN);
                    mTouchPoint = layerImage;
                    // Holds a copy of the loaded position, so touch offsets are always added to
                    // the resting point and onTouchPadTouchUp can return to it.
                    mTouchPointDefaultPos = new SGVector3f(mTouchPoint.getPosition3f());
                    break;
                case VR_CONTROLLER_RAYCAST:
                    setLayerProperties(aLayer, "ray", 1f, Color.GREEN);
                    mRayCast = layerImage;
                    mRayCast.setScale(1.5f,1.5f,1.5f);
                    break;
                default:
                    break;
            }
        }
        for (int i = 0; i < aLayer.getLayersCount(); ++i) {
            setLayerRecursiveProperties(aLayer.getLayer(i));
        }
    }

    private void setLayerProperties(SGLayer aLayer, String aShaderName, float aTextureCoef, int aColor) {
        // Gives a part scene-camera visibility, depth test and depth write, the program
        // vr_controller/<aShaderName>, and a uTextureCoef value for that shader; image layers also
        // get alpha blending, inherited opacity and aColor.
        aLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        aLayer.setVisibility(true);
        SGDepthProperty depth = new SGDepthProperty();
        depth.setDepthTestEnabled(true);
        depth.setWriteEnabled(true);
        aLayer.setProperty("SGDepth", depth);
        aLayer.setProgramProperty(mApplicationContext.getResourceProvider().loadProgram("vr_controller/" + aShaderName));
        if (aLayer instanceof SGLayerImage) {
            SGLayerImage layerImage = (SGLayerImage) aLayer;
            layerImage.setAlphaBlendingEnabled(true);
            // Inherited opacity lets the fade animations on this layer reach every part.
            layerImage.setInheritOpacity(true);
            layerImage.setPreMultipliedRGBAEnabled(false);
            layerImage.setColor(aColor);
        }
        aLayer.setProperty("uTextureCoef", new SGFloatProperty(aTextureCoef));
    }

    public void onKeyDown(int aKeyCode, KeyEvent aEvent) {
        // Volume and plus/minus key codes both drive the same model buttons, and other keys are
        // ignored; onKeyUp must keep the same mapping, or a button would stay lit after release.
        switch (aKeyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_PLUS:
                mPlusKeyStatusPressedProperty.set(1f);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MINUS:
                mMinusKeyStatusPressedProperty.set(1f);
                break;
            case KeyEvent.KEYCODE_HOME:
                mHomeKeyStatusPressedProperty.set(1f);
                break;
            case KeyEvent.KEYCODE_BACK:
                mBackKeyStatusPressedProperty.set(1f);
                break;
        }
    }

    public void onKeyUp(int aKeyCode, KeyEvent aEvent) {
        switch (aKeyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_PLUS:
                mPlusKeyStatusPressedProperty.set(0f);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MINUS:
                mMinusKeyStatusPressedProperty.set(0f);
                break;
            case KeyEvent.KEYCODE_HOME:
                mHomeKeyStatusPressedProperty.set(0f);
                break;
            case KeyEvent.KEYCODE_BACK:
                mBackKeyStatusPressedProperty.set(0f);
                break;
        }
    }

    public void onTrigerDown() {
        mTrigerStatusPressedProperty.set(1f);
    }

    public void onTrigerUp() {
        mTrigerStatusPressedProperty.set(0f);
    }

    public void onTouchPadPressDown() {
        mTouchPadStatusPressedProperty.set(1f);
    }

    public void onTouchPadPressUp() {
        mTouchPadStatusPressedProperty.set(0f);
    }

    public void onTouchPadTouchDown(SGVector2f aTouchPos, SGVector2f aTouchpadSize) {
        mTouchPoint.setColor(TOUCHPAD_PRESSED_COLOR);
        SGVector2f curTouchPointPos = new SGVector2f(aTouchPos);
        // map touch position to the range [-1, 1]
        curTouchPointPos.divide(new SGVector2f(aTouchpadSize.getX() * 0.5f, aTouchpadSize.getY() * 0.5f));
        curTouchPointPos.subtract(new SGVector2f(1, 1));

        // Touchpad Y maps to the model's Z, and dividing by 35 keeps the point within ±1/35 ≈
        // 0.029 model units of its resting position.
        SGVector3f curTouchPointPos3D = new SGVector3f(curTouchPointPos.getX(), 0, curTouchPointPos.getY());
        curTouchPointPos3D.divide(new SGVector3f(35f, 35f, 35f));
        curTouchPointPos3D.add(mTouchPointDefaultPos);
        mTouchPoint.setPosition(curTouchPointPos3D);
        mTouchPoint.setVisibility(true);
    }

    public void onTouchPadTouchUp() {
        // Resets the color and position so the next touch starts from the resting state.
        mTouchPoint.setColor(TOUCHPAD_RELEASE_COLOR);
        mTouchPoint.setPosition(mTouchPointDefaultPos);
        mTouchPoint.setVisibility(false);
    }

    public void onIndicator(int aBattery) {
        // Zero shows the pairing color, 1 to 15 the low color, and anything above 15 the normal
        // color; negative values also take the low color. Example: 15 is low and 16 is normal.
        if (aBattery == 0) {
            mLamp.setColor(BATTERY_PAIRING_COLOR);
        } else if (aBattery <= 15) {
            mLamp.setColor(BATTERY_LOW_COLOR);
        } else {
            mLamp.setColor(BATTERY_NORMAL_COLOR);
        }
    }

    public boolean isActive() {
        return mIsActive;
    }

    public int getId() {
        return mId;
    }

    public boolean activateController() {
        // If the controller is already active, or no id was assigned through setIdProperty, this
        // returns false and changes nothing.
        if (mIsActive || mId == -1) {
            return false;
        }

        // Visibility is set before the 0-to-1 opacity fade over 1000 ms, so the fade can be seen.
        mIsActive = true;
        setVisibility(true);

        SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
        opacityAnimation.setDuration(ANIMATION_DURATION);
        opacityAnimation.setStartValue(0f);
        opacityAnimation.setEndValue(1f);
        addAnimation(opacityAnimation);
        opacityAnimation.setAnimationListener(null);
        return true;
    }

    public boolean deactivateController() {
        if (!mIsActive) {
            return false;
        }
        // The flag is cleared first, so a later activateController can run even while this fade is
        // still playing.
        mIsActive = false;
        SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
        opacityAnimation.setDuration(ANIMATION_DURATION);
        opacityAnimation.setStartValue(1f);
        opacityAnimation.setEndValue(0f);
        opacityAnimation.setAnimationListener(new SGAnimationListener() {
            @Override
            public void onStarted(int animationId, SGVisualValueProvider aObj) {

            }

            @Override
            public void onFinished(int animationId, SGVisualValueProvider aObj) {
                // Hides the controller at the end of the fade only if it was not re-activated in
                // the meantime.
                if (!mIsActive) {
                    setVisibility(false);
                }
            }

            @Override
            public void onDiscarded(int animationId) {

            }

            @Override
            public void onCancelled(int animationId, SGVisualValueProvider sgVisualValueProvider) {

            }

            @Override
            public void onRepeated(int animationId, SGVisualValueProvider sgVisualValueProvider) {

            }
        });
        addAnimation(opacityAnimation);
        opacityAnimation.setAnimationListener(null);
        return true;
    }

    /**
     * Cursor image centered on its position and scale pivots, starting at the far scale and
     * visible; setCursorDistance and setRaycastProperties later move, resize, recolor and hide it.
     */
    private class Cursor extends SGLayerImage {
        private Cursor() {
            super();
            setSize(getSize());
            setPositionPivot(0.5f, 0.5f);
            setScalePivot(0.5f, 0.5f);
            setScale(CURSOR_SCALE);
            setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
            SGBitmapTexture2DProperty normalTexture =
                    mApplicationContext.getResourceProvider().loadTexture("images/cursor/cursor_border_nor.png");
            setTexture(normalTexture);
            setVisibility(true);
        }
    }
}
