/*
 * Renders a looping cloud of 30 drifting, fading point sprites as one image layer, and fades it in
 * on start and out on stop. start() adds a repeating 0→1 geometry animation. Each time the nested
 * generator is asked for geometry, it turns the phase change into a time step and advances every
 * Particle through update. Expired particles are respawned at a random spot scaled by
 * mGenerationBoundary, and all particle state is copied into point vertex buffers. Particles are
 * plain data shared between the outer class and the generator. stop() fades the layer out, then
 * hides it and removes the geometry animation by the ID saved in start().
 */
package com.samsung.vrbigscreen.ui.animations;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGPrimitiveType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class ParticleAnimation extends SGLayerImage implements IAnimation {

    /**
     * Fixed pool size: particles are recycled in place, never added or removed, so the vertex
     * buffers always hold this many points.
     */
    private final int PARTICLES_COUNT = 30;
    private final Particle[] mParticles;
    private final ApplicationContext mApplicationContext;

    /**
     * ID of the looping geometry animation, -1 until start() runs; stop()'s finish listener
     * removes the animation with this ID.
     */
    private int mParticleAnimationID = -1;
    /**
     * Spawn box size: a spawn point is a random vector with components in [-1, 1) scaled by this
     * vector.
     */
    private final SGVector3f mGenerationBoundary = new SGVector3f(30, 2, 5);

    public ParticleAnimation(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;

        mParticles = new Particle[PARTICLES_COUNT];
        for (int i = 0; i < mParticles.length; i++) {
            // Each new Particle starts with mCurrentTime 2 above mLifeTime 1, so its first update
            // reports it expired and it is spawned at a random point before its state is first
            // copied into the buffers.
            mParticles[i] = new Particle();
        }

        setProgramProperty(aApplicationContext.getResourceProvider().loadProgram("particle"));
        setGeometryGenerator(new ParticleGeometryGenerator());

        SGBitmapTexture2DProperty texture = aApplicationContext.getResourceProvider().loadTexture("images/particle.png");
        setTexture(texture);

        setAlphaBlendingEnabled(true);
        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        setPreMultipliedRGBAEnabled(false);
    }

    @Override
    public void start() {
        setVisibility(true);
        SGFloatAnimation particleAnimation = SGAnimationFactory.createGeometryAnimation();
        particleAnimation.setStartValue(0f);
        particleAnimation.setEndValue(1f);
        particleAnimation.setDuration(1000);
        // Repeat count -1 keeps the 1000 ms 0→1 phase looping, so the generator keeps being
        // called; each wrap from near 1 back to near 0 is handled in generate.
        particleAnimation.setRepeatCount(-1);
        particleAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

        // Saved so stop() can later remove this loop.
        mParticleAnimationID = addAnimation(particleAnimation);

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
                setVisibility(false);
                removeAnimation(mParticleAnimationID);
            }
        });
        addAnimation(opacityAnimation);

        opacityAnimation.setAnimationListener(null);
    }

    @Override
    public void destroy() {
    }

    /**
     * Advances each particle by aDeltaTime and respawns any whose lifetime has run out; a
     * respawned particle is only reset on this step and starts moving on the next call.
     */
    private void update(float aDeltaTime) {
        for (Particle particle : mParticles) {
            if (!particle.update(aDeltaTime)) {
                SGVector3f newPos = new SGVector3f((float) Math.random() * 2 - 1, (float) Math.random() * 2 - 1, (float) Math.random() * 2 - 1);
                newPos.multiply(mGenerationBoundary);
                particle.init(newPos);
            }
        }
    }

    /**
     * Per-particle state that the generator reads directly; mSize stays 100 because nothing here
     * assigns it again.
     */
    private static class Particle {
        private SGVector3f mPosition = new SGVector3f();
        private SGVector3f mVelocity = new SGVector3f();
        private SGVector3f mColor = new SGVector3f();
        private float mSize = 100f;
        private float mOpacity = 1f;

        private float mLifeTime = 1f;
        private float mCurrentTime = 2f;

        private final SGVector3f mVelScale = new SGVector3f(0.5f, 0.5f, 0.5f);

        /**
         * Resets a particle: it keeps aPosition as its own position, picks a random velocity
         * scaled by mVelScale, a lifetime in [4, 7), and colour channels r in [0.3, 0.8), g in
         * [0.4, 0.9) and b in [0.2, 0.5).
         */
        private void init(SGVector3f aPosition) {
            mPosition = aPosition;
            mVelocity = new SGVector3f((float) Math.random() * 2 - 1, (float) Math.random() * 2 - 1, (float) Math.random() * 2 - 1);
            mVelocity.multiply(mVelScale);
            mLifeTime = 4f + (float) Math.random() * 3;
            mCurrentTime = 0;
            float r = 0.3f + (float) Math.random() * 0.5f;
            float g = 0.4f + (float) Math.random() * 0.5f;
            float b = 0.2f + (float) Math.random() * 0.3f;
            mColor = new SGVector3f(r, g, b);
        }

        /**
         * Returns false once mCurrentTime has passed mLifeTime. Otherwise it nudges each velocity
         * component by up to ±0.05, moves the particle by velocity times aDeltaTime and recomputes
         * opacity.
         */
        private boolean update(float aDeltaTime) {
            boolean updateState = mCurrentTime <= mLifeTime;
            if (updateState) {
                mVelocity.add(new SGVector3f(((float) Math.random() - 0.5f) * 0.1f, ((float) Math.random() - 0.5f) * 0.1f,
                        ((float) Math.random() - 0.5f) * 0.1f));
                SGVector3f dPos = new SGVector3f(mVelocity.getX() * aDeltaTime, mVelocity.getY() * aDeltaTime, mVelocity.getZ() * aDeltaTime);
                mPosition.add(dPos);
                // relTime is taken before mCurrentTime grows, and this branch only runs while
                // mCurrentTime <= mLifeTime, so relTime stays in [0, 1] and sin(relTime·π) is
                // never negative under the square root.
                float relTime = mCurrentTime / mLifeTime;
                // A slow rise and fall plus a faster flicker: relTime 0.5 gives 0.6·1 +
                // 0.4·sin(2π) = 0.6, and 0.375 gives about 0.6·0.961 − 0.4 ≈ 0.18.
                mOpacity = 0.6f * (float) Math.sqrt(Math.sin(relTime * Math.PI)) + 0.4f * (float) Math.sin(4 * relTime * Math.PI);
                mCurrentTime += aDeltaTime;
            }
            return updateState;
        }
    }

    /**
     * Supplies the point geometry for this layer; it keeps the last phase in mTime and reuses one
     * SGGeometry across calls.
     */
    private class ParticleGeometryGenerator extends SGGeometryGenerator {

        private float mTime = 0f;
        private SGGeometry mGeometry = null;

        @Override
        protected SGGeometry generate(float aPhase, SGGeometry aPreviousGeometry, float aWidth, float aHeight) {
            float deltaTime;
            // A phase lower than the last one means the loop wrapped. For example, 0.95 then 0.05
            // gives 1 - 0.95 + 0.05 = 0.1. mTime starts at 0, so the first delta equals aPhase.
            if (mTime <= aPhase) {
                deltaTime = aPhase - mTime;
            } else {
                deltaTime = 1f - mTime + aPhase;
            }

            mTime = aPhase;

            // Particles are advanced before their state is copied, so the buffers hold the
            // positions after this step.
            update(deltaTime);
            if (mGeometry == null) {
                // First call only: four buffers of mParticles.length vertices each, with 3 floats
                // per vertex for position and colour and 1 for opacity and size.
                SGVertexBuffer positionBuffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mParticles.length);
                SGVertexBuffer opacitiesBuffer = new SGVertexBuffer(1, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mParticles.length);
                SGVertexBuffer sizesBuffer = new SGVertexBuffer(1, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mParticles.length);
                SGVertexBuffer colorsBuffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mParticles.length);

                FloatBuffer positions = positionBuffer.getFloatBuffer();
                FloatBuffer opacities = opacitiesBuffer.getFloatBuffer();
                FloatBuffer sizes = sizesBuffer.getFloatBuffer();
                FloatBuffer colors = colorsBuffer.getFloatBuffer();

                ((Buffer) positions).clear();
                ((Buffer) opacities).clear();
                ((Buffer) sizes).clear();
                ((Buffer) colors).clear();

                // After clear(), relative puts fill each buffer from index 0 in particle order, so
                // vertex i belongs to mParticles[i].
                for (Particle particle : mParticles) {
                    SGVector3f pos = particle.mPosition;
                    positions.put(pos.getX());
                    positions.put(pos.getY());
                    positions.put(pos.getZ());

                    opacities.put(particle.mOpacity);
                    sizes.put(particle.mSize);

                    SGVector3f col = particle.mColor;
                    colors.put(col.getX());
                    colors.put(col.getY());
                    colors.put(col.getZ());
                }

                // Drawn as POINTS, one vertex per particle.
                mGeometry = new SGGeometry(SGPrimitiveType.POINTS);
                mGeometry.addBuffer("SGPositions", positionBuffer);
                mGeometry.addBuffer("SGOpacities", opacitiesBuffer);
                mGeometry.addBuffer("SGSizes", sizesBuffer);
                mGeometry.addBuffer("SGColor", colorsBuffer);

            } else {
                FloatBuffer positionsBuffer = mGeometry.getVertexBuffer("SGPositions").getFloatBuffer();
                FloatBuffer opacitiesBuffer = mGeometry.getVertexBuffer("SGOpacities").getFloatBuffer();
                // j steps three floats per particle in the position buffer while i indexes the
                // one-float opacity buffer; absolute puts leave the buffer positions unchanged, so
                // no clear() is needed here.
                int j = 0;
                for (int i = 0; i < mParticles.length; i++) {
                    SGVector3f pos = mParticles[i].mPosition;
                    positionsBuffer.put(j++, pos.getX());
                    positionsBuffer.put(j++, pos.getY());
                    positionsBuffer.put(j++, pos.getZ());
                    opacitiesBuffer.put(i, mParticles[i].mOpacity);
                }
                // Marks the rewritten buffers and the geometry as changed so the new values are
                // picked up.
                mGeometry.getVertexBuffer("SGPositions").invalidate();
                mGeometry.getVertexBuffer("SGOpacities").invalidate();
                mGeometry.invalidate();
            }
            return mGeometry;
        }

        /**
         * Every point counts as inside the geometry.
         */
        @Override
        protected boolean isBelongsToGeometry(SGVector2f aPoint) {
            return true;
        }
    }
}
