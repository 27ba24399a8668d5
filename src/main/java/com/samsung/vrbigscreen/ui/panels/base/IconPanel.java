/*
 * Places app icons on a horizontal arc in front of the viewer and scrolls the rows vertically.
 * init() builds a ScrollPanel inside this panel and puts an icon root layer inside the scroller.
 * addIcon() computes each icon's arc position and wraps it in a rotated holder layer under that
 * root. As the scroller's callbacks report scrolling, rows listed in mRowIconGrid are shown as
 * they enter view and hidden once they leave.
 */
package com.samsung.vrbigscreen.ui.panels.base;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.icons.AppIcon;
import com.samsung.vrbigscreen.utils.PerformanceProfiler;

import java.util.ArrayList;

public abstract class IconPanel extends FadePanel implements ScrollPanel.IScrollAnimationListener
{
    private static final String TAG = IconPanel.class.getSimpleName();

    protected ScrollPanel mScrollerLayer;
    protected SGLayer mIconRootLayer;

    /**
     * Icons grouped by row, used only to toggle row visibility while scrolling; init() seeds one
     * empty row and addIcon() does not fill it.
     */
    protected ArrayList<ArrayList<AppIcon>> mRowIconGrid;

    protected int mGridSizeX, mGridSizeY;

    protected float mIconPanelPositionY;
    protected float mBorderSize;
    protected float mIconZ;
    protected float mIconWidth;
    protected float mIconHeight;
    protected float mIconRadius;
    protected float mWidth;
    protected float mHeight;

    public IconPanel(ApplicationContext aApplicationContext)
    {
        super(aApplicationContext);

        // init() runs inside this constructor, before any subclass constructor body, so the size
        // fields it reads are still zero unless an overriding init() assigns them first.
        init();
    }

    protected void init()
    {
        PerformanceProfiler.begin("IconPanel.init");

        setSize(mWidth, mHeight);
        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        mScrollerLayer = new ScrollPanel(getApplicationContext());
        mScrollerLayer.setScrollMode(ScrollPanel.ScrollMode.VERTICAL);
        // The scroller reaches two borders left and one border below the panel and is four borders
        // wider; the icon root is shifted back two borders so icons keep their place inside these
        // margins.
        mScrollerLayer.setPosition(-mBorderSize * 2.0f, -mBorderSize);
        mScrollerLayer.setSize(mWidth + mBorderSize * 2.0f * 2.0f, mHeight + mBorderSize);
        // One page equals the row pitch used for y in addIcon(), so a page index is a row index.
        mScrollerLayer.setVerticalPageSize(mIconHeight + mBorderSize);
        mScrollerLayer.setScrollAnimationListener(this);
        mScrollerLayer.setVerticalScrollBarPositionZ(mIconZ);
        mScrollerLayer.setVerticalScrollBarRotationY((float) Math.toRadians(-25));
        addLayer(mScrollerLayer);

        mIconRootLayer = new SGLayer();
        mIconRootLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mIconRootLayer.setPosition(mBorderSize * 2.0f, 0.0f);
        mScrollerLayer.addScrollLayer(mIconRootLayer);

        mRowIconGrid = new ArrayList<>();
        mRowIconGrid.add(new ArrayList<AppIcon>());

        PerformanceProfiler.end();
    }

    protected void addIcon(AppIcon aIcon, int aGridPosX, int aGridPosY)
    {
        if (aIcon != null)
        {
            PerformanceProfiler.begin("IconPanel.addIcon(" + aIcon.getPackageName() + ")");
            // The usable width becomes an arc angle, and columns are spread so the outer icon
            // edges meet its ends. Example: width 3, border 0.1, radius 4 and icon width 0.4 give
            // a full angle of 0.7 and an icon angle of 0.1. With 4 columns the step is 0.2, so
            // alpha runs -0.3, -0.1, 0.1, 0.3.
            final float full_angle_in_radius = (mWidth - mBorderSize * 2.0f) / mIconRadius;
            final float icon_angle_in_radius = mIconWidth / mIconRadius;
            final float angle_step_in_radius = (full_angle_in_radius - icon_angle_in_radius) / (float) (mGridSizeX - 1);
            final float alpha = (-full_angle_in_radius * 0.5f + icon_angle_in_radius * 0.5f) + (float) aGridPosX * angle_step_in_radius;
            float pos_x = mWidth * 0.5f + (float) (mIconRadius * Math.sin(alpha));
            // Z grows with 1 - cos(alpha), pushing outer columns back so the row curves around the
            // viewer.
            float pos_z = (float) (mIconRadius * (1.0 - Math.cos(alpha))) + mIconZ;
            float pos_y = mIconPanelPositionY + mBorderSize + mIconHeight * 0.5f + (mIconHeight + mBorderSize) * (float) aGridPosY;
            SGVector3f iconPosition = new SGVector3f(pos_x, pos_y, pos_z);

            // create the layer which contains the button icon
            SGLayer iconModifierLayer = new SGLayer();
            iconModifierLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
            iconModifierLayer.setSize(0.0f, 0.0f);
            iconModifierLayer.setPosition(iconPosition);
            // Rotating by -alpha about Y turns the icon toward the arc's centre; the zero-size
            // holder carries position and rotation, leaving the icon's own transform untouched.
            iconModifierLayer.setRotation(0.0f, -alpha, 0.0f);

            aIcon.setVisibility(true);

            aIcon.setNotificationBadgeBitmap(getApplicationContext().getResourceProvider().loadResource(R.drawable.notification_badge));
            aIcon.setNotificationBadgeCount(0);

            iconModifierLayer.addLayer(aIcon);

            // add the icon modifier layer to the application grid
            mIconRootLayer.addLayer(iconModifierLayer);
            PerformanceProfiler.end();
        }
    }

    private void setRowVisibility(int aRow, boolean aEnabled)
    {
        // Rows outside the grid, such as one past either end, are ignored.
        if ((aRow >= 0) && (mRowIconGrid.size() > aRow))
        {
            for (AppIcon appIcon : mRowIconGrid.get(aRow))
            {
                appIcon.setVisibility(aEnabled);
            }
        }
    }

    @Override
    public void onScrollStarted(ScrollPanel.Direction aDirection)
    {
        // Before a scroll, the row about to enter view is made visible; after it, the row just
        // past the visible range is hidden.
        if (mScrollerLayer.getScrollMode() == ScrollPanel.ScrollMode.VERTICAL)
        {
            if (aDirection == ScrollPanel.Direction.UP)
            {
                int bottomIndex = mScrollerLayer.getVerticalBottomPageIndex();
                setRowVisibility(bottomIndex, true);
            }
            else if (aDirection == ScrollPanel.Direction.DOWN)
            {
                int topIndex = mScrollerLayer.getVerticalTopPageIndex();
                setRowVisibility(topIndex, true);
            }
        }
    }

    @Override
    public void onScrollFinished(ScrollPanel.Direction aDirection)
    {
        if (mScrollerLayer.getScrollMode() == ScrollPanel.ScrollMode.VERTICAL)
        {
            if (aDirection == ScrollPanel.Direction.UP)
            {
                int bottomIndex = mScrollerLayer.getVerticalTopPageIndex() - 1;
                setRowVisibility(bottomIndex, false);
            }
            else if (aDirection == ScrollPanel.Direction.DOWN)
            {
                int topIndex = mScrollerLayer.getVerticalBottomPageIndex() + 1;
                setRowVisibility(topIndex, false);
            }
        }
    }
}
