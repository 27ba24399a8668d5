/*
 * Skinned-mesh render part that also exposes a projection matrix, built as a new SGMatrix4f from
 * native floats, and a material object returned directly by native code.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

public final class ProjectorRenderPart extends SkinnedMeshBaseRenderPart {
  protected ProjectorRenderPart(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public SGMatrix4f getProjection() { return new SGMatrix4f(SGJNI.ProjectorRenderPart_getProjection(swigCPtr, this)); }

  public MaterialAvatar getMaterial() {
    return SGJNI.ProjectorRenderPart_getMaterial(swigCPtr, this);
  }

}
