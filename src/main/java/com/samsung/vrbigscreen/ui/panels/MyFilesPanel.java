/*
 * Builds a 6 by 3 panel from layers taken by name out of two loaded 3D scene files, plus an arrow
 * image and two text labels beside it. Each pair of planes is placed under a zero-sized parent
 * layer that is scaled by 3 and positioned. setUpMesh() gives the first child of each plane depth
 * testing and writing, the scene camera mask and a translucent colour, but only when that child is
 * an image layer. init() builds the central planes, left planes, arrow and labels in that order,
 * so each group is added after the one before.
 */
package com.samsung.vrbigscreen.ui.panels;

import android.util.Log;
import android.util.TypedValue;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGDepthProperty;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.panels.base.FadePanel;
import com.samsung.vrbigscreen.utils.ResourceProvider;

/**
 * My Files panel
 */
public class MyFilesPanel extends FadePanel {
    private static final String TAG = MyFilesPanel.class.getSimpleName();
    private static final float WIDTH = 6.0f;
    private static final float HEIGHT = 3.0f;
    /**
     * ARGB colour applied to each mesh image: black with alpha 0x8C, so the planes are partly
     * see-through.
     */
    private static final int PANEL_COLOR = 0x8C000000;
    /**
     * Shared by both plane groups; the left group also gets a negative Y scale.
     */
    private static final float PANEL_SCALE = 3.0f;
    private static final SGVector2f CENTRAL_PANEL_POSITION = new SGVector2f(3f, 2.1f);
    private static final SGVector2f LEFT_PANEL_POSITION = new SGVector2f(2.6999998f, 2.1299999f);
    private static final SGVector2f FILE_ARROW_POSITION = new SGVector2f(2.8799999f, 0.12f);
    private static final SGVector2f FILE_ARROW_SIZE = new SGVector2f(0.06f, 0.096f);

    private SGLayer mCentralPlanes = null;
    private SGLayer mCentralPlaneLeft = null;
    private SGLayer mCentralPlaneRight = null;
    private SGLayer mLeftPlanes = null;
    private SGLayer mLeftPlaneDH = null;
    private SGLayer mLeftPlaneRF = null;
    private SGLayerImage mFileArrow = null;

    /**
     * Constructs new MyFilesPanel
     * 
     * @param aApplicationContext Application context
     */
    public MyFilesPanel(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        init();
    }

    /**
     * Initializing
     */
    private void init() {
        setSize(WIDTH, HEIGHT);
        createCentralPlanes();
        createLeftPlanes();
        createFileArrow();

        // Labels are placed relative to the arrow: "Home" 0.6 before it at x 2.28, and "Device
        // storage" 0.12 after it at x 3.0, both on the arrow's y.
        SGVector2f pos = new SGVector2f(FILE_ARROW_POSITION.getX() - 0.6f, FILE_ARROW_POSITION
                .getY());
        createLabel("Home", getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR, pos);
        pos = new SGVector2f(FILE_ARROW_POSITION.getX() + 0.12f, FILE_ARROW_POSITION.getY());
        createLabel("Device storage", getApplicationContext().getResourceProvider().getColors().SELECTED_TEXT_COLOR, pos);
    }

    /**
     * Creates a text label
     * 
     * @param aText Text
     * @param aColor Color
     * @param aPos Position
     */
    private SGLayerText createLabel(String aText, int aColor, SGVector2f aPos) {
        SGLayerText label = new SGLayerText();

        label.setText(aText);
        label.setTextColor(aColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
        label.setTextGravity(0);
        label.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        label.setScale(0.005f, 0.005f);
        label.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(
                ResourceProvider.DefaultTypeface.ROBOTO_BOLD));
        label.setSize(300.0f, 150.0f);
        // Subtracts 0.0045 times the text size the layer reports from the given y. Scale 0.005
        // turns the 300 by 150 box into 1.5 by 0.75 scene units.
        label.setPosition(aPos.getX(), aPos.getY() - label.getTextSize() * 0.450f * 0.01f);
        addLayer(label);

        return label;
    }

