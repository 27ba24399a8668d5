/*
 * Creates and drives three pointer widgets for an edit text box: a left and a right selection
 * handle and a cursor handle, stored in one list at fixed indexes. The pointers report touches
 * back through the listener methods: onPointerDown claims a pointer and records the text offset it
 * started from, onPointerRequestPosition turns the drag displacement into a text offset, scrolls
 * the text horizontally and moves the pointer and the selection or cursor, and onPointerUp
 * releases the claim and may swap crossed handles. Positioning converts text offsets into edit-box
 * coordinates and then into the coordinates of the pointer container, or of the surface when no
 * container is set. Most methods need setEditTextDelegate to have been called first, and throw
 * IllegalStateException or fail otherwise.
 */
package com.samsung.android.sdk.sgi.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.view.Gravity;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGSurface;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the listener of every pointer it creates, because initSelectionPointers passes this
 * to each pointer's constructor.
 */
class SGEditTextSelectionPolicyImpl implements SGEditTextSelectionPolicy, SGDefaultSelectionPointerListener{

	/**
	 * Horizontal position pivot of left selection pointer.
	 */
	static final float LEFT_SELECTION_PIVOT = 0.75f;
	 
	/**
	 * Horizontal position pivot of right selection pointer. 
	 */
	static final float RIGHT_SELECTION_PIVOT = 0.25f;
	 
	/**
	 * Horizontal position pivot of cursor pointer. 
	 */
	 static final float CURSOR_POINTER_PIVOT = 0.5f;
	 
	/**
	 * Vertical pivot used for position and rotation of selection pointers.
	 */
	static final float ROTATION_PIVOT = 0.0f;
	
	/**
	 * Default selection circle indexes
	 */
	static final int LEFT_SELECTION_INDEX = 0; 
	/**
	 * These indexes also serve as positions in mPointerList, since initSelectionPointers adds the
	 * pointers in this same order; the pointer controller skips CURSOR_POINTER_INDEX when showing
	 * selection pointers and reads that position for the cursor glyph.
	 */
	static final int RIGHT_SELECTION_INDEX = 1;
	static final int CURSOR_POINTER_INDEX = 2;
	
	/**
	 * Standard default circle width, height
	 */
	private static final float ID_SELECTION_DEFAULT_SIZE = 80.f;
	
	/**
	 * EPSILON for float values comparison 
	 */
	public static final float EPSILON_FLOAT = 0.0001f;
	
	private static final String LOG_TAG = "EditTextBox"; 
	
	/**
	 * Gates only showing the selection pointers; hiding them goes through regardless of this flag.
	 */
	private boolean mSelectionEnabled;
	
	/**
	 * Reference to the text selection controller
	 */
	private SGEditTextSelectionPointerController mSelectionPointerController = null;
	
	/**
	 * Reference to the list of selection pointers 
	 */
	private List<SGDefaultSelectionPointer> mPointerList = null;
	
	/**
	 * Reference to the delegate implementing retrieving infromation from the EditText
	 *  
	 */
	private SGEditTextBox mEditTextDelegate = null;
	
	/**
	 * Container for selection pointers
	 */
	private SGWidget mSelectionPointerContainer = null;

	/**
	 * Index of the pointer being moved, -1 if none
	 */
	int mSelectionPointerIndexChange = -1;
	
	/**
	 * Local coordinates of the active selection pointer on touch down
	 */
	private SGVector2f mTouchDownCoordinate;
	
	/**
	 * Passed to every pointer constructor in initSelectionPointers.
	 */
	private Context mContext;

	/**
	 * Current selection cursor position 
	 */
	private int mCursorPosition = 0;
	
	/**
	 * Current text position where touch down event occurs
	 */
	int mPointerDownTextPosition = 0;
	
	/**
	 * Selection bounds captured by saveSelectionState and reapplied by restoreSelectionState; they
	 * are only meaningful while mHadSelection is true.
	 */
	private int mSelectionStart;
	
	private int mSelectionEnd;
	
	/**
	 * Set by saveSelectionState; restoreSelectionState does nothing while it is false.
	 */
	private boolean mHadSelection;
	
	/**
	 * When true, releasing a left or right pointer swaps the two handles if they have crossed.
	 */
	private boolean mPointerInversionEnabled;
	

