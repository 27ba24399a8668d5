/*
 * Reads badge counts from a content provider and forwards each row to registered listeners.
 * updateBadgeStatus queries all rows and calls every live listener with each package and count.
 * onChange re-runs that full query whenever this observer is notified, so listeners receive all
 * rows again, not just the one that changed. Listeners are held weakly and deduplicated by
 * identity.
 */
package com.samsung.vrbigscreen.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BadgesObserver extends ContentObserver {

    public interface BadgeListener {
        void onBadgeChanged(String packageName, int count);
    }

    private final List<Reference<BadgeListener>> mListeners = new ArrayList<>();
    private final Context mContext;

    public BadgesObserver(Context aContext, Handler handler) {
        super(handler);
        mContext = aContext;
    }

    public void updateBadgeStatus() {
        Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://com.sec.badge/apps"), null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Columns are read by position, index 1 as the package name and index 3 as the
                // count, so the provider's column order must match.
                String pkg = cursor.getString(1);
                int cnt = cursor.getInt(3);

                notifyBadgeListeners(pkg, cnt);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Comparing identity against the live references keeps the same listener from being added
     * twice; a null listener is ignored.
     */
    public void addListener(BadgeListener aBadgeListener) {
        if (aBadgeListener != null) {
            for (Reference<BadgeListener> listeners : mListeners) {
                if (listeners.get() == aBadgeListener) {
                    return;
                }
            }

            mListeners.add(new WeakReference<>(aBadgeListener));
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        updateBadgeStatus();
    }

    private void notifyBadgeListeners(String aPackage, int aBadgeCount) {
        for (Reference<BadgeListener> listener : mListeners) {
            BadgeListener l = listener.get();
            if (l != null) {
                l.onBadgeChanged(aPackage, aBadgeCount);
            }
        }
    }
}
