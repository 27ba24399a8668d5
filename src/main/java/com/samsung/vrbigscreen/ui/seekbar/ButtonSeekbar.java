/*
 * Implements a stepped level control: a row of five segment buttons between two hint icons, with
 * an optional caption above. The constructor fixes the row centre mStart first, because every icon
 * and button is positioned relative to it. It then derives the top state from the key-point count
 * and applies the start value. Clicks come back through onButtonClick, which turns the button's
 * tag into a target state. onStateChanged applies that state via setCurrentState, which clamps it
 * and dims every segment above it, and notifies the SliderTouchListener only when the requested
 * state differs.
 */
package com.samsung.vrbigscreen.ui.seekbar;

import android.util.TypedValue;
import android.view.Gravity;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGLineWidthProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.buttons.Button;
import com.samsung.vrbigscreen.ui.buttons.IButtonClickListener;
import com.samsung.vrbigscreen.ui.buttons.SeekBarImageButton;
import com.samsung.vrbigscreen.utils.ResourceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ButtonSeekbar extends SGLayer implements IButtonClickListener
{
    protected final ApplicationContext  mApplicationContext;
    private SliderTouchListener mTouchListener = null;
    private SGVector2f mStart = null;
    private final List<SeekBarImageButton> mSeekBarIcons = new ArrayList<>();
    /**
     * Kept within 0..maxState by setCurrentState.
     */
    private int mCurrentState;
    /**
     * Highest allowed state, one less than the key-point count. The number of segment buttons
     * stays at five whatever this value is.
     */
    private final int maxState;
    /**
     * onButtonClick checks for these two tags before it parses any other tag as a segment index.
     */
    private static final String LEFT_ICON_TAG = "Left";
    private static final String RIGHT_ICON_TAG = "Right";

    public ButtonSeekbar(ApplicationContext aApplicationContext,
                         final SGVector3f aPositionOffset, final SGVector2f aParentWidgetSize, final SGVector2f aSeekbarSize,
                         final int aKeyPointNum, final int aStartValue,
                         final String aLable,
                         final String aLeftTexture, final String aRightTexture
    )
    {
        mApplicationContext = aApplicationContext;
        setPosition(aPositionOffset);

        {
            // vertical offset of the slider row; smaller when there is no caption above it
            float progress_y = 100.0f;

            // aLable must be non-null, since isEmpty is called on it directly.
            if(!aLable.isEmpty())
            {
                addCaption(aLable, new SGVector2f(0f, 0f), new SGVector2f(aParentWidgetSize.getX() / 2f, 20.0f));
            }
            else
            {
                progress_y = 30.0f;
            }

            // Example: a parent width of 800 and a seekbar height of 40 give mStart = (400, 120)
            // with a caption, or (400, 50) without one. The caption itself is centred at (400,
            // 20).
            mStart = new SGVector2f(aParentWidgetSize.getX()/ 2f, aSeekbarSize.getY() * 0.5f + progress_y);

            addHintIcons(aLeftTexture, aRightTexture);
            addSeekButtons("images/toolpanel/slider_levels/left.png", "images/toolpanel/slider_levels/left_foc.png",  "images/toolpanel/slider_levels/mid.png",
                        "images/toolpanel/slider_levels/mid_foc.png", "images/toolpanel/slider_levels/right.png", "images/toolpanel/slider_levels/right_foc.png");
        }

        // maxState must be assigned before setCurrentState runs, because the clamp reads it.
        // Before this assignment the field is still 0, and any start value would be clamped to 0.
        maxState = aKeyPointNum - 1;
        setCurrentState(aStartValue);
    }

    /**
     * Only one listener is kept, so a later call replaces it. Passing null stops notifications,
     * because the notify call checks for null.
     */
    public void setSliderTouchListener(final SliderTouchListener aTouchListener)
    {
        mTouchListener = aTouchListener;
    }

    /**
     * Hint icons are plain image layers with no click listener, 50 by 50, placed 290 units left
     * and right of mStart.
     */
    private void addHintIcons(final String aLeftTexture, final String aRightTexture)
    {
        SGLayerImage iconLeft = createHintIcon(aLeftTexture, mStart, new SGVector2f(-290, 0f), new SGVector2f(50f, 50f));
        SGLayerImage iconRight = createHintIcon(aRightTexture, mStart, new SGVector2f(290f, 0f), new SGVector2f(50f, 50f));

        addLayer(iconLeft);
        addLayer(iconRight);
    }


    private void addControlButtons(final String aLeftTexture, final String aRightTexture, final String aFocusTexture)
    {
        SeekBarImageButton iconLeft = createButton(aLeftTexture, aFocusTexture, mStart, new SGVector2f(-290, 0f), new SGVector2f(50f, 50f));
        createFocus(iconLeft.getFocus());
        SeekBarImageButton iconRight = createButton(aRightTexture, aFocusTexture, mStart, new SGVector2f(290f, 0f), new SGVector2f(50f, 50f));
        createFocus(iconRight.getFocus());

        addLayer(iconLeft);
        addLayer(iconRight);
        iconLeft.setTag(LEFT_ICON_TAG);
        iconRight.setTag(RIGHT_ICON_TAG);
    }

    private void createFocus(final SGLayerImage aFocus)
    {
        if(null != aFocus) {
            aFocus.setTexture(null);
            aFocus.setColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
            aFocus.setProperty("SGLineWidth", new SGLineWidthProperty(2.0f));
            aFocus.setGeometryGenerator(mApplicationContext.getResourceProvider().loadSharedBorderGeometry());
            aFocus.setProgramProperty(mApplicationContext.getResourceProvider().loadProgram("border"));
            aFocus.setScale(1.2f, 1.2f);
        }
    }

    private void addSeekButtons(final String aLeftTexture, final String aLeftFocusTexture,
                                final String aMiddleTexture, final String aMiddleFocusTexture,
                                final String aRightTexture, final String aRightFocusTexture)
    {
        // Five 93-wide buttons sit at 95-unit steps from -190 to 190 around mStart, leaving 2
        // units between neighbours. The two ends use the left and right textures, and the three
        // inner buttons use the middle texture.
        final SGVector2f btnSize = new SGVector2f(93f, 40f);

        mSeekBarIcons.add(createButton(aLeftTexture, aLeftFocusTexture, mStart, new SGVector2f(-190f, 0f), btnSize));
        mSeekBarIcons.add(createButton(aMiddleTexture, aMiddleFocusTexture, mStart, new SGVector2f(-95f, 0f), btnSize));
        mSeekBarIcons.add(createButton(aMiddleTexture, aMiddleFocusTexture, mStart, new SGVector2f(0f, 0f), btnSize));
        mSeekBarIcons.add(createButton(aMiddleTexture, aMiddleFocusTexture, mStart, new SGVector2f(95f, 0f), btnSize));
        mSeekBarIcons.add(createButton(aRightTexture, aRightFocusTexture, mStart, new SGVector2f(190f, 0f), btnSize));

        int i = 0;
        for(SeekBarImageButton btn: mSeekBarIcons)
        {
            addLayer(btn);
            // Each segment's tag is its index as a string, "0" to "4", which onButtonClick parses
            // back into the target state.
            btn.setTag(Integer.toString(i));
            i++;
        }
    }

    /**
     * Every button created here reports its clicks to this seekbar. Its position is aPosition plus
     * aPositionOffset, at depth 1.
     */
    private SeekBarImageButton createButton(final String aTexture, final String aFocusTexture, final SGVector2f aPosition, final SGVector2f aPositionOffset, final SGVector2f aIconSize)
    {
        SeekBarImageButton controlButton = new SeekBarImageButton(mApplicationContext);
        controlButton.setButtonClickListener(this);
        controlButton.setButtonTexture(mApplicationContext.getResourceProvider().loadTexture(aTexture));
        controlButton.setFocusTexture(mApplicationContext.getResourceProvider().loadTexture(aFocusTexture));
        controlButton.setSize(aIconSize);
        controlButton.setPosition(aPosition.getX() + aPositionOffset.getX(), aPosition.getY() + aPositionOffset.getY(), 1.0f);
        controlButton.setOpacity(1.0f);
        controlButton.setVisibility(true);

        return controlButton;
    }

    private SGLayerImage createHintIcon(final String aTexture, final SGVector2f aPosition, final SGVector2f aPositionOffset, final SGVector2f aIconSize)
    {
        SGLayerImage hintIcon = new SGLayerImage();

        hintIcon.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        hintIcon.setPivots(0.5f, 0.5f, 0f);
        hintIcon.setTexture(mApplicationContext.getResourceProvider().loadTexture(aTexture));
        hintIcon.setSize(aIconSize);
        hintIcon.setPosition(aPosition.getX() + aPositionOffset.getX(), aPosition.getY() + aPositionOffset.getY(), 1.0f);
        hintIcon.setOpacity(1.0f);
        hintIcon.setVisibility(true);

        return hintIcon;
    }

    private void addCaption(final String aText, final SGVector2f aPosition, final SGVector2f aPositionOffset)
    {
        SGLayerText caption = new SGLayerText();
        caption.setText(aText);
        caption.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32f);
        caption.setTypeface(mApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        caption.setTextGravity(Gravity.CENTER_HORIZONTAL);
        caption.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        // The caption box is 630 by 40 with centred pivots, so the summed point is its centre. The
        // text is 32 px and centred horizontally.
        final SGVector2f originSize = new SGVector2f(630f, 40f);

        caption.setSize(originSize);
        caption.setPivots(0.5f, 0.5f);
        caption.setPosition(aPosition.getX() + aPositionOffset.getX(), aPosition.getY() + aPositionOffset.getY());

        addLayer(caption);
    }

    /**
     * The listener receives the value after clamping, so a request of -1 while at state 0 passes
     * the inequality check and still reports 0.
     */
    private void onStateChanged(final int aNewState)
    {
        if(mCurrentState != aNewState)
        {
            setCurrentState(aNewState);
            if(null != mTouchListener) mTouchListener.onStateChanged(mCurrentState);
        }
    }

    public void setCurrentState(final int aCurrentState)
    {
        mCurrentState = aCurrentState;
        // With 5 key points maxState is 4, so a start value of 7 becomes 4 and -3 becomes 0.
        if(mCurrentState < 0)
        {
            mCurrentState =  0;
        }
        else if(mCurrentState > maxState)
        {
            mCurrentState =  maxState;
        }
        // Segments 0..mCurrentState stay fully opaque and the rest drop to 0.33. For example, at
        // state 2 segments 0 to 2 are lit and 3 to 4 are dimmed.
        int i= 0;
        for(SeekBarImageButton btn: mSeekBarIcons)
        {
            if(i <= mCurrentState)
            {
                btn.setOpacityBtn(1.0f);
            }
            else
            {
                btn.setOpacityBtn(0.33f);
            }

            i++;
        }
    }

    @Override
    public void onButtonClick(Button aButton)
    {
        final Object tag = aButton.getTag();
        if (Objects.equals(tag, LEFT_ICON_TAG))
        {
            onStateChanged(mCurrentState - 1);
        }
        else if (Objects.equals(tag, RIGHT_ICON_TAG))
        {
            onStateChanged(mCurrentState + 1);
        }
        else
        {
            // Any other tag must be a decimal string: Integer.valueOf throws NumberFormatException
            // otherwise, and a tag that is not a String fails the cast with ClassCastException.
            final int i = Integer.valueOf((String)tag);

            onStateChanged(i);
        }
    }
}