    /**
     * Creates arrow
     */
    private void createFileArrow() {
        mFileArrow = new SGLayerImage();
        mFileArrow.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mFileArrow.setPosition(FILE_ARROW_POSITION);
        mFileArrow.setSize(FILE_ARROW_SIZE);
        mFileArrow.setTexture(getApplicationContext().getResourceProvider().loadTexture(
                "images/files_arrow.png"));
        addLayer(mFileArrow);
    }

    /**
     * Creates left planes with images
     */
    private void createLeftPlanes() {
        SGDefaultSceneNode defaultScene = (SGDefaultSceneNode) getApplicationContext()
                .getResourceProvider().loadSceneInfo("models/my_files_01.s3d").getRootNode();
        // The left planes come from the node named Plane002 in my_files_01. If it is absent, the
        // error is logged and the panel is built without left planes, leaving those fields null.
        SGDefaultSceneNode labelLayers = defaultScene.findByName("Plane002");

        if (labelLayers == null) {
            Log.e(TAG, "MyFilesPanel::createLeftPlanes() :: Layer not found");
        } else {
            mLeftPlanes = new SGLayer();
            mLeftPlanes.setSize(0.0f, 0.0f);
            mLeftPlanes.setScalePivot(0.5f, 0.5f);
            mLeftPlanes.setPosition(LEFT_PANEL_POSITION);
            // The negative Y scale mirrors the group vertically about its centre pivot, while
            // keeping it 3 times larger like the central group.
            mLeftPlanes.setScale(PANEL_SCALE, -PANEL_SCALE, PANEL_SCALE);

            mLeftPlaneDH = labelLayers.getLayer();
            SGLayer firstMesh1 = mLeftPlaneDH.getLayer(0);
            setUpMesh(firstMesh1);

            mLeftPlanes.addLayer(mLeftPlaneDH);

            // The second plane comes from the same node and is offset by -0.168 in local space.
            // The parent's -3 Y scale turns that into +0.504 in panel units.
            mLeftPlaneRF = labelLayers.getLayer();
            mLeftPlaneRF.setPosition(0.0f, -0.16800001f);
            SGLayer firstMesh2 = mLeftPlaneRF.getLayer(0);
            setUpMesh(firstMesh2);

            mLeftPlanes.addLayer(mLeftPlaneRF);
            addLayer(mLeftPlanes);
        }
    }

    /**
     * Creates the central planes
     */
    private void createCentralPlanes() {
        mCentralPlanes = new SGLayer();
        // Zero size with a centre scale pivot makes this layer act as a transform for the loaded
        // planes.
        mCentralPlanes.setSize(0.0f, 0.0f);
        mCentralPlanes.setScalePivot(0.5f, 0.5f);
        mCentralPlanes.setScale(PANEL_SCALE, PANEL_SCALE, PANEL_SCALE);
        mCentralPlanes.setPosition(CENTRAL_PANEL_POSITION);

        // Both central planes come from one scene root loaded here.
        SGLayer root = getApplicationContext().getResourceProvider().loadScene("models/my_files_02.s3d");

        mCentralPlaneLeft = root.findLayerByName("Plane001");
        SGLayer firstMesh1 = mCentralPlaneLeft.getLayer(0);
        setUpMesh(firstMesh1);

        mCentralPlaneRight = root.findLayerByName("Plane002");
        SGLayer firstMesh2 = mCentralPlaneRight.getLayer(0);
        setUpMesh(firstMesh2);

        mCentralPlanes.addLayer(mCentralPlaneLeft);
        mCentralPlanes.addLayer(mCentralPlaneRight);
        addLayer(mCentralPlanes);
    }

    /**
     * Set up the 3D mesh
     * 
     * @param aLayer Layer
     */
    private void setUpMesh(SGLayer aLayer) {
        // Only image layers are adjusted; any other layer type is passed over unchanged.
        if (aLayer instanceof SGLayerImage) {
            SGDepthProperty depthProperty = new SGDepthProperty();
            // Depth test and write let the planes occlude each other by depth rather than by draw
            // order.
            depthProperty.setDepthTestEnabled(true);
            depthProperty.setWriteEnabled(true);

            SGLayerImage imageLayer = ((SGLayerImage) aLayer);
            imageLayer.setProperty("SGDepth", depthProperty);

            imageLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
            imageLayer.setColor(PANEL_COLOR);
        }
    }
}