	/**
	 * Selection and pointer inversion both start enabled; a default controller and the three
	 * default pointers are created here, so setSelectionPointerController and
	 * setSelectionPointerList are optional.
	 */
	SGEditTextSelectionPolicyImpl(Context context) {
		mContext = context;		
		mSelectionEnabled = true;
		mPointerInversionEnabled = true;
		
		mSelectionPointerController = new SGEditTextSelectionPointerController();
		initSelectionPointers();
	}
	
	private void initSelectionPointers() {
		mPointerList = new ArrayList<SGDefaultSelectionPointer>();
		SGVector2f size = new SGVector2f(ID_SELECTION_DEFAULT_SIZE, ID_SELECTION_DEFAULT_SIZE);

		// Each pointer starts at the 80 by 80 default size; the same size vector is passed to all
		// three pointers.
		SGDefaultSelectionPointer pointer = new SGDefaultSelectionPointer(size, mContext, this);
		pointer.setIndex(LEFT_SELECTION_INDEX);
		mPointerList.add(pointer);//LEFT_SELECTION_INDEX
		// The horizontal pivot set here is reused as the rotation pivot in
		// placePointerInContainer, with ROTATION_PIVOT as the vertical pivot.
		pointer.setPositionPivot(LEFT_SELECTION_PIVOT, ROTATION_PIVOT); 
		
		pointer = new SGDefaultSelectionPointer(size, mContext, this);
		pointer.setIndex(RIGHT_SELECTION_INDEX);
		mPointerList.add(pointer);//RIGHT_SELECTION_INDEX
		pointer.setPositionPivot(RIGHT_SELECTION_PIVOT, ROTATION_PIVOT);
		
		pointer = new SGDefaultSelectionPointer(size, mContext, this);
		pointer.setIndex(CURSOR_POINTER_INDEX);
		mPointerList.add(pointer);//CURSOR_POINTER_INDEX
		pointer.setPositionPivot(CURSOR_POINTER_PIVOT, ROTATION_PIVOT);
	}
	
	public void setSelectionPointerController(
			SGEditTextSelectionPointerController pointerController) {
		// Passing null makes showSelectionPointers throw and turns showCursorGlyph and the size
		// update into no-ops or failures.
		mSelectionPointerController = pointerController;
	}

	
	@Override
	public void  setSelectionPointerList(List<SGDefaultSelectionPointer> newPointerList) {
		// A replacement list must keep the left, right, cursor order, because every lookup uses
		// the index constants as list positions.
		mPointerList = newPointerList;
	}

	@Override
	public void showSelectionPointers(boolean show) {
		// Throws when no pointer controller is set.
		if (mSelectionPointerController == null) {
			throw new IllegalStateException("SGEditTextSelectionPolicy: no EdtiText delegate available, use setEditTextDelegate"); 
		}
		// Showing is skipped while selection is disabled, but hiding always reaches the controller
		// so visible pointers can be removed.
		if(show) {
			if(isSelectionEnabled()) {
				mSelectionPointerController.showSelectionPointers(show,	mPointerList);
			}
		} else {
			mSelectionPointerController.showSelectionPointers(show,	mPointerList);
		}
	}
	
	@Override
	public boolean isSelectionEnabled() {
		return mSelectionEnabled;
	}
	
	@Override
	public void setSelectionEnabled(boolean flag) {
		// Disabling hides the pointers before the flag changes; enabling does not show them, a
		// later showSelectionPointers(true) is needed.
		if(!flag)
			showSelectionPointers(flag);
		mSelectionEnabled = flag;
	}
	
	/*  (non-Javadoc)
	 * @see com.samsung.android.sdk.sgi.widgets.SGEditTextSelectionPolicy#setPointersContainer(com.samsung.android.sdk.sgi.ui.SGWidget)
	 */
	@Override
	public void setPointersContainer(SGWidget container) {
		mSelectionPointerContainer = container;
	}
	
	/**
	 * @see #setPointersContainer(SGWidget)
	 * @return reference to the selection pointer container widget
	 */
	@Override
	public SGWidget getSelectionPointerContainer() {
		return mSelectionPointerContainer;
	}

	@Override
	public SGEditTextBox getEditTextDelegate() {
		return mEditTextDelegate;
	}

