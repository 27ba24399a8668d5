package com.samsung.android.sdk.sgi.widgets;

/**
 * Receives the scroll events of an {@link SGScrollableArea}; register it with
 * {@link SGScrollableArea#addScrollableAreaListener(SGScrollableAreaListener)}.
 */
public interface SGScrollableAreaListener {
    /**
     * Called while the view point is pushed past a content edge, with the excess gathered so far
     * on each axis.
     */
    void onOverScrolled(float horizontalExcess, float verticalExcess);

    /**
     * Called on every scroll step with the position the area was scrolled to.
     */
    void onScrollPositionChanged(float x, float y);

    /**
     * Called when the scrollable content gets a new size, with the scrolled position minus the
     * content size on each axis.
     */
    void onContentSizeChanged(float x, float y);
}
