/*
 * Extends the fading panel with a modal mode that turns off picking on other touchable or
 * hoverable layers in the scene while the panel is shown. The overridden setVisibility is the
 * hook. setModality lazily walks the tree from the root, caches weak references to the layers that
 * were pickable, flips their pick bit and notifies the listener. The cache lasts until
 * resetPickLayerCache(), so layers added later are missed until then.
 */
package com.samsung.vrbigscreen.ui.panels.base;

import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.vs.IHoverable;
import com.samsung.vrbigscreen.vs.ITouchable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ModalPanel extends FadePanel
{

    public interface ModalStateListener
    {
        void onEnterModalState(final ModalPanel aPanel);

        void onLeaveModalState(final ModalPanel aPanel);
    }

    private static final String TAG = ModalPanel.class.getSimpleName();

    private boolean mIsModal = false;
    private final List<WeakReference<SGLayer>> mPickLayers = new ArrayList<>();
    /**
     * Held weakly, so the caller must keep its own reference to the listener.
     */
    private WeakReference<ModalStateListener> mListener = new WeakReference<>(null);

    public ModalPanel(ApplicationContext aApplicationContext)
    {
        super(aApplicationContext);
    }

    public ModalPanel(ApplicationContext aApplicationContext, boolean aIsOpened)
    {
        super(aApplicationContext, aIsOpened);
    }

    public void setModalStateListener(final ModalStateListener aListener)
    {
        mListener = new WeakReference<ModalStateListener>(aListener);
    }

    public ModalStateListener getModalStateListener()
    {
        return mListener.get();
    }

    @Override
    public void setVisibility(boolean enabled)
    {
        // update picking of the other layers when a modal panel changes its visibility
        if (mIsModal &&
                (getVisibility() != enabled) &&
                (isOpened() || isHiding()))
        {
            // Calls that change nothing are skipped. show(), the hide callbacks and forceHide()
            // all get through because each calls this while a flag is still set. The FadePanel
            // constructor's call comes before setModal() can run.
            setModality(enabled);
        }
        super.setVisibility(enabled);
    }

    public void resetPickLayerCache()
    {
        mPickLayers.clear();
    }

    private void setModality(boolean aEnabled)
    {
        // build cache if needed
        if (mPickLayers.isEmpty())
        {
            // get root layer
            SGLayer rootLayer = findRoot(this);
            // Built once from the root, holding only the layers pickable at this moment.
            collectPickLayers(rootLayer);
        }
        //
        // update picking
        //
        for (WeakReference<SGLayer> layer : mPickLayers)
        {
            // Entering modal state clears the pick bit on each cached layer, and leaving sets it
            // again; layers already collected come back null and are skipped.
            setPicking(layer.get(), !aEnabled);
        }
        //
        // notify listener
        //
        final ModalStateListener listener = mListener.get();

        if (listener != null)
        {
            if (aEnabled)
            {
                listener.onEnterModalState(this);
            }
            else
            {
                listener.onLeaveModalState(this);
            }
        }
    }

    private void setPicking(SGLayer aLayer, boolean aEnabled)
    {
        if (aLayer != null)
        {
            long layerVisibilityMask = aLayer.getVisibilityMask();
            if (aEnabled)
            {
                // Only the pick bit changes; the other visibility bits are kept.
                layerVisibilityMask |= Camera.PICK_CAMERA_VISIBILITY_MASK;
            }
            else
            {
                layerVisibilityMask &= ~Camera.PICK_CAMERA_VISIBILITY_MASK;
            }
            aLayer.setVisibilityMask(layerVisibilityMask);
        }
    }

    public boolean getIsModal()
    {
        return mIsModal;
    }

    public void setModal(boolean aIsModal)
    {
        mIsModal = aIsModal;
    }

    // search for root layer
    private SGLayer findRoot(SGLayer aLayer)
    {
        SGLayer result = null;
        if (aLayer != null)
        {
            SGLayer parent = aLayer.getParent();
            if (parent != null)
            {
                result = findRoot(parent);
            }
            else
            {
                result = aLayer;
            }
        }
        return result;
    }

    private void collectLayer(SGLayer aLayer)
    {
        if (aLayer != null)
        {
            // append touchable or hoverable layers that are currently pickable
            if (aLayer instanceof ITouchable || aLayer instanceof IHoverable)
            {
                long layerVisibilityMask = aLayer.getVisibilityMask();
                if ((layerVisibilityMask & Camera.PICK_CAMERA_VISIBILITY_MASK) != 0)
                {
                    mPickLayers.add(new WeakReference<SGLayer>(aLayer));
                }
            }
        }
    }

    private void collectPickLayers(SGLayer aLayer)
    {
        // Stopping at this panel also skips its subtree, so the modal panel's own controls stay
        // pickable.
        if (aLayer != null && !aLayer.equals(this))
        {
            collectLayer(aLayer);
            //
            // process children
            //
            for (int i = 0; i < aLayer.getLayersCount(); i++)
            {
                // descend to children
                collectPickLayers(aLayer.getLayer(i));
            }
        }
    }
}
