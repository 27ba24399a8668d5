package com.samsung.vrbigscreen.ui.panels.help;

import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.buttons.HelpPageButton;
import com.samsung.vrbigscreen.ui.panels.base.FadePanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Help pages with a left menu of one HelpPageButton per page. Selecting a button unselects the
 * others and shows its page alone; the first page is selected at start.
 */
public class HelpPanel extends FadePanel
{
    /**
     * The apps panel's size, so MainPanel centres this panel where the apps panel sits.
     */
    private static final float WIDTH = 8.55f;
    private static final float HEIGHT = 3.105f;

    /**
     * Buttons and pages are laid out in the pages' own units: a button is 600 x 140 and grows 100
     * wider while raised, and a page spans 1250 around its centre, from its title at y -325 to its
     * text bottom at y 440.
     */
    private static final float MENU_WIDTH = 700f;
    private static final float MENU_GAP = 50f;
    private static final float BUTTON_PITCH = 160f;
    private static final float PAGE_WIDTH = 1250f;
    private static final float PAGE_TOP = -325f;
    private static final float PAGE_HEIGHT = 765f;
    /**
     * The content fills the panel's height: 765 x 0.004059 = 3.105, and its 2000 width becomes
     * about 8.12, centred in the 8.55 width.
     */
    private static final float CONTENT_SCALE = HEIGHT / PAGE_HEIGHT;
    private static final float CONTENT_WIDTH = MENU_WIDTH + MENU_GAP + PAGE_WIDTH;

    private final SGLayer mContentLayer;
    private final List<HelpPageButton> mButtons = new ArrayList<>();
    private final List<SGLayer> mPages = new ArrayList<>();

    public HelpPanel(ApplicationContext aApplicationContext)
    {
        super(aApplicationContext);

        setSize(WIDTH, HEIGHT);
        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        mContentLayer = new SGLayer();
        mContentLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mContentLayer.setScale(CONTENT_SCALE, CONTENT_SCALE, CONTENT_SCALE);
        mContentLayer.setPosition((WIDTH - CONTENT_WIDTH * CONTENT_SCALE) * 0.5f, 0.0f);
        addLayer(mContentLayer);

        addPage(new UseInputDevicesHelpPage(aApplicationContext));

        mButtons.get(0).select();
    }

    /**
     * Adds a page, hidden, with a menu button below the previous ones. The button is labelled with
     * the page's name, which each page sets to its title.
     */
    private void addPage(final SGLayer aPage)
    {
        final HelpPageButton button = new HelpPageButton(getApplicationContext());
        button.setLabel(aPage.getName());
        button.setPosition(0.0f, mButtons.size() * BUTTON_PITCH);
        button.setListener(new HelpPageButton.IHelpPageButtonListener()
        {
            @Override
            public void onSelected()
            {
                for (HelpPageButton other : mButtons)
                {
                    if (other != button)
                    {
                        other.unselect();
                    }
                }
                for (SGLayer page : mPages)
                {
                    page.setVisibility(page == aPage);
                }
            }
        });
        mContentLayer.addLayer(button);
        mButtons.add(button);

        aPage.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        aPage.setPosition(MENU_WIDTH + MENU_GAP + PAGE_WIDTH * 0.5f, -PAGE_TOP);
        aPage.setVisibility(false);
        mContentLayer.addLayer(aPage);
        mPages.add(aPage);
    }
}
