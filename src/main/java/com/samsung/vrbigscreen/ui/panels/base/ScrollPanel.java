/*
 * Presents a clipped, pageable panel: content attached with addScrollLayer moves one page at a
 * time, by translation or by rotation, in response to drag gestures, while scroll bar layers track
 * the current page. Touch events enter through dispatchTouchEvent and go to an Android
 * GestureDetector, whose onScroll callback fixes an anchor point and a drag direction.
 * dispatchTouchEvent then makes a page step each time the finger travels a further threshold from
 * that anchor. Each step updates a page index, animates the content and the matching scroll bar,
 * and sets an animating flag that blocks further steps until the content animation's listener
 * reports completion.
 */
package com.samsung.vrbigscreen.ui.panels.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGQuaternionAnimation;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.animation.SGVisualValueReceiver;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;
import com.samsung.vrbigscreen.vs.ITouchable;
import com.samsung.vrbigscreen.vs.PickDirection;

/**
 * The panel is both the touch target and the gesture listener; it owns a clipper child layer that
 * holds the scrolled content, and the scroll bar layers as further children.
 */
public class ScrollPanel extends SGLayerImage implements ITouchable, GestureDetector.OnGestureListener {

    private static final String TAG = ScrollPanel.class.getSimpleName();

    /**
     * Duration of both the position and the rotation animation for one page step.
     */
    private final static int SCROLL_TIME = 200; // msec
    private final static float SCROLL_BAR_WIDTH = 0.05f;
    private final static float HORIZONTAL_SCROLL_BAR_POS_X_REL = 0.05f;
    private final static float HORIZONTAL_SCROLL_BAR_POS_Y_REL = 0.9f;
    private final static float HORIZONTAL_SCROLL_BAR_LENGTH_REL = 0.9f;
    private final static float VERTICAL_SCROLL_BAR_HEIGHT_REL = 1.0f;
    /**
     * Finger travel, in MotionEvent coordinates, away from the current anchor that
     * dispatchTouchEvent needs before it makes another page step during an active drag.
     */
    private static final float SCROLL_ACTIVATION_THRESHOLD = 200;
    /**
     * Lower bound on a selector's length so it stays visible with many pages; e.g. 100 pages with
     * 1 visible on a track of length 1.0 gives 0.01, which is raised to 0.1.
     */
    private final static float SCROLL_BAR_HEIGHT_MIN = 0.1f;

    /**
     * Chooses how scrollRootLayer moves the content and which scroll bar calcVisiblePages may
     * show; HORIZONTAL_ROTATION turns the content about Y by the horizontal page angle instead of
     * translating it.
     */
    public enum ScrollMode {
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_ROTATION,
        VERTICAL_ROTATION
    };

    /**
     * Drag direction as classified by getDirection: UP and DOWN for finger motion mostly toward
     * smaller or larger y, FORWARD for motion toward smaller x and BACKWARD toward larger x.
     */
    public enum Direction {
        UP,
        DOWN,
        FORWARD,
        BACKWARD;
    };
    

