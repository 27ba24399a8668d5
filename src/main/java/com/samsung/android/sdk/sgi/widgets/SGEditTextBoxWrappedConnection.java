package com.samsung.android.sdk.sgi.widgets;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * The keyboard's connection to an {@link SGEditTextBox}: every call goes on to the internal
 * EditText's own connection, so typed text lands in that EditText's editable.
 */
class SGEditTextBoxWrappedConnection extends InputConnectionWrapper {
    private final EditText mEditText;

    SGEditTextBoxWrappedConnection(InputConnection target, EditText editText) {
        super(target, true);
        mEditText = editText;
    }

    /**
     * The internal EditText is never attached to a window, so a key sent by the keyboard (delete,
     * enter) would not reach it through a view root; it is handed to the EditText directly.
     */
    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return mEditText.dispatchKeyEvent(event);
    }
}
