/*
 * Runs a 50 ms polling loop on a main-thread Handler. Each pass traces a ray through the cursor,
 * and through the VR controller ray when one is active, and uses the latest hit lists to drive
 * hover enter/move/exit, the cursor mode and an idle auto-hide of the cursor and scene chrome.
 * Touches entering through dispatchTouchEvent go first to a gesture detector, where a single tap
 * repositions scenes and tools toward the camera rotation and a long press starts a drag that
 * ACTION_UP ends. Touches are then routed to a captured touchable and, separately, to a captured
 * ScrollPanel. Camera rotation arrives through a handler that init installs on the cursor's parent
 * camera. The poll loop, touch dispatch and trace callbacks all share the hit lists, the current
 * targets and the rotation. run dereferences the cursor, so init must be called before resume
 * starts the loop.
 */
package com.samsung.vrbigscreen;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGRay;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerCamera;
import com.samsung.android.sdk.sgi.vi.SGTraceRayListener;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.camera.CameraHandler;
import com.samsung.vrbigscreen.camera.CameraRotationListener;
import com.samsung.vrbigscreen.camera.CameraTransformListener;
import com.samsung.vrbigscreen.lifecycle.IDestroyable;
import com.samsung.vrbigscreen.lifecycle.ISuspendable;
import com.samsung.vrbigscreen.ui.Cursor;
import com.samsung.vrbigscreen.ui.app.AppScene;
import com.samsung.vrbigscreen.ui.controller.VrController;
import com.samsung.vrbigscreen.ui.controller.VrControllerManager;
import com.samsung.vrbigscreen.ui.panels.base.ScrollPanel;
import com.samsung.vrbigscreen.utils.PerformanceProfiler;
import com.samsung.vrbigscreen.utils.Reposition;
import com.samsung.vrbigscreen.utils.TraceRayListener;
import com.samsung.vrbigscreen.vs.IHoverable;
import com.samsung.vrbigscreen.vs.ITouchable;
import com.samsung.vrbigscreen.vs.PickDirection;
import com.samsung.vrbigscreen.vs.VirtualScreenViewTexture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class TouchManager implements ISuspendable, IDestroyable, Runnable, GestureDetector.OnGestureListener, SGTraceRayListener {
    private final static String TAG = TouchManager.class.getSimpleName();

    /**
     * Tolerance passed to SGQuaternion.isEqual when comparing the current and previous camera
     * rotation; differences within it count as holding still for the idle auto-hide in run.
     */
    private final static float MOVEMENT_THRESHOLD = 0.04f;

    /**
     * Handler() binds to the Looper of the constructing thread, so the poll loop runs there and
     * construction must happen on a thread that has a Looper.
     */
    private final Handler mHandler = new Handler();
    private final ApplicationContext mApplicationContext;
    private final Reposition.Solver mRepositionSolver;

    private GestureDetectorCompat mGestureDetector;
    private Cursor mCursor;
    private SGRay mRay;
    private OnDragListener mDragListener;

    /**
     * Scratch lists, cleared and reused on each search, that hold candidates whose pick direction
     * is not FarToNear; these are tried only after the FarToNear ones, starting from the end of
     * the list.
     */
    private List<TraceRayListener.Object<IHoverable>> mTempHoverableObjects = new ArrayList<>();
    private List<TraceRayListener.Object<ITouchable>> mTempTouchableObjects = new ArrayList<>();

    /**
     * Hover target that currently holds HOVER_ENTER; it keeps getting events until it drops out of
     * the hit list or another target accepts an enter.
     */
    private TraceRayListener.Object<IHoverable> mCurrentHoverable;
    /**
     * Non-ScrollPanel touchable captured by an accepted DOWN or MOVE; it stays captured until an
     * UP or CANCEL.
     */
    private TraceRayListener.Object<ITouchable> mCurrentTouchable;
    /**
     * ScrollPanel captured apart from mCurrentTouchable, so a panel can scroll while a control
     * inside it also receives the same gesture.
     */
    private TraceRayListener.Object<ITouchable> mCurrentScrolableArreaTouchable = null;
    /**
     * Filled through the SGTraceRayListener methods of this class by the cursor trace.
     */
    private TraceRayListener mCursorTraceRayListener = new TraceRayListener();
    /**
     * Filled directly by the controller trace; mDefaultTraceRayListener picks which of the two
     * lists drives hover and touch.
     */
    private TraceRayListener mControllerTraceRayListener = new TraceRayListener();
    /**
     * mPrevCameraRot is only moved forward on movement beyond the threshold or on a touch, so the
     * idle timer measures time since the last real head movement.
     */
    private SGQuaternion mCurrCameraRot = SGQuaternion.createRotationX(0f);
    private SGQuaternion mPrevCameraRot = SGQuaternion.createRotationX(0f);
    /**
     * Wall-clock start of the current idle period; run compares it with System.currentTimeMillis()
     * against 3000 ms.
     */
    private long mIdleStartTime = 0;
    private boolean mDragWasStarted = false;
    /**
     * Copy of a qualifying DOWN, rewritten as MOVE and owned here; while it is held, each
     * completed cursor trace replays a synthetic MOVE so the touch follows what the cursor points
     * at.
     */
    private MotionEvent mControllerDownEvent;

    private CameraRotationListener mCameraRotationListener = new CameraRotationListener() {
        @Override
        public void onCameraRotationChanged(SGQuaternion aRotation) {
            // Copied so later changes to the caller's quaternion cannot alter the stored rotation.
            mCurrCameraRot = new SGQuaternion(aRotation);
            if (mDragWasStarted) {
                // During a drag, each camera update moves scenes and tools to the new rotation, so
                // content follows the head until ACTION_UP.
                repositionImpl();
            }
        }
    };

    private CameraListeners mCameraListeners = new CameraListeners();
    private CameraHandler mCameraHandler = new CameraHandler(mCameraListeners);

    /**
     * Fans one camera transform out to any mix of rotation and transform listeners registered on
     * it.
     */
    private static class CameraListeners implements CameraTransformListener {
        /**
         * Set backed by a WeakHashMap, so an entry disappears once nothing else references the
         * listener; callers must keep their own reference, as the mCameraRotationListener field
         * does.
         */
        private final Set<Object> mListeners = Collections.newSetFromMap(new WeakHashMap<>());

        public CameraListeners() {
        }

        void addListener(CameraTransformListener aListener) {
            if (aListener != null) {
                mListeners.add(aListener);
            }
        }

        void removeListener(CameraTransformListener aListener) {
            mListeners.remove(aListener);
        }


        void addListener(CameraRotationListener aListener) {
            if (aListener != null) {
                mListeners.add(aListener);
            }
        }

        void removeListener(CameraRotationListener aListener) {
            mListeners.remove(aListener);
        }

        @Override
        public void onCameraTransformChanged(SGMatrix4f aWorldTransform) {
            // The quaternion is extracted once per transform and shared by every rotation
            // listener.
            SGQuaternion rotation = aWorldTransform.getQuaternion();
            for (Object listener: mListeners) {
                // The rotation check comes first, so an object implementing both interfaces gets
                // only the rotation callback.
                if (listener instanceof CameraRotationListener) {
                    ((CameraRotationListener) listener).onCameraRotationChanged(rotation);
                } else if (listener instanceof CameraTransformListener) {
                    ((CameraTransformListener) listener).onCameraTransformChanged(aWorldTransform);
                }
            }
        }
    }

    private boolean mIsVrControllerActive = false;
    private boolean mIsControllerDeviceChanged = false;
    private VrController mVrController = null;
    private TraceRayListener mDefaultTraceRayListener = mCursorTraceRayListener;

    public TouchManager(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        // Registers itself with the context and subscribes to rotations before any camera
        // transform can arrive, since init attaches the handler later.
        mApplicationContext.setTouchManager(this);
        mCameraListeners.addListener(mCameraRotationListener);
        // The solver gets the reposition timeout from the context; its enabled state gates whether
        // a tap repositions.
        mRepositionSolver = new Reposition.Solver(aApplicationContext.getRepositionTimeout());
    }

    public SGQuaternion getCameraRotation() {
        return mCurrCameraRot;
    }

    /**
     * Builds the gesture detector, the pick ray and the camera hookup; dispatchTouchEventInternal
     * skips gesture detection while mGestureDetector is still null.
     */
    public void init(Cursor aCursor) {
        PerformanceProfiler.begin("initTouchManager");

        mGestureDetector = new GestureDetectorCompat(mApplicationContext.getContext(), this);

        mCursor = aCursor;
        mRay = new SGRay();
        mRay.setIntersectGeometryEnabled(true);
        mRay.setObjectVisibilityMask(Camera.PICK_CAMERA_VISIBILITY_MASK);
        // The ray starts at the cursor's centre one unit in front and points along -z, e.g. a 64 x
        // 64 cursor gives origin (32, 32, 1).
        mRay.setOrigin(new SGVector3f(mCursor.getSize().getX() * 0.5f, mCursor.getSize().getY() * 0.5f, 1.0f));
        mRay.setDirection(new SGVector3f(0, 0, -1));

        // Rotation updates only flow when the cursor's parent is an SGLayerCamera; otherwise
        // mCurrCameraRot keeps its initial X rotation of 0.
        if (mCursor.getParent() instanceof SGLayerCamera) {
            SGLayerCamera camera = (SGLayerCamera) mCursor.getParent();
            camera.setVisualModelListener(mCameraHandler);
        }

        PerformanceProfiler.end();
    }

    @Override
    public void run() {

        // While dragging, hover, tracing and cursor-mode updates pause, but the loop keeps
        // rescheduling itself so it resumes after ACTION_UP.
        if (mDragWasStarted) {
            mHandler.postDelayed(this, 50);
            return;
        }

        if(mIsVrControllerActive){
            // The controller cursor is drawn one rendering order above the hit layer and placed at
            // the hit distance, so it sits on top of what it points at.
            mVrController.setCursorRenderingOrder(mDefaultTraceRayListener.getLayerRenderingOrder() + 1);
            mVrController.setCursorDistance(mDefaultTraceRayListener.getLayerDistance());
            mVrController.setRaycastProperties(mControllerTraceRayListener.isIsContentSelected(), mCurrentHoverable != null);
        }

        List<TraceRayListener.Object<IHoverable>> hoverableObjects = mDefaultTraceRayListener.getHoverableObjects();

        // A current hover target that is still hit is compared with the entries after it. A target
        // that is not FarToNear yields to a later FarToNear entry that accepts HOVER_ENTER, or
        // else to a later other-direction entry tried from the end back. A FarToNear target just
        // gets HOVER_MOVE and keeps the hover.
        if (mCurrentHoverable != null) {
            int index = hoverableObjects.indexOf(mCurrentHoverable);
            if (index >= 0) {
                TraceRayListener.Object<IHoverable> oldHoverable = mCurrentHoverable;
                mCurrentHoverable = null;
                TraceRayListener.Object<IHoverable> hoverable = hoverableObjects.get(index);
                // This branch never sends HOVER_MOVE: if no later entry accepts an enter, the old
                // target is restored at the end without any event.
                if (hoverable.object.getHoverDirection() != PickDirection.FarToNear) {
                    mTempHoverableObjects.clear();
                    for (int i = index + 1; i < hoverableObjects.size(); i++) {
                        TraceRayListener.Object<IHoverable> newHoverable = hoverableObjects.get(i);
                        if (newHoverable.object.getHoverDirection() == PickDirection.FarToNear) {
                            if (newHoverable.object.dispatchHoverEvent(MotionEvent.ACTION_HOVER_ENTER)) {
                                mCurrentHoverable = newHoverable;
                                break;
                            }
                        } else {
                            mTempHoverableObjects.add(newHoverable);
                        }
                    }

                    while (mCurrentHoverable == null && !mTempHoverableObjects.isEmpty()) {
                        TraceRayListener.Object<IHoverable> newHoverable = mTempHoverableObjects.remove(mTempHoverableObjects.size() - 1);
                        if (newHoverable.object.dispatchHoverEvent(MotionEvent.ACTION_HOVER_ENTER)) {
                            mCurrentHoverable = newHoverable;
                        }
                    }
                } else {
                    hoverable.object.dispatchHoverEvent(MotionEvent.ACTION_HOVER_MOVE);
                }

                // The new target has already received HOVER_ENTER by the time the old one gets
                // HOVER_EXIT.
                if (mCurrentHoverable != null) {
                    oldHoverable.object.dispatchHoverEvent(MotionEvent.ACTION_HOVER_EXIT);
                } else {
                    mCurrentHoverable = oldHoverable;
                }
            } else {
                // Target no longer under the ray: it gets HOVER_EXIT and a fresh search follows
                // below.
                mCurrentHoverable.object.dispatchHoverEvent(MotionEvent.ACTION_HOVER_EXIT);
                mCurrentHoverable = null;
            }
        }

        // Fresh search: the first FarToNear entry that accepts HOVER_ENTER wins at once; otherwise
        // the others are tried from the list end backward. For example, with [P, Q, R], where only
        // Q is FarToNear and Q refuses, R is tried and then P.
        if (mCurrentHoverable == null) {
            mTempHoverableObjects.clear();
            for (int i = 0; i < hoverableObjects.size(); i++) {
                TraceRayListener.Object<IHoverable> hoverable = hoverableObjects.get(i);
                if (hoverable.object.getHoverDirection() == PickDirection.FarToNear) {
                    if (hoverable.object.dispatchHoverEvent(MotionEvent.ACTION_HOVER_ENTER)) {
                        mCurrentHoverable = hoverable;
                        break;
                    }
                } else {
                    mTempHoverableObjects.add(hoverable);
                }
            }

            while (mCurrentHoverable == null && !mTempHoverableObjects.isEmpty()) {
                TraceRayListener.Object<IHoverable> hoverable = mTempHoverableObjects.remove(mTempHoverableObjects.size() - 1);
                if (hoverable.object.dispatchHoverEvent(MotionEvent.ACTION_HOVER_ENTER)) {
                    mCurrentHoverable = hoverable;
                }
            }
        }


        // Pointing at selected content turns reposition on, so a later tap on empty space
        // repositions at once instead of first enabling it.
        if(mCursorTraceRayListener.isIsContentSelected())
        {
            mRepositionSolver.enableReposition();
        }

        // Passing this as the listener sends the cursor results to mCursorTraceRayListener, while
        // the hover pass above used whatever that listener had collected earlier.
        mCursor.getSurface().asyncTraceRay(mRay, this, mCursor);

        if(mIsVrControllerActive){
            mVrController.getSurface().asyncTraceRay(mVrController.getControllerPhysicalRay(), mControllerTraceRayListener, mVrController.getModel());
        }
        // Mode priority: reposition mode, then an active hover (CAPTURE), then no selected content
        // and no modal tool (REPOSITION_TAP or its disabled form, depending on the solver), and
        // otherwise NORMAL.
        mCursor.setMode(
                mApplicationContext.getToolManager().isRepositionMode()
                        ? Cursor.Mode.REPOSITION_MOVE
                        : mCurrentHoverable != null
                        ? Cursor.Mode.CAPTURE
                        : (!mCursorTraceRayListener.isIsContentSelected() && !mApplicationContext.getToolManager().isInModalState())
                        ? (mRepositionSolver.isRepositionEnabled() ? Cursor.Mode.REPOSITION_TAP : Cursor.Mode.REPOSITION_TAP_DISABLED)
                        : Cursor.Mode.NORMAL
        );
        // With a modal tool open, the cursor uses the tool-panel distance unless reposition mode
        // is on.
        if(mApplicationContext.getToolManager().isInModalState() && !mApplicationContext.getToolManager().isRepositionMode()){
            mCursor.setDistanceState(Cursor.DistanceState.TOOL_PANEL);
        }else{
            mCursor.setDistanceState(Cursor.DistanceState.DEFAULT);
        }

        AppScene currentScene = mApplicationContext.getAppSceneManager().getCurrentScene();
        // Idle auto-hide: with an open scene, no modal tool, and the hover on a
        // VirtualScreenViewTexture, holding the head within the threshold for 3000 ms hides the
        // cursor, control buttons, status bar and environment map. For example, if the head has
        // been still since 10000 ms, the pass at or after 13000 ms hides them.
        if (currentScene != null && currentScene.isOpened()) {
            if (!mApplicationContext.getToolManager().isInModalState()) {
                if (mCurrentHoverable != null && mCurrentHoverable.object instanceof VirtualScreenViewTexture) {
                    if (mCurrCameraRot.isEqual(mPrevCameraRot, MOVEMENT_THRESHOLD)) {
                        // The isHidden check makes the hide calls run once per idle period, not on
                        // every pass.
                        if (System.currentTimeMillis() - mIdleStartTime >= 3000 && !mCursor.isHidden()) {
                            mCursor.hide();
                            currentScene.hideControlButtons();
                            currentScene.hideStatusBar();
                            EnvironmentManager environmentManager = mApplicationContext.getEnvironmentManager();
                            if (environmentManager != null) {
                                environmentManager.setEnvironmentMapVisibility(false);
                            }
                        }
                    } else {
                        // Movement beyond the threshold starts a new idle period with the current
                        // rotation as the baseline.
                        mPrevCameraRot = mCurrCameraRot;
                        mIdleStartTime = System.currentTimeMillis();
                    }
                } else {
                    // Looking away from the screen texture restores everything and restarts the
                    // idle period.
                    mCursor.show();
                    currentScene.showControlButtons();
                    currentScene.showStatusBar();
                    EnvironmentManager environmentManager = mApplicationContext.getEnvironmentManager();
                    if (environmentManager != null) {
                        environmentManager.setEnvironmentMapVisibility(true);
                    }
                    mPrevCameraRot = mCurrCameraRot;
                    mIdleStartTime = System.currentTimeMillis();
                }
            } else {
                // A modal tool keeps the status bar hidden but leaves the cursor and buttons as
                // they are.
                currentScene.hideStatusBar();
            }
        } else {
            // With no open scene, the cursor and environment map are always made visible.
            mCursor.show();
            EnvironmentManager environmentManager = mApplicationContext.getEnvironmentManager();
            if (environmentManager != null) {
                environmentManager.setEnvironmentMapVisibility(true);
            }
        }

        // Rescheduling at the end keeps the loop alive; suspend stops it by removing the pending
        // callback.
        mHandler.postDelayed(this, 50);
    }

    @Override
    public void suspend() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void resume() {
        // Restarts the poll loop and shows the cursor only when no VR controller is active.
        mHandler.postDelayed(this, 50);
        VrControllerManager vrControllerManager = mApplicationContext.getVRControllerManager();
        boolean isVrControllerActive = false;
        if(vrControllerManager != null){
            isVrControllerActive = vrControllerManager.isControllerActive();
        }
        if(mCursor != null && !isVrControllerActive) {
            mCursor.show();
        }
    }

    /**
     * The listener is held weakly by CameraListeners, so the caller must keep a reference for it
     * to keep receiving rotations.
     */
    public void addCameraRotationListener(CameraRotationListener aListener) {
        mCameraListeners.addListener(aListener);
    }

    public void removeCameraRotationListener(CameraRotationListener aListener) {
        mCameraListeners.removeListener(aListener);
    }

    @Override
    public void destroy() {
    }

    /**
     * Repositions straight away, without consulting the solver's enabled state, unless content is
     * under the cursor or reposition mode is on; returns whether a reposition happened.
     */
    public boolean reposition() {
        boolean ret = false;

        boolean isContentSelected = mCursorTraceRayListener.isIsContentSelected();

        if (!isContentSelected && !mApplicationContext.getToolManager().isRepositionMode()) {
            repositionImpl();
            ret = true;
        }

        return ret;
    }

    private void repositionImpl() {
        // Scene and tool managers get the same derived rotation so both stay aligned with each
        // other.
        SGQuaternion rotation = Reposition.transform(mCurrCameraRot, mApplicationContext.getRepositionOption());

        mApplicationContext.getAppSceneManager().setRotation(rotation);
        mApplicationContext.getToolManager().setRotation(rotation);
    }

    public boolean dispatchTouchEvent(MotionEvent aEvent) {

        // Only a DOWN with unknown tool type and pressure exactly 1.0 is kept for replay in
        // onCompleted; any other event recycles and drops the held copy, so the replay ends with
        // the next real event.
        if (aEvent.getAction() == MotionEvent.ACTION_DOWN && aEvent.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN && aEvent.getPressure() == 1.0f) {
            // obtain makes an owned copy that stays valid after the caller recycles aEvent.
            mControllerDownEvent = MotionEvent.obtain(aEvent);
            mControllerDownEvent.setAction(MotionEvent.ACTION_MOVE);
        } else {
            if (mControllerDownEvent != null) {
                mControllerDownEvent.recycle();
                mControllerDownEvent = null;
            }
        }

        return dispatchTouchEventInternal(aEvent);
    }

    /**
     * Shared by real events and the synthetic MOVEs from onCompleted; calling dispatchTouchEvent
     * from there would recycle the held down event.
     */
    private boolean dispatchTouchEventInternal(MotionEvent aEvent) {
        boolean ret = false;

        if (mGestureDetector != null) {
            // The gesture detector sees every event first, so a long press can set mDragWasStarted
            // before the checks below.
            mGestureDetector.onTouchEvent(aEvent);
        }

        // The drag ends on ACTION_UP, which the end listeners receive before anything else can
        // handle it.
        if (mDragWasStarted && aEvent.getAction() == MotionEvent.ACTION_UP) {
            mDragWasStarted = false;
            mApplicationContext.getAppSceneManager().onDragEnded();
            mApplicationContext.getToolManager().onDragEnded();
            if (mDragListener != null) {
                mDragListener.onDragEnded();
            }
        }

        if (mDragWasStarted) {
            ret = true;
        } else {
            // A touch while the cursor is hidden only wakes the UI and returns false; the event
            // still reaches touchables when a VR controller is active.
            if (mCursor != null && mCursor.isHidden()) {
                mCursor.show();

                AppScene currentScene = mApplicationContext.getAppSceneManager().getCurrentScene();
                if (currentScene != null) {
                    currentScene.showControlButtons();
                    currentScene.showStatusBar();
                }
                mIdleStartTime = System.currentTimeMillis();
                if(!mIsVrControllerActive)
                    return ret;
            }

            // After a controller switch, both captured targets get ACTION_CANCEL and are released
            // before the new event is routed.
            if(mIsControllerDeviceChanged){
                sendCancelEvent(mCurrentTouchable);
                sendCancelEvent(mCurrentScrolableArreaTouchable);
                mCurrentTouchable = null;
                mCurrentScrolableArreaTouchable = null;
                mIsControllerDeviceChanged = false;
            }

            handleCurrentTouchable(aEvent);
            handleScrolableCurrentTouchable(aEvent);

            // A DOWN that captures no touchable while a modal tool is open closes that tool; the
            // detector first gets a synthetic CANCEL so the same DOWN cannot also become a tap or
            // long press.
            if (mCurrentTouchable == null
                    && aEvent.getAction() == MotionEvent.ACTION_DOWN
                    && !mApplicationContext.getToolManager().isRepositionMode()
                    && mApplicationContext.getToolManager().isInModalState()) {

                if (mGestureDetector != null) {
                    long time = System.currentTimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    mGestureDetector.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                mApplicationContext.getToolManager().closeCurrentTool();
            }

            // Any routed touch counts as activity and restarts the idle period used by run.
            if (mCursor != null) {
                mPrevCameraRot = mCurrCameraRot;
                mIdleStartTime = System.currentTimeMillis();
            }

            ret = true;
        }

        return ret;
    }

    /**
     * Sends ACTION_CANCEL at the hit coordinates of the touchable's last trace entry; null does
     * nothing.
     */
    private void sendCancelEvent(TraceRayListener.Object<ITouchable> aTouchable) {
        if (aTouchable != null) {
            long time = System.currentTimeMillis();
            MotionEvent me = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            aTouchable.object.dispatchTouchEvent(me, aTouchable.x, aTouchable.y, aTouchable.z);
            me.recycle();
        }
    }

    /**
     * A captured touchable still under the ray is swapped for the entry from the new hit list. The
     * event then goes to every non-ScrollPanel entry from the start of the list up to and
     * including the captured one, so entries listed before it also get it. UP or CANCEL releases
     * the capture.
     */
    private void handleCurrentTouchable(MotionEvent aEvent) {
        List<TraceRayListener.Object<ITouchable>> touchableObjects = mDefaultTraceRayListener.getTouchableObjects();
        if (mCurrentTouchable != null) {
            int index = touchableObjects.indexOf(mCurrentTouchable);
            if (index >= 0) {
                mCurrentTouchable = touchableObjects.get(index);
                for (TraceRayListener.Object<ITouchable> touchable : touchableObjects) {
                    if (touchable.object instanceof ScrollPanel) continue;
                    touchable.object.dispatchTouchEvent(aEvent, touchable.x, touchable.y, touchable.z);
                    if (touchable.equals(mCurrentTouchable)) {
                        break;
                    }
                }
                if (aEvent.getAction() == MotionEvent.ACTION_UP || aEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mCurrentTouchable = null;
                }
                return;
            } else {
                // A captured touchable that is no longer hit gets nothing until UP or CANCEL,
                // which turns into an ACTION_CANCEL and releases it.
                if (aEvent.getAction() == MotionEvent.ACTION_UP || aEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    sendCancelEvent(mCurrentTouchable);
                    mCurrentTouchable = null;
                }
            }
        } else if (aEvent.getAction() == MotionEvent.ACTION_DOWN || aEvent.getAction() == MotionEvent.ACTION_MOVE) {
            mTempTouchableObjects.clear();
            for (int i = 0; i < touchableObjects.size(); i++) {
                TraceRayListener.Object<ITouchable> touchable = touchableObjects.get(i);
                if (touchable.object instanceof ScrollPanel) continue;
                if (touchable.object.getTouchDirection() == PickDirection.FarToNear) {
                    if (touchable.object.dispatchTouchEvent(aEvent, touchable.x, touchable.y, touchable.z)) {
                        mCurrentTouchable = touchable;
                        break;
                    }
                } else {
                    mTempTouchableObjects.add(touchable);
                }
            }

            while (mCurrentTouchable == null && !mTempTouchableObjects.isEmpty()) {
                TraceRayListener.Object<ITouchable> touchable = mTempTouchableObjects.remove(mTempTouchableObjects.size() - 1);
                if (touchable.object.dispatchTouchEvent(aEvent, touchable.x, touchable.y, touchable.z)) {
                    mCurrentTouchable = touchable;
                }
            }
        }
    }

    /**
     * Same capture rules but only for ScrollPanel entries, with no pick-direction ordering: the
     * first panel in list order that accepts wins, and once captured only that panel receives
     * events.
     */
    private void handleScrolableCurrentTouchable(MotionEvent aEvent) {
        List<TraceRayListener.Object<ITouchable>> touchableObjects = mDefaultTraceRayListener.getTouchableObjects();
        if (mCurrentScrolableArreaTouchable != null) {
            int index = touchableObjects.indexOf(mCurrentScrolableArreaTouchable);
            if (index < 0) {
                if (aEvent.getAction() == MotionEvent.ACTION_UP || aEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    sendCancelEvent(mCurrentScrolableArreaTouchable);
                    mCurrentScrolableArreaTouchable = null;
                }
            } else {
                mCurrentScrolableArreaTouchable = touchableObjects.get(index);
                mCurrentScrolableArreaTouchable.object.dispatchTouchEvent(
                        aEvent,
                        mCurrentScrolableArreaTouchable.x,
                        mCurrentScrolableArreaTouchable.y,
                        mCurrentScrolableArreaTouchable.z);
                if (aEvent.getAction() == MotionEvent.ACTION_UP || aEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mCurrentScrolableArreaTouchable = null;
                }
            }
        }else if (aEvent.getAction() == MotionEvent.ACTION_DOWN || aEvent.getAction() == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < touchableObjects.size(); i++) {
                TraceRayListener.Object<ITouchable> touchable = touchableObjects.get(i);
                if (!(touchable.object instanceof ScrollPanel)) continue;

                if (touchable.object.dispatchTouchEvent(aEvent, touchable.x, touchable.y, touchable.z))
                {
                    mCurrentScrolableArreaTouchable = touchable;
                    break;
                }
            }
        }
    }

    // ================================== SGTraceRayListener ====================================================================================

    @Override
    public boolean onLayer(SGLayer aLayer, SGVector3f aPoint, SGVector3f aWorldPoint, float aDist) {
        // Cursor trace callbacks are forwarded to the cursor listener, which collects the hit
        // lists that run and touch dispatch read.
        return mCursorTraceRayListener.onLayer(aLayer, aPoint, aWorldPoint, aDist);
    }

    @Override
    public boolean onWidget(SGWidget aWidget, SGVector3f aPoint, SGVector3f aWorldPoint, float aDist) {
        return mCursorTraceRayListener.onWidget(aWidget, aPoint, aWorldPoint, aDist);
    }

    @Override
    public void onCompleted() {
        // Once the cursor trace completes, a held controller DOWN is replayed as a MOVE with its
        // original down time, current uptime, x, y and pressure. Touch handling then follows the
        // new hit without any finger movement.
        mCursorTraceRayListener.onCompleted();

        if(mControllerDownEvent != null) {
            MotionEvent moveEvent = MotionEvent.obtain(mControllerDownEvent.getDownTime(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    mControllerDownEvent.getX(), mControllerDownEvent.getY(), mControllerDownEvent.getPressure(), 1.0f, 0, 1.0f, 1.0f, 0, 0);
            dispatchTouchEventInternal(moveEvent);
            moveEvent.recycle();
        }
    }

    // ================================== OnGestureListener ================================================================

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // The gesture detector's return value is ignored in dispatchTouchEventInternal, so
        // returning false here changes no routing.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {

        // The first tap on empty space only enables the solver, and a later tap repositions; taps
        // over content or in reposition mode do nothing.
        boolean isContentSelected = mCursorTraceRayListener.isIsContentSelected();

        if (!isContentSelected && !mApplicationContext.getToolManager().isRepositionMode()) {
            if (mRepositionSolver.isRepositionEnabled()) {
                repositionImpl();
            } else {
                mRepositionSolver.enableReposition();
            }
        }

        // Always true, whether or not a reposition happened.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // A long press starts the drag that ACTION_UP ends; until then the scenes follow the
        // camera rotation.
        mDragWasStarted = true;
        mApplicationContext.getAppSceneManager().onDragStarted();
        mApplicationContext.getToolManager().onDragStarted();
        if (mDragListener != null) {
            mDragListener.onDragStarted();
        }
    }

    @Override
    public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
        return false;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Called on drag start and end after the scene and tool managers are notified.
     */
    public interface OnDragListener {
        void onDragStarted();
        void onDragEnded();
    }

    /**
     * Re-reads the controller state and switches which trace listener drives hover and touch, and
     * shows the reticle only without a controller. Setting mIsControllerDeviceChanged makes the
     * next touch cancel both captured targets. With no manager, the flags are cleared but the
     * default listener stays as it was.
     */
    public void onControllerStateChanged() {
        VrControllerManager vrControllerManager = mApplicationContext.getVRControllerManager();
        if( vrControllerManager == null){
            mIsVrControllerActive = false;
            mVrController = null;
        }else{
            mVrController = vrControllerManager.getVrController();
            mIsVrControllerActive = vrControllerManager.isControllerActive();
            if(mIsVrControllerActive) {
                mDefaultTraceRayListener = mControllerTraceRayListener;
                mCursor.hideRadicle();
            }
            else {
                mDefaultTraceRayListener = mCursorTraceRayListener;
                mCursor.showRadicle();
            }
            mIsControllerDeviceChanged = true;
        }
    }
}