	@Override
	public void  setEditTextDelegate(SGEditTextBox delegate) {
		mEditTextDelegate = delegate;
	}
	
	 /**
	 * Calculates the horizontal position of the letter at the given text offset
	 * 
	 * @param offset text character offset
	 * @return x (horizontal) letter position in local coordinates
	 */
	float getLetterLeftOffset(int offset) {
		float positionX = 0;
		
		if (mEditTextDelegate == null || mEditTextDelegate.getInternalEditText() == null ){
			throw new IllegalStateException("SGEditTextSelectionPolicy: no EdtiText delegate available, use setEditTextDelegate"); 
		}
		
		Layout layout = mEditTextDelegate.getInternalEditText().getLayout();
		if (layout == null) {
			throw new IllegalStateException("SGEditTextSelectionPolicy: null layout");
		}
		int line = 0;
		
		positionX = layout.getLineStart(line); 
		positionX += mEditTextDelegate.getInternalEditText().getPaddingLeft();
		
		if (offset > 0){
			// get the positionX for offset
			Editable editable = mEditTextDelegate.getInternalEditText().getText();
			int length = editable.length();
			// Clamps the offset to the text length, so an offset of 12 on a 10-character text
			// measures all 10 characters.
			int sourceEndOffset = offset >  length ?  length : offset;
				
			float endPrimaryHorizontal = Layout.getDesiredWidth(editable, 0, sourceEndOffset, layout.getPaint()); 
	
			positionX += endPrimaryHorizontal;
		}
		
		return positionX;
	} 
	
	/**
	 * Computes the height of all text lines from the top of the line after the last one, minus the
	 * layout's top and bottom padding; unlike getLetterLeftOffset it does not check for a null
	 * layout.
	 */
	float getLineHeight() {
		if (mEditTextDelegate == null || mEditTextDelegate.getInternalEditText() == null ){
			throw new IllegalStateException("SGEditTextSelectionPolicy: no EdtiText delegate available, use setEditTextDelegate"); 
		}
		
		Layout layout = mEditTextDelegate.getInternalEditText().getLayout();
		return layout.getLineTop(mEditTextDelegate.getInternalEditText().getLineCount()) - layout.getBottomPadding() - layout.getTopPadding();
	}
	
	@Override
	public void onPointerRequestPosition(float newPos, float change, float yLoc, int index) {
		// allow only first active pointer
		if (mSelectionPointerIndexChange != -1 && mSelectionPointerIndexChange != index) {
			return;
		}
		
		if (mEditTextDelegate == null || mEditTextDelegate.getInternalEditText() == null ){
			throw new IllegalStateException("SGEditTextSelectionPolicy::onPointerRequestPosition: no EdtiText delegate available, use setEditTextDelegate"); 
		}		
		SGDefaultSelectionPointer pointer = mPointerList.get(index);
		// Covers a drag that arrives without a preceding onPointerDown, in which case the current
		// local coordinates become the touch-down reference.
		if (mTouchDownCoordinate == null) {
			mTouchDownCoordinate = new SGVector2f(pointer.getLocalCoordinates());
		}
		// Use the first touched letter position for the scrolling calculations
		int offsetOnTouchDown = mPointerDownTextPosition;
		// The drag is measured from the letter where it began: its layout x, plus the total left
		// padding, minus the scroll, gives its on-screen x; for example 40 + 10 - 20 = 30, and a
		// change of 25 makes xOffset 55.
		float localTouchDownX = mEditTextDelegate.getInternalEditText().getLayout().getPrimaryHorizontal(offsetOnTouchDown);  
		float xOffset = localTouchDownX + mEditTextDelegate.getInternalEditText().getTotalPaddingLeft() - mEditTextDelegate.getInternalEditText().getScrollX();
		// Kept so the scroll caused by the two scrolling calls below can be detected and
		// compensated.
		int oldScrollX = mEditTextDelegate.getInternalEditText().getScrollX();

		// scroll the screen left/right automatically when needed
		xOffset += change;
		// xOffset already includes change as a horizontal displacement from the letter where the drag
		// began.
		performHorizontalScrollIfNecessary(xOffset);
	
		//Convert pointer x, y to line index, line offset, text offset
		//do without scrolling vertically because we're always on single line
		int textOffset = mEditTextDelegate.getInternalEditText().getOffsetForPosition(xOffset, 0.f);
		// Scrolls one extra character ahead in the drag direction so the next letter becomes
		// visible before the pointer reaches it.
		performScrollingInAdvance(textOffset);
		int newScrollX = mEditTextDelegate.getInternalEditText().getScrollX();
		if (oldScrollX != newScrollX) {
			// Shifts the pointer's touch start by the scroll delta so later drag changes stay
			// relative to the moved text; for example start 100 with scroll going from 0 to 30
			// gives 0 + (100 - 30) = 70.
			float newOnTouchDownStartPosition = oldScrollX + (pointer.getOnTouchStartPosition() - newScrollX); 
			pointer.setOnTouchStartPosition(newOnTouchDownStartPosition);
		}
		
		positionPointer(textOffset, index);
		
		// The cursor pointer moves the caret only, while the selection pointers change one end of
		// the selection.
		if(index == CURSOR_POINTER_INDEX) {
			mEditTextDelegate.setCursorPosition(textOffset);
		} else {
			updateSelectionByNewPointerPosition(textOffset, index);
		}
	}
	
