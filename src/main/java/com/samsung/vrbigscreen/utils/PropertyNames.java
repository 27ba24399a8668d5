package com.samsung.vrbigscreen.utils;

/**
 * @brief The PropertyNames contains names of different properties which used by program.
 */
public final class PropertyNames {
    /** @brief The cube map textures for 3D stereo image. */
    public static final String CUBE_TEXTURE_LEFT  = "SGCubeTextureLeft";
    /**
     * Right-eye counterpart of CUBE_TEXTURE_LEFT; mono images use CUBE_TEXTURE instead.
     */
    public static final String CUBE_TEXTURE_RIGHT = "SGCubeTextureRight";

    /** @brief The cube map texture for mono image. */
    public static final String CUBE_TEXTURE = "SGCubeTexture";

    /** @brief The internal stereo textures for 3D stereo video. */
    public static final String TEXTURE_LEFT  = "SGTextureLeft";
    /**
     * Right-eye counterpart of TEXTURE_LEFT for stereo video.
     */
    public static final String TEXTURE_RIGHT = "SGTextureRight";

    /** @brief The property that allows to use the warp for image processing. */
    public static final String WARP_ENABLED = "SGWarpEnabled";

    /** @brief The property that defines width of line. */
    public static final String LINE_WIDTH = "SGLineWidth";
}
