/*
 * Plain pair of geometry and skeleton, returned by SkinnedMeshBaseRenderPart.getMesh.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.animation.SGBone;
import com.samsung.android.sdk.sgi.render.SGGeometry;

public final class MeshAvatar {

  public SGGeometry mGeometry;

  public SGBone mSkeleton;

}
