// Stand-in for the 3D framework (renderer), which cannot be had here: makes textures from ASTC files.
package com.samsung.android.sdk.sgi.render;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads only the 16-byte ASTC header (magic 0x5CA1AB13 little-endian, block x/y/z bytes, then
 * 3-byte little-endian x, y, z sizes) and keeps the whole file as the texture data. A file that is
 * not ASTC throws IOException.
 */
public final class SGCompressedTextureFactory {
    private static final int ASTC_MAGIC = 0x5CA1AB13;

    private SGCompressedTextureFactory() {}

    public static SGBitmapTexture2DProperty createTexture(AssetManager aAssets, String aFileName) throws IOException {
        try (InputStream in = aAssets.open(aFileName)) {
            return createTexture(in);
        }
    }

    public static SGBitmapTexture2DProperty createTexture(Resources aResources, int aResourceId) throws IOException {
        try (InputStream in = aResources.openRawResource(aResourceId)) {
            return createTexture(in);
        }
    }

    public static SGBitmapTexture2DProperty createTexture(InputStream aStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = aStream.read(buf)) > 0; ) out.write(buf, 0, n);
        byte[] d = out.toByteArray();
        if (d.length < 16 || le(d, 0, 4) != ASTC_MAGIC) throw new IOException("not an ASTC file");
        SGBitmapTexture2DProperty texture = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
        texture.setCompressedData(d, le(d, 7, 3), le(d, 10, 3));
        return texture;
    }

    private static int le(byte[] d, int aOffset, int aCount) {
        int v = 0;
        for (int i = aCount - 1; i >= 0; i--) v = (v << 8) | (d[aOffset + i] & 0xff);
        return v;
    }
}
