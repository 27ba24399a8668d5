/*
 * Builds an 8.5 by 3.5 container that hosts up to three swappable child panels (apps, download
 * apps, help), together with a title, two angled text buttons, a close button and a hidden page
 * counter. Three visibility flags say which child should show. update() compares each attached
 * child with its flag, shows or hides it, and sets the buttons' visibility to match. The download
 * and help buttons push the current flags onto a stack before switching, and close() pops them
 * back, so each close undoes one switch. Every switch is skipped while any attached child is still
 * hiding.
 */
package com.samsung.vrbigscreen.ui.panels;

import android.util.TypedValue;
import android.view.Gravity;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.buttons.Button;
import com.samsung.vrbigscreen.ui.buttons.IButtonClickListener;
import com.samsung.vrbigscreen.ui.buttons.ImageButton;
import com.samsung.vrbigscreen.ui.buttons.TextButton;
import com.samsung.vrbigscreen.ui.buttons.ToolImageButton;
import com.samsung.vrbigscreen.ui.content.ContentArea;
import com.samsung.vrbigscreen.ui.panels.base.FadePanel;
import com.samsung.vrbigscreen.utils.ResourceProvider;

import java.util.Stack;

/**
 * Main container panel
 */
public class MainPanel extends FadePanel {
    private static final String TAG = MainPanel.class.getSimpleName();
    private static final float WIDTH = 8.5f;
    private static final float HEIGHT = 3.5f;
    private static final float TITLE_POS_Y = -0.63750005f;
    private static final float DOWNLOAD_APPS_BUTTON_POS_X = 8.687f;
    private static final float DOWNLOAD_APPS_BUTTON_POS_Y = 0.371875f;
    private static final float DOWNLOAD_APPS_BUTTON_POS_Z = 0.5f;
    private static final float DOWNLOAD_APPS_BUTTON_WIDTH_NORMAL = 2.2666667f; // 136.0f / 60.0f
    private static final float DOWNLOAD_APPS_BUTTON_HEIGHT = 0.32666668f; // 19.6f / 60.0f
    private static final float HELP_BUTTON_POS_Y = 4.5f;
    private static final float HELP_BUTTON_WIDTH = 0.74375f; // 44.625f / 60.0f
    private static final float CLOSE_BUTTON_POS_X = 7.3f;
    private static final float CLOSE_BUTTON_POS_Y = 0.9f;
    private static final float PAGE_NAVIGATION_PANEL_SIZE = 0.265625f;
    private static final float PAGE_NAVIGATION_BUTTON_POS_Y = 4.0f;

    /**
     * The x is half of WIDTH. Every child panel is centred on this point through a 0.5, 0.5
     * position pivot.
     */
    private static final SGVector2f CENTRAL_PANEL_POSITION = new SGVector2f(4.25f, 2.45f);
    /**
     * Desired visibility of the download apps panel. update() acts on it only once a panel has
     * been attached.
     */
    private boolean mIsMoreAppsVisible = false;
    /**
     * Starts true, so the apps panel is shown as soon as setAppsPanel() attaches it.
     */
    private boolean mIsAppsPanelVisible = true;
    private boolean mIsHelpPanelVisible = false;

    private SGLayerText mTitle = null;

    private FadePanel mAppsPanel = null;
    private FadePanel mDownloadAppsPanel = null;
    private FadePanel mHelpPanel = null;

    private TextButton mDownloadAppsButton = null;
    private TextButton mHelpButton = null;
    private ToolImageButton mCloseButton = null;

    private SGLayer mPageNavigationPanel = null;
    private SGLayerText mPageNavigationText = null;
    private ImageButton mNavigateLeftButton = null;
    private ImageButton mNavigateRightButton = null;

    /**
     * Zero-based page index. The counter shows it plus one, and the arrow handlers keep it within
     * 0 to mPageCount - 1.
     */
    private int mPageCurrent = 0;
    private int mPageCount = 5;
    /**
     * Snapshots of the three flags, taken before each forward switch. close() pops one per call,
     * and an empty stack means there is nothing to go back to.
     */
    private Stack<State> mStateHistory = new Stack<MainPanel.State>();