	/**
	 * Picks the neighbour of textOffset in the drag direction and scrolls so it is visible:
	 * dragging left uses offset - 1 unless offset is 0, dragging right uses offset + 1 unless that
	 * reaches the text length; for length 10 and a drag from 3, offset 7 checks 8 while offset 9
	 * stays at 9.
	 */
	private void performScrollingInAdvance(int textOffset) {
		Layout layout = mEditTextDelegate.getInternalEditText().getLayout();
		float horizontalOffset;
		if (mPointerDownTextPosition > textOffset) {
			horizontalOffset = textOffset > 0? -1.f : 0.f;
		} else if (mPointerDownTextPosition < textOffset) {
			if ((textOffset + 1) < mEditTextDelegate.getInternalEditText().getText().length()) {
				horizontalOffset = 1.f;
			} else {
				horizontalOffset = 0.f;
			}
		} else {
			horizontalOffset = 0.f;
		}
		// The float step is added to the int offset through compound assignment, so it moves by
		// exactly one character or none.
		textOffset += horizontalOffset;
		float textPositionInternal = layout.getPrimaryHorizontal(textOffset);
		textPositionInternal += mEditTextDelegate.getInternalEditText().getTotalPaddingLeft();
		textPositionInternal -= mEditTextDelegate.getInternalEditText().getScrollX();
		
		performHorizontalScrollIfNecessary(textPositionInternal);
	}
	
	/**
	 * The moved pointer sets one end of the selection while the other end is read back from the
	 * edit text; the other pointer is repositioned too, because the scrolling done just before may
	 * have shifted the text under it.
	 */
	private void updateSelectionByNewPointerPosition(int textOffset, int pointerIndex) {
		int selectionStart, selectionEnd;
		if (pointerIndex == LEFT_SELECTION_INDEX) {
			selectionEnd = mEditTextDelegate.getInternalEditText().getSelectionEnd();
			selectionStart = textOffset;
			positionPointer(selectionEnd, RIGHT_SELECTION_INDEX);
		} else {
			selectionStart = mEditTextDelegate.getInternalEditText().getSelectionStart();
			selectionEnd = textOffset;
			positionPointer(selectionStart, LEFT_SELECTION_INDEX);
		}
		// The start may end up past the end when the handles cross; onPointerUp swaps the pointers
		// in that case if inversion is enabled.
		mEditTextDelegate.getInternalEditText().setSelection(selectionStart, selectionEnd);
		mEditTextDelegate.invalidate();
	}
	
