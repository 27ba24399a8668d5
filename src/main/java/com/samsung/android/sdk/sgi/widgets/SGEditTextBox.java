package com.samsung.android.sdk.sgi.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGKeyEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent.SGAction;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGInputConnectionListener;
import com.samsung.android.sdk.sgi.vi.SGView;

/**
 * The <code>SGEditTextBox</code> class displays a text box where the user enters text, and enables text editing.
 *
 */
public class SGEditTextBox extends SGLabel implements SGInputConnectionListener {
    private static final String LOG_TAG = "EditTextBox";
    private static final float mDefaultCursorWidth = 2.0f;

    //Custom Layout for EditText to prevent the overridings
    private class SGCustomLayout extends LinearLayout {
        public SGCustomLayout(Context context) {
	        super(context);
        }

        /**
         * Measuring and laying out the host drives the same pass on the EditText. Cursor, pointer
         * and glyph code does nothing while the EditText's getLayout() is null.
         */
        public void update() {
            super.measure(0, 0);
            super.layout(0, 0, 0, 0);
        }
    };

    private class SGCustomEditText extends EditText {
        public SGCustomEditText(Context context) {
	        super(context);
        }

        @Override
        protected void onSelectionChanged(int selStart, int selEnd) {
            onSelectionChangedWrapper(selStart, selEnd);
            super.onSelectionChanged(selStart, selEnd);
        }

        @Override
        public void setCursorVisible (boolean visible){
            // The platform cursor is always suppressed, whatever is requested. The caret is drawn
            // by this widget through showCursor/moveCursor in updateCursor, and mCursorVisible
            // only controls that caret.
            super.setCursorVisible(false);
        };

        @Override
        protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
            onScrollChangedWrapper(left, top, oldLeft, oldTop);
            super.onScrollChanged(left, top, oldLeft, oldTop);
        }

