/*
 * Sets one named property on every image and canvas node in a UI subtree. The widget overload
 * recurses into child widgets and, through a decorator, into each widget's layers. The layer
 * overload recurses into child layers, so one call on the root covers nested widgets and layers
 * alike. Null widgets or layers are skipped.
 */
package com.samsung.vrbigscreen.utils;

import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetCanvas;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.ui.SGWidgetImage;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerCanvas;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;

public final class CustomPropertyInstaller {

    public static void install(SGWidget aWidget, String aName, SGProperty aProperty) {
        if (aWidget != null) {
            // The decorator is built for every widget, not only image and canvas ones, because it
            // is also what exposes the widget's layers below.
            SGWidgetDecorator decorator = new SGWidgetDecorator(aWidget);

            if (aWidget instanceof SGWidgetImage
                    || aWidget instanceof SGWidgetCanvas) {
                decorator.setProperty(aName, aProperty);
            }

            for (int i = 0; i < aWidget.getWidgetsCount(); i++) {
                install(aWidget.getWidget(i), aName, aProperty);
            }

            for (int i = 0; i < decorator.getLayersCount(); i++) {
                install(decorator.getLayer(i), aName, aProperty);
            }
        }
    }

    public static void install(SGLayer aLayer, String aName, SGProperty aProperty) {
        if (aLayer != null) {
            if (aLayer instanceof SGLayerImage
                    || aLayer instanceof SGLayerCanvas) {
                aLayer.setProperty(aName, aProperty);
            }

            for (int i = 0; i < aLayer.getLayersCount(); i++) {
                install(aLayer.getLayer(i), aName, aProperty);
            }
        }
    }
}