	void performHorizontalScrollIfNecessary(float textPosition) {
		//check alignment it is possible we don't need scroll at all because of justification, centering or right text alignment.
		if ((mEditTextDelegate.getInternalEditText().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT) {
			return;
		}
		
		// The visible text band runs from the delegate's left padding to its width minus its right
		// padding; textPosition is compared in the same on-screen coordinates.
		float touchMaxXPosition = mEditTextDelegate.getSize().getX() - mEditTextDelegate.getPaddingRight();
		float touchMinXPosition = mEditTextDelegate.getPaddingLeft();
		// Finishes any pending scroller step before reading the scroll, so the new scroll is
		// computed from the current value.
		mEditTextDelegate.getInternalEditText().computeScroll();
		float currentScrollX = mEditTextDelegate.getInternalEditText().getScrollX();
		
		// Past the right edge the text scrolls by the overshoot; for example with width 300 and
		// right padding 20 the edge is 280, and a position of 300 adds 20 to the scroll.
		if (textPosition >= touchMaxXPosition) {
			int offset = mEditTextDelegate.getInternalEditText().getOffsetForPosition(touchMaxXPosition, 0.f);
			float newScrollX = currentScrollX + (textPosition - touchMaxXPosition);
			
			Layout layout = mEditTextDelegate.getInternalEditText().getLayout();
			
			if (offset != layout.getLineEnd(0)) {
				mEditTextDelegate.getInternalEditText().scrollTo((int)newScrollX, 0);
			} else if (!mEditTextDelegate.isTextFitsControlHorizontally()) {
				//we need to make jump to text tail when text almost fits the control size	
				newScrollX = layout.getLineWidth(0) - touchMaxXPosition + mEditTextDelegate.getPaddingLeft(); 
				mEditTextDelegate.getInternalEditText().scrollTo((int)newScrollX, 0);
			}
		} else if (textPosition <= touchMinXPosition) {
			float scrollXDiff = touchMinXPosition - textPosition;
			
			float newScrollX;
			if (currentScrollX >= scrollXDiff) {
				newScrollX =  currentScrollX - scrollXDiff;
			} else {
				newScrollX = 0.f;
			}
			if (mEditTextDelegate.getInternalEditText().canScrollHorizontally(-1)) {
				mEditTextDelegate.getInternalEditText().scrollTo((int)newScrollX, 0);
			}
		}
	}
	

	
	@Override
	public void  onPointerDown(float x, float y, int index) {
		// A second pointer pressed while another is claimed is ignored.
		if (mSelectionPointerIndexChange != -1 && mSelectionPointerIndexChange != index) {
			return;
		}
		mSelectionPointerIndexChange = index;
		 
		SGDefaultSelectionPointer pointer = mPointerList.get(index);
		
		// Snapshots the touch-down state that onPointerRequestPosition measures every later drag
		// from.
		mTouchDownCoordinate = new SGVector2f(pointer.getLocalCoordinates());
		
		mPointerDownTextPosition = pointer.getTextPosition();
	}
	
	@Override
	public void onPointerUp(float x, float y, int index) {
		// Clears the claim and the touch-down snapshot so the next press on any pointer starts
		// fresh.
		mSelectionPointerIndexChange = -1;
		mTouchDownCoordinate = null;
		mPointerDownTextPosition = 0;
		
		if (index != CURSOR_POINTER_INDEX && mPointerInversionEnabled) {
			inversePointerSelection();
		}
	}
	
	/**
	 * Swaps the left and right pointers when the left one lies to the right of the right one:
	 * local coordinates, positions and text positions are exchanged, then the selection is set
	 * from the new left to the new right text position.
	 */
	void inversePointerSelection() {
		// Both selection pointers must exist in the list before their coordinates can be compared.
		if (mPointerList == null || mPointerList.size() < 2) {
			return;
		}
		
		SGDefaultSelectionPointer leftPointer = mPointerList.get(LEFT_SELECTION_INDEX);
		SGDefaultSelectionPointer rightPointer = mPointerList.get(RIGHT_SELECTION_INDEX);
		
		if (leftPointer.getLocalCoordinates().getX() <= rightPointer.getLocalCoordinates().getX()) {
			return;
		}
		
		// A copy of the left values is taken before they are overwritten, so the right pointer
		// receives the original left state.
		SGVector2f tmp = new SGVector2f(leftPointer.getLocalCoordinates());
		
		leftPointer.setLocalCoordinates(rightPointer.getLocalCoordinates());
		rightPointer.setLocalCoordinates(tmp);		
		
		SGVector2f tmpPosition = new SGVector2f(leftPointer.getPosition());
		
		leftPointer.setPosition(rightPointer.getPosition());
		rightPointer.setPosition(tmpPosition);
		
		int intTmp = leftPointer.getTextPosition();
		leftPointer.setTextPosition(rightPointer.getTextPosition());
		rightPointer.setTextPosition(intTmp);
		
		mEditTextDelegate.setSelection(leftPointer.getTextPosition(), rightPointer.getTextPosition());
	}
	
	@Override
	public void onPointerShow(boolean show, int index) {
		//invalidate pointer movement flag to allow any pointer to be moved
		mSelectionPointerIndexChange = -1;
		if (mEditTextDelegate == null || mEditTextDelegate.getInternalEditText() == null ){
			throw new IllegalStateException("SGEditTextSelectionPolicy::onPointerShow: no EdtiText delegate available, use setEditTextDelegate"); 
		}
		
		SGDefaultSelectionPointer pointer = mPointerList.get(index);
		
		// erase pointer from former container
		attachDetachWidgetToContainer(show, pointer);
		if (show) {
			int pointerIndexOffset;
			// The left pointer sits at the selection start; the right and cursor pointers both sit
			// at the selection end, which equals the caret when nothing is selected.
			if (index == LEFT_SELECTION_INDEX) {
				pointerIndexOffset = Selection.getSelectionStart(mEditTextDelegate.getInternalEditText().getText());
			} else {
				pointerIndexOffset = Selection.getSelectionEnd(mEditTextDelegate.getInternalEditText().getText());
			}
			
			positionPointer(pointerIndexOffset, index);
		}
	}
	
	/**
	 * Maps the pointer's position through the edit box's transform, then, if a container is set,
	 * through the inverse of the container's transform; the pointer's rotation is the edit box's
	 * rotation with the container's rotation undone, so it keeps the edit box's orientation.
	 */
	void placePointerInContainer(SGWidget editBox, SGWidget container, SGWidget pointer) {
		SGMatrix4f matrix = editBox.getRelativeTransform(null);
		SGVector3f position = matrix.transformVector(pointer.getPosition3f());
		// The rotation pivot reuses the horizontal position pivot set in initSelectionPointers, so
		// each pointer rotates about the same point it is positioned by.
		pointer.setRotationPivot(pointer.getPositionPivot().getX(), ROTATION_PIVOT);
		if (container != null) {
			SGMatrix4f containerMatrix = container.getRelativeTransform(null);
			SGQuaternion rotation = getRotation(containerMatrix); 
			rotation.inverse();
			matrix.rotate(rotation);
			pointer.setRotation(getRotation(matrix));
			containerMatrix.inverse();
			// convert the position into container coordinates
			position = containerMatrix.transformVector(position);
		} else {
			pointer.setRotation(getRotation(matrix));
		}
		pointer.setPosition(position);
	}
	
	
	/**
	 * Method obtains rotation values from matrix to quaternion
	 * 
	 * @param matrix Object of SGMatrix4f which specify the transformation
	 * @return Rotation values as SGQuaternion object
	 */
	private SGQuaternion getRotation(SGMatrix4f matrix) {
		// Works on a copy so the caller's matrix is left unchanged, multiplies out the inverse of
		// each axis scale and reads the remaining rotation; for scale (2, 2, 1) the copy is scaled
		// by (0.5, 0.5, 1); a zero scale on any axis yields an infinite factor.
		SGMatrix4f tmp = new SGMatrix4f(matrix);
		SGVector3f scale = getScale(tmp);
		scale.set(1.0f / scale.getX(), 1.0f / scale.getY(),
				1.0f / scale.getZ());
		tmp.scale(scale);
		return tmp.getQuaternion();
	}
	/**
	* Method obtaines the scaling values from the given matrix.
	*
	* @param matrix Object of SGMatrix4f which specify the transformation
	* @return Scale values as SGVector3f object
	*/
	private SGVector3f getScale(SGMatrix4f matrix) {
		// Each axis scale is the length of the transformed unit axis vector; w is 0, so
		// translation does not affect the result, and a matrix stretching x by 3 gives an x scale
		// of 3.
		SGVector3f scale = new SGVector3f();
		SGVector4f v4fX = new SGVector4f(1, 0, 0, 0);
		SGVector4f v4fY = new SGVector4f(0, 1, 0, 0);
		SGVector4f v4fZ = new SGVector4f(0, 0, 1, 0);
		
		v4fX = matrix.transformVector(v4fX);
		v4fY = matrix.transformVector(v4fY);
		v4fZ = matrix.transformVector(v4fZ);
		scale.set(v4fX.getLength(), v4fY.getLength(), v4fZ.getLength());
		return scale;
	}
	
	/**
	 * Puts a pointer under the letter at textOffset: x is the line's left edge minus the scroll
	 * plus the letter offset, y is the line height plus the total top padding, so the pointer sits
	 * below the text.
	 */
	void positionPointer(int textOffset, int index) {
		SGDefaultSelectionPointer pointer = mPointerList.get(index);
		float letterLeftOffset = getLetterLeftOffset(textOffset);
		Layout layout = mEditTextDelegate.getInternalEditText().getLayout();
		float lineLeft = 0.f;
		if (layout != null) {
			lineLeft = layout.getLineLeft(0);
		}
		float localLetterPositionX = lineLeft - mEditTextDelegate.getInternalEditText().getScrollX() + letterLeftOffset;
		float localLetterPositionY = getLineHeight() + mEditTextDelegate.getInternalEditText().getTotalPaddingTop();
		
		// With an empty selection (the caret case) the x is clamped into the padded band; for
		// example width 300 and right padding 20 turn 310 into 280, so the pointer stays visible
		// at the edge.
		if(mEditTextDelegate.getInternalEditText().getSelectionEnd() == mEditTextDelegate.getInternalEditText().getSelectionStart()) {
			if(localLetterPositionX > mEditTextDelegate.getSize().getX() - mEditTextDelegate.getPaddingRight()) {
				localLetterPositionX = mEditTextDelegate.getSize().getX() - mEditTextDelegate.getPaddingRight();
			} else if (localLetterPositionX < mEditTextDelegate.getPaddingLeft()) {
				localLetterPositionX = mEditTextDelegate.getPaddingLeft();
			}
		}
		
		// Local coordinates are stored before placePointerInContainer converts the position, so
		// inversePointerSelection and later drags can compare edit-box x values.
		pointer.setPosition(localLetterPositionX, localLetterPositionY);
		pointer.setLocalCoordinates(new SGVector2f(localLetterPositionX, localLetterPositionY));
		
		// hide pointer visibility when any pointer goes away from field to the right or to the left
		
		pointer.setVisibility(!((localLetterPositionX > mEditTextDelegate.getSize().getX() - mEditTextDelegate.getPaddingRight()) ||
					   (localLetterPositionX < mEditTextDelegate.getPaddingLeft())));
		
		// Must run after setPosition, because it reads the pointer's position in edit-box
		// coordinates and replaces it with container coordinates.
		placePointerInContainer(mEditTextDelegate, mSelectionPointerContainer, pointer);
		pointer.setTextPosition(textOffset);
		pointer.invalidate();
	}
	

	/**
	 * Method attaching/detaching pointer to widget container or 
	 * to the surface if container is not set.
	 * 
	 * @param show Flag show determines whether we should show
	 * a SGEditTextSelectionPointer or hide it.
	 * @param pointer Pointer to attach or detach
	 */
	void attachDetachWidgetToContainer(boolean show, SGDefaultSelectionPointer pointer) {
		// erase pointer from former container
		pointer.setVisibility(false);
		// Hiding first avoids a visible pointer while it moves between parents; without a
		// container the delegate's surface is used, and a missing surface is an error only when
		// showing.
		if (mSelectionPointerContainer == null) {
			SGSurface surface = mEditTextDelegate.getSurface();
			if (surface == null) {
				if (show) {
					throw new IllegalStateException("onPointerShow: null surface!");
				}
				return;
			}
			// Removing before adding keeps a pointer from being attached twice when it is shown
			// repeatedly.
			surface.removeWidget(pointer);
			if (show) {
				surface.addWidget(pointer);
			}
		} else {
			mSelectionPointerContainer.removeWidget(pointer);
			if (show) {
				mSelectionPointerContainer.addWidget(pointer);
			}
		}
		// Bringing the pointer to the front keeps it above other widgets in its parent.
		pointer.setVisibility(show);
		pointer.bringToFront();
	}

	
	void setPointerResourceID(int index, int ResourceID){
		// The index must be a valid list position; the left, right and cursor setters below pass
		// the constants.
		mPointerList.get(index).setDrawableID(ResourceID);
	}
	
	void setPointerDrawable(int index, Drawable drawable) {
		mPointerList.get(index).setDrawable(drawable);
	}
	
	@Override
	public void setLeftSelectionPointerDrawable(int ResourceID) {
		setPointerResourceID(LEFT_SELECTION_INDEX, ResourceID);
	}

	@Override
	public void setRightSelectionPointerDrawable(int ResourceID) {
		setPointerResourceID(RIGHT_SELECTION_INDEX, ResourceID);
	}
	
	@Override
	public void setLeftSelectionPointerDrawable(Drawable drawable) {
		setPointerDrawable(LEFT_SELECTION_INDEX, drawable);
	}

	@Override
	public void setRightSelectionPointerDrawable(Drawable drawable) {
		setPointerDrawable(RIGHT_SELECTION_INDEX, drawable);
	}

	@Override
	public void setCursorPointerDrawable(int ResourceID) {
		setPointerResourceID(CURSOR_POINTER_INDEX, ResourceID);		
	}
	
	@Override
	public void setCursorPointerDrawable(Drawable drawable) {
		setPointerDrawable(CURSOR_POINTER_INDEX, drawable);		
	}

	@Override
	public void setPointersSize(float width, float height){
		// The controller resizes only pointers that have a non-null listener.
		mSelectionPointerController.setPointersSize(width, height, mPointerList);
	}
	
	@Override
	public void setPointersInversionEnabled(boolean enabled) {
		mPointerInversionEnabled = enabled;
	}
	
	@Override
	public void saveSelectionState() {
		// Saves the state when there is a real selection, or when both selection pointers are
		// visible and collapsed at the caret; otherwise mHadSelection stays false and restore is
		// skipped.
		mHadSelection = false;
        if (mEditTextDelegate.hasSelection() || isSelectionPointersEmptySelection()) {
        	mHadSelection = true;
        	mCursorPosition = mEditTextDelegate.getCursorPosition();
        	mSelectionStart = mEditTextDelegate.getInternalEditText().getSelectionStart();
        	mSelectionEnd = mEditTextDelegate.getInternalEditText().getSelectionEnd();
        }
	}
	
	@Override
	public void restoreSelectionState() {
		if (mHadSelection) {
			mEditTextDelegate.setCursorPosition(mCursorPosition);
			mEditTextDelegate.setSelection(mSelectionStart, mSelectionEnd);
			// A collapsed selection would not show the pointers by itself, so they are forced
			// visible to match the saved state.
			if(mSelectionStart == mSelectionEnd) {
				mEditTextDelegate.showSelectionPointersForced();
			}
		}
	}
	
	@Override 
	public boolean isSelectionPointersEmptySelection() {
		// True only when both selection pointers are visible and both sit at the same text
		// position as the caret; hidden pointers always give false.
		boolean isEmpty = false;
		if (mEditTextDelegate == null || mEditTextDelegate.getInternalEditText() == null ){
			throw new IllegalStateException("SGEditTextSelectionPolicy::onPointerShow: no EdtiText delegate available, use setEditTextDelegate"); 
		}
		
		SGDefaultSelectionPointer leftPointer = mPointerList.get(LEFT_SELECTION_INDEX);
		SGDefaultSelectionPointer rightPointer = mPointerList.get(RIGHT_SELECTION_INDEX);
		if (leftPointer.getVisibility() && rightPointer.getVisibility()) {
			int cursorPosition = mEditTextDelegate.getCursorPosition();
			int leftPosition = leftPointer.getTextPosition(); 
			int rightPosition = rightPointer.getTextPosition();
			
			isEmpty = leftPosition == cursorPosition &&  leftPosition == rightPosition;
		}
		
		return isEmpty;
	}
	
	@Override
	public void showCursorGlyph(boolean show) {
		// With no controller set this is a no-op, unlike showSelectionPointers, which throws.
		if(mSelectionPointerController != null) {
			mSelectionPointerController.showCursorGlyph(show, mPointerList);
		}
	}
	
	@Override
	public SGMatrix4f onRequestFullTransform() {
		// Returned to the pointers through the listener interface as the edit box's full
		// transform, the same matrix placePointerInContainer starts from.
		return mEditTextDelegate.getRelativeTransform(null);
	}
}