    private SGLayer mRootLayer;
    private GestureDetector mGestureDetector;
    /**
     * Position the content will have once the last started step ends; each step animates from here
     * and then replaces it, so steps stack without reading the live layer position.
     */
    private SGVector3f mRootStartPos;
    /**
     * Rotation counterpart of mRootStartPos, used by the rotation mode.
     */
    private SGQuaternion mRootStartRot;
    private SGLayerImage mHorizontalScrollBar;
    private SGLayerImage mVerticalScrollBar;
    private SGLayerImage mVerticalScrollBarBackground;
    private SGLayerImage mVerticalScrollBarSelector;
    private SGLayer mClipperLayer;
    /**
     * Selector position at the end of the last vertical step; setSize rebases it to the laid-out
     * position.
     */
    private SGVector3f mVerticalScrollBarStartPos;
    private SGVector3f mHorizontalScrollBarStartPos;
    private float mVerticalPageSize = 0.0f;
    private float mHorizontalPageSize = 0.0f;
    private float mHorizontalPageAngle = 0.0f;
    private float mVerticalPageAngle = 0.0f;
    private int mVerticalPageCount = 0;
    private int mHorizontalPageCount = 0;
    /**
     * Index of the first visible vertical page; steps keep it between 0 and page count minus
     * visible count.
     */
    private int mCurrentVerticalPage = 0;
    private int mCurrentHorizontalPage = 0;
    private int mVisibleVerticalPageCount = 0;
    private int mVisibleHorizontalPageCount = 0;
    private ScrollMode mScrollMode = ScrollMode.VERTICAL;
    /**
     * Set when a content step starts and cleared only in mAnimationListener.onFinished; while it
     * is set, no new step begins and onScroll leaves the anchor and direction alone.
     */
    private boolean mIsAnimating = false;


    /**
     * Full track length of the vertical bar, derived from the panel height in setSize.
     */
    private float mMaxVerticalScrollBarHeight = 0.0f;
    /**
     * Full track length of the horizontal bar, 90% of the panel width.
     */
    private float mMaxHorizontalScrollBarHeight = 0.0f;
    private SGVector3fAnimation mScrollAnimation;
    private SGQuaternionAnimation mRotationAnimation;
    /**
     * Distance the selector moves per page: the free track length divided among the pages that
     * cannot be shown at once.
     */
    private float mVerticalScrollBarStep = 0.0f;
    private float mHorizontalScrollBarStep = 0.0f;
    /**
     * Anchor of the current drag in event coordinates; onScroll sets it from the gesture's down
     * event, and dispatchTouchEvent moves it to the finger after each step.
     */
    SGVector2f mCurrentPos = null;
    /**
     * Last classified drag direction; also the value passed to the scroll listener callbacks.
     */
    private Direction mDirection;
    /**
     * True from the moment a drag passes 25 units in onScroll until the touch ends or is
     * cancelled.
     */
    private boolean mIsScrolled = false;

    /**
     * Callbacks fired from the content animation's listener at the start and end of each page
     * step, carrying the drag direction current at that moment.
     */
    public static interface IScrollAnimationListener {
        public void onScrollStarted(Direction aDirection);
        public void onScrollFinished(Direction aDirection);
    }

    private IScrollAnimationListener mScrollAnimationListener;
    
    private final ApplicationContext mApplicationContext;

    public ScrollPanel(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        init();
    }

    /**
     * Builds the layer tree once. The bars are added before the clipper layer, and both animation
     * objects are created here and then reused for every step.
     */
    private void init() {
        setVisibilityMask(24L);

        mGestureDetector = new GestureDetector(mApplicationContext.getContext(), this);
        
        // The horizontal bar is the shared vertical strip rotated by -90 degrees about Z around
        // pivot (1, 0), so its length lies along the panel's x axis; it stays hidden until
        // calcVisiblePages finds more horizontal pages than fit.
        mHorizontalScrollBar = createScrollBar();
        mHorizontalScrollBar.setPositionPivot(1.0f, 0.0f);
        mHorizontalScrollBar.setRotationPivot(1.0f, 0.0f);
        mHorizontalScrollBar.setRotationZ(-(float)Math.PI / 2.0f);
        mHorizontalScrollBar.setVisibility(false);
        addLayer(mHorizontalScrollBar);

        // A plain container holding a translucent background track and the selector on top of it,
        // so rotating or moving the container moves both together.
        mVerticalScrollBar = new SGLayerImage();
        mVerticalScrollBar.setVisibilityMask(24L);
        mVerticalScrollBar.setVisibility(false);
        mVerticalScrollBar.setRotationPivot(0.5f, 0.5f);
        addLayer(mVerticalScrollBar);

        mVerticalScrollBarBackground = createScrollBar();
        // 100/255 makes the track partly transparent so the fully opaque selector stands out
        // against it.
        mVerticalScrollBarBackground.setOpacity(100.0f / 255.0f);

        mVerticalScrollBarSelector = createScrollBar();

        mVerticalScrollBar.addLayer(mVerticalScrollBarBackground);
        mVerticalScrollBar.addLayer(mVerticalScrollBarSelector);

        // Content is added under this layer; children clipping is switched on only while a step
        // animates.
        mClipperLayer = new SGLayer();
        mClipperLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        addLayer(mClipperLayer);

        createScrollAnimation();
        createRotationAnimation();
    }

