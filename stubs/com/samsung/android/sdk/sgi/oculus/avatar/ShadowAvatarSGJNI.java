// Stand-in for the native avatar runtime behind oculus.avatar.SGJNI: the avatar manager, avatars,
// their components and render parts (transforms, materials, textures). A Robolectric shadow that
// implements every native method in Java (no C). Native objects are handles into this stand-in's own
// table. An avatar is specified and loaded on the next AvatarManager.processMessages; its components
// follow its capabilities and its head pose, and component listeners hear added/updated/removed.
// Texture handles given to SGBitmapTexture2DProperty are this stand-in's own (range 2^41 and up).
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.*;

@Implements(className = "com.samsung.android.sdk.sgi.oculus.avatar.SGJNI", isInAndroidSdk = false)
public class ShadowAvatarSGJNI {
    static final class Dir { WeakReference<Object> ref = new WeakReference<>(null); }
    static final class Av {
        final long userId; final int caps; boolean specified, loaded; long listener; float[] pose = identity(); float voice;
        final Map<String, Comp> comps = new LinkedHashMap<>(); final Set<String> dirty = new LinkedHashSet<>();
        Av(long u, int c) { userId = u; caps = c; }
    }
    static final class Comp {
        final Av av; final String name; final float[] offset; final List<Part> parts = new ArrayList<>();
        Comp(Av a, String n, float... o) { av = a; name = n; offset = o; }
        Comp with(Class<? extends RenderPart> type, int mask) { parts.add(new Part(this, type, name + "_" + parts.size(), mask)); return this; }
    }
    record Part(Comp comp, Class<? extends RenderPart> type, String name, int mask) {}
    record Tex(String name) {}

    private static final Map<Long, Object> objs = Collections.synchronizedMap(new HashMap<>());
    private static long next = 2L << 40; // never reset, so a late finalizer cannot free a newer handle
    private static final ArrayDeque<Av> toLoad = new ArrayDeque<>();
    private static final List<Av> avatars = new ArrayList<>();
    private static boolean initialized;

    @Resetter
    public static synchronized void reset() { objs.clear(); toLoad.clear(); avatars.clear(); initialized = false; }

    static synchronized long put(Object o) { if (o == null) return 0; objs.put(++next, o); return next; }
    static void free(long h) { objs.remove(h); }
    static Av av(long h) { return objs.get(h) instanceof Av a ? a : new Av(0, 0); }
    static Comp comp(long h) { return objs.get(h) instanceof Comp c ? c : new Comp(new Av(0, 0), "", 0, 0, 0); }
    static Part part(long h) { return objs.get(h) instanceof Part p ? p : new Part(comp(0), RenderPart.class, "", 0); }
    static float[] identity() { float[] m = new float[16]; m[0] = m[5] = m[10] = m[15] = 1f; return m; }
    static long texture(Part p, String kind) { return put(new Tex(p.name() + "_" + kind)); }
    static Object director(long h) { return objs.get(h) instanceof Dir d ? d.ref.get() : null; }

    /** Head pose times the component's offset (column-major, translation in 12..14); the voice component swells with the voice level. */
    static float[] transform(Comp c) {
        float[] m = c.av.pose.clone(), t = c.offset;
        for (int r = 0; r < 3; r++) m[12 + r] += m[r] * t[0] + m[4 + r] * t[1] + m[8 + r] * t[2];
        if (c.name.equals("voice")) for (int i = 0; i < 12; i++) m[i] *= 1 + c.av.voice;
        return m;
    }

    /** Calls the avatar's component listener: 0 added, 1 updated, 2 removed. */
    static void tell(Av a, int what, String name) {
        if (!(director(a.listener) instanceof ComponentListenerBase l)) return;
        if (what == 0) SGJNI.SwigDirector_ComponentListenerBase_onAdded(l, name);
        else if (what == 1) SGJNI.SwigDirector_ComponentListenerBase_onUpdated(l, name);
        else SGJNI.SwigDirector_ComponentListenerBase_onRemoved(l, name);
    }

    /** The avatar's specification arrives: one component per capability, then its assets load. */
    static void load(Av a) {
        if ((a.caps & AvatarCapabilities.BODY) != 0) add(a, new Comp(a, "body", 0f, -0.3f, 0f).with(SkinnedMeshPBSRenderPart.class, VisibilityFlag.THRIRD_PERSON | VisibilityFlag.SELF_OCCLUDING));
        if ((a.caps & AvatarCapabilities.HANDS) != 0) {
            add(a, new Comp(a, "hand_left", -0.2f, -0.5f, -0.3f).with(SkinnedMeshRenderPart.class, 0));
            add(a, new Comp(a, "hand_right", 0.2f, -0.5f, -0.3f).with(SkinnedMeshRenderPart.class, 0));
        }
        if ((a.caps & AvatarCapabilities.BASE) != 0) add(a, new Comp(a, "base", 0f, -1.6f, 0f).with(ProjectorRenderPart.class, VisibilityFlag.FIRST_PERSON | VisibilityFlag.THRIRD_PERSON));
        if ((a.caps & AvatarCapabilities.VOICE) != 0) add(a, new Comp(a, "voice", 0f, 0f, -0.1f).with(SkinnedMeshRenderPart.class, 0));
        a.specified = a.loaded = true;
        for (String n : new ArrayList<>(a.comps.keySet())) tell(a, 0, n);
    }
    static void add(Av a, Comp c) { a.comps.put(c.name, c); }

