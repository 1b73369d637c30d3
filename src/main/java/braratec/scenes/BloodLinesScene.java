/*
 * Renders a sheaf of ten ribbons that trail along a keyframed path through the city. They are
 * drawn beside the city, landscape, road and text trees taken from the CityBuilder. onPreCalc must
 * run before onStart and onUpdate, because it creates the band meshes and the root node they hang
 * under. Each onUpdate rebuilds every segment of every band from the path, orientation, up and
 * distance tweens sampled at staggered times. It then positions the camera, advances the city
 * builder and pushes the window tween into the building material.
 */
package braratec.scenes;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.asset.AssetManager;
import valvivo.engine.math.Interval;
import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.material.DefaultMaterial;
import valvivo.engine.rendering.scenegraph.DefaultMeshNode;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.shader.SimpleShader;
import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.CameraControl;

import braratec.Mp3Component;
import braratec.gfx.Band;
import braratec.scenes.building.BuildingMaterial;
import braratec.scenes.building.CityBuilder;

public class BloodLinesScene implements Scene {
    /**
     * Number of ribbons; each gets its own Band mesh and a fixed phase p = b / BANDS in onUpdate.
     */
    private static final int BANDS = 10;
    /**
     * Points per ribbon; segment i is sampled 5 * i / SEGMENTS seconds behind the current time, so
     * the tail lags almost 5 seconds.
     */
    private static final int SEGMENTS = 200;
    private final SimpleShader shader;
    private final CityBuilder cityBuilder;
    /**
     * Grouping node created in onPreCalc that owns all band nodes, so the ribbons are attached to
     * and detached from the scene graph as one unit.
     */
    private Node<MeshNode> root;
    private final CameraControl cameraControl;
    private final Matrix4f scaleMatrix;
    private Band[] bands;
    private DefaultMaterial bandMaterial;
    private final Parameter<Vector3f> pathParameter;
    private final Parameter<Vector3f> orientationParameter;
    private final Parameter<Vector3f> upParameter;
    private final Parameter<Float> distanceParameter;
    private final Parameter<Vector2f> windowParameter;
    private final Mp3Component mp3Component;
    private final TimeManager timeManager;

    @Inject
    public BloodLinesScene(RenderEngine engine, ParameterFactory factory, AssetManager assets, SimpleShader shader, CityBuilder cityBuilder, CameraControl cameraControl, Mp3Component mp3Component, TimeManager timeManager) {
        this.shader = shader;
        this.cityBuilder = cityBuilder;
        this.cameraControl = cameraControl;
        this.mp3Component = mp3Component;
        this.timeManager = timeManager;
        // Registers the camera parameters under the line prefix at construction; onStart registers
        // them again with the start time of the scene's interval.
        this.cameraControl.registerParameters(this, "line");

        this.pathParameter = factory.spline(this, "line-path");
        this.distanceParameter = factory.tween1f(this, "line-distance");
        this.orientationParameter = factory.tween3f(this, "line-orientation");
        this.upParameter = factory.tween3f(this, "line-up");
        this.windowParameter = factory.tween2f(this, "line-window-control");

        this.scaleMatrix = new Matrix4f();
        this.scaleMatrix.setScale(0.25f, 0.25f, 0.25f);
    }


    @Override
    public void onPreCalc() {
        // One material is shared by every band, so these settings apply to all ten ribbons at
        // once.
        this.bandMaterial = new DefaultMaterial(shader);
        this.bandMaterial.setTwoSided(true);
        this.bandMaterial.setEmittance(1f);
        this.bandMaterial.setAmbient(new Vector4f(1, 0, 0, 1));

        // A node with a null mesh serves only as a parent for the band nodes.
        this.root = new Node<MeshNode>(null);
        this.bands = new Band[BloodLinesScene.BANDS];
        for (int i = 0; i < this.bands.length; i++) {
            this.bands[i] = new Band(5, BloodLinesScene.SEGMENTS, 2);
            this.root.addChild(new Node(new DefaultMeshNode(this.bands[i], this.bandMaterial)));
        }
    }


    @Override
    public void onInit(GL gl) {

    }

    @Override
    public void onDeinit(GL gl) {

    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        // The city trees come from the CityBuilder as it stands; this scene never calls create or
        // addTexts on it.
        node.addChild(this.cityBuilder.getCityRoot());
        node.addChild(this.cityBuilder.getLandscapeRoot());
        node.addChild(this.cityBuilder.getRoadRoot());
        node.addChild(this.cityBuilder.getTextRoot());
        node.addChild(this.root);

        this.cameraControl.registerParameters(this, "line", interval.from());
    }

    @Override
    public void onStop(Node<MeshNode> node) {
        // Removes exactly the nodes onStart added, leaving the parent node as it was before.
        node.removeChild(this.cityBuilder.getCityRoot());
        node.removeChild(this.cityBuilder.getLandscapeRoot());
        node.removeChild(this.cityBuilder.getRoadRoot());
        node.removeChild(this.cityBuilder.getTextRoot());
        node.removeChild(this.root);
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        // One scratch vector is reused for every point rather than allocated per point.
        Vector3f pos = new Vector3f();
        for (int segment = 0; segment < BloodLinesScene.SEGMENTS; segment++) {
            // Sample time for this segment. At time 10, segment 0 uses t = 10, segment 100 uses 10
            // - 2.5 = 7.5 and segment 199 uses 10 - 4.975 = 5.025, so older segments show where
            // the path was earlier.
            float t = (time - 5f * segment / BloodLinesScene.SEGMENTS);
            // Direction and up are normalized so the ribbon offsets below scale with distance
            // rather than with the tweens' lengths.
            Vector3f direction = this.orientationParameter.get(t).normalizeLocal();
            Vector3f up = this.upParameter.get(t).normalizeLocal();
            float distance = this.distanceParameter.get(t);

            for (int b = 0; b < BloodLinesScene.BANDS; b++) {
                float p = b / (float) BloodLinesScene.BANDS;

                // Each band reads the path at a time offset of sin(p + 0.01 * segment). For band 0
                // at segment 0 that is sin(0) = 0, so it sits on the path at t. Band 5 (p = 0.5)
                // at segment 100 reads it sin(1.5), about 1 second later.
                Vector3f value = this.pathParameter.get(t + (float) Math.sin(p + 0.01f * segment));
                // rx and ry place the band in the plane spanned by direction and up; for band 0 (p
                // = 0), rx = distance and ry = 0, so that band sits one distance along direction.
                float rx = (float) (Math.cos(5.283f * p) * distance);
                float ry = (float) (Math.sin(6.283f * p) * distance);
                pos.x = value.x + rx * direction.x + ry * up.x;
                pos.y = value.y + rx * direction.y + ry * up.y;
                pos.z = value.z + rx * direction.z + ry * up.z;

                // Writes this point into slot segment of band b; every segment index of every band
                // is rewritten each frame.
                this.bands[b].update(segment, pos, direction, 3f);
            }

        }

        // Camera and city are updated after the bands, with the same scene-local time as the
        // tweens.
        this.cameraControl.positionCamera(time);
        this.cityBuilder.update(time);

        // The window tween drives the building material each frame: x becomes its alpha and y its
        // height.
        Vector2f windowControl = this.windowParameter.get(time);
        BuildingMaterial material = this.cityBuilder.getBuildingMaterial();
        material.setAlpha(windowControl.x);
        material.setHeight(windowControl.y);
    }


}
