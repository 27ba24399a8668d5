/*
 * An app icon that draws a colored border behind itself while it is hovered. The constructor
 * builds the border hidden and sized to the icon. The hover overrides let the base class handle
 * the event first, then show or hide the border.
 */
package com.samsung.vrbigscreen.ui.icons;

import android.graphics.Bitmap;

import com.samsung.android.sdk.sgi.render.SGLineWidthProperty;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;

public class DownloadPanelIcon extends AppIcon {

    private final SGLayerImage mSelectionBorder;

    public DownloadPanelIcon(ApplicationContext aApplicationContext, SGDefaultSceneNode aIconScene, Bitmap aBitmap, String aName, String aPackageName, float aWidth, float aHeight, AppIconListener aListener) {
        super(aApplicationContext, aIconScene, aBitmap, aName, aPackageName, aWidth, aHeight, aListener);

        // The border layer is owned by this icon and added to its layers. It uses the shared
        // border geometry and the "border" program, drawn with 2-unit lines in the selected-text
        // color.
        mSelectionBorder = new SGLayerImage();
        mSelectionBorder.setVisibility(false);
        mSelectionBorder.setSize(aWidth, aHeight);
        // With centered pivots and a 1.05 scale, the border extends 2.5% past each edge. For
        // example, a 1.8-wide icon gets a 1.89-wide border.
        mSelectionBorder.setPivots(0.5f, 0.5f);
        mSelectionBorder.setPosition(aWidth * 0.5f, aHeight * 0.5f);
        mSelectionBorder.setScalePivot(0.5f, 0.5f);
        mSelectionBorder.setScale(1.05f, 1.05f);
        mSelectionBorder.setColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
        mSelectionBorder.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mSelectionBorder.setProperty("SGLineWidth", new SGLineWidthProperty(2.0f));
        mSelectionBorder.setGeometryGenerator(mApplicationContext.getResourceProvider().loadSharedBorderGeometry());
        mSelectionBorder.setProgramProperty(mApplicationContext.getResourceProvider().loadProgram("border"));
        addLayer(mSelectionBorder);
        // Sent to the back so the border sits behind the icon's other layers instead of covering
        // them.
        mSelectionBorder.sendToBack();

        setTextSize(12.0f);
    }

    @Override
    protected void onHoverEnter() {
        super.onHoverEnter();
        mSelectionBorder.setVisibility(true);
    }

    @Override
    protected void onHoverExit() {
        super.onHoverExit();
        mSelectionBorder.setVisibility(false);
    }
}
