/*
 * Spawns repeated batches of animated objects at random points in a box centred on this layer,
 * drawing them from a fixed pool and clearing them before the next batch. setObjectTypes and
 * setMaxNumber build the pool, each entry pairing a wrapper layer with its "start" skeletal clip.
 * start() then drives a launch runnable that alternates, through the handler, between a START
 * message and a STOP message: START moves a random number of entries into the locked pool and
 * schedules their clip and fade, and STOP returns them and removes their layers. Until the pool is
 * built, start() has nothing to spawn.
 */
package com.samsung.vrbigscreen.ui.animations;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.samsung.android.sdk.sgi.animation.SGAnimation;
import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGClipBoneParams;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGSkeletalAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class AnimationEmmiter extends SGLayer implements IAnimation
{
	/**
	 * Message codes read by the launch handler: START carries the batch size in arg1 and calls
	 * spawnObjects, and STOP calls finalizeObjectsAnimation.
	 */
	private static final int MESSAGE_START = 1;
	private static final int MESSAGE_STOP = 0;

	private static final Random mRand = new Random();

	/**
	 * Size of the cube in which objects will be generated relative to center
	 */
	private SGVector3f mGenerationBounds = new SGVector3f(0.0f, 0.0f, 0.0f);

	/**
	 * Maximum simultaneous displayed objects
	 */
	private int mMaxNumber = 1;

	/**
	 * Delay in milliseconds between animations
	 */
	private int mDelayBetweenSpawning = 0;

	/**
	 * How long animation of an object is
	 */
	private int mObjectDuration = 1000;

	/**
	 * Time between objects in one group generation
	 */
	private int mMinSpawnPeiod = 1000;
	private int mMaxSpawnPeiod = 1000;

	/**
	 * Fade durations of an object in milliseconds
	 */
	private int mFadeInDuration = 200;
	private int mFadeOutDuration = 200;

	private int mFpsLimit = 60;
	/**
	 * When true the launch runnable never reposts itself, so start() produces one batch and no
	 * STOP message ever clears it.
	 */
	private boolean mRunOnce = false;

	/**
	 * These are parallel arrays: createObjectsPool uses the same random index n into both, so
	 * mScales needs at least as many entries as mTypes.
	 */
	private SGDefaultSceneNode[] mTypes = null;
	private SGVector3f[] mScales = null;
	/**
	 * List of available for spawning objects
	 */
	private final List<Pair<SGLayer, SGAnimation>> mUnusedPool = new LinkedList<>();

	/**
	 * List of used object
	 */
	private final List<Pair<SGLayer, SGAnimation>> mLockedPool = new ArrayList<>();

	/**
	 * True from the moment spawnObjects runs until the batch is finalized or the unused pool runs
	 * out; the launch runnable reads it to choose between sending START and STOP.
	 */
	private boolean mIsSpawningObjects = false;

	/**
	 * Flag that marks need for delay handler to generate objects.
	 * True - when animation staring by calling {@link AnimationEmmiter#start()}
	 * False - when animation stopped by calling {@link AnimationEmmiter#stop()}
	 */
	private boolean mIsRunning = false;

	private Runnable mAnimationLaunchRunnable = new AnimationLaunchRunnable();

	/**
	 * Created with Handler's no-argument constructor, so its messages are handled on the looper of
	 * the thread that constructs the emitter.
	 */
	private AnimationLaunchHandler mAnimationLaunchHandler = new AnimationLaunchHandler(this);


	public void setObjectTypes(SGDefaultSceneNode[] aTypes, SGVector3f[] aScales)
	{
		mTypes = aTypes;
		mScales = aScales;
		// Rebuilds the pool at once from both arrays; a later setMaxNumber rebuilds it again with
		// the new size.
		createObjectsPool();
	}

	public void setGenerationBounds(SGVector3f aGenerationBounds)
	{
		mGenerationBounds = aGenerationBounds;
	}

	public void setMaxNumber(int aNumber)
	{
		mMaxNumber = Math.max(1, aNumber);
		createObjectsPool();
	}

	private void createObjectsPool()
	{
		mUnusedPool.clear();
		mLockedPool.clear();
		if (mTypes == null)
		{
			return;
		}

		for (int i = 0; i < mMaxNumber; i++)
		{
			// Each slot picks a type independently, so types can repeat or be absent; 15 slots
			// over 4 types have no fixed split.
			int n = randInt(mTypes.length);
			SGDefaultSceneNode type = mTypes[n];
			SGVector3f scale = mScales[n];
			Pair<SGLayer, SGAnimation> obj = createObject(type, scale);
			// A type without a "start" clip gives no object and takes no slot.
			if (obj != null)
			{
				mUnusedPool.add(obj);
			}
		}
	}

	public void setDelayBetweenSpawning(int aDelayBetweenSpawning)
	{
		mDelayBetweenSpawning = aDelayBetweenSpawning;
	}

	public void setObjectDuration(int aDuration)
	{
		mObjectDuration = Math.max(1, aDuration);
	}

	public void setObjectSpawnPeriod(int aMin, int aMax)
	{
		mMinSpawnPeiod = aMin;
		mMaxSpawnPeiod = aMax;
	}

	public void setObjectFadeInDuration(int aDuration)
	{
		mFadeInDuration = Math.max(0, aDuration);
	}

	public void setObjectFadeOutDuration(int aDuration)
	{
		mFadeOutDuration = Math.max(0, aDuration);
	}

	public void setFpsLimit(int aFps)
	{
		mFpsLimit = Math.max(1, aFps);
	}

	public void setRunOnce(boolean aRunOnce)
	{
		mRunOnce = aRunOnce;
	}

	@Override
	public void start()
	{
		removeAllAnimations();
		removeAllLayers();
		setVisibility(true);
		setOpacity(1f);

		mIsRunning = true;
		// A launch still queued from an earlier start() is dropped, so only one cycle runs.
		if (mAnimationLaunchHandler != null)
		{
			mAnimationLaunchHandler.removeCallbacks(mAnimationLaunchRunnable);
		}
		mAnimationLaunchRunnable.run();
	}

	@Override
	public void stop()
	{
		mIsRunning = false;
		mIsSpawningObjects = false;

		if (mAnimationLaunchHandler != null)
		{
			mAnimationLaunchHandler.removeCallbacks(mAnimationLaunchRunnable);
		}

		// Fades the whole emitter from 1 to 0 over 500 ms and hides it when finished; spawned
		// objects stay attached until the next start() or destroy().
		SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
		opacityAnimation.setDuration(500);
		opacityAnimation.setStartValue(1f);
		opacityAnimation.setEndValue(0f);
		opacityAnimation.setFpsLimit(mFpsLimit);
		opacityAnimation.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onFinished(int aId, SGVisualValueProvider aVisualValueProvider)
			{
				AnimationEmmiter.this.setVisibility(false);
			}
		});

		addAnimation(opacityAnimation);
		opacityAnimation.setAnimationListener(null);
	}

	@Override
	public void destroy()
	{
		// After this the pools are empty, so start() spawns nothing until setObjectTypes or
		// setMaxNumber rebuilds them.
		mIsRunning = false;
		mIsSpawningObjects = false;

		mLockedPool.clear();
		mUnusedPool.clear();

		if (mAnimationLaunchHandler != null)
		{
			mAnimationLaunchHandler.removeCallbacks(mAnimationLaunchRunnable);
		}
		removeAllAnimations();
		removeAllLayers();
	}

	private void spawnObjects(int aAnimObjectCount)
	{
		if (mLockedPool.size() != 0)
		{
			// Previous objects animation is still not finalized, do it now
			finalizeObjectsAnimation();
		}

		mIsSpawningObjects = true;

		int spawningFullDuration = 0;
		for (int i = 0; i < aAnimObjectCount; i++)
		{
			// Reached only when the pool holds fewer entries than requested, as when some picked
			// types had no "start" clip. Clearing the flag makes the next launch tick send START,
			// and spawnObjects then finalizes the partial batch first.
			if (mUnusedPool.isEmpty())
			{
				mIsSpawningObjects = false;
				break;
			}

			int n = randInt(mUnusedPool.size());
			Pair<SGLayer, SGAnimation> obj = mUnusedPool.remove(n);

			mLockedPool.add(obj);
			// Start times accumulate: with periods of 1000–2000 ms, three objects might get start
			// times 1500, 2700 and 4600 ms.
			spawningFullDuration += randInt(mMinSpawnPeiod, mMaxSpawnPeiod);
			spawnObject(obj, spawningFullDuration);
		}
	}

	private void finalizeObjectsAnimation()
	{
		mIsSpawningObjects = false;
		for (Pair<SGLayer, SGAnimation> obj : mLockedPool)
		{
			mUnusedPool.add(obj);
		}

		mLockedPool.clear();
		removeAllAnimations();
		removeAllLayers();
	}

	private Pair<SGLayer, SGAnimation> createObject(SGDefaultSceneNode node, SGVector3f aScale)
	{
		SGLayer rootLayer = new SGLayer();

		SGLayer layer = node.getLayer();
		layer.setScale(aScale);
		rootLayer.addLayer(layer);

		setSceletalLayerOpacity(rootLayer);

		SGSkeletalAnimation skeletalAnimation = null;
		// If a node has several clips named "start", the last one in the list is used.
		for (SGClipBoneParams param : node.getAnimations())
		{
			if (param.getName().equals("start"))
			{
				skeletalAnimation = SGAnimationFactory.createSkeletalAnimation(param);
				skeletalAnimation.setFpsLimit(mFpsLimit);
			}
		}

		Pair<SGLayer, SGAnimation> obj = null;
		if (skeletalAnimation != null)
		{
			obj = new Pair<>(rootLayer, skeletalAnimation);
		}
		return obj;
	}


	private void spawnObject(Pair<SGLayer, SGAnimation> aObject, int aStartTime)
	{
		SGVector3f pos = getRandPosition(mGenerationBounds);

		SGLayer root = aObject.first;
		SGAnimation animation = aObject.second;

		int fullDuration = aStartTime + mObjectDuration;

		animation.setOffset(aStartTime);
		animation.setDuration(fullDuration);
		animation.setFpsLimit(mFpsLimit);
		addLayer(root);
		root.setVisibility(true);
		root.setPosition(pos);

		// Index 0 is the model layer createObject added under the wrapper; the clip and fade go on
		// it, while the position goes on the wrapper.
		SGLayer animatedLayer = root.getLayer(0);
		animatedLayer.addAnimation(animation);

		// Create whole animation length opacity animation with custom keyframes
		SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
		opacityAnimation.setDuration(fullDuration);
		opacityAnimation.setStartValue(0f);

		// Keyframes are fractions of fullDuration: opacity stays 0 until the start time, reaches 1
		// after the fade-in, holds, then falls to the end value 0 over the fade-out. For a 30000
		// ms start, a 2000 ms object and 500 ms fades, fullDuration is 32000 and the keyframes are
		// 0.9375, 0.953125 and 0.984375.
		float keyFrame0 = (float) aStartTime / (float) fullDuration;
		float keyFrame1 = (float) (mFadeInDuration + aStartTime) / (float) fullDuration;
		float keyFrame2 = 1f - (float) mFadeOutDuration / (float) fullDuration;

		opacityAnimation.addKeyFrame(keyFrame0, 0f);
		opacityAnimation.addKeyFrame(keyFrame1, 1f);
		opacityAnimation.addKeyFrame(keyFrame2, 1f);

		opacityAnimation.setEndValue(0f);
		opacityAnimation.setFpsLimit(mFpsLimit);
		animatedLayer.addAnimation(opacityAnimation);
		opacityAnimation.setAnimationListener(null);
	}

	/**
	 * Return a random integer in range [0, max)
	 */
	private static int randInt(int max)
	{
		return mRand.nextInt(max);
	}

	/**
	 * Return a random integer in range [min, max]
	 */
	private static int randInt(int min, int max)
	{
		// Bounds are inclusive: randInt(1, 3) returns nextInt(3) + 1, one of 1, 2 or 3. min must
		// not exceed max, or nextInt throws.
		return mRand.nextInt(max - min + 1) + min;
	}

	private static SGVector3f getRandPosition(SGVector3f aBounds)
	{
		// Each axis is uniform over half the bound on either side of the centre: a bound of 50
		// gives a value in [-25, 25).
		return new SGVector3f((mRand.nextFloat() - 0.5f) * aBounds.getX(),
							  (mRand.nextFloat() - 0.5f) * aBounds.getY(),
							  (mRand.nextFloat() - 0.5f) * aBounds.getZ());
	}


	/**
	 * Set sceletal layer properties
	 */
	private void setSceletalLayerOpacity(SGLayer aLayer)
	{
		if (aLayer instanceof SGLayerImage)
		{
			SGLayerImage layerImage = (SGLayerImage) aLayer;
			layerImage.setAlphaBlendingEnabled(true);
			layerImage.setInheritOpacity(true);
			layerImage.setPreMultipliedRGBAEnabled(false);
			layerImage.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
		}
		for (int i = 0; i < aLayer.getLayersCount(); i++)
		{
			SGLayer layer = aLayer.getLayer(i);
			setSceletalLayerOpacity(layer);
		}
	}

	private class AnimationLaunchRunnable implements Runnable
	{
		Message msg;
		@Override
		public void run()
		{
			if (mAnimationLaunchHandler != null && mIsRunning)
			{
				if (!mIsSpawningObjects)
				{
					// animation not started
					int animObjCount = randInt(1, mMaxNumber);
					// Long enough for the last object to finish, since each start time adds at
					// most mMaxSpawnPeiod. With a 2000 ms maximum, 4 objects and a 6000 ms
					// duration, the batch is stopped after 2000 * 4 + 6000 = 14000 ms.
					int timeOut = mMaxSpawnPeiod * animObjCount + mObjectDuration;

					msg = mAnimationLaunchHandler.obtainMessage(MESSAGE_START, animObjCount, 0);
					mAnimationLaunchHandler.sendMessage(msg);

					if (!mRunOnce)
					{
						mAnimationLaunchHandler.postDelayed(this, timeOut);
					}
				}
				else
				{
					// animation active
					msg = mAnimationLaunchHandler.obtainMessage(MESSAGE_STOP, 0, 0);
					mAnimationLaunchHandler.sendMessage(msg);

					if (!mRunOnce)
					{
						mAnimationLaunchHandler.postDelayed(this, mDelayBetweenSpawning);
					}
				}
			}
		}
	}

	private static class AnimationLaunchHandler extends AnimationHandler
	{
		private AnimationLaunchHandler(AnimationEmmiter aEmmiter)
		{
			super(aEmmiter);
		}


		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// The emitter is held weakly, so this is null once it has been collected, and the
			// message is then ignored.
			AnimationEmmiter emmiter = getEmmiter();
			if (emmiter != null)
			{
				if (msg.what == AnimationEmmiter.MESSAGE_START)
				{
					int animObjCount = msg.arg1;
					emmiter.spawnObjects(animObjCount);
				}
				else if (msg.what == AnimationEmmiter.MESSAGE_STOP)
				{
					emmiter.finalizeObjectsAnimation();
				}
			}
		}
	}

	/**
	 * Generic handler that stores a weak reference to the emmiter
	 */
	private static class AnimationHandler extends Handler
	{
		private final WeakReference<AnimationEmmiter> mEmmiter;

		private AnimationHandler(AnimationEmmiter aEmmiter)
		{
			mEmmiter = new WeakReference<>(aEmmiter);
		}

		protected AnimationEmmiter getEmmiter()
		{
			return mEmmiter.get();
		}
	}
}