        @Override
        public void drawableStateChanged() {
            super.drawableStateChanged();
            SGEditTextBox.this.onDrawableStateChanged();
        }
    };

    private class SGCustomDoubleClickDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            boolean result = true;

            // The word is selected on the release of the second tap. For other phases the result
            // of onDoubleTap from SimpleOnGestureListener is returned.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                selectWord();
            }
            else {
                result = super.onDoubleTap(e);
            }
            return result;
        }
    };

    Context mContext = null;
    SGCustomLayout mCustomLayout = null;//LinearLayout used to avoid overridings problem
    InputMethodManager mInputMethodManager = null;

    boolean mCursorVisible = true;
    boolean mCursorGlyphVisible = false;

    private int mHighlightColor = Color.rgb(172,224,244);	 //Default highlight color

    private SGEditTextSelectionPolicy mSelectionPolicy = null;

    private int mCursorColor = Color.BLACK;
    private boolean mIsHideCursor = true;
    private SGVector2f mCursorSize = null;
    private SGVector2f mCursorPosition = null;
    private SGVector2f mTouchPosition = null;

    private Typeface mDefaultTextTypeface;
    private Typeface mTextTypeface;

    GestureDetector gestureDetector = null;
    private TextView.OnEditorActionListener mEditorActionListener = null;

    private int mHorizontalGravityMask = 0;
    private int mVerticalGravityMask = 0;
    private int mGravity = Gravity.NO_GRAVITY;

    public SGEditTextBox(Context context) {
        super(context);

        initWidget(context, mDefaultSize);
        mAutoSizeEnabled = true;
        makeAutosize();
    }

    public SGEditTextBox(Context context, SGVector2f size) {
        super(context, size);
        initWidget(context, size);
    }

    //Return EditText which used in this widget
    EditText getInternalEditText() {
        return (EditText)androidComponent;
    }

    void setSelectionPolicy(SGEditTextSelectionPolicy selectionPolicy) {
        mSelectionPolicy = selectionPolicy;
    }

    @Override
    void setupDefaultTextColors(Context context) {
        int[] textColorAttr = new int[] {
                android.R.attr.textColorPrimary
        };
        // With a null attribute set, the value comes from the context theme, with black as
        // fallback.
        TypedArray a = context.obtainStyledAttributes(null, textColorAttr);
        androidComponent.setTextColor(a.getColor(0, Color.BLACK));
        a.recycle();
    }

    private void initWidget(Context context, SGVector2f size) {
        mContext = context;
        mInputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)size.getX(), (int)size.getY());
        getInternalEditText().setLayoutParams(params);
        mCustomLayout = new SGCustomLayout(context);
        mCustomLayout.addView(getInternalEditText());
        mCustomLayout.invalidate();
        mCustomLayout.update();
        this.setFocusable(true);
        initCursor();
        initSelectionPolicy();
        initGestures();
        setSize(size);
        setGravity(Gravity.BOTTOM);
        getInternalEditText().setEllipsize(TextUtils.TruncateAt.END);
        initDefaultPointers();
        setHoverable(true);
        setupDefaultTextColors(context);
    }

    private void initDefaultPointers() {
        int[] selectHandleAttrs = new int[] {
                android.R.attr.textSelectHandleLeft,
                android.R.attr.textSelectHandleRight,
                android.R.attr.textSelectHandle
        };
        TypedArray a = mContext.obtainStyledAttributes(null, selectHandleAttrs);

        // The left handle's size is applied to both pointers. A missing theme attribute (id 0)
        // leaves that pointer unchanged.
        int resourceId = a.getResourceId(0, 0);
        if (resourceId != 0) {
            setupPointerSize(resourceId);
            setLeftSelectionPointerDrawable(resourceId);
        }

        resourceId = a.getResourceId(1, 0);
        if (resourceId != 0) {
            setRightSelectionPointerDrawable(resourceId);
        }

        resourceId = a.getResourceId(2, 0);
        if (resourceId != 0) {
            setCursorPointerDrawable(resourceId);
        }
        a.recycle();
    }

    void setupPointerSize(int pointerResID) {
        float w = 0, h = 0;
        Drawable pointerDrawable = mContext.getResources().getDrawable(pointerResID);
        // Pointers get size 0 by 0 when the drawable has no positive intrinsic size.
        if (pointerDrawable != null && pointerDrawable.getIntrinsicHeight() > 0 && pointerDrawable.getIntrinsicWidth() > 0) {
            h = pointerDrawable.getIntrinsicHeight();
            w = pointerDrawable.getIntrinsicWidth();
        }
        setPointersSize(w, h);
    }

    private void initCursor() {
        // Default width is 2 and height 0. The height is filled in by updateCursor once a layout
        // exists.
        mCursorSize = new SGVector2f(mDefaultCursorWidth, 0);
        mCursorPosition = new SGVector2f();
        mTouchPosition = new SGVector2f();
    }

    private void initGestures() {
        gestureDetector = new GestureDetector(mContext, new SGCustomDoubleClickDetector());
    }

    /**
     * Selects the run of non-space characters around the cursor. Example: text "ab cd" with the
     * cursor at 4 walks left from index 3 to the space at 2, steps back to 3, walks right to 5,
     * and selects "cd". Nothing happens on empty text, or when the character before the cursor is
     * a space.
     */
    private void selectWord() {
        Editable text = getInternalEditText().getText();

        int cursorPos = getCursorPosition();
        int textLength = text.length();
        if (textLength == 0) return;

        // Starts at the character before the cursor, or at index 0 when the cursor is at the
        // start.
        int selStart = cursorPos > 0 ? cursorPos - 1 : 0;

        if (Character.isSpaceChar(text.charAt(selStart))) return;

        //Move left
        while(selStart > 0) {
            if (Character.isSpaceChar(text.charAt(selStart))) {
                selStart++;
                break;
            }
            selStart--;
        }

        int selEnd = cursorPos;

        //Move right
        if (selEnd < textLength) {
            while(selEnd < textLength) {
                if (Character.isSpaceChar(text.charAt(selEnd))) {
                    break;
                }
                selEnd++;
            }
        }
        setSelection(selStart, selEnd);
    }

    void initSelectionPolicy() {
        SGEditTextSelectionPolicy policy = new SGEditTextSelectionPolicyImpl(mContext);
        policy.setEditTextDelegate(this);
        setSelectionPolicy(policy);
    }

    @Override
    public boolean onKeyEvent(SGKeyEvent event) {
        KeyEvent keyEvent = SGKeyEvent.createKeyEvent(event);
        boolean result = false;
        // Only DOWN, UP and MULTIPLE actions are forwarded. Anything else returns false.
        int action = keyEvent.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            result = getInternalEditText().onKeyDown(event.getKeyCode(), keyEvent);
        } else if (action == KeyEvent.ACTION_UP) {
            result = getInternalEditText().onKeyUp(event.getKeyCode(), keyEvent);
        } else if (action == KeyEvent.ACTION_MULTIPLE) {
            result = getInternalEditText().onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), keyEvent);
        }
        return result;
    }

    private void onSelectionChangedWrapper(int selStart, int selEnd) {
        // The caret is repositioned before the pointers and before the subclass hook, so all of
        // them see the new caret state.
        updateCursor();

        boolean emptySelection = false;
        if (mSelectionPolicy != null && getInternalEditText().getLayout() != null) {
            emptySelection = mSelectionPolicy.isSelectionPointersEmptySelection();
            if (selEnd == selStart ) {
                ((SGEditTextSelectionPolicyImpl)mSelectionPolicy).positionPointer(selStart, SGEditTextSelectionPolicyImpl.CURSOR_POINTER_INDEX);
            }
        }

        // Pointers stay visible only with a selection, or when the policy reports them as marking
        // an empty selection.
        if (!hasSelection() && !emptySelection)
            hideSelectionPointers();

        onSelectionChanged(selStart, selEnd);
    }

    protected void onSelectionChanged(int selStart, int selEnd) {
        //Do nothing. Should be implemented in subclasses.
    }

    private void onScrollChangedWrapper(int left, int top, int oldLeft, int oldTop) {
        updateCursor();
        updateCursorGlyph();
        showSelectionPointers();

        onScrollChanged(left, top, oldLeft, oldTop);
    }

    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        //Do nothing. Should be implemented in subclasses.
    }

    public void setCursorVisible(boolean visible) {

        mCursorVisible = visible;
        updateCursor();
    }

    public boolean isCursorVisible() {
        return mCursorVisible;
    }

    EditText createEditText(Context context) {
        SGVector2f size = super.getSize();

        int width = (int)size.getX();
        int height = (int)size.getY();
        EditText editText = new SGCustomEditText(context);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setWidth(width);
        editText.setHeight(height);
        mGravity = editText.getGravity();
        mDefaultTextTypeface = Typeface.create(editText.getTypeface(), Typeface.NORMAL);
        mTextTypeface = Typeface.create(editText.getTypeface(), Typeface.NORMAL);
        editText.setHighlightColor(Color.rgb(172,224,244)); //Default highlight color
        editText.setTextColor(editText.getTextColors().getDefaultColor());
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            // Pointers are hidden before the text shifts, so they never point at stale offsets.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideSelectionPointers();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-checks whether the text still fits, which may switch gravity and
                // horizontal scrolling.
                horizontalScrollCheckOnTextChanged();
                hideCursorGlyph();
                SGEditTextBox.this.invalidate();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard whether or not a listener is set. The listener always
                // receives a null KeyEvent, and false is returned when there is none.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    hideSip();
                }
                return mEditorActionListener != null ? mEditorActionListener.onEditorAction(v, actionId, null) : false;
            }
        });
        editText.setCursorVisible(false);

        return editText;
    }

    @Override
    protected TextView createComponent(Context context) {
        return createEditText(context);
    }

    /**
     * Sets the listener to be called when an action is performed on this EditText.
     * @param listener the listener to be called.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditorActionListener = listener;
    }

    public void setInputType(int inputType) {
        getInternalEditText().setInputType(inputType);
        onTextAppearenceChanged();
    }

    public int getInputType() {
        return getInternalEditText().getInputType();
    }

    /**
     * Set the label on the action button.
     * @param label label to be displayed.
     * @param actionId it has or not action button.
     */
    public void setImeActionLabel(CharSequence label, int actionId) {
        getInternalEditText().setImeActionLabel(label, actionId);
        onTextAppearenceChanged();
    }

    /**
     * Return label on the action button.
     * @return label on the action button if it has else null.
     */
    public CharSequence getImeActionLabel() {
        return getInternalEditText().getImeActionLabel();
    }

    /**
     * Return action ID by pressing Enter button.
     * @return action ID which connected with pressing Enter button.
     */
    public int getImeActionId() {
        return  getInternalEditText().getImeActionId();
    }

    /**
     * Set the filters that will be applied to the Editable text.
     * @param filters array of InputFilters that will be applied.
     */
    public void setFilters(InputFilter[] filters) {
        getInternalEditText().setFilters(filters);
        onTextAppearenceChanged();
        invalidate();
    }

    /**
     * Return filters that has been assigned to the Editable text.
     * @return array of InputFilters that is assigned to the Editable text.
     */
    public InputFilter[] getFilters() {
        return getInternalEditText().getFilters();
    }

    private void onTextAppearenceChanged()
    {
        horizontalScrollCheckOnTextChanged();
        showSelectionPointers();
        hideCursorGlyph();
    }

    /**
     * Add the specified TextWatcher to the list of those whose methods are called
     * whenever this EditText's text changes.
     * @param watcher The {@link TextWatcher} to correspond with this EditText.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        if(getInternalEditText() != null)
            getInternalEditText().addTextChangedListener(watcher);
    }

    /**
     * Remove the specified TextWatcher from the list of those whose methods are called
     * whenever this EditText's text has changed.
     * @param watcher The {@link TextWatcher} to correspond with this EditText.
     */
    public void removeTextChangedListener(TextWatcher watcher) {
        if(getInternalEditText() != null)
            getInternalEditText().removeTextChangedListener(watcher);
    }

    @Override
    public InputConnection onInputConnectionCreated(EditorInfo editorInfo) {
        if(getInternalEditText() != null) {
            InputConnection connection = onCreateInputConnection(editorInfo);
            if(connection != null) {
                // The platform connection is wrapped together with the EditText. Null is returned
                // when the EditText offers none.
                return new SGEditTextBoxWrappedConnection(connection, getInternalEditText());
            }
        }
        return null;
    }

    /**
     * Allocate a new InputConnection object, representing the current editable state
     * of this text object.
     * @param  editorInfo - EditorInfo object that will communicate the input target editor.
     * @return InputConnection - object that contains interface to the editable text.
     */
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        EditText editText = getInternalEditText();
        return editText != null ? editText.onCreateInputConnection(editorInfo) : null;
    }

    @Override
    public boolean checkInputConnectionProxy(View view) {
        if(getInternalEditText() != null) {
            EditText editText = getInternalEditText();
            // Only the internal EditText counts as this widget's input proxy.
            if(editText != null)
                return editText.equals(view);
        }
        return false;
    }

    private View getRootView() {
        return getSurface() != null ? getSurface().getView() : null;
    }

    @Override
    public void onSuspendSip() {

    }

    @Override
    public void onResumeSip() {

    }

    @Override
    public void onFocusChanged() {
        View parentView = getRootView();
        // Focus changes are ignored until the widget is on a surface with a view.
        if(parentView != null) {
            if(isInFocus()) {
                startSipInput();
            } else {
                stopSipInput();
                hideSelectionPointers();
            }
        }
    }

    private void startSipInput() {
        getInternalEditText().requestFocus();
        setFocus();
        startInput();
        showSip();
    }

    private void stopSipInput() {
        hideSip();
        stopInput();
    }

    /**
     * Show SIP.
     */
    public void showSip() {
        View parentView = getRootView();
        // The keyboard is shown only while enabled. This widget is registered with SGView before
        // the input method is restarted and asked to show.
        if(parentView != null && mInputMethodManager != null && isEnabled()) {
            getInternalEditText().requestFocus();
            parentView.requestFocus();
            SGView.requestSip(this);
            mInputMethodManager.restartInput(parentView);
            mInputMethodManager.showSoftInput(parentView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void restartInput() {
        View parentView = getRootView();
        if(parentView != null && mInputMethodManager != null) {
            mInputMethodManager.restartInput(parentView);
        }
    }

    /**
     * Hide SIP.
     */
    public void hideSip() {
        View parentView = getRootView();
        if(parentView != null && mInputMethodManager != null) {
            // Keyboard release needs a surface view, but the cursor glyph is hidden in every case.
            SGView.releaseSip(this);
            mInputMethodManager.hideSoftInputFromWindow(parentView.getWindowToken(), 0);
        }
        hideCursorGlyph();
    }

    /**
     * Releases whichever listener currently holds the keyboard, not necessarily this widget.
     */
    static void suspendSip() {
        final SGInputConnectionListener inputConnectionListener = SGView.getInputConnectionListener();
        if (inputConnectionListener != null) {
            SGView.releaseSip(inputConnectionListener);
        }
    }

    /**
     * Show or hide SIP on current widget.
     */
    public void updateSip() {
        if(isInFocus()) {
            showSip();
        } else {
            hideSip();
        }
    }

    private void startInput() {
        View parentView = getRootView();
        if(parentView != null) {
            parentView.setFocusable(true);
            parentView.setFocusableInTouchMode(true);
            parentView.requestFocus();
            setFocus();
            showSip();
            invalidate();
        }
    }

    private void stopInput() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // View.draw does not apply the view's own scroll offset (a parent normally does that). The
        // canvas is shifted so the scrolled content lands at the widget origin.
        canvas.translate(-(float)getInternalEditText().getScrollX(), -(float)getInternalEditText().getScrollY());
        getInternalEditText().draw(canvas);
    }

    private static int actionFromTouchEvent(SGTouchEvent event) {
        // A null event becomes CANCEL. Any action other than DOWN or UP, including hover or
        // cancel, is forwarded as MOVE.
        int action = MotionEvent.ACTION_CANCEL;
        if(event != null) {
            SGAction actionSgi = event.getAction();
            if(actionSgi == SGAction.DOWN)
                action = MotionEvent.ACTION_DOWN;
            else if(actionSgi == SGAction.UP)
                action = MotionEvent.ACTION_UP;
            else
                action = MotionEvent.ACTION_MOVE;

        }
        return action;
    }

    private static void translateTouch(SGTouchEvent event, View view) {
        if(event != null && view != null) {
            int action = actionFromTouchEvent(event);
            float x = event.getX();
            float y = event.getY();
            // Each forwarded event uses the current uptime as both down and event time, carries
            // one pointer at the primary coordinates, and is recycled after dispatch.
            MotionEvent motionEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), action, x, y, 0);

            view.dispatchTouchEvent(motionEvent);
            motionEvent.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(SGTouchEvent event) {
        super.onTouchEvent(event);

        //We should consume touch event or chain of events even if widget not enabled
        boolean consumeEvent = true;

        mTouchPosition.set(event.getX(), event.getY());

        int pointersOnButtonCount = 0;
        int pointersDownCount = 0;
        int pointersUpCount = 0;

        for (int ind = 0; ind < event.getPointerCount(); ind++) {
           final float touchX = event.getX(ind);
           final float touchY = event.getY(ind);

           if (isPointOnButton(touchX, touchY)) {
             pointersOnButtonCount++;

             switch(event.getAction(ind)) {
             case DOWN:
                 pointersDownCount++;
                 break;
             case UP:
                 pointersUpCount++;
                 break;
             default:
                 break;
             }
           }
        }

        // A pointer going down inside the bounds presses the widget. The press is released when no
        // pointer is inside, or when every pointer inside is going up.
        if (pointersDownCount > 0 && isEnabled())
            setPressed(true);

        if (pointersOnButtonCount == 0 && isEnabled()) {
            setPressed(false);
        } else if (pointersOnButtonCount - pointersUpCount == 0) {
            if (isEnabled()) {
                setPressed(false);
            }
        }

        if (consumeEvent) {
            // Without a surface view, touches are consumed but not forwarded.
            if (getRootView() != null) {
                // On release, focus and the keyboard are requested before the touch reaches the
                // EditText.
                if (event.getAction() == SGAction.UP) {
                    setFocus();
                    getInternalEditText().requestFocus();
                    showSip();

                }

                translateTouch(event, getInternalEditText());
                customForwardTouchToDetectors(event);
                invalidate();

                if (event.getAction() == SGAction.UP) {
                    CharSequence text = androidComponent.getText();
                    // After release, the cursor glyph is shown only for a plain caret in non-empty
                    // text.
                    boolean showGlyps = !hasSelection() && text != null && (text == null || text.length() >= 1);
                    if (showGlyps)
                        showCursorGlyph();
                    else
                        hideCursorGlyph();
                }
            }
        }

        return consumeEvent;
    }

    @Override
    public boolean onHoverEvent(SGTouchEvent event) {
        // Only a hover entry on an unfocused widget is consumed, and it only takes focus.
        if(event != null && event.getAction() == SGAction.HOVER_ENTER && !isInFocus()) {
            //Just set focus on SGI widget
            setFocus();
            return true;
        }
        return false;
    }

    private boolean customForwardTouchToDetectors(SGTouchEvent event)
    {
        boolean consumeTouchEvent = false;

        if(gestureDetector != null) {
            float x = event.getX();
            float y = event.getY();
            int action = actionFromTouchEvent(event);
            MotionEvent motionEvent =
                MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(), action,
                                    x, y, 0);

            if(gestureDetector.onTouchEvent(motionEvent)) {
                consumeTouchEvent = true;
            }

            motionEvent.recycle();
        }

        return consumeTouchEvent;
    }

    void showCursorGlyph() {

        // The selection pointers are hidden whenever the widget is in caret mode, even if no
        // layout exists yet to show the glyph.
        if (isCursorVisible() && isEnabled() && mSelectionPolicy != null) {
            if (getInternalEditText().getLayout() != null) {
                mSelectionPolicy.showCursorGlyph(true);
                mCursorGlyphVisible = true;
            }
            mSelectionPolicy.showSelectionPointers(false);
        }
    }

    void hideCursorGlyph() {
        if (mCursorGlyphVisible) {
            if (mSelectionPolicy != null && getInternalEditText().getLayout() != null) mSelectionPolicy.showCursorGlyph(false);
            // The flag is cleared even when the glyph could not be hidden for lack of a policy or
            // layout.
            mCursorGlyphVisible = false;
        }
    }

    void updateCursorGlyph() {
        // Re-showing repositions a visible glyph after scrolling or gravity changes. A hidden
        // glyph stays hidden.
        if (mCursorGlyphVisible) {
            showCursorGlyph();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        updateCursor();
    }

    //This method should be called when the cursor moves, e.g. if we remove a letter before the cursor
    private void updateCursor() {
        if(!mCursorVisible || hasSelection() || !isEnabled())
        {
            hideCursor();
            mIsHideCursor = true;
        }
        else {

            int selectionStart = getCursorPosition();

            if(selectionStart >= 0 && getInternalEditText() != null) {
                Layout layout = getInternalEditText().getLayout();

                if(layout != null) {
                    // Caret x is in widget space: glyph offset plus padding minus horizontal
                    // scroll. Example: offset 40, padding 10, scroll 15 gives 35.
                    float left = layout.getPrimaryHorizontal(selectionStart)
                                 + getInternalEditText().getTotalPaddingLeft()
                                 - getInternalEditText().getScrollX();

                    mCursorPosition.setX(left);

                    boolean multiLine = (getInternalEditText().getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
                    // Single-line mode: the caret starts at the top padding and is as tall as the
                    // bottom of line 0.
                    if (!multiLine) {
                        float top = getInternalEditText().getTotalPaddingTop();
                        float bottom = layout.getLineBottom(0);
                        mCursorSize.setY(bottom);
                        mCursorPosition.setY(top);
                    } else {
                        //multiline text fix
                        mCursorSize.setY(getInternalEditText().getTextSize());
                        Editable text = getInternalEditText().getText();
                        int startLineIndex = 1;
                        final int maxCurrentLength = getInternalEditText().getSelectionStart();

                        for (int i = 0; i < maxCurrentLength; i++) {
                            if (text.charAt(i) == '\n') {
                                startLineIndex++;
                            }
                        }

                        // The caret top is measured upward from the content bottom when the
                        // content is taller than the view, and from the view height otherwise.
                        // Example: height 200, 3 lines, cursor on line 2, line height 30, text
                        // size 24, bottom padding 10 gives 200 - (30 + 24 + 10) = 136.
                        int posTopLineY = layout.getLineTop(layout.getLineCount()) > getInternalEditText().getHeight() ?
                                layout.getLineTop(layout.getLineCount()) - (int) ((getInternalEditText().getLineCount() - startLineIndex) * getInternalEditText().getLineHeight()
                                                                                    + getInternalEditText().getTextSize() + getInternalEditText().getScrollY() + getInternalEditText().getPaddingBottom()) :
                                getInternalEditText().getHeight() - (int) ((getInternalEditText().getLineCount() - startLineIndex) * getInternalEditText().getLineHeight()
                                                                                    + getInternalEditText().getTextSize() + getInternalEditText().getPaddingBottom());

                        mCursorPosition.setY(posTopLineY);
                    }
                    // The caret x is clamped into the widget's padded area, so a caret scrolled
                    // out of view stays at the nearest edge.
                    float cursorX = mCursorPosition.getX();
                    float widgetWithoutPadding = getSize().getX() - this.getPaddingRight();
                    if(cursorX > widgetWithoutPadding) {
                        mCursorPosition.setX(widgetWithoutPadding);
                    }
                    else {
                        if(cursorX < this.getPaddingLeft())
                            mCursorPosition.setX(this.getPaddingLeft());
                    }

                    if(mIsHideCursor) {
                        showCursor(mCursorSize, mCursorPosition, mCursorColor);
                        mIsHideCursor = false;
                    }
                    else
                        moveCursor(mCursorSize, mCursorPosition, mCursorColor);
                }
            }
        }
    }

    public void setCursorColor (int cursorColor) {

        mCursorColor = cursorColor;
        updateCursor();
    }

    public int getCursorColor () {
        return mCursorColor;
    }

    public SGVector2f getCursorSize (){
        // This returns the live vector. Changing it changes the caret size used by later updates.
        return mCursorSize;
    }

    public void setCursorWidth (float value) {
        SGVector2f size = getCursorSize();
        size.setX(value);
        updateCursor();
    }

    void hideSelectionPointers () {
        if (mSelectionPolicy != null) {
            mSelectionPolicy.showSelectionPointers(false);
        }
    }

    void showSelectionPointers () {
        // Pointers are shown only for a real selection. showSelectionPointersForced skips that
        // check.
        if (hasSelection() && mSelectionPolicy != null && getInternalEditText().getLayout() != null) {
            mSelectionPolicy.showSelectionPointers(true);
        }
    }

    void showSelectionPointersForced () { //force pointers show
        if (mSelectionPolicy != null && getInternalEditText().getLayout() != null) {
            mSelectionPolicy.showSelectionPointers(true);
        }
    }

    /**
     * Sets the size of this widget
     * @param size The {@link SGVector2f} of the size as (width, height).
     */
    @Override
    public void setSize(SGVector2f size) {
        setSize(size.getX(), size.getY());
    }

    /**
     * set size of the textbox
     * @param width Width of the textbox.
     * @param height Height of the textbox.
     */
    @Override
    public final void setSize(float width, float height) {
        super.setSize(width,height);

        // mCustomLayout is null until initWidget runs, so calls before that only size the base
        // label.
        if(mCustomLayout != null && getInternalEditText() != null)
        {
            LinearLayout.LayoutParams textboxLayoutParams = new LinearLayout.LayoutParams((int)width, (int)height);
            getInternalEditText().setLayoutParams(textboxLayoutParams);
            mCustomLayout.invalidate();
            mCustomLayout.update();
            onTextAppearenceChanged();
            // Any explicit size disables autosizing. For the same reason, the makeAutosize inside
            // textSettedUp below does nothing here.
            mAutoSizeEnabled = false;
            textSettedUp();
        }
    }

    /**
     * Sets background drawable of text.
     * @param drawable The drawable to be from set to background.
     */
    public void setBackground(Drawable drawable) {
        getInternalEditText().setBackgroundDrawable(drawable);
        invalidate();
    }

    /**
     * Set the string which will be shown in the editable widget by default.
     * @param text The text string to be shown.
     */
    @Override
    public void setText(CharSequence text) {
        getInternalEditText().setText(text);
        textSettedUp();
    }

    /**
     * Set the string which will be shown in the editable widget by default.
     * @param resId The resource ID of string to be shown.
     */
    @Override
    public void setText(int resId) {
        getInternalEditText().setText(resId);
        textSettedUp();
    }

    /**
     * Set text's hint string which will be shown in the editable widget by default.
     * @param hint The hint string to be shown.
     */
    @Override
    public void setHint(CharSequence hint) {
        getInternalEditText().setHint(hint);
        textSettedUp();
    }

    /**
     * Set text's hint string which will be shown in the SGEditField widget by default.
     * @param resId The resource ID of hint string to be shown.
     */
    public void setHint(int resId) {
        getInternalEditText().setHint(resId);
        textSettedUp();
    }

    /**
     * Any text or hint change scrolls back to the origin and restarts the input method so the
     * keyboard sees the new content.
     */
    private void textSettedUp()
    {
        getInternalEditText().setScrollX(0);
        getInternalEditText().setScrollY(0);

        restartInput();
        onTextAppearenceChanged();
        this.invalidate();
        makeAutosize();
    }

    /**
     * Width comes from the single-line text or hint width, not the measured width. Example: text
     * 120.4 px plus padding 8 and 8 gives 136.
     */
    void makeAutosize() {
        if(mAutoSizeEnabled)
        {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            androidComponent.measure(widthSpec, heightSpec);

            int newHeight = androidComponent.getMeasuredHeight();
            int newWidth = (int)getTextWidth() + androidComponent.getPaddingLeft() + androidComponent.getPaddingRight();

            // setSize always clears mAutoSizeEnabled, so the flag is set back afterwards.
            setSize(new SGVector2f(newWidth, newHeight));
            mAutoSizeEnabled = true;
        }
    }

    /**
     * Get hint string that is shown in the editable widget by default.
     * @return The hint string to be shown.
     */
    @Override
    public CharSequence getHint() {
        return getInternalEditText().getHint();
    }

    @Override
    public void setTextColor(int color)
    {
        getInternalEditText().setTextColor(color);
        onTextAppearenceChanged();
        this.invalidate();
    }

    public int getTextColor()
    {
        return getInternalEditText().getCurrentTextColor();
    }

    /**
     * Sets color of hint text.
     * @param color Color of hint text
     */
    public void setHintColor(int color)
    {
        getInternalEditText().setHintTextColor(color);
        this.invalidate();
    }

    /**
     * Gets color of hint text.
     * @return Color of hint text
     */
    public int getHintColor()
    {
        return getInternalEditText().getCurrentHintTextColor();
    }

    public void selectAll()
    {
        if (isEnabled()) {
            getInternalEditText().selectAll();
            getInternalEditText().requestFocus();
            showSelectionPointers();
            hideCursorGlyph();
            invalidate();
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        getInternalEditText().setPadding(left, top, right, bottom);
        makeAutosize();
        onTextAppearenceChanged();
        invalidate();
    }

    @Override
    public void setGravity(int gravity) {
        setGravityInternal(gravity);
        invalidate();
    }

    @Override
    public int getGravity() {
        return mGravity;
    }

    void setGravityInternal(int gravity)
    {
        if (mCustomLayout != null) {
            mGravity = gravity;
            hideSelectionPointers();
            mHorizontalGravityMask = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            mVerticalGravityMask = gravity & Gravity.VERTICAL_GRAVITY_MASK;

            // Horizontal gravity is applied only while the text fits. Otherwise only the vertical
            // part is set, so overflowing text begins at the left and scrolls.
            if (mHorizontalGravityMask != 0) {
                if (isTextFitsControlHorizontally()) {
                    getInternalEditText().setGravity(gravity);
                } else {
                    getInternalEditText().setGravity(mVerticalGravityMask);
                }
            } else {
                getInternalEditText().setGravity(gravity);
            }

            mCustomLayout.measure(0, 0);
            mCustomLayout.layout(0, 0, 0, 0);
            showSelectionPointers();
            updateCursorGlyph();
            updateCursor();
        }
    }

    void horizontalScrollCheckOnTextChanged()
    {
        if (isTextFitsControlHorizontally()) {
            setGravity(mGravity);
        } else {
            // setGravityInternal overwrites mHorizontalGravityMask with 0 and mGravity with the
            // vertical part here. Both are restored afterwards so the requested horizontal
            // alignment is kept.
            int horizontalGravityOld = mHorizontalGravityMask;
            int gravityOld = mGravity;
            setGravityInternal(mVerticalGravityMask);
            mHorizontalGravityMask = horizontalGravityOld;
            mGravity = gravityOld;
        }
    }

    /**
     * This check has a side effect: horizontal scrolling is turned on exactly when the text does
     * not fit. The comparison is strict. Example: width 200 with padding 10 and 10 needs a text
     * width below 180.
     */
    boolean isTextFitsControlHorizontally() {
        boolean isTextFitsControlHorizontallyResult = getTextWidth() < getInternalEditText().getWidth() - getPaddingLeft() - getPaddingRight();
        boolean textHorizontalScrollEnabled;
        if (isTextFitsControlHorizontallyResult) {
            textHorizontalScrollEnabled = false;
        } else {
            textHorizontalScrollEnabled = true;
        }
        getInternalEditText().setHorizontallyScrolling(textHorizontalScrollEnabled);
        return isTextFitsControlHorizontallyResult;
    }

    /**
     * @return The text width on the screen.
     */
    @Override
    public float getTextWidth() {
        // Measures the text as one unbroken line, or the hint when the text is empty. The result
        // is 0 when neither exists.
        float width = 0;
        if(androidComponent != null && androidComponent.getPaint() != null && androidComponent.getText() != null) {
            if( androidComponent.getText().length() != 0)
                width = androidComponent.getPaint().measureText(androidComponent.getText().toString());
            else if( androidComponent.getHint() != null)
                width = androidComponent.getPaint().measureText(androidComponent.getHint().toString());
        }
        return width;
    }

    /**
     * Sets cursor to the given position and shows it with the desired visibility.
     * @param position position to set cursor to (possible values are from 0 - length of the text (inclusive))
     * @param visible should be cursor visible or not
     */
    private void setCursorPosition(int position, boolean visible) {
        // A position outside 0 to text length is passed to EditText.setSelection unchanged.
        getInternalEditText().setSelection(position);
        setCursorVisible(visible);
        if (visible) {
            getInternalEditText().requestFocus();
            invalidate();
        }
    }

    /**
     * Sets cursor to the given position and shows it.
     * @param position position to set cursor to (possible values are from 0 - length of the text (inclusive))
     */
    public void setCursorPosition(int position) {
        setCursorPosition(position, true);
    }

    /**
     * @return returns the current cursor position.
     */
    public int getCursorPosition() {
        // Returns 0 when there is no EditText, otherwise the selection start.
        return getInternalEditText() == null ? 0 : getInternalEditText().getSelectionStart();
    }

    /**
     * Set the default text's typeface.
     * @param tf Typeface of text
     */
    @Override
    public void setTypeFace(Typeface tf) {
        getInternalEditText().setTypeface(tf);
        mTextTypeface = tf;
        onTextAppearenceChanged();
        this.invalidate();
    }

    /**
     * Set the default text's typeface and style in which the text should be displayed.
     * We support:
     *      1. the typeface name
     *      2. style (normal, bold, italic, bold_italic)
     * @param tf Typeface of text
     * @param textStyle text's style of the text
     */
    @Override
    public void setTypeFace(Typeface tf, int textStyle) {
        getInternalEditText().setTypeface(tf, textStyle);
        mTextTypeface = tf;
        onTextAppearenceChanged();
        this.invalidate();
    }

    /**
     * Set the hint's typeface which will be shown in the edit box.
     * @param tf Typeface of hint text
     */
    public void setHintTypeface(Typeface tf) {
        setHintTypeface(tf, Typeface.NORMAL);
    }

    /**
     * Sets the hint's typeface and style in which the text should be displayed.
     * We support:
     *      1. the typeface name
     *      2. style (normal, bold, italic, bold_italic)
     * @param tf Typeface of hint text
     * @param style text's style of the hint text
     */
    public void setHintTypeface(Typeface tf, int style) {
        mDefaultTextTypeface = Typeface.create(tf, style);
        getInternalEditText().setTypeface(mDefaultTextTypeface);
        onTextAppearenceChanged();
        this.invalidate();
    }

    /**
     * Get hint's typeface which will be shown in the edit box.
     * @return Typeface of hint text
     */
    public Typeface getHintTypeface() {
        return mDefaultTextTypeface;
    }

    /**
     * get the default text's Typeface
     * @return text's Typeface
     */
    public Typeface getTextTypeface() {
        return mTextTypeface;
    }

    /**
     * Set the default text's size in the unit specified in the first parameter.
     * @param unit unit unit of input size
     * @param size size of text
     */
    @Override
    public void setTextSize(int unit, float size) {
        // Negative sizes are rejected before reaching the EditText. Zero is accepted.
        if (size < 0)
           throw new IllegalArgumentException("The size of text cannot be negative.");
        getInternalEditText().setTextSize(unit, size);
        onTextAppearenceChanged();
        makeAutosize();
        invalidate();
    }

    /**
     * Get text's hint size in pixels.
     * @return size of text's hint
     */
    public float getHintSize() {
        return getInternalEditText().getTextSize();
    }

    /**
     * Set the hint's size in pixels.
     * @param size size of text's hint
     */
    public void setHintSize(float size) {
        // Hint and text share the EditText's single text size, set here in pixels. getHintSize
        // returns that same value.
        if (size < 0)
            throw new IllegalArgumentException("The size of text cannot be negative.");
        getInternalEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        onTextAppearenceChanged();
        makeAutosize();
        invalidate();
    }

    /**
     * Set whether the text should be underlined.
     * @param isUnderlined whether the text should be underlined.
     */
    public void setTextUnderline(boolean isUnderlined) {
        // setText below moves the selection, so the cursor and any selection state are saved first
        // and restored after.
        int cursorPosition = getCursorPosition();
        if(mSelectionPolicy !=null && mSelectionPolicy.isSelectionEnabled())
            mSelectionPolicy.saveSelectionState();

        SpannableStringBuilder sbs = new SpannableStringBuilder(getText());

        if(isUnderlined) {
            // INCLUSIVE_INCLUSIVE lets characters typed at either end of the text inherit the
            // underline.
            sbs.setSpan(new UnderlineSpan(),0 , getText().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            UnderlineSpan[] spans = sbs.getSpans(0, getText().length(), UnderlineSpan.class);
            for(int i = 0 ; i < spans.length; ++i)
                sbs.removeSpan(spans[i]);
        }

        getInternalEditText().setText(sbs);
        onTextAppearenceChanged();
        // This also turns caret visibility on and requests focus.
        setCursorPosition(cursorPosition);
        if(mSelectionPolicy !=null && mSelectionPolicy.isSelectionEnabled())
            mSelectionPolicy.restoreSelectionState();
        invalidate();
    }

    /**
     * Set whether the text should be struck.
     * @param isStrike the strike flag.
     */
    public void setTextStrike(boolean isStrike) {
        int cursorPosition = getCursorPosition();
        if(mSelectionPolicy !=null && mSelectionPolicy.isSelectionEnabled())
          mSelectionPolicy.saveSelectionState();

        SpannableStringBuilder sbs = new SpannableStringBuilder(getText());

        if(isStrike) {
            // EXCLUSIVE_EXCLUSIVE means characters typed at either end of the text are not struck.
            sbs.setSpan(new StrikethroughSpan(),0 , getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            StrikethroughSpan[] spans = sbs.getSpans(0, getText().length(), StrikethroughSpan.class);
            for(int i = 0 ; i < spans.length; ++i)
                sbs.removeSpan(spans[i]);
        }

        // The text is replaced on the EditText directly, so scroll, the input method restart and
        // autosizing in textSettedUp are not run.
        getInternalEditText().setText(sbs);
        onTextAppearenceChanged();
        setCursorPosition(cursorPosition);
        if(mSelectionPolicy !=null && mSelectionPolicy.isSelectionEnabled())
            mSelectionPolicy.restoreSelectionState();
        invalidate();
    }

    /**
     * Returns true if there is a selection inside this text editview.
     * @return true if there is a selection inside this text editview
     */
    public boolean hasSelection() {
        return getInternalEditText() == null ? false : getInternalEditText().hasSelection();
    }

    @Override
    public void setEnabled(boolean enabled) {

        // The keyboard, glyph and pointers are removed before the state changes. Enabling shows
        // none of them by itself.
        if (!enabled)
        {
            hideSip();
            hideCursorGlyph();
            hideSelectionPointers();
        }

        super.setEnabled(enabled);
    }

    /**
     * Sets whether it is allowed to use the selection functionality.
     * @param selectable true if selection is allowed, false otherwise
     */
    public void setTextIsSelectable(boolean selectable) {
         if(mSelectionPolicy !=null)
             mSelectionPolicy.setSelectionEnabled(selectable);
    }

    /**
     * Return whether it is allowed to use the selection functionality.
     * @return whether it is allowed to use the selection functionality
     */
    public boolean isTextSelectable() {
        return mSelectionPolicy != null? mSelectionPolicy.isSelectionEnabled() : false;
    }

    /**
     * Set color of rectangles which highlight selection.
     * @param color Color of highlight rectangle.
     */
    public void setHighlightColor(int color) {
        mHighlightColor = color;
        getInternalEditText().setHighlightColor(color);
        invalidate();
    }

    /**
     * Get color of rectangles which highlight selection.
     * @return Color of highlight rectangle.
     */
    public final int getHighlightColor() {
        return mHighlightColor;
    }

    /**
     * Sets selection of the text from start to end position.
     * @param start start position to set selection from
     * @param end end position to set selection to
     */
    public void setSelection(int start, int end) {

        // && binds tighter than ||. With no policy installed, the selection is applied even while
        // the widget is disabled. With a policy, selection must be enabled and the widget enabled.
        if (mSelectionPolicy == null || mSelectionPolicy.isSelectionEnabled() && isEnabled())
        {
            getInternalEditText().requestFocus();

            int lower = end;
            int upper = start;

            // A reversed range is accepted. The lower value always goes first to the EditText.
            // Example: setSelection(7, 2) on a 5-character text becomes setSelection(2, 5),
            // because the higher end is clamped to the text length.
            if(end >= start) {
                upper = end;
                lower = start;
            }

            int textLength = this.getText().length();

            if(upper > textLength) {
                upper = textLength;
            }

            if(lower > textLength) {
                lower = textLength;
            }

            if (lower < 0) {
                lower = 0;
            }

            if (upper < 0) {
                upper = 0;
            }

            getInternalEditText().setSelection(lower, upper);
            showSelectionPointers();
            hideCursorGlyph();
            invalidate();
        }
    }

    /**
     *  Sets whether it is allowed to inverse selection pointers.
     * @param inversionEnable true if selection pointers inversion is allowed, false otherwise
     */
    public void setSelectionPointersInversionEnabled(boolean inversionEnable) {
        if(mSelectionPolicy !=null)
            mSelectionPolicy.setPointersInversionEnabled(inversionEnable);
    }

    /**
     * Set SGWidget container to be placed selection pointers inside.
     * @param pointersContainer layout container for selection pointers.
     */
    public void setPointersContainer(SGWidget pointersContainer) {
        if(mSelectionPolicy != null)
            mSelectionPolicy.setPointersContainer(pointersContainer);
    }

    /**
     * Set left selection pointer of resource Id
     * @param leftPointerDrawableResId resource Id of left selection pointer.
     */
    public void setLeftSelectionPointerDrawable(int leftPointerDrawableResId) {
        if (mSelectionPolicy != null) mSelectionPolicy.setLeftSelectionPointerDrawable(leftPointerDrawableResId);
    }

    /**
     * Set right selection pointer of resource Id
     * @param rightPointerDrawableResId rightPointer resource Id of right selection pointer.
     */
    public void setRightSelectionPointerDrawable(int rightPointerDrawableResId) {
        if (mSelectionPolicy != null) mSelectionPolicy.setRightSelectionPointerDrawable(rightPointerDrawableResId);
    }


    /**
     * Return context of this widget.
     * @return Context of this widget.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Set cursor pointer of resource Id.
     * @param cursorPointerDrawableResId cursorPointer resource Id of cursor pointer.
     */
    public void setCursorPointerDrawable(int cursorPointerDrawableResId) {
        if (mSelectionPolicy != null) mSelectionPolicy.setCursorPointerDrawable(cursorPointerDrawableResId);
    }

    /**
     * Set cursor pointer drawable
     * @param cursorPointerDrawable cursorPointer drawable of cursor pointer.
     */
    public void setCursorPointerDrawable(Drawable cursorPointerDrawable) {
        if (mSelectionPolicy != null) mSelectionPolicy.setCursorPointerDrawable(cursorPointerDrawable);
    }

    /**
     * Set left selection pointer drawable
     * @param leftPointerDrawable left pointer drawable
     */
    public void setLeftSelectionPointerDrawable(Drawable leftPointerDrawable) {
        if(mSelectionPolicy != null) mSelectionPolicy.setLeftSelectionPointerDrawable(leftPointerDrawable);
    }

    /**
     * Set right selection pointer drawable
     * @param rightPointerDrawable right pointer drawable
     */
    public void setRightSelectionPointerDrawable(Drawable rightPointerDrawable) {
        if(mSelectionPolicy != null) mSelectionPolicy.setRightSelectionPointerDrawable(rightPointerDrawable);
    }

    /**
     * Set left and right selection pointers size.
     * @param pointerWidthDp width of left and right pointers
     * @param pointerHeightDp height of left and right pointers
     */
    public void setPointersSize(float pointerWidthDp, float pointerHeightDp) {
        if(mSelectionPolicy != null) mSelectionPolicy.setPointersSize(pointerWidthDp, pointerHeightDp);
    }

    /**
     * Set additional input properties.
     * @param imeOptions additional input properties.
     */
    public void setImeOptions(int imeOptions) {
        getInternalEditText().setImeOptions(imeOptions);
    }

    /**
     * Gets additional input properties.
     * @return additional input properties.
     */
    public int getImeOptions(){
        return getInternalEditText().getImeOptions();
    }

    /**
     * Returns true only when the pressed state actually changed.
     */
    private boolean setPressed(boolean enable) {
        boolean result = false;
        if (androidComponent.isPressed() != enable) {
            androidComponent.setPressed(enable);
            if(enable) {
                //at first change state
                int[] pressedState = androidComponent.getDrawableState();
                Drawable drawable = androidComponent.getBackground();
                //to provide possibility switch to pressed state we have to add "window_focused" to state list
                if (pressedState != null && drawable != null) {
                    // state_window_focused is put first and the current states are copied after
                    // it. Example: a 3-entry state gives a 4-entry array. This is done only when
                    // pressing.
                    int[] newState = new int[pressedState.length + 1];
                    newState[0] = android.R.attr.state_window_focused;
                    for(int i = 0; i < pressedState.length; i++)
                        newState[i + 1] = pressedState[i];
                    drawable.setState(newState);
                }
            }
            invalidate();
            result = true;
        }
        return result;
    }

    /**
     * Bounds are inclusive and in widget coordinates from (0, 0) to the size.
     */
    private boolean isPointOnButton(float x, float y) {
        return x >= 0 && x <= getSize().getX() && y >= 0 && y <= getSize().getY();
    }
}
