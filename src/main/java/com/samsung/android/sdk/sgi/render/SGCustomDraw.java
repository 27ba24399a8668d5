/*
 * Base for custom draw hooks backed by a native object. The public constructor creates that object
 * and connects this Java instance, so native calls can reach an overridden draw. The property,
 * camera and matrix getters all read through swigCPtr. For render callbacks, each instance builds
 * one SGRender wrapper, and setCptr rewrites that wrapper's protected pointer by reflection
 * instead of allocating a new wrapper per call.
 */
package com.samsung.android.sdk.sgi.render;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

import java.lang.reflect.Field;

public abstract class SGCustomDraw {
  private boolean swigCMemOwn;
  protected long swigCPtr;
  
  // Reusable render wrapper whose native pointer is swapped in via reflection
  private Field cPtrField;
  private SGRender mRender;

  public SGCustomDraw() {
    this(SGJNI.new_SGCustomDraw(), true);
    // Runs after the protected constructor has set swigCPtr and built mRender.
    SGJNI.SGCustomDraw_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected SGCustomDraw(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    
    mRender = new SGRender();
    try {
      // Looks the field up once here, so setCptr only has to assign it.
      cPtrField = mRender.getClass().getDeclaredField("swigCPtr");
      cPtrField.setAccessible(true);
    } catch (NoSuchFieldException e1) {
      e1.printStackTrace();
    }
  }

  public static long getCPtr(SGCustomDraw obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    if (swigCPtr != 0) {
      SGJNI.delete_SGCustomDraw(swigCPtr);
      swigCPtr = 0;
    }
  }

  public String getCameraName() {
    return SGJNI.SGCustomDraw_getCameraName(swigCPtr, this);
  }

  public float getFloatProperty(String aName) {
    return SGJNI.SGCustomDraw_getFloatProperty(swigCPtr, this, aName);
  }

  public float getFloatPropertyOrDefault(String aName, float aDefault) {
    return SGJNI.SGCustomDraw_getFloatPropertyOrDefault(swigCPtr, this, aName, aDefault);
  }

  public SGMatrix4f getWorldViewProjection() {
	  // Each call wraps the native result in a new SGMatrix4f.
	  return new SGMatrix4f(SGJNI.SGCustomDraw_getWorldViewProjection(swigCPtr, this));
  }

  public boolean hasFloatProperty(String aName) {
    return SGJNI.SGCustomDraw_hasFloatProperty(swigCPtr, this, aName);
  }

  public void draw(SGRender render) {
    // Picks the native entry point by exact runtime class: for any subclass, the explicit variant
    // is called, which runs the base native implementation.
    if (getClass() == SGCustomDraw.class) {
      SGJNI.SGCustomDraw_draw(swigCPtr, this, SGRender.getCPtr(render), render);
    } else {
      SGJNI.SGCustomDraw_drawSwigExplicitSGCustomDraw(swigCPtr, this, SGRender.getCPtr(render), render);
    }
  }
  
  /**
   * Returns the same mRender on every call with its pointer replaced, so a reference kept from an
   * earlier call now points at the newest native render.
   */
  SGRender setCptr(long cPtr) {
    try {
      cPtrField.set(mRender, cPtr);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return mRender;
  }
}
