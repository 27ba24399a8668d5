/*
 * Fades a layer in and out by animating its opacity between 1 and 0, tracking whether it is open
 * and whether a fade-out is running. show() makes the layer visible and then animates opacity up.
 * hide() animates it down and leaves the layer visible until the animation finishes, is cancelled
 * or is discarded; the callback then hides it and clears both flags. forceHide() does this at
 * once, so a later callback finds mIsHiding false and does nothing.
 */
package com.samsung.vrbigscreen.ui.panels.base;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.utils.AnimationListener;

public class FadePanel extends SGLayer
{
    private static final String TAG = FadePanel.class.getSimpleName();

    private final ApplicationContext mApplicationContext;

    /**
     * mIsOpened stays true for the whole fade-out and becomes false only once the layer is hidden;
     * mIsHiding marks that window.
     */
    protected boolean mIsOpened = true;
    protected boolean mIsHiding = false;

    private static final int FADE_DURATION = 250;
    private int mFadeDuration = FADE_DURATION;

    public FadePanel(ApplicationContext aApplicationContext)
    {
        mApplicationContext = aApplicationContext;
    }

    public FadePanel(ApplicationContext aApplicationContext, boolean aIsOpened)
    {
        this(aApplicationContext);

        mIsOpened = aIsOpened;
        // A panel built closed starts with isHiding() true, and show() never resets it, so it
        // stays true until a hide callback or forceHide() clears it.
        mIsHiding = !aIsOpened;

        setVisibility(aIsOpened);
        setOpacity(aIsOpened ? 1.0f : 0.0f);
    }

    protected final ApplicationContext getApplicationContext()
    {
        return mApplicationContext;
    }

    public void hide()
    {
        // Only an opened panel fades out; because mIsOpened stays true while hiding, calling
        // hide() again during a fade starts a second fade-out.
        if (mIsOpened)
        {
            mIsHiding = true;

            SGFloatAnimation fadeAnimation = SGAnimationFactory.createOpacityAnimation();
            fadeAnimation.setStartValue(1.0f);
            fadeAnimation.setEndValue(0.0f);
            fadeAnimation.setDuration(mFadeDuration);
            fadeAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            fadeAnimation.setAnimationListener(new AnimationListener()
            {
                @Override
                public void onCancelled(int i, SGVisualValueProvider sgVisualValueProvider)
                {
                    // Whichever callback runs first while mIsHiding is set hides the layer and
                    // clears the flags, so later ones fall through.
                    if (mIsHiding)
                    {
                        setVisibility(false);
                        mIsOpened = false;
                        mIsHiding = false;
                    }
                }

                @Override
                public void onFinished(int i, SGVisualValueProvider sgVisualValueProvider)
                {
                    if (mIsHiding)
                    {
                        setVisibility(false);
                        mIsOpened = false;
                        mIsHiding = false;
                    }
                }

                @Override
                public void onDiscarded(int i)
                {
                    if (mIsHiding)
                    {
                        setVisibility(false);
                        mIsOpened = false;
                        mIsHiding = false;
                    }
                }
            });

            addAnimation(fadeAnimation);
            fadeAnimation.setAnimationListener(null);
        }
    }

    public void forceHide()
    {
        // Visibility is changed before the flags, so an overriding setVisibility still sees the
        // panel as opened.
        setVisibility(false);
        mIsOpened = false;
        mIsHiding = false;
        removeAllAnimations();
    }

    public void show()
    {
        // A panel that is still fading out counts as opened, so show() does nothing then;
        // otherwise the layer is made visible first so the fade-in from 0 can be seen.
        if (!mIsOpened)
        {
            mIsOpened = true;

            setVisibility(true);

            SGFloatAnimation fadeAnimation = SGAnimationFactory.createOpacityAnimation();
            fadeAnimation.setStartValue(0.0f);
            fadeAnimation.setEndValue(1.0f);
            fadeAnimation.setDuration(mFadeDuration);
            fadeAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

            addAnimation(fadeAnimation);
        }
    }

    public boolean isOpened()
    {
        return mIsOpened;
    }

    public boolean isHiding()
    {
        return mIsHiding;
    }

    public int getFadeDuration()
    {
        return mFadeDuration;
    }

    public void setFadeDuration(int aFadeDuration)
    {
        // Only fades started after this call use the new duration.
        mFadeDuration = aFadeDuration;
    }
}