    /**
     * Every bar starts as a strip SCROLL_BAR_WIDTH wide and 1.0 long; setSize and updateScrollBars
     * adjust its length later.
     */
    private SGLayerImage createScrollBar() {
        SGLayerImage scrollBar = new SGLayerImage();
        scrollBar.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        scrollBar.setBitmap(mApplicationContext.getResourceProvider().loadResource(R.drawable.scroll_bar), true);

        scrollBar.setSize(new SGVector2f(SCROLL_BAR_WIDTH, 1.0f));

        return scrollBar;
    }

    /**
     * One animation object of each kind serves all steps; each step overwrites its start and end
     * values before attaching it to a layer.
     */
    private void createScrollAnimation() {
        mScrollAnimation = SGAnimationFactory.createPositionAnimation();
        mScrollAnimation.setDuration(SCROLL_TIME);
        mScrollAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
    }
    
    private void createRotationAnimation() {
        mRotationAnimation = SGAnimationFactory.createRotationAnimation();
        mRotationAnimation.setDuration(SCROLL_TIME);
        mRotationAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
    }

    public void setScrollAnimationListener(IScrollAnimationListener aScrollAnimationListener) {
        mScrollAnimationListener = aScrollAnimationListener;
    }

    public void setSize(SGVector2f aSize) {
        setSize(aSize.getX(), aSize.getY());
    }

    /**
     * Lays out both bars: the vertical one at the right edge spanning the full height, the
     * horizontal one starting at 5% of the width and 90% of the height. The selector is reset to
     * full track length here, and updateScrollBars runs only from the count setters, so call those
     * after setSize to size the selector by the page ratio.
     */
    public void setSize(float aWidth, float aHeight) {
        super.setSize(aWidth, aHeight);

        // Must follow super.setSize, because calcVisiblePages reads the new size through
        // getSize().
        calcVisiblePages();

        mClipperLayer.setSize(aWidth, aHeight);

        mMaxVerticalScrollBarHeight = aHeight * VERTICAL_SCROLL_BAR_HEIGHT_REL;
        mVerticalScrollBar.setPosition(aWidth, 0.0f);
        mVerticalScrollBar.setSize(SCROLL_BAR_WIDTH, mMaxVerticalScrollBarHeight);
        mVerticalScrollBarBackground.setSize(SCROLL_BAR_WIDTH, mMaxVerticalScrollBarHeight);
        mVerticalScrollBarSelector.setSize(SCROLL_BAR_WIDTH, mMaxVerticalScrollBarHeight);

        // Rebases the selector's step origin so the next step animates from its freshly laid-out
        // position.
        mVerticalScrollBarStartPos = mVerticalScrollBarSelector.getPosition3f();

        mMaxHorizontalScrollBarHeight = aWidth * HORIZONTAL_SCROLL_BAR_LENGTH_REL;
        mHorizontalScrollBar.setPosition(aWidth * HORIZONTAL_SCROLL_BAR_POS_X_REL, aHeight * HORIZONTAL_SCROLL_BAR_POS_Y_REL);
        mHorizontalScrollBar.setSize(SCROLL_BAR_WIDTH, mMaxHorizontalScrollBarHeight);

        mHorizontalScrollBarStartPos = mHorizontalScrollBar.getPosition3f();
    }

    public float getVerticalPageSize() {
        return mVerticalPageSize;
    }

