/*
 * Configures the emitter with four leaf models, each at scale 2 inside an emitter layer scaled by
 * 5. Each batch has 1 to 15 leaves placed in a 5 by 2 by 5 box, started 1 to 2 s apart, each
 * lasting 6 s with 1 s fades.
 */
package com.samsung.vrbigscreen.ui.animations;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGSceneBuilder;
import com.samsung.vrbigscreen.ApplicationContext;

public class LeavesAnimation extends AnimationEmmiter
{

	public LeavesAnimation(ApplicationContext aApplicationContext)
	{

		SGDefaultSceneNode node_00 = (SGDefaultSceneNode) new SGSceneBuilder(aApplicationContext.getContext())
				.getScene("models/leaf_00/leaf_00.s3d")
				.getRootNode();

		SGDefaultSceneNode node_01 = (SGDefaultSceneNode) new SGSceneBuilder(aApplicationContext.getContext())
				.getScene("models/leaf_01/leaf_01.s3d")
				.getRootNode();

		SGDefaultSceneNode node_02 = (SGDefaultSceneNode) new SGSceneBuilder(aApplicationContext.getContext())
				.getScene("models/leaf_02/leaf_02.s3d")
				.getRootNode();

		SGDefaultSceneNode node_03 = (SGDefaultSceneNode) new SGSceneBuilder(aApplicationContext.getContext())
				.getScene("models/leaf_03/leaf_03.s3d")
				.getRootNode();

		SGDefaultSceneNode[] types =
				{
						node_00.findByName("leafObject_00"),
						node_01.findByName("leafObject_01"),

						node_02.findByName("leafObject_02"),
						node_03.findByName("leafObject_03"),
				};

		SGVector3f[] scales =
				{
						new SGVector3f(2f, 2f, 2f),
						new SGVector3f(2f, 2f, 2f),

						new SGVector3f(2f, 2f, 2f),
						new SGVector3f(2f, 2f, 2f)
				};

		// Types and scales are parallel arrays of equal length, since createObjectsPool indexes
		// both with the same random number.
		setObjectTypes(types, scales);
		setScale(5f, 5f, 5f);
		setGenerationBounds(new SGVector3f(5f, 2f, 5f));
		setMaxNumber(15);
		setObjectDuration(6000);
		setObjectSpawnPeriod(1000, 2000);
		setObjectFadeInDuration(1000);
		setObjectFadeOutDuration(1000);
		setFpsLimit(aApplicationContext.getAnimationFpsLimit());
		// The pause between batches comes from configuration in seconds and is converted to
		// milliseconds, so a value of 10 gives 10000 ms.
		setDelayBetweenSpawning(aApplicationContext.getLeavesAnimationInactiveDuration() * 1000);
	}
}
