package com.samsung.android.sdk.sgi.widgets;

import com.samsung.android.sdk.sgi.base.SGVector2f;

import java.util.List;

class SGEditTextSelectionPointerController {
	
	
	/**
	 * Method controls selection pointers visibility 
	 * @param show flag showing whether show or hide selection pointers
	 * @param selectionPointers list of SGDefaultSelectionPointer objects
	 */
	public void showSelectionPointers(boolean show, List<SGDefaultSelectionPointer> selectionPointers) {
		// Default selection circles
		SGDefaultSelectionPointer pointer;
		// A null list throws NullPointerException here, whereas showCursorGlyph returns quietly.
		int count = selectionPointers.size();
		for (int i = 0; i < count; i++) {
			pointer = selectionPointers.get(i); 
			if (pointer != null && pointer.mPointerListener != null ) {
				// The cursor pointer is left out here; only showCursorGlyph shows or hides it.
				if(SGEditTextSelectionPolicyImpl.CURSOR_POINTER_INDEX == pointer.getIndex())
					continue;
				pointer.mPointerListener.onPointerShow(show, pointer.getIndex());
			}
		}
	
	}
	
	public void showCursorGlyph(boolean show, List<SGDefaultSelectionPointer> selectionPointers ) {
		if (selectionPointers == null || selectionPointers.isEmpty()) 
			return;
		SGDefaultSelectionPointer pointer; 
		// The list must hold at least three entries; a shorter non-empty list makes get throw
		// IndexOutOfBoundsException.
		pointer = selectionPointers.get(SGEditTextSelectionPolicyImpl.CURSOR_POINTER_INDEX); 
		if (pointer != null && pointer.mPointerListener != null ) {
			pointer.mPointerListener.onPointerShow(show, pointer.getIndex());
		}
	} 
	
	/**
	 * Method set pointers size
	 * 
	 * @param width - pointer image width
	 * @param height - pointer image height
	 * @param selectionPointers list of SGDefaultSelectionPointer objects
	 */
	public void setPointersSize(float width, float height, List<SGDefaultSelectionPointer> selectionPointers){
		int count = selectionPointers.size();
		SGDefaultSelectionPointer pointer;
		for (int i = 0; i < count; i++) {
			pointer = selectionPointers.get(i); 
			// Pointers without a listener keep their old size.
			if (pointer != null && pointer.mPointerListener != null ) {
				pointer.setSize(new SGVector2f(width, height));
			}
		}
	}
	
	
}
