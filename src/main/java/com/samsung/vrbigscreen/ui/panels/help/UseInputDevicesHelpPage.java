/*
 * Builds a static help page as one layer tree: a wrapped guide line across the top, two 600-by-356
 * images side by side, and under each image a one-line title plus a guide paragraph. All strings,
 * typefaces, colours and textures come from the application context's resource provider. Every
 * child layer is given the scene camera's visibility mask, and everything is laid out once, in the
 * constructor.
 */
package com.samsung.vrbigscreen.ui.panels.help;

import android.util.TypedValue;

import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class UseInputDevicesHelpPage extends SGLayer
{
    /**
     * The page title string is used only as the layer name through setName; no text layer in this
     * constructor shows it, so the first visible text is the guide line built next.
     */
    public UseInputDevicesHelpPage(final ApplicationContext aApplicationContext)
    {
        setName(aApplicationContext.getResourceProvider().getString(R.string.help_devices_title));
        SGLayerText textHTitle = new SGLayerText();
        textHTitle.setText(aApplicationContext.getResourceProvider().getString(R.string.help_devices_guide_1));
        textHTitle.setTypeface(aApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        textHTitle.setMaxLinesCount(2);
        // Size is in unscaled units: with the 3.2857144 scale set below, 380.43475 by 36.521736
        // becomes about 1250 by 120, which leaves room for the two lines allowed above.
        textHTitle.setSize(380.43475f, 36.521736f);
        // A pivot x of 0.5 centres this block horizontally on x = 0.
        textHTitle.setPivots(0.5f, 0f);
        textHTitle.setPosition(0f, -325F, 10f);
        textHTitle.setTextColor(aApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        textHTitle.setTextGravity(5);
        // The size is 14 px before the layer's own scale is applied.
        textHTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f);
        textHTitle.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        textHTitle.setVisibility(true);
        // This scale turns the 14 px text into about 46 px (14 × 3.2857144) and turns the layer
        // size into its displayed size. Each of the four guide texts below uses the same factor.
        textHTitle.setScale(3.2857144f, 3.2857144f);
        textHTitle.setLineSpacing(3.5f, 1f);
        addLayer(textHTitle);

        // Image centres sit 315 units either side of the middle. With 600-wide images and a centre
        // pivot they cover -615 to -15 and 15 to 615, leaving a 30-unit gap between them.
        float imageOffsetXLeft = -315;
        float imageOffsetXRight = 315f;
        float imageOffsetY = 0f;

        SGLayerImage imageViewLeft = new SGLayerImage();
        // The left column pairs this texture with the usb title and guide_2 string. The right
        // column pairs help_input_BT.png with the bt title and guide_3.
        imageViewLeft.setTexture(aApplicationContext.getResourceProvider().loadTexture("images/help/help_input_USB.png"));
        imageViewLeft.setPositionPivot(0.5f, 0.5f);
        imageViewLeft.setSize(600f, 356f);
        imageViewLeft.setPosition(imageOffsetXLeft, imageOffsetY, 10f);
        imageViewLeft.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        imageViewLeft.setVisibility(true);
        addLayer(imageViewLeft);

        SGLayerImage imageViewRight = new SGLayerImage();
        imageViewRight.setTexture(aApplicationContext.getResourceProvider().loadTexture("images/help/help_input_BT.png"));
        imageViewRight.setPositionPivot(0.5f, 0.5f);
        imageViewRight.setSize(600f, 356f);
        imageViewRight.setPosition(imageOffsetXRight, imageOffsetY, 10f);
        imageViewRight.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        imageViewRight.setVisibility(true);

        addLayer(imageViewRight);


        // After the 3.2857144 scale, 182.60869 by 18.260868 comes to about 600 by 60, so each
        // title is as wide as the image above it.
        final float guidTextWidth = 182.60869f;
        final float guidTextHeight = 18.260868f;

        final float offsetText = 20.0f;

        // The offsets are changed only after both images have been placed, so this 20-unit shift
        // moves just the texts: left to x = -295 and right to x = 335.
        imageOffsetXLeft += offsetText;
        imageOffsetXRight += offsetText;

        // Each title and its guide paragraph get the same anchor, x as shifted above and y =
        // imageOffsetY + 200, with the same pivot of (0.5, 0).
        SGLayerText titleGuidLeftText = new SGLayerText();
        titleGuidLeftText.setText(aApplicationContext.getResourceProvider().getString(R.string.help_devices_usb_title));
        titleGuidLeftText.setTypeface(aApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_BOLD));
        titleGuidLeftText.setMaxLinesCount(1);
        titleGuidLeftText.setSize(guidTextWidth, guidTextHeight);
        titleGuidLeftText.setPivots(0.5f, 0f);
        titleGuidLeftText.setPosition(imageOffsetXLeft, imageOffsetY + 200.0f, 10f);
        titleGuidLeftText.setTextColor(aApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        titleGuidLeftText.setTextGravity(5);
        titleGuidLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f);
        titleGuidLeftText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        titleGuidLeftText.setVisibility(true);
        titleGuidLeftText.setScale(3.2857144f, 3.2857144f);
        addLayer(titleGuidLeftText);

        SGLayerText textGuidLeftText = new SGLayerText();
        textGuidLeftText.setText(aApplicationContext.getResourceProvider().getString(R.string.help_devices_guide_2));
        textGuidLeftText.setTypeface(aApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        textGuidLeftText.setMaxLinesCount(5);
        // 182.60869 by 73.04347 scales to about 600 by 240, which is room for the five lines
        // allowed here.
        textGuidLeftText.setSize(182.60869f, 73.04347f);
        textGuidLeftText.setPivots(0.5f, 0f);
        textGuidLeftText.setPosition(imageOffsetXLeft, imageOffsetY + 200f, 10f);
        textGuidLeftText.setTextColor(aApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        textGuidLeftText.setTextGravity(5);
        textGuidLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f);
        textGuidLeftText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        textGuidLeftText.setVisibility(true);
        textGuidLeftText.setScale(3.2857144f, 3.2857144f);
        textGuidLeftText.setLineSpacing(3.5f, 1f);
        addLayer(textGuidLeftText);

        SGLayerText titleGuidRightText = new SGLayerText();
        titleGuidRightText.setText(aApplicationContext.getResourceProvider().getString(R.string.help_devices_bt_title));
        titleGuidRightText.setTypeface(aApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_BOLD));
        titleGuidRightText.setMaxLinesCount(1);
        titleGuidRightText.setSize(guidTextWidth, guidTextHeight);
        titleGuidRightText.setPivots(0.5f, 0f);
        titleGuidRightText.setPosition(imageOffsetXRight, imageOffsetY + 200f, 10f);
        titleGuidRightText.setTextColor(aApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        titleGuidRightText.setTextGravity(5);
        titleGuidRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f);
        titleGuidRightText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        titleGuidRightText.setVisibility(true);
        titleGuidRightText.setScale(3.2857144f, 3.2857144f);
        addLayer(titleGuidRightText);

        // The right guide paragraph matches the left one in every setting except its string and
        // its x of 335.
        SGLayerText textGuidRightText = new SGLayerText();
        textGuidRightText.setText(aApplicationContext.getResourceProvider().getString(R.string.help_devices_guide_3));
        textGuidRightText.setTypeface(aApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        textGuidRightText.setMaxLinesCount(5);
        textGuidRightText.setSize(182.60869f, 73.04347f);
        textGuidRightText.setPivots(0.5f, 0f);
        textGuidRightText.setPosition(imageOffsetXRight, imageOffsetY + 200f, 10f);
        textGuidRightText.setTextColor(aApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        textGuidRightText.setTextGravity(5);
        textGuidRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f);
        textGuidRightText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        textGuidRightText.setVisibility(true);
        textGuidRightText.setScale(3.2857144f, 3.2857144f);
        textGuidRightText.setLineSpacing(3.5f, 1f);
        addLayer(textGuidRightText);
    }
}