    public void setVerticalPageSize(float aVerticalPageSize) {
        mVerticalPageSize = aVerticalPageSize;
        calcVisiblePages();
    }

    public float getHorizontalPageSize() {
        return mHorizontalPageSize;
    }

    public void setHorizontalPageSize(float aHorizontalPageSize) {
        mHorizontalPageSize = aHorizontalPageSize;
        calcVisiblePages();
    }

    public void setVerticalScrollBarRotationY(float aVerticalScrollBarRotationY) {
        mVerticalScrollBar.setRotationY(aVerticalScrollBarRotationY);
    }

    public float getVerticalScrollBarRotationY() {
        return mVerticalScrollBar.getRotation3f().getY();
    }

    public void setVerticalScrollBarPositionZ(float aVerticalScrollBarPositionZ) {
        SGVector2f pos = mVerticalScrollBar.getPosition();
        mVerticalScrollBar.setPosition(pos.getX(), pos.getY(), aVerticalScrollBarPositionZ);
    }

    public float getVerticalScrollBarPositionZ() {
        return mVerticalScrollBar.getPosition3f().getZ();
    }

    public void setVerticalScrollBarPositionPivot(SGVector2f aPivot) {
        mVerticalScrollBar.setPositionPivot(aPivot);
    }

    public SGVector2f getVerticalScrollBarPositionPivot() {
        return mVerticalScrollBar.getPositionPivot();
    }

    public ScrollMode getScrollMode() {
        return mScrollMode;
    }

    public void setScrollMode(ScrollMode aScrollMode) {
        mScrollMode = aScrollMode;
    }

    public int getVerticalPageCount() {
        return mVerticalPageCount;
    }

    public int getVerticalTopPageIndex() {
        return mCurrentVerticalPage;
    }
    
    public int getHorizontalLeftPageIndex() {
        return mCurrentHorizontalPage;
    }
    
    /**
     * e.g. top page 2 with 3 visible pages gives a bottom index of 4.
     */
    public int getVerticalBottomPageIndex() {
        return mCurrentVerticalPage + mVisibleVerticalPageCount - 1;
    }
    
    public int getHorizontalRightPageIndex() {
        return mCurrentHorizontalPage + mVisibleHorizontalPageCount - 1;
    }

    /**
     * Feeds both calcVisiblePages and updateScrollBars, so the visible count, selector length and
     * step all follow the new count.
     */
    public void setVerticalPageCount(int aVerticalPageCount) {
        mVerticalPageCount = aVerticalPageCount;
        calcVisiblePages();
        updateScrollBars();
    }

    /**
     * e.g. track 1.0 with 3 of 10 pages visible gives a selector of 0.3 and a step of 0.7 / 7 =
     * 0.1, so seven steps carry the selector to the end of the track. When all pages fit, the step
     * keeps its previous value.
     */
    private void updateScrollBars() {
        if (mVerticalPageCount > 0) {
            // The multiplication runs in float before the division by the int count, so the ratio
            // is not truncated.
            float scrollBarHeight = Math.max(SCROLL_BAR_HEIGHT_MIN, mMaxVerticalScrollBarHeight * mVisibleVerticalPageCount / mVerticalPageCount);
            mVerticalScrollBarSelector.setSize(SCROLL_BAR_WIDTH, scrollBarHeight);
            int nonVisiblePageCount = mVerticalPageCount - mVisibleVerticalPageCount;
            if (nonVisiblePageCount > 0) {
                mVerticalScrollBarStep = (mMaxVerticalScrollBarHeight - scrollBarHeight) / nonVisiblePageCount;
            }
        }

        if (mHorizontalPageCount > 0) {
            float scrollBarHeight = Math.max(SCROLL_BAR_HEIGHT_MIN, mMaxHorizontalScrollBarHeight * mVisibleHorizontalPageCount / mHorizontalPageCount);
            mHorizontalScrollBar.setSize(SCROLL_BAR_WIDTH, scrollBarHeight);
            int nonVisiblePageCount = mHorizontalPageCount - mVisibleHorizontalPageCount;
            if (nonVisiblePageCount > 0) {
                mHorizontalScrollBarStep = (mMaxHorizontalScrollBarHeight - scrollBarHeight) / nonVisiblePageCount;
            }
        }
    }

