package com.samsung.android.sdk.sgi.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.animation.SGVisualValueReceiver;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetImage;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Allows the widget to perform scrolling.
 * </p>
 * This class represents scrollable area with additional features:
 * <ul>
 * <li>customize scrolling policy (direction, step or scrolling to some widget);</li>
 * <li>scrollable area may have ScrollIndicator to reflect scrolling process;</li>
 * <li>handle over scrolling;</li>
 * <li>interactivity by hovering over the section of screen.</li>
 * </ul>
 * For customize scroll policy use {@link #setScrollPolicy(SGScrollableAreaScrollPolicy)} setter.</br>
 * Also class has setters for direction:
 * <ul>
 * <li>{@link #setScrollIndicatorsEnabled(boolean)}: for On/Off all Indicators (vertical and horizontal);</li>
 * <li>{@link #setHorizontalScrollIndicator(SGScrollIndicator)}: for custom horizontal Indicator;</li>
 * <li>{@link #setVerticalScrollIndicator(SGScrollIndicator)}: for custom vertical Indicator.</li>
 * </ul>
 * 
 * {@link SGScrollableArea} can be set as hoverable on the edges, which means scrolling action of the side of screen
 * which it is hovered without <b>click</b>. Set of setters are responsible for making area hoverable:
 * <ul>
 * <li>{@link #setHoverArea(RectF)}: setter to new required rectangle of hover section;</li>
 * <li>{@link #setGlowEffectEnabled(boolean)}: setter to enabled/disabled glow effect (flare effect) for indicating
 * over scrolling (true by default).</li>
 * </ul>
 */
public class SGScrollableArea extends SGWidgetImage {

    /** Equality precision of position. */
    private static final float EPSILON_EVENT = 0.001f;

    /** Used to calculate over scrolled left/right-side excess. */
    private float horizontalExcess = 0.0f;

    /** For handle over scrolling started. */
    private boolean isHorizontalOverScrollStarted = false;

    /** Used to calculate over scrolled top/down-side excess. */
    private float verticalExcess = 0.0f;

    /** For handle over scrolling started. */
    private boolean isVerticalOverScrollStarted = false;

    /** Maximum scroll value counted on x-axis. */
    private float mMaxScrollX = 1.0f;

    /** Maximum scroll value counted on y-axis. */
    private float mMaxScrollY = 1.0f;

    /** Scrolling animation duration. */
    private int mScrollDuration = 500;

    /** Left boundary of the content. */
    private float leftCorner = 0.0f;

    /** Top boundary of the content. */
    private float topCorner = 0.0f;

    /**
     * Hover area rectangle. Each value is the width of the hover strip along the matching edge of the scrollable
     * area.
     */
    private RectF mHoverArea = new RectF(20, 20, 20, 20);

    /** Container for all scroll-related listeners. */
    private List<SGScrollableAreaListener> mSGScrollEventListeners =
            new LinkedList<>();

    /** Animation listener instance. */
    private SGAnimationEventListener mAnimationListener;

    /** For handling animation events. */
    List<SGAnimationListener> mSGAnimationEventListeners = new LinkedList<>();

    /** Scroll distance will be recalculated through this object. */
    private SGScrollableAreaScrollPolicy mSGScrollableAreaScrollPolicy;

    /** Last touch position. */
    private SGVector2f mLastPosition = new SGVector2f();

    /** Receiver which influence on current position during animation. */
    PositionReceiver mPositionReceiver;

    /** Animation identifier for current scroll position. */
    private int mPosAnimationId;

    /** True if scrolling is active. */
    private boolean mIsActive = false;

    /** {@link VelocityTracker} calculates scroll velocity. */
    private VelocityTracker mVelocityTracker;

    /** True while scroll animation is running. */
    private boolean mIsAnimating;

    /** Context for obtaining the view configuration. */
    private WeakReference<Context> mContext;

    /** Scroll threshold based on the touch slop. */
    private SGVector2f mScrollThreshold;

    /** Size of the Scrollable Area. */
    private SGVector2f mSize;

    /** Size of the Content. */
    private SGVector2f mContentSize;

    /** Content position. */
    private SGVector2f mContentPosition;

    /** Children container. */
    private SGWidget mWidgetAnchor;

    /** Vertical indicator for providing position indication. */
    private SGScrollIndicator mScrollIndicatorVertical;

    /** Horizontal indicator for providing position indication. */
    private SGScrollIndicator mScrollIndicatorHorizontal;

    /** True if scroll indicators will be enabled on the scroll area. */
    private boolean mIsScrollIndicatorsEnabled;

    /** Left widget that illustrate glow effect when over scrolled area. */
    private SGWidgetImage mLeftGlow;

    /** Top widget that illustrate glow effect when over scrolled area. */
    private SGWidgetImage mTopGlow;

    /** Right widget that illustrate glow effect when over scrolled area. */
    private SGWidgetImage mRightGlow;

    /** Bottom widget that illustrate glow effect when over scrolled area. */
    private SGWidgetImage mBottomGlow;

    /** Animation for hiding glow effect on scrollable area. */
    private SGAnimationTransaction mGlowingAnimation;

    /** True if glow effect is enabled. */
    private boolean mGlowEnabled;

    /**
     * Constructs a scrollable area with specified size.
     * 
     * @param context global information about an application environment
     * @param size the widget's size; must have positive values
     */
    public SGScrollableArea(Context context, SGVector2f size) {
        this(context, size, Color.LTGRAY);
    }

    /**
     * Constructs a scrollable area with specified size and color.
     * 
     * @param context global information about an application environment
     * @param size the widget's size; must have positive values
     * @param color the widget's color or SGColor
     */
    public SGScrollableArea(Context context, SGVector2f size, int color) {
        super(size, color);

        mSize = new SGVector2f(size);

        setChildrenClipping(true);

        mContentSize = new SGVector2f(size);
        mContentPosition = new SGVector2f(.0f, .0f);
        // Children live in this anchor, and scrolling moves only the anchor. The overridden
        // addWidget methods redirect here, so fixed parts such as indicators and glow strips are
        // added through super.addWidget.
        mWidgetAnchor = new SGWidget(mContentSize);
        mWidgetAnchor.setName("anchor");
        super.addWidget(mWidgetAnchor);

        mScrollIndicatorVertical = new SGScrollIndicator(mSize, mSize);
        super.addWidget(mScrollIndicatorVertical);

        mScrollIndicatorHorizontal = new SGScrollIndicator(mSize, mSize);
        mScrollIndicatorHorizontal.setOrientation(SGScrollIndicator.SGScrollIndicatorOrientation.HORIZONTAL);
        super.addWidget(mScrollIndicatorHorizontal);

        mIsScrollIndicatorsEnabled = true;

        mLeftGlow = new SGWidgetImage(new SGVector2f(4, mSize.getY()), Color.BLUE);
        mTopGlow = new SGWidgetImage(new SGVector2f(mSize.getX(), 4), Color.BLUE);
        mRightGlow = new SGWidgetImage(new SGVector2f(4, mSize.getY()), Color.BLUE);
        // Glow strips are 4 px thick and start fully transparent. The right and bottom strips sit
        // flush with the far edges.
        mRightGlow.setPosition(mSize.getX() - mRightGlow.getSize().getX(), 0);
        mBottomGlow = new SGWidgetImage(new SGVector2f(mSize.getX(), 4), Color.BLUE);
        mBottomGlow.setPosition(0, mSize.getY() - mBottomGlow.getSize().getY());

        mLeftGlow.setOpacity(0);
        mTopGlow.setOpacity(0);
        mRightGlow.setOpacity(0);
        mBottomGlow.setOpacity(0);

        super.addWidget(mLeftGlow);
        super.addWidget(mTopGlow);
        super.addWidget(mRightGlow);
        super.addWidget(mBottomGlow);

        mGlowingAnimation = new SGAnimationTransaction();
        // This is the duration of the fade that hideGlow starts.
        mGlowingAnimation.setDuration(1000);

        mGlowEnabled = true;

        // The context is held weakly. The minimum fling velocity is read through it at each
        // gesture end.
        mContext = new WeakReference<>(context);

        // The tracker is obtained once and reused across gestures; it is cleared after each UP or
        // CANCEL.
        mVelocityTracker = VelocityTracker.obtain();

        mAnimationListener = new SGAnimationEventListener(this);

        mSGScrollableAreaScrollPolicy = new SGScrollableAreaScrollPolicy(this, mScrollDuration);

        setHoverable(true);
        setFocusable(true);

        mScrollThreshold =
                new SGVector2f(ViewConfiguration.get(context).getScaledTouchSlop(), ViewConfiguration.get(context).getScaledTouchSlop());
    }

    /**
     * The method should be called after content changing. Recalculate actual content size depending on children size
     * and position. Use this method after addition/removing/position changing of any widget inside.
     */
    public void contentChanged() {
        // The anchor size is zeroed first because getMaxSize starts from the widget's own size and
        // only grows. Without the reset, content could never shrink after a child is removed or
        // moved.
        mWidgetAnchor.setSize(0, 0);
        mContentSize.set(0, 0);

        setContentSize(getMaxSize(mWidgetAnchor));
        // The scrolled position (the negated content position) is passed through scrollTo so
        // correctDestination clamps it against the new size, and indicators and listeners are updated.
        scrollTo(-mContentPosition.getX(), -mContentPosition.getY());
    }

    /**
     * Set hover area for scrollable area. Hovering inside the area near an edge scrolls automatically to that side.
     * 
     * @param hoverArea {@link RectF} set new hover area rectangle for widget; <base>left</base> and <base>top</base>:
     *            base point for scrollable when we need to move the area from top-left-most side to left-top-most side
     *            for actual displaying area; <base>right</base> and <base>bottom</base>: base point for scrollable when
     *            we need to move the area from bottom-right-most side to right-bottom-most side for actual displaying
     *            area.
     * @exception NullPointerException if param <base>hoverArea</base> is null.
     */
    public final void setHoverArea(RectF hoverArea) {
        if (hoverArea == null) {
            throw new NullPointerException("setHoverArea can not accept as an argument value null");
        }

        // The RectF is kept by reference, so later changes the caller makes to it apply to the
        // next hover.
        mHoverArea = hoverArea;
    }

    /**
     * Get the predefined rectangle area where hovering event is active on scrollable widget.
     * 
     * @return {link RectF} rectangle area where hovering event is active.
     */
    public final RectF getHoverArea() {
        return mHoverArea;
    }

    SGAnimationListener getAnimationListener() {
        return mAnimationListener;
    }

    @Override
    public boolean onHoverEvent(SGTouchEvent event) {
        // Hover is not consumed while a scroll animation runs, so it cannot start a competing
        // scroll.
        if (mIsAnimating) {
            return false;
        }

        SGTouchEvent.SGAction action = event.getAction();
        SGVector2f position = new SGVector2f(event.getX(), event.getY());

        if (action == SGTouchEvent.SGAction.HOVER_EXIT) {
            mWidgetAnchor.removeAllAnimations();

            if (isScrollIndicatorsEnabled()) {
                mScrollIndicatorHorizontal.removeAllAnimations();
                mScrollIndicatorVertical.removeAllAnimations();
            }
        } else if (action == SGTouchEvent.SGAction.HOVER_ENTER) {
            // Corners are tested before single edges, so a point inside two strips goes to the
            // corner. Left and top strips are measured from the origin, right and bottom from the
            // far edge; with width 400 and right 20, x must exceed 380. Targets given as the
            // content size are clamped to the far edge by correctDestination.
            if (position.getX() < mHoverArea.left && position.getY() < mHoverArea.top) {
                return scrollTo(0, 0, mScrollDuration);
            } else if (position.getY() < mHoverArea.top && position.getX() > (mSize.getX() - mHoverArea.right)) {
                return scrollTo(mContentSize.getX(), 0, mScrollDuration);
            } else if (position.getY() > (mSize.getY() - mHoverArea.bottom)
                    && position.getX() > (mSize.getX() - mHoverArea.right)) {
                return scrollTo(mContentSize.getX(), mContentSize.getY(), mScrollDuration);
            } else if (position.getY() > (mSize.getY() - mHoverArea.bottom) && position.getX() < mHoverArea.left) {
                return scrollTo(0, mContentSize.getY(), mScrollDuration);
            } else if (position.getX() > (mSize.getX() - mHoverArea.right)) {
                // The vertical position is kept by reading it back from the anchor. The other
                // single-edge branches keep the unchanged axis through mContentPosition.
                return scrollTo(mContentSize.getX(), -mWidgetAnchor.getPosition().getY(), mScrollDuration);
            } else if (position.getY() < mHoverArea.top) {
                return scrollTo(-mContentPosition.getX(), 0, mScrollDuration);
            } else if (position.getY() > (mSize.getY() - mHoverArea.bottom)) {
                return scrollTo(-mContentPosition.getX(), mContentSize.getY(), mScrollDuration);
            } else if (position.getX() < mHoverArea.left) {
                return scrollTo(0, -mContentPosition.getY(), mScrollDuration);
            }
        }

        // Other hover actions, and points outside every strip, are still reported as handled.
        return true;
    }

    @Override
    public void onEventActiveChanged() {
        // A one-pointer CANCEL at (0, 0) goes to every direct child of the anchor, so any gesture
        // they were tracking ends when the active state changes.
        final SGTouchEvent eventCancel = new SGTouchEvent();
        eventCancel.addPointer(0, 0.0f, 0.0f, 0.0f, 0.0f, SGTouchEvent.SGAction.CANCEL, 0.0f,
                SGTouchEvent.SGPointerType.FINGER);

        for (int i = 0, count = mWidgetAnchor.getWidgetsCount(); i < count; ++i) {
            mWidgetAnchor.getWidget(i).dispatchTouchEvent(eventCancel);
        }
    }

    @Override
    public boolean dispatchTouchEvent(SGTouchEvent event) {
        // While events are inactive, nothing is handled, including an UP that would end a gesture.
        if (!isEventActive()) {
            return false;
        }
        
        SGTouchEvent tmpSGEvent = new SGTouchEvent(event);

        // Scrolling reacts only when no child consumed the event, or when this area holds the
        // touch capture. The gesture reads the copy taken before that dispatch.
        if ((!super.dispatchTouchEvent(event)) || (getTouchCapturedWidget() == this)) {
            final MotionEvent motionEvent = SGTouchEvent.createMotionEvent(tmpSGEvent, this);

            // Without a MotionEvent the velocity tracker has nothing to record. Returning here
            // also skips recycle, which only applies to a created event.
            if (motionEvent == null) {
                return false;
            }

            mVelocityTracker.addMovement(motionEvent);

            if (tmpSGEvent.getAction() == SGTouchEvent.SGAction.DOWN) {
                mIsActive = true;

                // A DOWN during a scroll animation stops that animation, so the finger takes over.
                if (mIsAnimating) {
                    mWidgetAnchor.removeAllAnimations();
                    if (isScrollIndicatorsEnabled()) {
                        mScrollIndicatorHorizontal.removeAllAnimations();
                        mScrollIndicatorVertical.removeAllAnimations();
                    }
                }

                mLastPosition.set(tmpSGEvent.getX(), tmpSGEvent.getY());
            } else if (tmpSGEvent.getAction() == SGTouchEvent.SGAction.MOVE) {
                if (mIsActive) {
                    float deltaX = tmpSGEvent.getX() - mLastPosition.getX();
                    float deltaY = tmpSGEvent.getY() - mLastPosition.getY();

                    // The policy turns the raw finger delta into the content shift. If it returns
                    // the delta unchanged, a 30 px drag right from content x -100 calls
                    // scrollTo(70, ...), so the content moves 30 px with the finger.
                    SGVector2f toDestination = mSGScrollableAreaScrollPolicy.calculateDestinationOnScroll(deltaX, deltaY);

                    scrollTo(-(mContentPosition.getX() + toDestination.getX()),
                            -(mContentPosition.getY() + toDestination.getY()));

                    if (mGlowEnabled) {
                        // This uses the position just clamped by scrollTo, so a strip brightens
                        // only while the content rests on that border.
                        startGlow(positionUpdate(mContentPosition, mContentSize));
                    }
                    mLastPosition.set(tmpSGEvent.getX(), tmpSGEvent.getY());
                } else {
                    // A MOVE with no preceding DOWN only records the position and arms scrolling,
                    // so the first delta is not measured from a stale point.
                    mLastPosition.set(tmpSGEvent.getX(), tmpSGEvent.getY());
                    mIsActive = true;
                }
            } else if (tmpSGEvent.getAction() == SGTouchEvent.SGAction.UP
                    || tmpSGEvent.getAction() == SGTouchEvent.SGAction.CANCEL) {
                // A unit of 1000 gives pixels per second, the same unit as the scaled minimum
                // fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000);

                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();

                if (getWidgetsCount() > 0) {
                    int minimumVelocity = ViewConfiguration.get(mContext.get())
                            .getScaledMinimumFlingVelocity();

                    // The area flings if either axis exceeds the minimum. An area with no children
                    // never flings.
                    if ((Math.abs(xVelocity) > minimumVelocity) || (Math.abs(yVelocity) > minimumVelocity)) {                        
                        // Finger velocity is negated: dragging left moves content left, which is a
                        // larger scrolled position.
                        fling(-xVelocity, -yVelocity);                        
                    }
                }

                // The tracker is cleared so the next gesture starts without samples from this one.
                mVelocityTracker.clear();

                mIsActive = false;
                // The gesture's over scroll ends with it, so the next gesture gathers its own.
                isHorizontalOverScrollStarted = false;
                isVerticalOverScrollStarted = false;

                if (mGlowEnabled) {
                    hideGlow();
                }
            }

            // The policy gets onUp only for UP; a CANCEL ends the gesture without it.
            if (tmpSGEvent.getAction() == SGTouchEvent.SGAction.UP) {
                mSGScrollableAreaScrollPolicy.onUp(tmpSGEvent);
            }

            // The MotionEvent was created for this event alone and is returned to its pool here.
            motionEvent.recycle();

        }

        // Every event is reported as handled while events are active, whether or not the area
        // scrolled.
        return true;
    }

    @Override
    public boolean onTouchEvent(SGTouchEvent event) {
        return true;
    }

    /**
     * Implements the scroll across with velocities. During scrolling just follows finger, on fling: position will
     * change according the {@link SGScrollableAreaScrollPolicy}.
     * 
     * @param velocityX velocity value across x-axis
     * @param velocityY velocity value across y-axis
     */
    private void fling(float velocityX, float velocityY) {
        SGVector2f destination = mSGScrollableAreaScrollPolicy.destinationOnFling(velocityX, velocityY);

        // Fling always takes 500 ms, whatever setScrollAnimationDuration set.
        scrollTo(destination.getX(), destination.getY(), 500);
    }

    /**
     * Scrolls to the position of the given widget depending on scroll duration.
     * 
     * @param scrolledWidget widget which for which scrolling is fulfilled on.
     * @param duration of scrolling for the moving animation from the current position to the target widget.
     * @return always true.
     */
    public final boolean scrollToWidget(SGWidget scrolledWidget, int duration) {
        SGVector2f pos = new SGVector2f(0, 0);
        SGWidget parentWidget = scrolledWidget;

        // Positions are summed up the parent chain until the anchor, giving content coordinates. A
        // widget outside the area sums all its ancestors, and a null widget scrolls to (0, 0).
        // scrollTo clamps the result.
        while ((parentWidget != null) && (parentWidget != mWidgetAnchor)) {
            pos.add(parentWidget.getPosition());

            parentWidget = parentWidget.getParent();
        }

        return scrollTo(pos.getX(), pos.getY(), duration);
    }

    /**
     * Returns the current visible part of the whole area. While scrolling left-top coordinates moving to the right-down
     * coordinates: * 0.xy (zeroized value) ----------| | .xx .zx | | .xz .zz | |----------
     * 
     * @return {@link SGVector2f} left-top coordinate of current displaying area.
     */
    public final SGVector2f getScrolledPosition() {
        // This is the negated content position, returned as a new vector each call, so changing it
        // does not scroll.
        return new SGVector2f(mContentPosition.getX() * -1.0f, mContentPosition.getY() * -1.0f);
    }

    /**
     * This method starts a glowing for sides of the widget that calls this method.
     * 
     * @param glowSides sides for which effect need to be play.
     */
    private void startGlow(boolean[] glowSides) {
        // Each call at an edge adds 0.2 opacity, so five moves there take a strip from 0 to 1.0.
        // Left wins over right and top over bottom, so at most one strip per axis brightens.
        if (glowSides[0]) {
            mLeftGlow.setOpacity(mLeftGlow.getOpacity() + 0.2f);
        } else if (glowSides[2]) {
            mRightGlow.setOpacity(mRightGlow.getOpacity() + 0.2f);
        }

        if (glowSides[1]) {
            mTopGlow.setOpacity(mTopGlow.getOpacity() + 0.2f);
        } else if (glowSides[3]) {
            mBottomGlow.setOpacity(mBottomGlow.getOpacity() + 0.2f);
        }
    }

    /**
     * This method sets a "hide" animation to glow widget.
     */
    private void hideGlow() {
        // Each fade is wrapped in mGlowingAnimation, so it runs over that transaction's 1000 ms.
        // As in startGlow, left is checked before right and top before bottom, so one strip per
        // axis fades.
        if (mLeftGlow.getOpacity() != 0) {
            mGlowingAnimation.begin();
            mLeftGlow.setOpacity(0);
            mGlowingAnimation.end();
        } else if (mRightGlow.getOpacity() != 0) {
            mGlowingAnimation.begin();
            mRightGlow.setOpacity(0);
            mGlowingAnimation.end();
        }
        if (mTopGlow.getOpacity() != 0) {
            mGlowingAnimation.begin();
            mTopGlow.setOpacity(0);
            mGlowingAnimation.end();
        } else if (mBottomGlow.getOpacity() != 0) {
            mGlowingAnimation.begin();
            mBottomGlow.setOpacity(0);
            mGlowingAnimation.end();
        }
    }

    /**
     * This method updates the ScrollIndicators position according to the current scrolling position.
     */
    final void updateIndicators() {
        // This is the fraction of the scroll range. For example, content 1000, area 400 and
        // scrolled 300 give 300 / 600 = 0.5. The absolute value is taken, so a content position
        // past the origin also reads as positive. An axis with no scroll range reads as 0.
        mScrollIndicatorHorizontal.setScrollTo(mMaxScrollX > 0 ? Math.abs(mContentPosition.getX()) / mMaxScrollX : 0);
        mScrollIndicatorVertical.setScrollTo(mMaxScrollY > 0 ? Math.abs(mContentPosition.getY()) / mMaxScrollY : 0);
    }

    /**
     * Scrolls widget immediately to the specified position.
     * 
     * @param x value to scroll left to the point; should be greater than .0f
     * @param y value to scroll up to the point; should be greater than .0f
     */
    public void scrollTo(float x, float y) {
        SGVector2f dest = new SGVector2f(x, y);
        // correctDestination returns false only when the destination lies strictly inside both
        // ranges. The glow then fades, so it stays lit only while a border is touched.
        if (!correctDestination(dest)) {
            if (mGlowEnabled) {
                hideGlow();
            }
        }

        // x and y still hold the asked position, so notifyEvent can tell how far past an edge it
        // lay.
        notifyEvent(dest.getX(), dest.getY(), x, y);

        // x and y are scrolled positions, and the anchor is placed at their negation. For example,
        // scrollTo(120, 40) puts the anchor at (-120, -40).
        mContentPosition.set(-dest.getX(), -dest.getY());
        mWidgetAnchor.setPosition(mContentPosition);

        if (isScrollIndicatorsEnabled()) {
            updateIndicators();
        }
    }

    /**
     * Customizing glow effect.
     * 
     * @param bottomGlowBitmap {@link Bitmap} for bottom glow.
     * @param leftGlowBitmap {@link Bitmap} for left glow.
     * @param rightGlowBitmap {@link Bitmap} for right glow.
     * @param topGlowBitmap {@link Bitmap} for top glow.
     */
    public void setGlowBitmap(Bitmap bottomGlowBitmap, Bitmap leftGlowBitmap, Bitmap rightGlowBitmap, Bitmap topGlowBitmap) {
        mLeftGlow.setColor(Color.WHITE);
        // Strips widen to 20 px for the bitmaps. The right and bottom strips are moved so their
        // outer edge stays on the area edge.
        mLeftGlow.setSize(20, mLeftGlow.getSize().getY());
        mLeftGlow.setBitmap(leftGlowBitmap);

        mTopGlow.setColor(Color.WHITE);
        mTopGlow.setSize(mTopGlow.getSize().getX(), 20);
        mTopGlow.setBitmap(topGlowBitmap);

        mRightGlow.setColor(Color.WHITE);
        mRightGlow.setSize(20, mRightGlow.getSize().getY());
        mRightGlow.setPosition(mSize.getX() - mRightGlow.getSize().getX(), mRightGlow.getPosition().getY());
        mRightGlow.setBitmap(rightGlowBitmap);

        mBottomGlow.setColor(Color.WHITE);
        mBottomGlow.setSize(mBottomGlow.getSize().getX(), 20);
        mBottomGlow.setPosition(mBottomGlow.getPosition().getX(), mSize.getY() - mBottomGlow.getSize().getY());
        mBottomGlow.setBitmap(bottomGlowBitmap);
    }

    /**
     * Scroll position changing in animation mode. <base>duration</base> parameter influence on the percentage
     * composition of animation:
     * <ul>
     * <li>duration == 0 : immediate scrolling on destination;</li>
     * <li>duration > 0 : for scrolling with animation with specified duration;</li>
     * <li>duration < 0 : {@link IllegalArgumentException} is thrown.</li>
     * </ul>
     * 
     * @param x value to scroll left to the point; if the value will be negative, reversed scrolling will show on screen
     * @param y value to scroll down to the point; if the value will be negative, reversed scrolling will show on screen
     * @param duration animation duration time percentage composition parameter
     * @return always true
     */
    public boolean scrollTo(float x, float y, int duration) {
        // The result is always true; a negative duration throws instead of returning false.
        boolean result = true;

        SGAnimationTransaction animation = mSGScrollableAreaScrollPolicy.getAnimation();

        if (duration > 0) {
            animation.begin();

            boolean scrollIndicatorsEnabled = isScrollIndicatorsEnabled();
            // Indicators are taken out of the widget tree while the position is set, then
            // restored. updateIndicators runs afterwards whether or not indicators are enabled,
            // still inside the transaction.
            setScrollIndicatorsEnabled(false);

            // This runs inside the transaction, so the anchor move becomes the animated change.
            // Its id is captured right after, so the animation listener can tell this scroll's
            // finish or cancel apart from other animations.
            scrollTo(x, y);
            mPosAnimationId = animation.getCurrentAnimationId();

            setScrollIndicatorsEnabled(scrollIndicatorsEnabled);
            updateIndicators();

            animation.end();
        } else if (duration == 0) {
            scrollTo(x, y);
        } else {
            throw new IllegalArgumentException("Duration of scroll animation cannot be negative.");
        }

        return result;
    }

    /**
     * Set new policy to the scroll area. Now all scrolling via new policy.
     * 
     * @param newPolicy new scroll policy.
     * @exception NullPointerException if param <base>newPolicy</base> is null.
     */
    public final void setScrollPolicy(SGScrollableAreaScrollPolicy newPolicy) {
        if (newPolicy == null) {
            throw new NullPointerException("setScrollPolicy can not accept as an argument value null");
        }

        mSGScrollableAreaScrollPolicy = newPolicy;
    }

    /**
     * Get {@link SGScrollableAreaScrollPolicy} object.
     * 
     * @return {@link SGScrollableAreaScrollPolicy} instance which responsible for scrolling.
     */
    public final SGScrollableAreaScrollPolicy getScrollPolicy() {
        return mSGScrollableAreaScrollPolicy;
    }

    /**
     * Set or unset glow effect shown on the edges when the area is over scrolled.
     * 
     * @param value - true if effect will be enabled; false otherwise. Default is - true.
     */
    public void setGlowEffectEnabled(boolean value) {
        mGlowEnabled = value;
    }

    /**
     * Get current state value of glow effect, while method {@link #setGlowEffectEnabled(boolean)} will not be called.
     * 
     * @return true if glow effect is enabled; false otherwise.
     */
    public boolean isGlowEffectEnabled() {
        return mGlowEnabled;
    }

    /**
     * <p>
     * Add {@link SGScrollableAreaListener} instance that react on scroll events (such as over scrolling, scroll
     * position or content size changes).
     * </p>
     * <b>Note: </b>this method does not create its own instance of listener, and add the same instance.
     * 
     * @param newListener instance which need to be added for react on scroll events.
     * @return true if listener was added into container; false otherwise.
     */
    public final boolean addScrollableAreaListener(SGScrollableAreaListener newListener) {
        // A LinkedList accepts the same listener twice, and such a listener is then notified twice
        // per event.
        return mSGScrollEventListeners.add(newListener);
    }

    /**
     * Remove {@link SGScrollableAreaListener} instance for stop react on scroll events.
     * 
     * @param newListener instance which need to be removed.
     * @return true if listener was removed; false otherwise.
     */
    public final boolean removeScrollableAreaListener(SGScrollableAreaListener newListener) {
        return mSGScrollEventListeners.remove(newListener);
    }

    /**
     * Adds a widget to the list of children.
     * 
     * @param child the {@link SGWidget} to be added
     * @return the z-index of a newly added widget, or -1 if the widget has not been added
     * @see #addWidget(SGWidget, int) method if you want to specify z-index for widget
     */
    @Override
    public final int addWidget(SGWidget child) {
        /*
         * calculate start position of scrollable area.
         */
        if (child.getPosition().getX() < leftCorner) {
            leftCorner = child.getPosition().getX();
        }
        if (child.getPosition().getY() < topCorner) {
            topCorner = child.getPosition().getY();
        }

        // leftCorner and topCorner have just been lowered to a negative child position; nothing
        // shown raises them again, even on removal. The content is then re-measured, and the area
        // jumps to the new child without animation.
        int result = mWidgetAnchor.addWidget(child);
        contentChanged();
        scrollToWidget(child, 0);

        return result;
    }

    @Override
    public final int addWidget(SGWidget child, int index) {
        // This overload neither lowers leftCorner or topCorner nor re-measures, so scroll limits
        // stay as they were until contentChanged is called.
        int result = mWidgetAnchor.addWidget(child, index);
        scrollToWidget(child, 0);

        return result;
    }

    /**
     * Removes widget from the list of children.
     * 
     * @param child the {@link SGWidget} to be removed
     */
    @Override
    public final void removeWidget(SGWidget child) {
        // Content is re-measured after removal so scroll limits shrink and the position is
        // re-clamped.
        mWidgetAnchor.removeWidget(child);
        contentChanged();
    }

    /**
     * Removes widget from the list of children.
     * 
     * @param index the index of a child widget
     */
    @Override
    public final void removeWidget(final int index) {
        mWidgetAnchor.removeWidget(index);
        contentChanged();
    }

    /**
     * Changes the order of the children.
     * 
     * @param child1 the first widget to be swapped
     * @param child2 the second widget to be swapped
     */
    @Override
    public final void swapWidgets(final SGWidget child1, final SGWidget child2) {
        // Swapping changes only z-order, so no re-measure is needed.
        mWidgetAnchor.swapWidgets(child1, child2);
    }

    /**
     * Gets the child by z-index.
     * 
     * @param index the z-index
     * @return the widget with the specified z-index, or NULL if the z-index is out of children range
     */
    @Override
    public final SGWidget getWidget(int index) {
        return mWidgetAnchor.getWidget(index);
    }

    /**
     * Gets the z-index of the child.
     * 
     * @param child the widget to be searched for
     * @return the z-index of the widget, or -1 if the widget is NULL or not amongst the children
     */
    @Override
    public final int getWidgetIndex(SGWidget child) {
        return mWidgetAnchor.getWidgetIndex(child);
    }

    /**
     * Removed All Widget from the Scroll area.
     */
    @Override
    public final void removeAllWidgets() {
        mWidgetAnchor.removeAllWidgets();
        contentChanged();
    }

    /**
     * Gets children count.
     * 
     * @return the amount of children
     */
    @Override
    public final int getWidgetsCount() {
        return mWidgetAnchor.getWidgetsCount();
    }

    /**
     * Display ScrollIndicator(s), for current set value - On/Off.
     * 
     * @param value - true - for enable indicator(s), false - for disable indicator(s).
     */
    public final void setScrollIndicatorsEnabled(boolean value) {
        // Only a change of state touches the widget tree; setting the current value again does
        // nothing. Indicators are children of the area itself, so they stay fixed while content
        // scrolls.
        if (value && !isScrollIndicatorsEnabled()) {
            super.addWidget(mScrollIndicatorHorizontal);
            super.addWidget(mScrollIndicatorVertical);

            updateIndicators();
        } else if (!value && isScrollIndicatorsEnabled()) {
            super.removeWidget(mScrollIndicatorHorizontal);
            super.removeWidget(mScrollIndicatorVertical);
        }

        mIsScrollIndicatorsEnabled = value;
    }

    /**
     * Get current state of all scroll indicators on area.
     * 
     * @return true if indicators was enabled; otherwise false.
     */
    public final boolean isScrollIndicatorsEnabled() {
        return mIsScrollIndicatorsEnabled;
    }

    /**
     * Set new ScrollIndicator instance which will return feedback on Horizontal scrolling process.
     * 
     * @param newIndicator new instance which will show status of horizontal scrolling.
     * @exception NullPointerException if param <base>newIndicator</base> is null.
     */
    public void setHorizontalScrollIndicator(SGScrollIndicator newIndicator) {
        if (newIndicator == null) {
            throw new NullPointerException("setHorizontalScrollIndicator can not accept as an argument value null");
        }

        // The new indicator takes the old one's place in the widget tree while indicators are
        // enabled. updateIndicators and setContentSize drive whichever indicator is set here.
        if (isScrollIndicatorsEnabled()) {
            super.removeWidget(mScrollIndicatorHorizontal);
            super.addWidget(newIndicator);
        }
        mScrollIndicatorHorizontal = newIndicator;
    }

    /**
     * Set new ScrollIndicator instance which will return feedback on Vertical scrolling process.
     * 
     * @param newIndicator new instance which will show status of vertical scrolling.
     * @exception NullPointerException if param <base>newIndicator</base> is null.
     */
    public void setVerticalScrollIndicator(SGScrollIndicator newIndicator) {
        if (newIndicator == null) {
            throw new NullPointerException("setVerticalScrollIndicator can not accept as an argument value null");
        }

        if (isScrollIndicatorsEnabled()) {
            super.removeWidget(mScrollIndicatorVertical);
            super.addWidget(newIndicator);
        }
        mScrollIndicatorVertical = newIndicator;
    }

    /**
     * Get {@link SGScrollIndicator} instance which is responsible for vertical scrolling.
     * 
     * @return {@link SGScrollIndicator} instance which is responsible for vertical scrolling.
     */
    public final SGScrollIndicator getVerticalScrollIndicator() {
        return mScrollIndicatorVertical;
    }

    /**
     * Get {link SGScrollIndicator} instance which is responsible for horizontal scrolling.
     * 
     * @return {@link SGScrollIndicator} instance which is responsible for horizontal scrolling.
     */
    public final SGScrollIndicator getHorizontalScrollIndicator() {
        return mScrollIndicatorHorizontal;
    }

    /**
     * Sets actual content size for scrollable area.
     * 
     * @param size the widget's size; must have positive values
     * @see #setSize(SGVector2f)
     */
    public final void setContentSize(SGVector2f size) {
        mWidgetAnchor.setSize(size);
        mContentSize.set(size.getX(), size.getY());
        updateMaxScroll();

        mScrollIndicatorVertical.setScrollAreaSize(mSize);
        mScrollIndicatorVertical.setContentAreaSize(new SGVector2f(mContentSize.getX(), mContentSize.getY()));
        mScrollIndicatorHorizontal.setScrollAreaSize(mSize);
        mScrollIndicatorHorizontal.setContentAreaSize(new SGVector2f(mContentSize.getX(), mContentSize.getY()));

        // Listeners receive the scrolled position minus the content size. For example, scrolled x
        // 100 with content width 1000 gives -900. The content position used is the one held before
        // any re-clamping.
        notifyContentSizeChanged(-mContentPosition.getX() - mContentSize.getX(), -mContentPosition.getY() - mContentSize.getY());
    }

    private void updateMaxScroll() {
        if (mContentSize.getX() > mSize.getX()) {
            // The scroll range on each axis is content minus area, or 0 when the content fits. For
            // example, area 400x300 with content 1000x250 gives mMaxScrollX 600 and mMaxScrollY 0.
            mMaxScrollX = mContentSize.getX() - mSize.getX();
        } else {
            mMaxScrollX = 0.0f;
        }

        if (mContentSize.getY() > mSize.getY()) {
            mMaxScrollY = mContentSize.getY() - mSize.getY();
        } else {
            mMaxScrollY = 0.0f;
        }
    }

    /**
     * Gets actual content size.
     * 
     * @return {@link SGVector2f} actual size size of the widget
     */
    public final SGVector2f getContentSize() {
        return mWidgetAnchor.getSize();
    }

    /**
     * Sets the playing time in milliseconds (ms) for scrolling animation to a new position. <br/>
     * <br/>
     * <b>Note:</b> when the scrolling is being performed via touch the animation duration is considered to be 0 ensure
     * that fact do not set {@link com.samsung.android.sdk.sgi.animation.SGAnimatable}.
     * 
     * @param time in ms for animation playing time to moving scrollable area to the new position; should be >= 0.
     * @throws IllegalArgumentException if time less than zero.
     */
    public void setScrollAnimationDuration(int time) {
        // This duration applies to hover scrolling; fling uses a fixed 500 ms.
        if (time < 0) {
            throw new IllegalArgumentException("Duration of scroll animation cannot be negative.");
        }

        mScrollDuration = time;
    }

    /**
     * Gets the playing time for scrolling animation of scrolling. The default value is 500 ms.
     * 
     * @return time in ms for animation playing time to moving scrollable area.
     */
    public int getScrollAnimationDuration() {
        return mScrollDuration;
    }

    /**
     * @see SGAnimation#addListener(SGAnimationListener)
     */
    public final boolean addListener(SGAnimationListener listener) {
        return mSGAnimationEventListeners.add(listener);
    }

    /**
     * @see SGAnimation#removeListener(SGAnimationListener)
     */
    public final boolean removeListener(SGAnimationListener listener) {
        return mSGAnimationEventListeners.remove(listener);
    }

    @Override
    public void setSize(SGVector2f size) {
        // Both setSize forms go through the float one, so mSize and the glow strips stay in step.
        setSize(size.getX(), size.getY());
    }

    @Override
    public void setSize(float x, float y) {
        super.setSize(x, y);
        mSize.set(x, y);
        // The scroll range follows the new size, so content that no longer fits can be scrolled.
        updateMaxScroll();

        // Strip lengths follow the new size and their thickness is kept; the right and bottom
        // strips move to the new far edges.
        SGVector2f leftSize = mLeftGlow.getSize();
        leftSize.setY(y);
        mLeftGlow.setSize(leftSize);

        SGVector2f topSize = mTopGlow.getSize();
        topSize.setX(x);
        mTopGlow.setSize(topSize);

        SGVector2f rightSize = mRightGlow.getSize();
        rightSize.setY(y);
        mRightGlow.setSize(rightSize);
        mRightGlow.setPosition(x - rightSize.getX(), mRightGlow.getPosition().getY());

        SGVector2f bottomSize = mBottomGlow.getSize();
        bottomSize.setX(x);
        mBottomGlow.setSize(bottomSize);
        mBottomGlow.setPosition(mBottomGlow.getPosition().getX(), y - bottomSize.getY());
    }

    /**
     * This method calculates {@link SGScrollableArea} content full size.
     * 
     * @param widgetToCalculate {@link SGWidget} object - element of {@link SGScrollableArea}.
     * @return {@link SGVector2f} calculated full size.
     */
    private SGVector2f getMaxSize(SGWidget widgetToCalculate) {
        // The result is the extent from the widget origin: the larger of its own size and each
        // child's position plus extent. For example, a 0x0 anchor with a 300x100 child at (50, 20)
        // gives 350x120. Children at negative positions do not enlarge it.
        SGVector2f currentSize = widgetToCalculate.getSize();

        long widgetCount = widgetToCalculate.getWidgetsCount();

        // A leaf, or a widget that clips its children, is measured by its own size only, since
        // none of its children can show beyond it.
        if ((widgetCount == 0) || widgetToCalculate.isChildrenClippingEnabled()) {
            return currentSize;
        }

        for (int i = 0; i < widgetCount; i++) {
            SGVector2f childSize = getMaxSize(widgetToCalculate.getWidget(i));
            SGVector2f childPos = widgetToCalculate.getWidget(i).getPosition();

            childSize.setX(childSize.getX() + childPos.getX());
            childSize.setY(childSize.getY() + childPos.getY());

            if (currentSize.getX() < childSize.getX()) {
                currentSize.setX(childSize.getX());
            }

            if (currentSize.getY() < childSize.getY()) {
                currentSize.setY(childSize.getY());
            }
        }

        return currentSize;
    }

    /**
     * Check position/size of destination and correct values, if required.
     * 
     * @param dest position point.
     * @return true if the destination reached a border and was corrected; otherwise false.
     */
    private boolean correctDestination(SGVector2f dest) {
        boolean result = false;

        // leftCorner starts at 0 and only decreases in addWidget, so it is at most 0. With no
        // horizontal scroll range, any x snaps to leftCorner. Resting exactly on a border counts
        // as corrected, so the result is true there.
        if ((dest.getX() <= leftCorner) || (Math.abs(mMaxScrollX) < EPSILON_EVENT)) {
            dest.setX(leftCorner);
            result = true;
        } else if (dest.getX() + mSize.getX() >= mContentSize.getX()) {
            dest.setX(-mSize.getX() + mContentSize.getX());
            result = true;
        }

        if ((dest.getY() <= topCorner) || (Math.abs(mMaxScrollY) < EPSILON_EVENT)) {
            dest.setY(topCorner);
            result = true;
        } else if (dest.getY() + mSize.getY() >= mContentSize.getY()) {
            dest.setY(-mSize.getY() + mContentSize.getY());
            result = true;
        }

        return result;
    }

    /**
     * Notify {@link SGScrollableAreaListener} instance on scroll position changing.
     * 
     * @param x position value on x-axis
     * @param y position value on y-axis
     * @param requestedX position asked for on x-axis, before it was clamped
     * @param requestedY position asked for on y-axis, before it was clamped
     */
    private void notifyEvent(float x, float y, float requestedX, float requestedY) {
        float excessX = 0.0f;
        // An excess is reported when the asked position falls at or before the start corner, or
        // past the far content edge. The excess reported is how far past the edge it lay, that is
        // the asked component minus the clamped one.
        if (requestedX <= leftCorner || (requestedX + mSize.getX()) > mContentSize.getX()) {
            excessX = requestedX - x;
        }

        float excessY = 0.0f;
        if (requestedY <= topCorner || (requestedY + mSize.getY()) > mContentSize.getY()) {
            excessY = requestedY - y;
        }

        if (Math.abs(excessX) > EPSILON_EVENT || Math.abs(excessY) > .0f) {
            notifySideIsAchieved(excessX, excessY);
        }

        // Listeners get the clamped position on every call, even when it did not change.
        notifyScrollPosChanged(x, y);
    }

    /**
     * Notify {@link SGScrollableAreaListener} on corner achieved. When value will be over than eps, listener will be
     * notified.
     * 
     * @param x value of x position
     * @param y value of y position
     */
    private void notifySideIsAchieved(float x, float y) {
        // Once an axis has started over scrolling, further excess is added onto it rather than
        // replacing it, until the touch gesture ends.
        if (isHorizontalOverScrollStarted) {
            horizontalExcess += x;
        } else if (Math.abs(x) > EPSILON_EVENT) {
            isHorizontalOverScrollStarted = true;
            horizontalExcess = x;
        }

        if (isVerticalOverScrollStarted) {
            verticalExcess += y;
        } else if (Math.abs(y) > EPSILON_EVENT) {
            isVerticalOverScrollStarted = true;
            verticalExcess = y;
        }
        
        for (int size = mSGScrollEventListeners.size(), i = 0; i < size; ++i) {
            mSGScrollEventListeners.get(i).onOverScrolled(horizontalExcess, verticalExcess);
        }
    }

    /**
     * Notify {@link SGScrollableAreaListener} on position changed.
     * 
     * @param x value of x position
     * @param y value of y position
     */
    private void notifyScrollPosChanged(float x, float y) {
        for (int size = mSGScrollEventListeners.size(), i = 0; i < size; ++i) {
            mSGScrollEventListeners.get(i).onScrollPositionChanged(x, y);
        }
    }

    /**
     * Notify {@link SGScrollableAreaListener} on content size changed.
     * 
     * @param x value of x (width) size.
     * @param y value of y (height) size.
     */
    private void notifyContentSizeChanged(float x, float y) {
        for (int size = mSGScrollEventListeners.size(), i = 0; i < size; ++i) {
            mSGScrollEventListeners.get(i).onContentSizeChanged(x, y);
        }
    }

    /**
     * Compare destination position with the size of content and place where view the content. Return the list of sides
     * with equal sizes.
     * 
     * @param dest position point (position of the content relative to the scrollable area).
     * @param size of content
     * @return array of boolean values, true if destination values are equal to size of element, false otherwise. Input
     *         array contains the following boolean values:
     *         <ul>
     *         <li>[0] - left side;</li>
     *         <li>[1] - top side;</li>
     *         <li>[2] - right side;</li>
     *         <li>[3] - bottom side.</li>
     *         </ul>
     */
    private boolean[] positionUpdate(SGVector2f dest, SGVector2f size) {
        // dest is the content (anchor) position, not the scrolled position. For the right side,
        // content 1000, area 400 and anchor x -600 give -600 + 1000 - 400 = 0, so [2] is true.
        return new boolean[] { Math.abs(dest.getX() - leftCorner) < EPSILON_EVENT,
                Math.abs(dest.getY() - topCorner) < EPSILON_EVENT,
                Math.abs(dest.getX() + size.getX() - mSize.getX()) < EPSILON_EVENT,
                Math.abs(dest.getY() + size.getY() - mSize.getY()) < EPSILON_EVENT };
    }

    private static final class SGAnimationEventListener implements SGAnimationListener {
        /**
         * The area is held weakly so this listener does not keep it alive. Every callback returns
         * early once the area has been collected.
         */
        private WeakReference<SGScrollableArea> mSGScrollableArea;

        public SGAnimationEventListener(SGScrollableArea scrollArea) {
            mSGScrollableArea = new WeakReference<>(scrollArea);
        }

        @Override
        public void onStarted(int id, SGVisualValueProvider visualValueProvider) {
            if (mSGScrollableArea.get() == null) {
                return;
            }

            SGScrollableArea scrollArea = mSGScrollableArea.get();

            // This is set for every animation that starts, whatever its id. It is cleared only in
            // onCancelled and onFinished for mPosAnimationId.
            scrollArea.mIsAnimating = true;

            for (int i = 0, size = scrollArea.mSGAnimationEventListeners.size(); i < size; ++i) {
                scrollArea.mSGAnimationEventListeners.get(i).onStarted(id, visualValueProvider);
            }
        }

        @Override
        public void onRepeated(int id, SGVisualValueProvider visualValueProvider) {
            if (mSGScrollableArea.get() == null) {
                return;
            }

            SGScrollableArea scrollArea = mSGScrollableArea.get();

            for (int i = 0, size = scrollArea.mSGAnimationEventListeners.size(); i < size; ++i) {
                scrollArea.mSGAnimationEventListeners.get(i).onRepeated(id, visualValueProvider);
            }
        }

        @Override
        public void onCancelled(int id, SGVisualValueProvider visualValueProvider) {
            if (mSGScrollableArea.get() == null) {
                return;
            }

            SGScrollableArea scrollArea = mSGScrollableArea.get();

            // On cancel the content stops short of its target, but mContentPosition already holds
            // the target set when the animation began. Committing the current value brings the two
            // back in line.
            if (id == scrollArea.mPosAnimationId) {
                scrollArea.mPositionReceiver = new PositionReceiver(scrollArea);
                visualValueProvider.getCurrentValue(scrollArea.mPositionReceiver);
                scrollArea.mPositionReceiver = null;

                // This is cleared only after the commit above; see onPosition.
                scrollArea.mIsAnimating = false;

                for (int i = 0, size = scrollArea.mSGAnimationEventListeners.size(); i < size; ++i) {
                    scrollArea.mSGAnimationEventListeners.get(i).onCancelled(id, visualValueProvider);
                }
            }
        }

        @Override
        public void onFinished(int id, SGVisualValueProvider visualValueProvider) {
            if (mSGScrollableArea.get() == null) {
                return;
            }

            SGScrollableArea scrollArea = mSGScrollableArea.get();

            // Only the animation whose id was captured in the last animated scrollTo is committed
            // here. For other ids, user listeners are not told of the finish, and mIsAnimating
            // stays as onStarted left it.
            if (id == scrollArea.mPosAnimationId) {
                // The on-screen value of the animation is read back and committed through
                // scrollTo. This must run before mIsAnimating is cleared, because
                // PositionReceiver.onPosition does nothing once that flag is false.
                scrollArea.mPositionReceiver = new PositionReceiver(scrollArea);
                visualValueProvider.getCurrentValue(scrollArea.mPositionReceiver);
                scrollArea.mPositionReceiver = null;

                scrollArea.mIsAnimating = false;

                for (int i = 0, size = scrollArea.mSGAnimationEventListeners.size(); i < size; ++i) {
                    scrollArea.mSGAnimationEventListeners.get(i).onFinished(id, visualValueProvider);
                }
            }
        }

        @Override
        public void onDiscarded(int animationId) {

        }
    };

    /**
     * Receive of current position for scrollable area after animation was canceled or finished.
     */
    private static class PositionReceiver extends SGVisualValueReceiver {
        /** Scroll area to be moved. */
        private WeakReference<SGScrollableArea> mSGScrollableArea;

        public PositionReceiver(SGScrollableArea scrollableArea) {
            mSGScrollableArea = new WeakReference<>(scrollableArea);
        }

        @Override
        public void onPosition(SGVector3f position) {
            // A value is ignored once mIsAnimating is false, so a late value cannot move content
            // after the scroll has been settled.
            if ((mSGScrollableArea.get() != null) && mSGScrollableArea.get().mIsAnimating) {
                // The value is negated because the animated value is the anchor (content)
                // position, while scrollTo takes the scrolled position. For example, an anchor at
                // (-250, 0) is committed as scrollTo(250, 0).
                mSGScrollableArea.get().scrollTo(-position.getX(), -position.getY());
            }
        }
    };
}
