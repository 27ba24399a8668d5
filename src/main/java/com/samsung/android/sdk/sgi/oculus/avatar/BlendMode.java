/*
 * Ways a layer is combined, stored in LayerAvatar.mBlendMode.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

public enum BlendMode {
    ADD,
    MULTIPLY
}