    static MaterialAvatar material(Part p) {
        MaterialAvatar m = new MaterialAvatar();
        m.mBaseColor = new SGVector4f(1f, 1f, 1f, 1f);
        m.mBaseMaskType = MaskType.NONE;
        m.mBaseMaskAxis = new SGVector4f(0f, 1f, 0f, 0f);
        m.mBaseMaskParameters = new SGVector4f(0f, 0f, 0f, 0f);
        m.mNormalMapTexture = new SGBitmapTexture2DProperty(texture(p, "normal"), true);
        m.mNormalMapScaleOffset = new SGVector4f(1f, 1f, 0f, 0f);
        LayerAvatar l = new LayerAvatar();
        l.mBlendMode = BlendMode.ADD;
        l.mSampleMode = SampleMode.TEXTURE;
        l.mMaskType = MaskType.NONE;
        l.mColor = new SGVector4f(1f, 1f, 1f, 1f);
        l.mSampleTexture = new SGBitmapTexture2DProperty(texture(p, "layer0"), true);
        l.mSampleScaleOffset = new SGVector4f(1f, 1f, 0f, 0f);
        m.mLayers = new ArrayList<>(List.of(l));
        return m;
    }

    @Implementation protected static void swig_module_init() {}

    // ---- manager ----
    @Implementation protected static void AvatarManager_initialize(String appId) { initialized = appId != null && !appId.isEmpty(); }
    @Implementation protected static boolean AvatarManager_isInitialized() { return initialized; }
    @Implementation protected static synchronized void AvatarManager_shutdown() {
        for (Av a : new ArrayList<>(avatars)) if (a.loaded) { a.loaded = false; for (String n : a.comps.keySet()) tell(a, 2, n); }
        toLoad.clear(); initialized = false;
    }
    @Implementation protected static void AvatarManager_processMessages__SWIG_1() { AvatarManager_processMessages__SWIG_0(Long.MAX_VALUE); }
    @Implementation protected static void AvatarManager_processMessages__SWIG_0(long limit) {
        for (long n = 0; n < limit; n++) {
            Av a;
            synchronized (ShadowAvatarSGJNI.class) { a = toLoad.poll(); }
            if (a == null) return;
            load(a);
        }
    }
    @Implementation protected static synchronized long AvatarManager_createAvatar(long userId, long caps) {
        if (!initialized) return 0;
        Av a = new Av(userId, (int) caps);
        toLoad.add(a); avatars.add(a);
        return put(a);
    }
    @Implementation protected static void delete_AvatarManager(long h) { free(h); }

    // ---- avatar ----
    @Implementation protected static synchronized void delete_Avatar(long h) { avatars.remove(objs.remove(h)); }
    @Implementation protected static void Avatar_setComponentListener(long h, Avatar self, long l, ComponentListenerBase listener) { av(h).listener = l; }
    @Implementation protected static void Avatar_finalizeUpdates(long h, Avatar self, float dt) {} // nothing animates between frames
    @Implementation protected static int Avatar_getCapabilities(long h, Avatar self) { return av(h).caps; }
    @Implementation protected static long Avatar_getComponent(long h, Avatar self, String name) { return put(av(h).comps.get(name)); }
    @Implementation protected static boolean Avatar_isLoaded(long h, Avatar self) { return av(h).loaded; }
    @Implementation protected static boolean Avatar_isSpecified(long h, Avatar self) { return av(h).specified; }
    @Implementation protected static long Avatar_getUserId(long h, Avatar self) { return av(h).userId; }
    @Implementation protected static void Avatar_updateBody(long h, Avatar self, float[] pose) {
        Av a = av(h);
        if (pose != null && pose.length >= 16) a.pose = Arrays.copyOf(pose, 16);
        a.dirty.addAll(a.comps.keySet());
    }
    @Implementation protected static void Avatar_updateVoiceVisualization(long h, Avatar self, FloatBuffer samples) {
        Av a = av(h);
        float level = 0;
        for (int i = samples.position(); i < samples.limit(); i++) level = Math.max(level, Math.abs(samples.get(i)));
        a.voice = level;
        if (a.comps.containsKey("voice")) a.dirty.add("voice");
    }
    @Implementation protected static void Avatar_updateComponentsState(long h, Avatar self) {
        Av a = av(h);
        List<String> names = new ArrayList<>(a.dirty);
        a.dirty.clear();
        for (String n : names) tell(a, 1, n);
    }

