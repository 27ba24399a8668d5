/*
 * Builds one layer of 15 spark copies taken from two 3D scene models and fades the whole group in
 * and out. For each copy the constructor picks a model node at random, gives it a random Y
 * rotation and scale, and starts looping skeletal and opacity animations with a randomly chosen
 * duration per clip, so the copies pulse out of step. Opacity and blending settings are pushed
 * down each copy's layer tree recursively. start() and stop() only animate the opacity of this
 * parent layer, and stop() also hides it when the fade-out ends.
 */
package com.samsung.vrbigscreen.ui.animations;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGClipBoneParams;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGSkeletalAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.vi.SGBlendMode;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGSceneBuilder;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;

import java.util.ArrayList;
import java.util.List;

public class SparksAnimation extends SGLayer implements IAnimation {

    private final ApplicationContext mApplicationContext;

    public SparksAnimation(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        createSparkSystem(15);
    }

    private void createSparkSystem(int aBaseLayerCount) {
        SGDefaultSceneNode sceneNode;
        int sparkNum;
        SGSceneBuilder builder = new SGSceneBuilder(mApplicationContext.getContext());
        List<SGDefaultSceneNode> sparkNodesArrayList = new ArrayList<>();

        // Each model's root node is searched by name for its spark node; these two nodes are the
        // only templates picked from below.
        sceneNode = (SGDefaultSceneNode) builder.getScene("models/spark001/spark001.s3d").getRootNode();
        sceneNode = sceneNode.findByName("sparcObject001");
        sparkNodesArrayList.add(sceneNode);

        sceneNode = (SGDefaultSceneNode) builder.getScene("models/spark002/spark002.s3d").getRootNode();
        sceneNode = sceneNode.findByName("sparcObject002");
        sparkNodesArrayList.add(sceneNode);

        // Scales this parent layer, so each spark added below is scaled by 300 on top of its own
        // factor.
        setScale(300, 300, 300);

        for (int i = 0; i < aBaseLayerCount; i++) {
            // List size 2 times a value in [0, 1) truncates to 0 or 1, choosing either model with
            // equal odds.
            sparkNum = (int) ((float) sparkNodesArrayList.size() * Math.random());
            SGLayer randomSparc = getLayerFromModelWithRandomPerturbation(sparkNodesArrayList.get(sparkNum));
            randomSparc.setRotationY((float) Math.random() * (float) (2 * Math.PI));
            // Per-copy scale in [1, 1.5).
            float scaleLayer = 1.0f + 0.5f * (float) Math.random();
            randomSparc.setScale(scaleLayer, scaleLayer, scaleLayer);
            addLayer(randomSparc);
        }
    }

    /**
     * Takes the node's layer and sets its tree to 0.9 opacity, then for each bone clip adds a
     * looping skeletal animation and a matching opacity pulse.
     */
    private SGLayer getLayerFromModelWithRandomPerturbation(SGDefaultSceneNode aNode) {
        SGLayer newLayer = aNode.getLayer();
        setSceletalLayerOpacity(newLayer, 0.9f);

        for (SGClipBoneParams param : aNode.getAnimations()) {
            SGSkeletalAnimation animation = SGAnimationFactory.createSkeletalAnimation(param);
            animation.setRepeatCount(-1);
            // Duration in [2000, 4000) ms, picked per clip; the opacity pulse reuses it so fade
            // and motion loop together.
            int duration = (int) ((float) Math.random() * 2000f) + 2000;
            animation.setDuration(duration);
            animation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            newLayer.addAnimation(animation);

            SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
            opacityAnimation.setStartValue(0f);
            // Fades in over the first 20% and out over the rest: with a 3000 ms duration it peaks
            // at 600 ms.
            opacityAnimation.addKeyFrame(0.2f, 1f);
            opacityAnimation.setEndValue(0f);
            opacityAnimation.setDuration(duration);
            opacityAnimation.setRepeatCount(-1);
            opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            newLayer.addAnimation(opacityAnimation);
        }

        return newLayer;
    }

    /**
     * Walks the layer tree depth first. Image layers also get multiply blending, inherited opacity
     * and the scene camera mask, and every layer gets aOpacity.
     */
    private void setSceletalLayerOpacity(SGLayer aLayer, float aOpacity) {
        if (aLayer instanceof SGLayerImage) {
            SGLayerImage layerImage = (SGLayerImage) aLayer;
            layerImage.setBlendMode(SGBlendMode.MULTIPLY);
            layerImage.setAlphaBlendingEnabled(true);
            layerImage.setInheritOpacity(true);
            layerImage.setPreMultipliedRGBAEnabled(false);
            layerImage.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        }
        aLayer.setOpacity(aOpacity);
        for (int i = 0; i < aLayer.getLayersCount(); i++) {
            setSceletalLayerOpacity(aLayer.getLayer(i), aOpacity);
        }
    }

    @Override
    public void start() {
        setVisibility(true);

        SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
        opacityAnimation.setStartValue(0f);
        opacityAnimation.setEndValue(1f);
        opacityAnimation.setDuration(1000);
        opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        addAnimation(opacityAnimation);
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
                // Only hides the layer; the per-spark loops added in the constructor stay on their
                // layers.
                setVisibility(false);
            }
        });
        addAnimation(opacityAnimation);

        opacityAnimation.setAnimationListener(null);
    }

    @Override
    public void destroy() {
    }
}