    public float getHorizontalPageAngle() {
        return mHorizontalPageAngle;
    }

    public void setHorizontalPageAngle(float aHorizontalPageAngle) {
        mHorizontalPageAngle = aHorizontalPageAngle;
    }

    /**
     * Counts how many whole pages fit: a height of 2.0 with a page size of 0.6 gives (int) 3.33 =
     * 3, capped by the page count. An axis is skipped until both its page size and its count are
     * positive. When pages overflow, the bar is shown only if the scroll mode matches its axis.
     */
    private void calcVisiblePages() {
        if ((mVerticalPageSize) > 0.0f && (mVerticalPageCount > 0)) {
            int visiblePageCount = (int)(getSize().getY() / mVerticalPageSize);
            mVisibleVerticalPageCount = Math.min(mVerticalPageCount, visiblePageCount);
            if (mVerticalPageCount > mVisibleVerticalPageCount) {
                boolean verticalScrollBarVisible;
                verticalScrollBarVisible = (mScrollMode == ScrollMode.VERTICAL || mScrollMode == ScrollMode.VERTICAL_ROTATION);
                mVerticalScrollBar.setVisibility(verticalScrollBarVisible);
            }
        }

        if ((mHorizontalPageSize) > 0.0f && (mHorizontalPageCount > 0)) {
            int visiblePageCount = (int)(getSize().getX() / mHorizontalPageSize);
            mVisibleHorizontalPageCount = Math.min(mHorizontalPageCount, visiblePageCount);
            if (mHorizontalPageCount > mVisibleHorizontalPageCount) {
                boolean horizontalScrollBarVisible;
                horizontalScrollBarVisible = (mScrollMode == ScrollMode.HORIZONTAL || mScrollMode == ScrollMode.HORIZONTAL_ROTATION);
                mHorizontalScrollBar.setVisibility(horizontalScrollBarVisible);
            }
        }
    }

    public int getHorizontalPageCount() {
        return mHorizontalPageCount;
    }

    public void setHorizontalPageCount(int aHorizontalPageCount) {
        mHorizontalPageCount = aHorizontalPageCount;
        calcVisiblePages();
        updateScrollBars();
    }

    public float getVerticalPageAngle() {
        return mVerticalPageAngle;
    }

    public void setVerticalPageAngle(float aVerticalPageAngle) {
        mVerticalPageAngle = aVerticalPageAngle;
    }

    public int getVisibleVerticalPageCount() {
        return mVisibleVerticalPageCount;
    }

    public void setVisibleVerticalPageCount(int aVisibleVerticalPageCount) {
        mVisibleVerticalPageCount = aVisibleVerticalPageCount;
        updateScrollBars();
    }

    public int getVisibleHorizontalPageCount() {
        return mVisibleHorizontalPageCount;
    }

    public void setVisibleHorizontalPageCount(int aVisibleHorizontalPageCount) {
        mVisibleHorizontalPageCount = aVisibleHorizontalPageCount;
        updateScrollBars();
    }

    /**
     * Replaces any previously attached content. The new layer's current position and rotation
     * become the baseline for steps, so position it before this call; page indices are not reset.
     * Steps animate mRootLayer, so this must run before any scrolling.
     */
    public void addScrollLayer(SGLayer aLayer) {
        if (mRootLayer != null) {
            mClipperLayer.removeLayer(mRootLayer);
        }

        mRootLayer = aLayer;
        mClipperLayer.addLayer(mRootLayer);

        // The centre pivot makes HORIZONTAL_ROTATION steps turn the content about its own middle.
        mRootLayer.setRotationPivot(0.5f, 0.5f);
        mRootStartPos = new SGVector3f(mRootLayer.getPosition3f());
        mRootStartRot = new SGQuaternion(mRootLayer.getRotation());
    }

