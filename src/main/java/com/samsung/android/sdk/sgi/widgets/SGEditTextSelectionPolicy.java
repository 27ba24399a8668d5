package com.samsung.android.sdk.sgi.widgets;

import android.graphics.drawable.Drawable;

import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.List;

/**
 * Places and shows the selection and cursor pointers of an {@link SGEditTextBox}, and keeps its
 * selection across focus changes. Most calls need the edit text delegate to be set first.
 */
interface SGEditTextSelectionPolicy {
	void setSelectionPointerList(List<SGDefaultSelectionPointer> newPointerList);

	void showSelectionPointers(boolean show);

	boolean isSelectionEnabled();

	void setSelectionEnabled(boolean flag);

	/**
	 * Sets the widget the pointers are attached to; without one they go to the edit box's surface.
	 */
	void setPointersContainer(SGWidget container);

	SGWidget getSelectionPointerContainer();

	SGEditTextBox getEditTextDelegate();

	void setEditTextDelegate(SGEditTextBox delegate);

	void setLeftSelectionPointerDrawable(int ResourceID);

	void setRightSelectionPointerDrawable(int ResourceID);

	void setLeftSelectionPointerDrawable(Drawable drawable);

	void setRightSelectionPointerDrawable(Drawable drawable);

	void setCursorPointerDrawable(int ResourceID);

	void setCursorPointerDrawable(Drawable drawable);

	void setPointersSize(float width, float height);

	void setPointersInversionEnabled(boolean enabled);

	void saveSelectionState();

	void restoreSelectionState();

	/**
	 * @return true when both selection pointers are shown at the cursor position
	 */
	boolean isSelectionPointersEmptySelection();

	void showCursorGlyph(boolean show);
}
