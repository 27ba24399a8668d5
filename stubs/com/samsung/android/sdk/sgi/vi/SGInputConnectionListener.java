// Stand-in for the 3D framework (renderer), which cannot be had here: the widget that takes the soft keyboard input of the SGView.
package com.samsung.android.sdk.sgi.vi;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public interface SGInputConnectionListener {
    InputConnection onInputConnectionCreated(EditorInfo aInfo);
    boolean checkInputConnectionProxy(View aView);
    void onSuspendSip();
    void onResumeSip();
}