    /**
     * Constructs a new MainPanel
     * 
     * @param aApplicationContext Application context
     */
    public MainPanel(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        // Must run before any panel setter, because the setters enable the buttons that init()
        // creates.
        init();
    }

    /**
     * Sets a panel with apps
     * 
     * @param aPanel Panel
     */
    public void setAppsPanel(FadePanel aPanel) {
        // Replacing a panel detaches the old one first, so only one apps panel stays in the layer
        // tree.
        if (mAppsPanel != null) {
            removeLayer(mAppsPanel);
        }

        mAppsPanel = aPanel;
        // Scales about a point 60% along its height rather than its centre, unlike the help
        // panel's 0.5.
        mAppsPanel.setScalePivot(0.5f, 0.6f);
        mAppsPanel.setPositionPivot(0.5f, 0.5f);
        mAppsPanel.setPosition(CENTRAL_PANEL_POSITION);
        addLayer(mAppsPanel);
        // Applies the current flags at once, so with the default flags a newly set apps panel is
        // shown.
        update();
    }

    /**
     * Sets a panel for downloading apps
     * 
     * @param aPanel Panel
     */
    public void setDownloadAppsPanel(FadePanel aPanel) {
        if (mDownloadAppsPanel != null) {
            removeLayer(mDownloadAppsPanel);
        }

        mDownloadAppsPanel = aPanel;
        mDownloadAppsPanel.setPositionPivot(0.5f, 0.5f);
        mDownloadAppsPanel.setPosition(0, 0.4375f);
        // Puts the panel at the central point with a depth of -0.11. Coming after the two-argument
        // call, its x and y are the ones kept.
        mDownloadAppsPanel.setPosition(CENTRAL_PANEL_POSITION.getX(),
                CENTRAL_PANEL_POSITION.getY(), -0.11f);
        addLayer(mDownloadAppsPanel);
        // The button stays disabled from createButtons() until this panel exists, so it cannot
        // switch to a missing panel.
        mDownloadAppsButton.setEnabled(true);
        update();
    }

    /**
     * Sets a help panel
     * 
     * @param aPanel Panel
     */
    public void setHelpPanel(FadePanel aPanel) {
        if (mHelpPanel != null) {
            removeLayer(mHelpPanel);
        }

        mHelpPanel = aPanel;
        mHelpPanel.setScalePivot(0.5f, 0.5f);
        mHelpPanel.setPositionPivot(0.5f, 0.5f);
        mHelpPanel.setPosition(CENTRAL_PANEL_POSITION);
        addLayer(mHelpPanel);
        mHelpButton.setEnabled(true);
        update();
    }

    /**
     * Initializing
     */
    private void init() {
        setSize(WIDTH, HEIGHT);
        // The same camera visibility mask is set on every layer created here, so all of them are
        // drawn by the scene camera.
        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        ContentArea contentArea = new ContentArea();
        // The content area overhangs the panel by 1.275 on each side horizontally (-1.275 + 11.05
        // = 9.775, which is 1.275 past WIDTH 8.5). Vertically it overhangs by 1.05 on one side and
        // 1.4 on the other.
        contentArea.setSize(11.049999f, 5.9500003f);
        contentArea.setPosition(-1.2750001f, -1.0500001f);
        addLayer(contentArea);

        createTitle();
        createButtons();
        createPageNavigationPanel();
        // Runs with no child panels attached, so it only sets button visibility: close hidden,
        // download and help shown.
        update();
    }