    /**
     * Passes every event to the gesture detector first, so that onScroll can set the anchor and
     * direction for this same event before a step is decided. Always returns true, consuming the
     * event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent aEvent, float aX, float aY, float aZ) {
        mGestureDetector.onTouchEvent(aEvent);

        // Ending the touch clears the drag, so the next drag must again pass 25 units in onScroll
        // before steps can happen.
        if (aEvent.getAction() == MotionEvent.ACTION_UP || aEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsScrolled = false;
        }
        else {
            if (!mIsAnimating && mIsScrolled) {
                SGVector2f cur = new SGVector2f(aEvent.getX(), aEvent.getY());
                // e.g. anchor (100, 100) and finger at (100, 320) give a distance of 220, which is
                // at least 200, so one step is made and the anchor moves to (100, 320); a steady
                // 600-unit drag gives up to three steps if each animation has finished in time.
                if (cur.getDistance(mCurrentPos) >= SCROLL_ACTIVATION_THRESHOLD) {
                    scrollRootLayer(mDirection);
                    mCurrentPos = new SGVector2f(cur);
                }
            }
        }
        return true;
    }

    @Override
    public PickDirection getTouchDirection() {
        return PickDirection.FarToNear;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * e1 is the gesture's down event. The first time the finger is more than 25 units from it, the
     * drag starts with that down point as anchor. Later calls re-evaluate the direction from the
     * current anchor whenever the finger is over 25 units away, so reversing mid-drag changes the
     * next step's direction. Returns false when either event is null.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        boolean ret;
        if (e1 == null || e2 == null) {
            ret = false;
        }
        else {
        	if (!mIsScrolled) {
        	    final double dist = getDistance(e1,e2);
                if( !mIsAnimating && dist > 25.0 ) {
                    mCurrentPos = new SGVector2f(e1.getX(), e1.getY());
                	mDirection = getDirection(mCurrentPos, new SGVector2f(e2.getX(), e2.getY()));
                	mIsScrolled = true;
                }
        	}
        	else {
        	    final double dist = mCurrentPos.getDistance(new SGVector2f(e2.getX(), e2.getY()));
                if( !mIsAnimating && dist > 25.0 ) {
                    mDirection = getDirection(mCurrentPos, new SGVector2f(e2.getX(), e2.getY()));
                }
        	}

            ret = true;
        }
        return ret;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Euclidean distance between the positions of the two events.
     */
    private double getDistance(MotionEvent aEvent1, MotionEvent aEvent2) {
        double x = aEvent2.getX() - aEvent1.getX();
        double y = aEvent2.getY() - aEvent1.getY();
        return Math.sqrt(Math.pow(x,2) + Math.pow(y,2));
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        // Nothing to do.
        return true;
    }

    private Direction getDirection(MotionEvent aEvent1, MotionEvent aEvent2) {
        return getDirection(new SGVector2f(aEvent1.getX(), aEvent1.getY()), 
                          new SGVector2f(aEvent2.getX(), aEvent2.getY()));
    }
    
    /**
     * Adds 225 degrees to atan2 so that the four 90-degree sectors, bounded by the diagonals, map
     * onto directions. Motion toward smaller x (180) gives 405, wrapped to 45 and FORWARD; larger
     * y (90) gives 315 and DOWN; smaller y (-90) gives 135 and UP; larger x (0) gives 225 and
     * BACKWARD.
     */
    private Direction getDirection(SGVector2f aPos, SGVector2f aPos1) {
        double y = aPos1.getY() - aPos.getY();
        double x = aPos1.getX() - aPos.getX();
        double angle = Math.toDegrees(Math.atan2(y, x)) + 180 + 45;
        // atan2 lies in -180..180, so the sum lies in 45..405 and one subtraction brings it into
        // range; exactly 360 is not wrapped and falls to DOWN.
        if (angle > 360) {
            angle -= 360;
        }
        return (angle < 90) ? Direction.FORWARD : (angle < 180) ? Direction.UP : (angle < 270) ? Direction.BACKWARD : Direction.DOWN ;
    }

