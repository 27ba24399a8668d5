/*
 * Plain material data returned by the render parts' getMaterial natives: base color and mask, a
 * list of LayerAvatar layers, and pairs of texture and scale-offset vector for the normal,
 * parallax, alpha mask and roughness maps.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;

import java.util.List;

public final class MaterialAvatar {

  public SGVector4f mBaseColor;

  public SGVector4f mBaseMaskAxis;

  public SGVector4f mBaseMaskParameters;

  public MaskType mBaseMaskType;

  public List<LayerAvatar> mLayers;

  public SGVector4f mNormalMapScaleOffset;

  public SGBitmapTexture2DProperty mNormalMapTexture;

  public SGVector4f mParallaxMapScaleOffset;

  public SGBitmapTexture2DProperty mParallaxMapTexture;

  public SGBitmapTexture2DProperty mAlphaMaskTexture;

  public SGVector4f mAlphaMaskScaleOffset;

  public SGVector4f mRoughnessMapScaleOffset;

  public SGBitmapTexture2DProperty mRoughnessMapTexture;

}
