/*
 * A help-menu entry that can be selected, built on Button. It replaces Button's touch and hover
 * handling with its own selection state. A press selects it, gives the text the selected color,
 * plays a "raise" animation and notifies the listener once. Hover plays the same raise animation
 * only while the entry is unselected. unselect plays it in reverse. A private hover flag keeps the
 * raise and lower animations paired.
 */
package com.samsung.vrbigscreen.ui.buttons;

import android.util.TypedValue;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGVector2fAnimation;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class HelpPageButton extends Button {

    /**
     * Both durations are 100. The position animation also uses HOVER_SIZE_ANIMATION_DURATION.
     */
    private static final int HOVER_SIZE_ANIMATION_DURATION = 100;
    private static final int HOVER_SLIDE_ANIMATION_DURATION = 100;

    private IHelpPageButtonListener mListener = null;
    private boolean mSelected = false;
    /**
     * This flag is separate from Button's private hovered flag. It tracks whether the raised pose
     * is active, and Button.isHovered() does not reflect it.
     */
    private boolean mHovered = false;

    /**
     * The three animation objects are reused: each run sets new start and end values before adding
     * them again.
     */
    private final SGVector3fAnimation mPositionAnimation = SGAnimationFactory.createPositionAnimation();
    private final SGVector2fAnimation mSizeAnimation = SGAnimationFactory.createSizeAnimation();
    private final SGVector3fAnimation mTextSlideAnimation = SGAnimationFactory.createPositionAnimation();

    public interface IHelpPageButtonListener {
        public void onSelected();
    }

    public HelpPageButton(ApplicationContext aApplicationContext) {
        super(aApplicationContext);

        // Goes through Button.setSize, so the background becomes 600 × 140 before the caption is
        // laid out again below.
        super.setSize(600, 140);
        mPositionAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        mSizeAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        mTextSlideAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

        setButtonTexture(aApplicationContext.getResourceProvider().loadTexture("images/help/leftmenu_sel.png"));

        // Takes the top byte of the ARGB panel color as opacity. For example, 0x80 gives 128/255 ≈
        // 0.50.
        float alpha = (aApplicationContext.getResourceProvider().getColors().PANEL_COLOR >>> 24) / 255.0f;
        mBackground.setOpacity(alpha);

        if (null != mText) {
            mText.setPivots(1.f, 0.f);
            // After scaling by 3.2857144 this size is about 500 × 140, matching the button's
            // height. With pivots (1,0), the caption sits at x = 550.
            mText.setSize(152.1739f, 42.608692f);
            mText.setScale(3.2857144f, 3.2857144f, 1.f);
            mText.setPosition(550.f, 0.f, 1.f);
            // At the 3.2857 scale, 14 px renders at about 46 units.
            mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.0f);
            mText.setTypeface(mApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
            mText.setTextGravity(14);
            mText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
            mText.setVisibility(true);
        }
    }

    public void setListener(IHelpPageButtonListener aListener) {
        mListener = aListener;
    }

    /**
     * Acts only on the change from unselected to selected, so repeated presses do not notify the
     * listener again. Nothing here unselects other entries.
     */
    public void select() {
        if (!mSelected) {
            mSelected = true;
            mText.setTextColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
            runHoverEnterAnimation();
            if (null != mListener && mSelected) {
                mListener.onSelected();
            }
        }
    }

    /**
     * The listener is not called when an entry is unselected.
     */
    public void unselect() {
        if (mSelected) {
            mSelected = false;
            mText.setTextColor(mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR);
            runHoverExitAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent aEvent, float aU, float aV, float aDistance) {
        if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {
            select();
        }
        return true;
    }

    @Override
    public boolean dispatchHoverEvent(int aEvent) {
        // While selected, hover events are ignored, so the raised pose stays until unselect.
        if (aEvent == MotionEvent.ACTION_HOVER_ENTER) {
            if (!mSelected) runHoverEnterAnimation();
        } else if (aEvent == MotionEvent.ACTION_HOVER_EXIT) {
            if (!mSelected) runHoverExitAnimation();
        }
        return true;
    }

    /**
     * The hovered guard stops a second enter from stacking another raise. The layer moves 30
     * toward +z. The background widens by 100 from the layer's size, so 600 becomes 700. The
     * caption slides 100 along +x, from 550 to 650.
     */
    private void runHoverEnterAnimation() {
        if (!mHovered) {
            mHovered = true;
            SGVector3f startPos = new SGVector3f(getPosition3f());
            SGVector3f endPos = new SGVector3f(startPos.getX(), startPos.getY(), startPos.getZ() + 30.f);
            mPositionAnimation.setStartValue(startPos);
            mPositionAnimation.setEndValue(endPos);
            mPositionAnimation.setDuration(HOVER_SIZE_ANIMATION_DURATION);
            addAnimation(mPositionAnimation);

            SGVector2f startSize = new SGVector2f(getSize());
            SGVector2f endSize = new SGVector2f(startSize.getX() + 100.f, startSize.getY());
            mSizeAnimation.setStartValue(startSize);
            mSizeAnimation.setEndValue(endSize);
            mSizeAnimation.setDuration(HOVER_SIZE_ANIMATION_DURATION);
            mBackground.addAnimation(mSizeAnimation);

            SGVector3f textStartPos = new SGVector3f(mText.getPosition3f());
            SGVector3f textEndPos = new SGVector3f(textStartPos.getX() + 100.f, textStartPos.getY(), textStartPos.getZ());
            mTextSlideAnimation.setStartValue(textStartPos);
            mTextSlideAnimation.setEndValue(textEndPos);
            mTextSlideAnimation.setDuration(HOVER_SLIDE_ANIMATION_DURATION);
            mText.addAnimation(mTextSlideAnimation);
        }
    }

    private void runHoverExitAnimation() {
        if (mHovered) {
            mHovered = false;
            SGVector3f startPos = new SGVector3f(getPosition3f());
            // Plays the enter movement in reverse: from the raised z back 30 to the lowered
            // position.
            SGVector3f endPos = new SGVector3f(startPos.getX(), startPos.getY(), startPos.getZ() - 30.f);
            mPositionAnimation.setStartValue(startPos);
            mPositionAnimation.setEndValue(endPos);
            mPositionAnimation.setDuration(HOVER_SIZE_ANIMATION_DURATION);
            addAnimation(mPositionAnimation);

            // The start width comes from the button layer, which stays 600, plus 100. The
            // background therefore animates back from 700 to 600.
            SGVector2f endSize = new SGVector2f(getSize());
            SGVector2f startSize = new SGVector2f(endSize.getX() + 100.f, endSize.getY());
            mSizeAnimation.setStartValue(startSize);
            mSizeAnimation.setEndValue(endSize);
            mSizeAnimation.setDuration(HOVER_SIZE_ANIMATION_DURATION);
            mBackground.addAnimation(mSizeAnimation);

            SGVector3f textStartPos = new SGVector3f(mText.getPosition3f());
            // The caption slides back 100 along x, for example from 650 to 550.
            SGVector3f textEndPos = new SGVector3f(textStartPos.getX() - 100.f, textStartPos.getY(), textStartPos.getZ());
            mTextSlideAnimation.setStartValue(textStartPos);
            mTextSlideAnimation.setEndValue(textEndPos);
            mTextSlideAnimation.setDuration(HOVER_SLIDE_ANIMATION_DURATION);
            mText.addAnimation(mTextSlideAnimation);
        }
    }
}
