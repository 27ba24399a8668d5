/*
 * Builds an aurora layer from a bundled model, plays every skeletal clip of that model on it and
 * fades the layer in and out. The constructor loads the model and positions the layer through
 * updateAuroraLocation, which reads the public angle, distance and scale fields, so changes to
 * those fields take effect only when it is called again. If the model has no node named "aurora",
 * the layer stays null and getAuroraLayer returns null.
 */
package com.samsung.vrbigscreen.ui.animations;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGClipBoneParams;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGSkeletalAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGSceneBuilder;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;

public class AuroraAnimation implements IAnimation
{
	private final ApplicationContext mApplicationContext;
	private SGLayer mAuroraLayer;
	public float mOYAngle = 74f;
	public float mOxAngle = 55f;
	public float mDistToAurora = 310f;
	public float mScaleAurora = 250f;

	public AuroraAnimation(ApplicationContext aApplicationContext)
	{
		mApplicationContext = aApplicationContext;
		createModels();
	}

	public SGLayer getAuroraLayer()
	{
		return mAuroraLayer;
	}


	public void updateAuroraLocation()
	{
		if (mAuroraLayer != null)
		{
			// The combined rotation is the Y rotation multiplied by the X rotation, built from the
			// public angles in degrees (74 and 55 by default).
			SGQuaternion rotX = SGQuaternion.createRotationX((float) Math.toRadians(mOxAngle));
			SGQuaternion rotY = SGQuaternion.createRotationY((float) Math.toRadians(mOYAngle));
			SGQuaternion rot = new SGQuaternion(rotY);
			rot.multiply(rotX);

			SGVector3f pos = new SGVector3f(0f, 1f, 0f);
			pos.multiply(new SGVector3f(mDistToAurora, mDistToAurora, mDistToAurora));
			// The pivot is the negated position: with the default distance 310, the layer sits at
			// (0, 310, 0) and rotates about the pivot (0, -310, 0).
			SGVector3f rotPivotPos = new SGVector3f(-pos.getX(), -pos.getY(), -pos.getZ());
			mAuroraLayer.setRotationPivot(rotPivotPos);
			mAuroraLayer.setScale(mScaleAurora, mScaleAurora, mScaleAurora);
			mAuroraLayer.setRotation(rot);
			mAuroraLayer.setPosition(pos);
		}
	}

	private void createModels()
	{
		SGDefaultSceneNode auroraNode = (SGDefaultSceneNode) new SGSceneBuilder(mApplicationContext.getContext())
				.getScene("models/aurora/aurora.s3d")
				.getRootNode();
		auroraNode = auroraNode.findByName("aurora");

		if (auroraNode != null)
		{
			mAuroraLayer = constructLayerWithAnim(auroraNode);
			updateAuroraLocation();
		}
	}

	private SGLayer constructLayerWithAnim(SGDefaultSceneNode node)
	{
		SGLayer layer = node.getLayer();
		for (SGClipBoneParams param : node.getAnimations())
		{
			SGSkeletalAnimation animation = SGAnimationFactory.createSkeletalAnimation(param);
			animation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
			// Each clip gets a quarter of its own duration, for example 8000 ms becomes 2000 ms,
			// and a repeat count of -1.
			int duration = animation.getDuration() / 4;
			animation.setDuration(duration);
			animation.setRepeatCount(-1);
			layer.addAnimation(animation);

			// Runs once per clip, so a model with no clips never gets the visibility mask or
			// brightness settings.
			setLayerRecursiveProperties(layer);
		}
		return layer;
	}

	private void setLayerRecursiveProperties(SGLayer aLayer)
	{
		aLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
		if (aLayer instanceof SGLayerImage)
		{
			SGLayerImage layerImage = (SGLayerImage) aLayer;
			layerImage.setPreMultipliedRGBAEnabled(false);
			// Brightness comes from the background brightness preference, read once when the model
			// is built.
			layerImage.setProperty("SGBrightness", mApplicationContext.getPreferences().getBackgroundBrightness().getProperty());
		}
		for (int i = 0; i < aLayer.getLayersCount(); i++)
		{
			setLayerRecursiveProperties(aLayer.getLayer(i));
		}
	}

	@Override
	public void start()
	{
		// Made visible first so the fade from 0 to 1 is seen, undoing the hiding done at the end
		// of stop().
		mAuroraLayer.setVisibility(true);

		SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
		opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
		opacityAnimation.setStartValue(0f);
		opacityAnimation.setEndValue(1f);
		opacityAnimation.setDuration(1000);

		mAuroraLayer.addAnimation(opacityAnimation);
	}

	@Override
	public void stop()
	{
		SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
		opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
		opacityAnimation.setStartValue(1f);
		opacityAnimation.setEndValue(0f);
		opacityAnimation.setDuration(1000);
		opacityAnimation.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onFinished(int aId, SGVisualValueProvider aVisualValueProvider)
			{
				mAuroraLayer.setVisibility(false);
			}
		});

		mAuroraLayer.addAnimation(opacityAnimation);

		opacityAnimation.setAnimationListener(null);
	}

	@Override
	public void destroy()
	{

	}
}
