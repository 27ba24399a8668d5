/*
 * Configures the emitter to show comets from one model at scale 6. Each batch has 1 to 3 comets
 * placed in a 50 by 5 by 50 box, each starting 30 to 60 s after the previous one and lasting 2 s
 * with 0.5 s fades.
 */
package com.samsung.vrbigscreen.ui.animations;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGSceneBuilder;
import com.samsung.vrbigscreen.ApplicationContext;

public class FallingStarsAnimation extends AnimationEmmiter
{
	public FallingStarsAnimation(ApplicationContext aApplicationContext)
	{
		SGDefaultSceneNode node = (SGDefaultSceneNode) new SGSceneBuilder(aApplicationContext.getContext())
				.getScene("models/comet/comet.s3d")
				.getRootNode();

		setObjectTypes(new SGDefaultSceneNode[]{node.findByName("cometObject")},
				new SGVector3f[]{new SGVector3f(6f, 6f, 6f)});

		setGenerationBounds(new SGVector3f(50f, 5f, 50f));
		setMaxNumber(3);
		setObjectDuration(2000);
		setObjectSpawnPeriod(30000, 60000);
		setObjectFadeInDuration(500);
		setObjectFadeOutDuration(500);
		setFpsLimit(aApplicationContext.getAnimationFpsLimit());
	}
}