    // ---- components and their listener ----
    @Implementation protected static void delete_Component(long h) { free(h); }
    @Implementation protected static String Component_getName(long h, Component self) { return comp(h).name; }
    @Implementation protected static float[] Component_getTransform(long h, Component self) { return transform(comp(h)); }
    @Implementation protected static RenderPart[] Component_getRenderParts(long h, Component self) {
        List<Part> ps = comp(h).parts;
        RenderPart[] r = new RenderPart[ps.size()];
        for (int i = 0; i < r.length; i++) r[i] = (RenderPart) SGJNI.createObjectFromNativePtr(ps.get(i).type(), put(ps.get(i)), true);
        return r;
    }
    @Implementation protected static long new_ComponentListenerBase() { return put(new Dir()); }
    /**
     * The own and weak flags are ignored here and the listener is always held through a
     * WeakReference, unlike SWIG's director code, which keeps a strong global reference when weak
     * is false; a listener that the caller does not keep reachable may be collected, and tell then
     * skips it.
     */
    @Implementation protected static void ComponentListenerBase_director_connect(ComponentListenerBase obj, long h, boolean own, boolean weak) {
        if (objs.get(h) instanceof Dir d) d.ref = new WeakReference<>(obj);
    }
    /**
     * Empty in this stub, so the hold stays weak; SWIG's generated director code uses this call to
     * switch its reference to the Java listener between weak and strong.
     */
    @Implementation protected static void ComponentListenerBase_change_ownership(ComponentListenerBase obj, long h, boolean take) {}
    @Implementation protected static void ComponentListenerBase_onAdded(long h, ComponentListenerBase self, String c) {} // the base does nothing
    @Implementation protected static void ComponentListenerBase_onRemoved(long h, ComponentListenerBase self, String c) {}
    @Implementation protected static void ComponentListenerBase_onUpdated(long h, ComponentListenerBase self, String c) {}
    @Implementation protected static void delete_ComponentListenerBase(long h) { free(h); }

    // ---- render parts ----
    @Implementation protected static void delete_RenderPart(long h) { free(h); }
    @Implementation protected static float[] RenderPart_getTransform(long h, RenderPart self) { return transform(part(h).comp()); }
    @Implementation protected static long SkinnedMeshBaseRenderPart_SWIGUpcast(long h) { return h; }
    @Implementation protected static long SkinnedMeshPBSRenderPart_SWIGUpcast(long h) { return h; }
    @Implementation protected static long SkinnedMeshRenderPart_SWIGUpcast(long h) { return h; }
    @Implementation protected static long ProjectorRenderPart_SWIGUpcast(long h) { return h; }
    @Implementation protected static MeshAvatar SkinnedMeshBaseRenderPart_getMesh(long h, SkinnedMeshBaseRenderPart self) { return new MeshAvatar(); } // geometry and skeleton belong to the renderer
    @Implementation protected static long SkinnedMeshBaseRenderPart_getVisibilityMask(long h, SkinnedMeshBaseRenderPart self) { return part(h).mask(); }
    @Implementation protected static SGMatrix4f[] SkinnedMeshBaseRenderPart_getSkinnedPose(long h, SkinnedMeshBaseRenderPart self) {
        return new SGMatrix4f[]{new SGMatrix4f(transform(part(h).comp()))}; // one joint, at the component
    }
    @Implementation protected static void delete_SkinnedMeshBaseRenderPart(long h) { free(h); }
    @Implementation protected static long SkinnedMeshPBSRenderPart_getAlbedoTexture(long h, SkinnedMeshPBSRenderPart self) { return texture(part(h), "albedo"); }
    @Implementation protected static long SkinnedMeshPBSRenderPart_getSurfaceTexture(long h, SkinnedMeshPBSRenderPart self) { return texture(part(h), "surface"); }
    @Implementation protected static void delete_SkinnedMeshPBSRenderPart(long h) { free(h); }
    @Implementation protected static MaterialAvatar SkinnedMeshRenderPart_getMaterial(long h, SkinnedMeshRenderPart self) { return material(part(h)); }
    @Implementation protected static void delete_SkinnedMeshRenderPart(long h) { free(h); }
    @Implementation protected static float[] ProjectorRenderPart_getProjection(long h, ProjectorRenderPart self) { return identity(); }
    @Implementation protected static MaterialAvatar ProjectorRenderPart_getMaterial(long h, ProjectorRenderPart self) { return material(part(h)); }
    @Implementation protected static void delete_ProjectorRenderPart(long h) { free(h); }
}
