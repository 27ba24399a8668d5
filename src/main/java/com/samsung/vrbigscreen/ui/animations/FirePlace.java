/*
 * Assembles the fireplace layer: a depth-tested root placed at a fixed point, scaled by 10.2 over
 * the environment scale and turned a quarter turn about Y, holding a flame sprite and, optionally,
 * a sparks layer. Configuration chooses between an animated and a static flame texture, reported
 * by isFlameAnimation. Sparks are added only when both the fire and the sparks animations are
 * enabled.
 */
package com.samsung.vrbigscreen.ui.animations;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGDepthProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;

public class FirePlace
{
	private final SGLayer mFirePlace;

	private final SpriteFireAnimation mFlame;
	private final boolean mIsFlameAnimation;

	public SGLayer getFirePlace()
	{
		return mFirePlace;
	}

	public SGLayerImage getFlameAnimation()
	{
		return mFlame;
	}

	public boolean isFlameAnimation()
	{
		return mIsFlameAnimation;
	}

	public FirePlace(ApplicationContext aApplicationContext, float aEnvironmentScale)
	{
		SGDepthProperty depth = new SGDepthProperty();
		depth.setDepthTestEnabled(true);
		depth.setWriteEnabled(true);

		// Scale and rotation pivot shrink with the environment scale, while the position does not:
		// for an environment scale of 2 the scale is 5.1 on each axis.
		SGVector3f scale = new SGVector3f(10.2f / aEnvironmentScale, 10.2f / aEnvironmentScale, 10.2f / aEnvironmentScale);
		SGVector3f pos = new SGVector3f(-1.433656f, -0.840000f, 2.593104f);
		SGVector3f rotPivot = new SGVector3f(36.0914f / aEnvironmentScale, 20.2412f / aEnvironmentScale, -64.5776f / aEnvironmentScale);

		mFirePlace = new SGLayer();
		mFirePlace.setScale(scale);
		mFirePlace.setPosition(pos);
		mFirePlace.setRotationPivot(rotPivot);
		mFirePlace.setRotationY((float) Math.PI / 2f);

		mFirePlace.setProperty("SGDepth", depth);
		mFirePlace.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
		mFirePlace.setProperty("SGBrightness", aApplicationContext.getPreferences().getBackgroundBrightness().getProperty());

		// create fire animation
		mFlame = new SpriteFireAnimation(aApplicationContext);
		// The brightness property is set on the flame separately from the root layer.
		mFlame.setProperty("SGBrightness", aApplicationContext.getPreferences().getBackgroundBrightness().getProperty());

		if (aApplicationContext.isFireAnimationUsed())
		{
			mFlame.setTexture(aApplicationContext.getResourceProvider().loadTexture("images/fire.png"));
			mIsFlameAnimation = true;
		}
		else
		{
			mFlame.setTexture(aApplicationContext.getResourceProvider().loadTexture("images/fire_static.astc"));
			mIsFlameAnimation = false;
		}

		mFirePlace.addLayer(mFlame);

		// create sparks animation
		if (aApplicationContext.isSparksAnimationUsed() && aApplicationContext.isFireAnimationUsed())
		{
			SparksAnimation sparks = new SparksAnimation(aApplicationContext);
			sparks.setPosition(-55f, -20f, 97f);
			mFirePlace.addLayer(sparks);
		}

	}
}
