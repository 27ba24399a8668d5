/*
 * Custom draw step for the graphics renderer. It leaves both array and element buffer bindings at
 * zero, then makes the renderer drop its cached GL state. The screen and the copied bounds given
 * to the constructor are kept in fields but are not read by draw().
 */
package com.samsung.vrbigscreen.vs;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.samsung.android.sdk.sgi.render.SGCustomDraw;
import com.samsung.android.sdk.sgi.render.SGRender;
import com.samsung.android.virtualspace.SemVirtualSpaceScreen;

public class VirtualScreenDirectRenderer extends SGCustomDraw {
  private static final String TAG = VirtualScreenDirectRenderer.class.getSimpleName();

  private static final float[] VERTICES = {
          0f, 0f,
          0f, 1f,
          1f, 0f
  };
  private static final float[] TEXCOORDS = {
          0f, 0f,
          0f, 1f,
          1f, 0f,
          1f, 1f
  };

  private final SemVirtualSpaceScreen mVirtualScreen;
  private final Rect mBounds;

  public VirtualScreenDirectRenderer(SemVirtualSpaceScreen aVirtualScreen, final Rect aBounds) {
    mVirtualScreen = aVirtualScreen;
    mBounds = new Rect(aBounds);
  }

  @Override
  public void draw(SGRender render) {
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    // Drop the renderer's cached GL state
    render.discardCurrentCachedState();
  }
}