    /**
     * Creates page title
     */
    private void createTitle() {
        mTitle = new SGLayerText();
        mTitle.setText(getApplicationContext().getResourceProvider().getString(
                R.string.title_label));
        mTitle.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(
                ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_NORMAL));
        mTitle.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        mTitle.setTextGravity(Gravity.LEFT);
        mTitle.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        // Horizontal pivot 0.5 with x 4.25 centres the title. Scale 0.015 turns the 425 by 53.125
        // text box into 6.375 by about 0.8 scene units.
        mTitle.setPivots(0.5f, 0.0f);
        mTitle.setScale(0.015f, 0.015f);
        mTitle.setSize(425.0f, 53.125f);
        mTitle.setPosition(4.25f, TITLE_POS_Y);
        addLayer(mTitle);
    }

    /**
     * Creates buttons: download apps, close, help
     */
    private void createButtons() {
        // The button sits on a helper layer whose pivots are at its right edge, so the -18 degree
        // Y rotation swings it about that edge. The layer is placed at x 8.687, just past the
        // panel's 8.5 width.
        SGLayer rotationNode = new SGLayer();
        rotationNode.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        rotationNode.setSize(DOWNLOAD_APPS_BUTTON_WIDTH_NORMAL, DOWNLOAD_APPS_BUTTON_HEIGHT);
        rotationNode.setPosition(DOWNLOAD_APPS_BUTTON_POS_X, DOWNLOAD_APPS_BUTTON_POS_Y,
                DOWNLOAD_APPS_BUTTON_POS_Z);
        rotationNode.setPositionPivot(1, 0.5f);
        rotationNode.setRotationPivot(1, 0.5f);
        rotationNode.setRotationY((float) Math.toRadians(-18));
        addLayer(rotationNode);

        mDownloadAppsButton = new TextButton(
                getApplicationContext(),
                new IButtonClickListener() {
                    @Override
                    public void onButtonClick(Button aButton) {
                        // Ignores clicks while any attached child is still hiding, so a second
                        // switch cannot start mid-transition. The null checks let this run before
                        // all panels are set.
                        if ((mAppsPanel == null || !mAppsPanel.isHiding())
                                && (mDownloadAppsPanel == null || !mDownloadAppsPanel.isHiding())
                                && (mHelpPanel == null || !mHelpPanel.isHiding())) {
                            // Saving the flags first lets close() return to exactly this view.
                            mStateHistory.push(new State(mIsAppsPanelVisible, mIsMoreAppsVisible,
                                    mIsHelpPanelVisible));
                            mIsAppsPanelVisible = false;
                            mIsMoreAppsVisible = true;
                            mIsHelpPanelVisible = false;
                            update();
                        }
                    }
                });
        mDownloadAppsButton.setLabel(getApplicationContext().getResourceProvider().getString(
                R.string.more_apps_label));
        // Size times the default scale of 3.4666667 matches the rotation node: 0.6538 x 3.4667 =
        // 2.2667 wide and 0.0942 x 3.4667 = 0.3267 high.
        mDownloadAppsButton.setSize(0.6538461538f, 0.09423076923f);
        mDownloadAppsButton.setScalePivot(0, 0.5f);
        mDownloadAppsButton.setDefaultScale(3.4666667f, 3.4666667f);
        mDownloadAppsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
        mDownloadAppsButton.setBackgroundVisibility(false);
        mDownloadAppsButton.setTextGravity(15);
        // Remains disabled until setDownloadAppsPanel() provides a target.
        mDownloadAppsButton.setEnabled(false);
        rotationNode.addLayer(mDownloadAppsButton);

        float scale = 0.0038377193f;
        mCloseButton = new ToolImageButton(getApplicationContext());
        mCloseButton.setButtonTexture(getApplicationContext().getResourceProvider().loadTexture(
                "images/toolpanel/main_ic_close.png"));
        // 100 times the scale factor gives a square side of about 0.384.
        mCloseButton.setSize(100 * scale, 100 * scale);
        mCloseButton.setPosition(CLOSE_BUTTON_POS_X, CLOSE_BUTTON_POS_Y,
                DOWNLOAD_APPS_BUTTON_POS_Z);
        mCloseButton.setVisibility(true);
        mCloseButton.setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                // The close button acts as a back step, sharing close() with
                // dispatchBackPressed().
                close();
            }
        });
        addLayer(mCloseButton);

        mHelpButton = new TextButton(getApplicationContext(), new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                if ((mAppsPanel == null || !mAppsPanel.isHiding())
                        && (mDownloadAppsPanel == null || !mDownloadAppsPanel.isHiding())
                        && (mHelpPanel == null || !mHelpPanel.isHiding())) {
                    // Same guard and snapshot as the download button, but leaves only the help
                    // panel flagged visible.
                    mStateHistory.push(new State(mIsAppsPanelVisible, mIsMoreAppsVisible,
                            mIsHelpPanelVisible));
                    mIsAppsPanelVisible = false;
                    mIsMoreAppsVisible = false;
                    mIsHelpPanelVisible = true;
                    update();
                }
            }
        });

        rotationNode = new SGLayer();
        rotationNode.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        // Width 0.74375 equals the help button's 0.2145 x 3.4667. The node reuses the download
        // button's height, x and depth, and differs only in y (4.5).
        rotationNode.setSize(HELP_BUTTON_WIDTH, DOWNLOAD_APPS_BUTTON_HEIGHT);
        rotationNode.setPosition(DOWNLOAD_APPS_BUTTON_POS_X, HELP_BUTTON_POS_Y,
                DOWNLOAD_APPS_BUTTON_POS_Z);
        rotationNode.setPositionPivot(1, 0.5f);
        rotationNode.setRotationPivot(1, 0.5f);
        rotationNode.setRotationY((float) Math.toRadians(-18));
        addLayer(rotationNode);
        mHelpButton.setLabel(getApplicationContext().getResourceProvider().getString(
                R.string.help_label));
        mHelpButton.setSize(0.2145432661f, 0.09423076923f);
        mHelpButton.setScalePivot(0, 0.5f);
        mHelpButton.setDefaultScale(3.4666667f, 3.4666667f);
        mHelpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
        mHelpButton.setBackgroundVisibility(false);
        mHelpButton.setTextGravity(15);
        // Stays disabled until setHelpPanel() supplies a panel to open.
        mHelpButton.setEnabled(false);
        rotationNode.addLayer(mHelpButton);
    }

    /**
     * Creates page navigation panel with page text and buttons
     */
    private void createPageNavigationPanel() {
        mPageNavigationPanel = new SGLayer();

        mPageNavigationText = new SGLayerText();
        // The counter reads the current page plus one, the R.string.of text, then the total,
        // giving "1 ... 5" at the start.
        mPageNavigationText.setText((mPageCurrent + 1) + " "
                + getApplicationContext().getResourceProvider().getString(R.string.of) + " "
                + mPageCount);
        mPageNavigationText.setTypeface(getApplicationContext().getResourceProvider()
                .getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_NORMAL));
        mPageNavigationText.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        mPageNavigationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
        mPageNavigationText.setTextGravity(Gravity.LEFT);
        mPageNavigationText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mPageNavigationText.setPivots(0.5f, 0.0f);
        mPageNavigationText.setScale(0.015f, 0.015f);
        // Half the title's width: 212.5, which is 3.1875 scene units after scaling. x 4.25 keeps
        // it centred like the title.
        mPageNavigationText.setSize(425.0f / 2.0f, 53.125f);
        mPageNavigationText.setPosition(4.25f,
                PAGE_NAVIGATION_BUTTON_POS_Y);
        mPageNavigationPanel.addLayer(mPageNavigationText);

        mNavigateLeftButton = new ImageButton(getApplicationContext());
        mNavigateLeftButton.setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                // Stops at the first page. The label is rebuilt only when the index changes.
                if (mPageCurrent != 0) {
                    mPageCurrent--;
                    mPageNavigationText
                            .setText((mPageCurrent + 1)
                                    + " "
                                    + getApplicationContext().getResourceProvider().getString(
                                            R.string.of) + " " + mPageCount);
                }
            }
        });
        mNavigateLeftButton.setButtonTexture(getApplicationContext().getResourceProvider()
                .loadTexture(R.drawable.navigate_left));
        mNavigateLeftButton
                .setSize(PAGE_NAVIGATION_PANEL_SIZE * 1.2f, PAGE_NAVIGATION_PANEL_SIZE * 1.2f);
        // Centre x = 4.25 - 0.53125 - 0.31875 / 2 = 3.559375, which puts the 0.31875-wide button's
        // inner edge 0.53125 left of the panel centre. The right button mirrors this at 4.940625.
        mNavigateLeftButton.setPosition(4.25f - 0.53125f
                - PAGE_NAVIGATION_PANEL_SIZE * 1.2f / 2.0f, 4.1328125f);
        mPageNavigationPanel.addLayer(mNavigateLeftButton);

        mNavigateRightButton = new ImageButton(getApplicationContext());
        mNavigateRightButton.setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                // Stops on the last page: with mPageCount 5, index 4 shows page 5, and further
                // clicks change nothing.
                if ((mPageCurrent + 1) != mPageCount) {
                    mPageCurrent++;
                    mPageNavigationText
                            .setText((mPageCurrent + 1)
                                    + " "
                                    + getApplicationContext().getResourceProvider().getString(
                                            R.string.of) + " " + mPageCount);
                }
            }
        });
        mNavigateRightButton.setButtonTexture(getApplicationContext().getResourceProvider()
                .loadTexture(R.drawable.navigate_right));
        mNavigateRightButton.setSize(PAGE_NAVIGATION_PANEL_SIZE * 1.2f,
                PAGE_NAVIGATION_PANEL_SIZE * 1.2f);
        mNavigateRightButton.setPosition(4.25f + 0.53125f
                + PAGE_NAVIGATION_PANEL_SIZE * 1.2f / 2.0f, 4.1328125f);
        mPageNavigationPanel.addLayer(mNavigateRightButton);

        addLayer(mPageNavigationPanel);
        // The whole counter group, including its arrows, is added hidden.
        mPageNavigationPanel.setVisibility(false);
    }

    /**
     * Updates the panel after making changes.
     */
    private void update() {
        if (mAppsPanel != null) {
            // Each child is toggled only when its opened state differs from its flag, so repeated
            // update() calls leave a panel already in the wanted state untouched.
            if (!mAppsPanel.isOpened() && mIsAppsPanelVisible) {
                mAppsPanel.show();
            } else if (mAppsPanel.isOpened() && !mIsAppsPanelVisible) {
                mAppsPanel.hide();
            }
        }

        if (mDownloadAppsPanel != null) {
            if (!mDownloadAppsPanel.isOpened() && mIsMoreAppsVisible) {
                mDownloadAppsPanel.show();
            } else if (mDownloadAppsPanel.isOpened() && !mIsMoreAppsVisible) {
                mDownloadAppsPanel.hide();
            }
        }

        if (mHelpPanel != null) {
            if (!mHelpPanel.isOpened() && mIsHelpPanelVisible) {
                mHelpPanel.show();
            } else if (mHelpPanel.isOpened() && !mIsHelpPanelVisible) {
                mHelpPanel.hide();
            }
        }

        // The close button shows only with help. The download button hides while the download or
        // help panel is wanted. The help button hides only while help is wanted.
        mCloseButton.setVisibility(mIsHelpPanelVisible);
        mDownloadAppsButton.setVisibility(!mIsMoreAppsVisible && !mIsHelpPanelVisible);
        mHelpButton.setVisibility(!mIsHelpPanelVisible);
    }

    /**
     * Back button click handler
     */
    public boolean dispatchBackPressed() {
        // Returns whether a state was restored. An empty history, or a panel still hiding, yields
        // false.
        return close();
    }

    /**
     * Returns to the previous panel state.
     * 
     * @return true if a previous state was restored
     */
    private boolean close() {
        boolean closed = false;
        if ((mAppsPanel == null || !mAppsPanel.isHiding())
                && (mDownloadAppsPanel == null || !mDownloadAppsPanel.isHiding())
                && (mHelpPanel == null || !mHelpPanel.isHiding())) {
            // On the initial view the history is empty, so closing changes nothing and returns
            // false.
            if (!mStateHistory.isEmpty()) {
                State state = mStateHistory.pop();
                mIsAppsPanelVisible = state.mIsAppPanelVisible;
                mIsMoreAppsVisible = state.mIsMoreAppsPanelVisible;
                mIsHelpPanelVisible = state.mIsHelpPanelVisible;
                update();

                closed = true;
            }
        }
        return closed;
    }

    /**
     * Snapshot of the three visibility flags. It is set only in the constructor and read back by
     * close().
     */
    private static class State {
        private boolean mIsAppPanelVisible;
        private boolean mIsMoreAppsPanelVisible;
        private boolean mIsHelpPanelVisible;

        private State(boolean aIsAppPanelVisible, boolean aIsMoreAppsPanelVisible,
                boolean aIsHelpPanelVisible) {
            mIsAppPanelVisible = aIsAppPanelVisible;
            mIsMoreAppsPanelVisible = aIsMoreAppsPanelVisible;
            mIsHelpPanelVisible = aIsHelpPanelVisible;
        }
    }
}
