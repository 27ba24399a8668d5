// Stand-in for the 3D framework (renderer), which cannot be had here: access to the layers and properties that make up a widget's look.
package com.samsung.android.sdk.sgi.ui;

import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;

public class SGWidgetDecorator {
    private final SGWidget mWidget;

    public SGWidgetDecorator(SGWidget aWidget) { mWidget = aWidget; }

    public void addLayer(SGLayer aLayer) { mWidget.mLayers.add(aLayer); }
    public SGLayer getLayer(int aIndex) { return mWidget.mLayers.get(aIndex); }
    public int getLayersCount() { return mWidget.mLayers.size(); }
    public void setProperty(String aName, SGProperty aProperty) { mWidget.mProperties.put(aName, aProperty); }
}
