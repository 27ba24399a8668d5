/*
 * Plain data for one material layer, as listed in MaterialAvatar.mLayers: blend mode, color, mask
 * settings and how the layer's color is sampled, with public fields and no logic.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;

public final class LayerAvatar {

  public BlendMode mBlendMode;

  public SGVector4f mColor;

  public SGVector4f mMaskAxis;

  public SGVector4f mMaskParameters;

  public MaskType mMaskType;

  public SampleMode mSampleMode;

  public SGVector4f mSampleParameters;

  public SGBitmapTexture2DProperty mSampleTexture;

  public SGVector4f mSampleScaleOffset;

}
