/*
 * Callback an AppIcon gives its AppInfo when a click opens it; AppIcon ignores the returned value.
 */
package com.samsung.vrbigscreen.ui.icons;

import com.samsung.vrbigscreen.ui.app.AppInfo;

public interface AppIconListener {
    boolean onAppOpen(AppInfo aAppInfo);
}
