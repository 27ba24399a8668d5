package com.samsung.vrbigscreen.ui.content;

/**
 * Marker for content layers.
 */
public interface IContent {
}
