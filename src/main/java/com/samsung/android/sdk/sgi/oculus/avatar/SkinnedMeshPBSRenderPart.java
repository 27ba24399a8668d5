/*
 * Skinned-mesh part exposing albedo and surface textures; each getter wraps the returned native
 * address in a new, owning SGBitmapTexture2DProperty on every call.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;

public final class SkinnedMeshPBSRenderPart extends SkinnedMeshBaseRenderPart {
  protected SkinnedMeshPBSRenderPart(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public SGBitmapTexture2DProperty getAlbedoTexture() { return new SGBitmapTexture2DProperty(SGJNI.SkinnedMeshPBSRenderPart_getAlbedoTexture(swigCPtr, this), true); }
  public SGBitmapTexture2DProperty getSurfaceTexture() { return new SGBitmapTexture2DProperty(SGJNI.SkinnedMeshPBSRenderPart_getSurfaceTexture(swigCPtr, this), true); }
}
