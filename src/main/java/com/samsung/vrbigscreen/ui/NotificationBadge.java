/*
 * Shows an unread-count badge: an image layer with a child text layer holding the number.
 * setBadgeCount updates the text and hides the badge at zero, showing it otherwise. It then calls
 * fitToTextSize, which widens both the badge and the text area by a fixed step for each extra
 * digit so longer numbers fit.
 */
package com.samsung.vrbigscreen.ui;

import android.util.TypedValue;

import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class NotificationBadge extends SGLayerImage {

    private static final float TEXT_SYMBOL_WIDTH = 0.37f;

    private final SGLayerText mText;
    private int mBadgeCount = 0;

    public NotificationBadge(ApplicationContext context) {
        // Starts hidden, matching the initial count of 0.
        setVisibility(false);

        mText = new SGLayerText();
        mText.setPivots(0.5f, 2.0f, 0.0f);
        mText.setText("0");
        mText.setTypeface(context.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_BOLD));
        mText.setTextColor(context.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f);
        mText.setTextGravity(3);
        mText.setMaxLinesCount(1);
        mText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mText.setVisibility(true);
        // 15 text units map to 0.5 badge units, and the negative y scale flips the text
        // vertically.
        mText.setScale(0.5f / 15.0f, -0.5f / 15.0f);
        mText.setSize(15.0f, 15.0f);
        mText.setPosition(0.0f, 0.0f, 0.01f);

        addLayer(mText);
    }

    public void setBadgeCount(int aCount) {
        mBadgeCount = aCount;
        mText.setText(Integer.toString(aCount));
        if (mBadgeCount == 0) {
            setVisibility(false);
        } else {
            setVisibility(true);
        }
        fitToTextSize();
    }

    private void fitToTextSize() {
        float textWidth = 15.0f;
        float textHeight = 15.0f;
        float size = 1.0f;

        int remaining = mBadgeCount;
        int digitsCount = 0;
        // The do-while counts 0 as one digit; for a negative count the minus sign is not counted,
        // so -12 gives 2.
        do
        {
            remaining /= 10;
            digitsCount++;
        } while (remaining != 0);

        // Each extra digit adds 0.37 to the badge width and 40 × 0.37 = 14.8 to the text width;
        // e.g. 123 gives a badge width of 1.74 and a text width of 44.6.
        size += (digitsCount - 1) * TEXT_SYMBOL_WIDTH;
        textWidth += (digitsCount - 1) * 40.0f * TEXT_SYMBOL_WIDTH;

        setSize(size, 1.0f);
        mText.setSize(textWidth, textHeight);
        // Keeps the text centred horizontally on the widened badge.
        mText.setPosition(0.5f * size, 0.0f, 0.01f);
    }
}
