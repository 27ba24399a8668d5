/*
 * Static bridge between the wrapper classes and native code. Wrapper methods call its natives with
 * their raw address and themselves. The natives return primitives, float arrays that callers turn
 * into matrices, addresses that callers wrap, or ready Java objects. The static initializer runs
 * once, when the class is first initialized, so it finishes before any native here executes.
 * createObjectFromNativePtr builds wrappers from addresses by reflection, and the SwigDirector
 * methods route listener callbacks into Java.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGConfiguration;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;

import java.lang.reflect.Constructor;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

class SGJNI {
	public final static native void Avatar_setComponentListener(long jarg1, Avatar jarg1_, long jarg2, ComponentListenerBase jarg2_);
	/**
	 * Caches each class's (long, boolean) constructor; it is read or written only inside the
	 * synchronized createObjectFromNativePtr, so calls never touch it concurrently.
	 */
	private static Map<Class, Constructor> mCache = new HashMap<Class, Constructor>();
	/**
	 * Creates an instance of objClass from a native address and ownership flag, looking up the
	 * constructor once per class. Any failure, such as a class without a (long, boolean)
	 * constructor, is printed and null is returned, so callers must allow for null.
	 */
	synchronized static Object createObjectFromNativePtr(Class objClass, long ptr, boolean cMemOwn)
	{
		Object obj = null;
		Constructor ctor = null;

		// cache the (long, boolean) constructor used to instantiate objects from native pointers
		ctor = mCache.get(objClass);
		try{
			if (ctor == null) {
				ctor = objClass.getDeclaredConstructor(new Class[] {long.class, boolean.class});
				if(ctor != null) {
					// Wrapper constructors such as RenderPart(long, boolean) are protected, so
					// access must be enabled before newInstance is called.
					ctor.setAccessible(true);
					mCache.put(objClass, ctor);
				}
			}
			if (ctor != null)
				obj = ctor.newInstance(ptr, cMemOwn);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	public final static native void delete_Avatar(long jarg1);
	public final static native void Avatar_finalizeUpdates(long jarg1, Avatar jarg1_, float jarg2);
	public final static native int Avatar_getCapabilities(long jarg1, Avatar jarg1_);
	public final static native long Avatar_getComponent(long jarg1, Avatar jarg1_, String jarg2);
	public final static native boolean Avatar_isLoaded(long jarg1, Avatar jarg1_);
	public final static native boolean Avatar_isSpecified(long jarg1, Avatar jarg1_);
	public final static native long Avatar_getUserId(long jarg1, Avatar jarg1_);
	/**
	 * The head pose arrives as the matrix's float array from SGMatrix4f.getData.
	 */
	public final static native void Avatar_updateBody(long jarg1, Avatar jarg1_, float[] jarg2);
	public final static native void Avatar_updateComponentsState(long jarg1, Avatar jarg1_);
	public final static native void Avatar_updateVoiceVisualization(long jarg1, Avatar jarg1_, FloatBuffer jarg2);
	public final static native void delete_AvatarManager(long jarg1);
	public final static native void AvatarManager_initialize(String jarg1);
	public final static native void AvatarManager_shutdown();
	/**
	 * Two overloads: the first passes a message limit and the second passes none; AvatarManager
	 * exposes both.
	 */
	public final static native void AvatarManager_processMessages__SWIG_0(long jarg1);
	public final static native void AvatarManager_processMessages__SWIG_1();
	public final static native boolean AvatarManager_isInitialized();
	/**
	 * Returns an address that AvatarManager wraps in an owning Avatar.
	 */
	public final static native long AvatarManager_createAvatar(long jarg1, long jarg2);
	public final static native void delete_Component(long jarg1);
	public final static native String Component_getName(long jarg1, Component jarg1_);
	/**
	 * Returns the raw floats, which Component wraps in a new SGMatrix4f.
	 */
	public final static native float[] Component_getTransform(long jarg1, Component jarg1_);
	/**
	 * Returns a ready Java array of render parts rather than addresses.
	 */
	public final static native RenderPart[] Component_getRenderParts(long jarg1, Component jarg1_);
	public final static native void delete_ComponentListenerBase(long jarg1);
	public final static native void ComponentListenerBase_onAdded(long jarg1, ComponentListenerBase jarg1_, String jarg2);
	public final static native void ComponentListenerBase_onRemoved(long jarg1, ComponentListenerBase jarg1_, String jarg2);
	public final static native void ComponentListenerBase_onUpdated(long jarg1, ComponentListenerBase jarg1_, String jarg2);
	public final static native long new_ComponentListenerBase();
	public final static native void delete_ProjectorRenderPart(long jarg1);
	public final static native float[] ProjectorRenderPart_getProjection(long jarg1, ProjectorRenderPart jarg1_);
	public final static native MaterialAvatar ProjectorRenderPart_getMaterial(long jarg1, ProjectorRenderPart jarg1_);
	public final static native long ProjectorRenderPart_SWIGUpcast(long jarg1);
	public final static native void delete_RenderPart(long jarg1);
	public final static native float[] RenderPart_getTransform(long jarg1, RenderPart jarg1_);
	/**
	 * Called from ComponentListenerBase's no-argument constructor with the new native address,
	 * ownership true and weak_global true.
	 */
	public final static native void ComponentListenerBase_director_connect(ComponentListenerBase obj, long cptr, boolean mem_own, boolean weak_global);
	public final static native void ComponentListenerBase_change_ownership(ComponentListenerBase obj, long cptr, boolean take_or_release);
	/**
	 * Static entry points that dispatch to the listener object's overriding method; for
	 * ComponentListenerHolder that is its try-and-forward wrapper.
	 */
	public static void SwigDirector_ComponentListenerBase_onAdded(ComponentListenerBase self, String component) {
		self.onAdded(component);
	}
	public static void SwigDirector_ComponentListenerBase_onRemoved(ComponentListenerBase self, String component) {
		self.onRemoved(component);
	}
	public static void SwigDirector_ComponentListenerBase_onUpdated(ComponentListenerBase self, String component) {
		self.onUpdated(component);
	}


	public final static native long SkinnedMeshBaseRenderPart_SWIGUpcast(long jarg1);
	public final static native long SkinnedMeshPBSRenderPart_SWIGUpcast(long jarg1);
	public final static native long SkinnedMeshRenderPart_SWIGUpcast(long jarg1);
	/**
	 * Returns a ready MeshAvatar, and the next native returns a ready matrix array, both built
	 * natively.
	 */
	public final static native MeshAvatar SkinnedMeshBaseRenderPart_getMesh(long jarg1, SkinnedMeshBaseRenderPart jarg1_);
	public final static native long SkinnedMeshBaseRenderPart_getVisibilityMask(long jarg1, SkinnedMeshBaseRenderPart jarg1_);
	public final static native SGMatrix4f[] SkinnedMeshBaseRenderPart_getSkinnedPose(long jarg1, SkinnedMeshBaseRenderPart jarg1_);
	public final static native void delete_SkinnedMeshBaseRenderPart(long jarg1);

	/**
	 * These two return addresses that SkinnedMeshPBSRenderPart wraps as owning
	 * SGBitmapTexture2DProperty objects.
	 */
	public final static native long SkinnedMeshPBSRenderPart_getAlbedoTexture(long jarg1, SkinnedMeshPBSRenderPart jarg1_);
	public final static native long SkinnedMeshPBSRenderPart_getSurfaceTexture(long jarg1, SkinnedMeshPBSRenderPart jarg1_);
	public final static native void delete_SkinnedMeshPBSRenderPart(long jarg1);

	public final static native MaterialAvatar SkinnedMeshRenderPart_getMaterial(long jarg1, SkinnedMeshRenderPart jarg1_);
	public final static native void delete_SkinnedMeshRenderPart(long jarg1);

	/**
	 * Converts an enum to the int passed to native code, which is its ordinal, so
	 * BlendMode.MULTIPLY gives 1 and MaskType.PULSE gives 4. Reordering the constants of any such
	 * enum changes the values sent. A null argument throws NullPointerException.
	 */
	static int getData(Enum e)
	{
		if (e == null)
			throw new NullPointerException();
		// all Java jni enums map to their ordinal value
		return e.ordinal();
	}

	static {
		// Runs before swig_module_init, the first native call made here.
		SGConfiguration.initLibrary();
		swig_module_init();
	}

	private final static native void swig_module_init();
}
