/*
 * Plays a looping fire sprite sheet on a single image layer drawn with the "fire" program, with a
 * 1000 ms fade-in on start and a 1000 ms fade-out on stop. The constructor fixes size, pivots,
 * tilt and position once. start() clears earlier animations before adding the fade and the frame
 * loop. stop()'s finish listener hides the layer and clears every animation, including the frame
 * loop.
 */
package com.samsung.vrbigscreen.ui.animations;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGSpriteAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGFloatProperty;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;

public class SpriteFireAnimation extends SGLayerImage implements IAnimation {

    private final ApplicationContext mApplicationContext;

    public SpriteFireAnimation(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;

        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        setScale(1.3f, 1.4f, 1f);
        // Scale and rotation pivot at (0.5, 0.2) and position at (0.45, 0.2), so those points stay
        // fixed under the scaling and the -15° Y rotation.
        setScalePivot(0.5f, 0.2f);
        setRotationPivot(0.5f, 0.2f);
        setRotationY((float) Math.toRadians(-15));

        setPositionPivot(0.45f, 0.2f);
        setPosition(-0.13f, 0.24f, -0.01f);

        setProgramProperty(aApplicationContext.getResourceProvider().loadProgram("fire"));

        setProperty("SGTextureRect", new SGVectorfProperty(new SGVector4f(0, 1, 1, 0)));
        setProperty("SGOpacity", new SGFloatProperty(1f));
    }

    @Override
    public void start() {
        // Clearing first means a repeated start(), or one during a fade-out, does not leave a
        // second frame loop or a stale fade-out running.
        removeAllAnimations();
        setVisibility(true);
        SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
        opacityAnimation.setStartValue(0f);
        opacityAnimation.setEndValue(1f);
        opacityAnimation.setDuration(1000);
        opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        addAnimation(opacityAnimation);

        SGSpriteAnimation spriteAnimation = SGAnimationFactory.createSpriteAnimation();
        spriteAnimation.setStartIndex(0);
        // Frames are 1024/11 ≈ 93.1 px squares of the 1024×1024 sheet; indexes 0 to 120 fit the
        // 121 cells of that 11×11 grid.
        spriteAnimation.setEndIndex(120);
        spriteAnimation.setSourceSize(1024, 1024);
        spriteAnimation.setRepeatCount(-1);
        final int animationDuration = 5808;
        spriteAnimation.setDuration(animationDuration);
        spriteAnimation.setFrameSize(1024f / 11, 1024f / 11); //11 - quantity of explosion frames per side
        spriteAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        addAnimation(spriteAnimation);
    }

    @Override
    public void stop() {
        SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
        opacityAnimation.setStartValue(1f);
        opacityAnimation.setEndValue(0f);
        opacityAnimation.setDuration(1000);
        opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        opacityAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onFinished(int aId, SGVisualValueProvider aVisualValueProvider) {
                setVisibility(false);
                // Also ends the endless frame loop added in start().
                removeAllAnimations();
            }
        });
        addAnimation(opacityAnimation);

        opacityAnimation.setAnimationListener(null);
    }

    @Override
    public void destroy() {
    }
}
