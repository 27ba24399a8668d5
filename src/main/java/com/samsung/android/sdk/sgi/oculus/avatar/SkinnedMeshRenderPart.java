/*
 * Render part whose material comes back from native code as a ready MaterialAvatar.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

public final class SkinnedMeshRenderPart extends RenderPart {
  protected SkinnedMeshRenderPart(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public MaterialAvatar getMaterial() {
    return SGJNI.SkinnedMeshRenderPart_getMaterial(swigCPtr, this);
  }

}