    /**
     * Scroll the root layer in the given direction
     *
     * @param aDirection The scroll direction
     */
    private void scrollRootLayer(Direction aDirection) {
        // Each branch moves one page only if the limit is not reached: with 10 pages and 3
        // visible, UP steps only while the top index is below 7. A direction off the mode's axis
        // does nothing. UP moves the content by minus one page in y and the selector by plus one
        // step.
        if (mScrollMode == ScrollMode.VERTICAL) {
            if (aDirection == Direction.UP && mCurrentVerticalPage < mVerticalPageCount - mVisibleVerticalPageCount) {
                // Scrolling down
                mCurrentVerticalPage++;
                scrollRootLayer(new SGVector3f(0.0f, -mVerticalPageSize));
                mVerticalScrollBarStartPos = animateScrollBar(mVerticalScrollBarSelector, new SGVector3f(0.0f, mVerticalScrollBarStep), mVerticalScrollBarStartPos);
            } else if (aDirection == Direction.DOWN && mCurrentVerticalPage > 0) {
                // Scrolling up
                mCurrentVerticalPage--;
                scrollRootLayer(new SGVector3f(0.0f, mVerticalPageSize));
                mVerticalScrollBarStartPos = animateScrollBar(mVerticalScrollBarSelector, new SGVector3f(0.0f, -mVerticalScrollBarStep), mVerticalScrollBarStartPos);
            }
        } else if (mScrollMode == ScrollMode.HORIZONTAL) {
            if (aDirection == Direction.FORWARD && mCurrentHorizontalPage < mHorizontalPageCount - mVisibleHorizontalPageCount) {
                // Scrolling right
                mCurrentHorizontalPage++;
                scrollRootLayer(new SGVector3f(-mHorizontalPageSize, 0.0f));
                mHorizontalScrollBarStartPos = animateScrollBar(mHorizontalScrollBar, new SGVector3f(mHorizontalScrollBarStep, 0.0f), mHorizontalScrollBarStartPos);
            } else if (aDirection == Direction.BACKWARD && mCurrentHorizontalPage > 0) {
                // Scrolling left
                mCurrentHorizontalPage--;
                scrollRootLayer(new SGVector3f(mHorizontalPageSize, 0.0f));
                mHorizontalScrollBarStartPos = animateScrollBar(mHorizontalScrollBar, new SGVector3f(-mHorizontalScrollBarStep, 0.0f), mHorizontalScrollBarStartPos);
            }
        } else if (mScrollMode == ScrollMode.HORIZONTAL_ROTATION) {
            if (aDirection == Direction.FORWARD && mCurrentHorizontalPage < mHorizontalPageCount - mVisibleHorizontalPageCount) {
                // Scrolling right
                mCurrentHorizontalPage++;
                // In rotation mode the content turns about Y by the page angle, while the bar
                // still translates by one step.
                rotateRootLayer(SGQuaternion.createRotationY(mHorizontalPageAngle));
                mHorizontalScrollBarStartPos = animateScrollBar(mHorizontalScrollBar, new SGVector3f(mHorizontalScrollBarStep, 0.0f), mHorizontalScrollBarStartPos);
            } else if (aDirection == Direction.BACKWARD && mCurrentHorizontalPage > 0) {
                // Scrolling left
                mCurrentHorizontalPage--;
                rotateRootLayer(SGQuaternion.createRotationY(-mHorizontalPageAngle));
                mHorizontalScrollBarStartPos = animateScrollBar(mHorizontalScrollBar, new SGVector3f(-mHorizontalScrollBarStep, 0.0f), mHorizontalScrollBarStartPos);
            }
        }
    }

