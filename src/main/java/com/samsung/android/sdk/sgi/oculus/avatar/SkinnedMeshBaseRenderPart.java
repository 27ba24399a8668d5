/*
 * Render part with a skinned mesh that returns the mesh, the skinned pose as a matrix array and a
 * visibility mask, each fetched from native code on every call.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

public class SkinnedMeshBaseRenderPart extends RenderPart {
  protected SkinnedMeshBaseRenderPart(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public MeshAvatar getMesh() {
    return SGJNI.SkinnedMeshBaseRenderPart_getMesh(swigCPtr, this);
  }

  public SGMatrix4f[] getSkinnedPose() { return SGJNI.SkinnedMeshBaseRenderPart_getSkinnedPose(swigCPtr, this); }

  public long getVisibilityMask() { return SGJNI.SkinnedMeshBaseRenderPart_getVisibilityMask(swigCPtr, this); }

}