    /**
     * Returns the bar's end position, which the caller stores as the start of its next step.
     */
    private SGVector3f animateScrollBar(SGLayer aScrollBar, SGVector3f aScrollDelta, SGVector3f aStartPos) {
        SGVector3f newPos = new SGVector3f(aStartPos);
        newPos.add(aScrollDelta);

        // The same animation object is reused for both the root layer and the scroll bar. Its
        // start and end values are overwritten on each call. The bar's animation carries no
        // listener: the content's animation alone reports the step's start and finish.
        mScrollAnimation.setStartValue(aStartPos);
        mScrollAnimation.setEndValue(newPos);
        aScrollBar.addAnimation(mScrollAnimation);
        mScrollAnimation.setAnimationListener(null);
        return newPos;
    }

    /**
     * Sets mIsAnimating before starting, so touch handling cannot begin an overlapping step. The
     * listener is attached only for this addAnimation call. The baseline advances to the target at
     * once, so the next step starts where this one ends.
     */
    private void scrollRootLayer(SGVector3f aScrollDelta) {
        mIsAnimating = true;

        SGVector3f startPos = mRootStartPos;
        SGVector3f newPos = new SGVector3f(startPos);
        newPos.add(aScrollDelta);
        mScrollAnimation.setStartValue(startPos);
        mScrollAnimation.setEndValue(newPos);
        mScrollAnimation.setAnimationListener(mAnimationListener);
        mRootLayer.addAnimation(mScrollAnimation);
        mScrollAnimation.setAnimationListener(null);
        mRootStartPos = newPos;
        // Content sliding past the panel bounds stays hidden while the step runs; onFinished turns
        // clipping off again.
        mClipperLayer.setChildrenClipping(true);
    }

    /**
     * The new rotation is the baseline multiplied by the delta, so each step composes one more
     * page angle; two steps of angle a about Y give a total of 2a.
     */
    private void rotateRootLayer(SGQuaternion aRotateDelta) {
        mIsAnimating = true;

        SGQuaternion startRot = mRootStartRot;
        SGQuaternion newRot = new SGQuaternion(startRot);
        newRot.multiply(aRotateDelta);
        mRotationAnimation.setStartValue(startRot);
        mRotationAnimation.setEndValue(newRot);
        mRotationAnimation.setAnimationListener(mAnimationListener);
        mRootLayer.addAnimation(mRotationAnimation);
        mRotationAnimation.setAnimationListener(null);
        mRootStartRot = newRot;
        mClipperLayer.setChildrenClipping(true);
    }    

    /**
     * Applies provided position and rotation values to the content layer, ignoring them while no
     * content is attached.
     */
    private SGVisualValueReceiver mPositionReceiver = new SGVisualValueReceiver() {
        @Override
        public void onPosition(SGVector3f value) {
            if (mRootLayer != null) {
                mRootLayer.setPosition(value);
            }
        }

        @Override
        public void onRotation(SGQuaternion value) {
            if (mRootLayer != null) {
                mRootLayer.setRotation(value);
            }
        }
    };

    /**
     * Attached only to content animations, so each step reports once. onFinished is the only place
     * mIsAnimating is cleared, which lets stepping resume, and it also switches clipping off.
     */
    private final AnimationListener mAnimationListener = new AnimationListener() {
        @Override
        public void onStarted(int aId, SGVisualValueProvider aValueProvider) {
            if (mScrollAnimationListener != null) {
                mScrollAnimationListener.onScrollStarted(mDirection);
            }
        }
        
        @Override
        public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
            mIsAnimating = false;
            mClipperLayer.setChildrenClipping(false);

            if (mScrollAnimationListener != null) {
                mScrollAnimationListener.onScrollFinished(mDirection);
            }
        }
    };
}
