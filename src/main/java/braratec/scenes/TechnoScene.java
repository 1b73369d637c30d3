/*
 * Shows the shared city subtrees together with five text-label nodes built from one font, all
 * drawn with a single semi-transparent distance-field material. The constructor loads assets and
 * creates the tweened parameters, `onInit` turns the label strings into meshes, and `onStart` and
 * `onStop` attach and detach the same nodes. Each `onUpdate` reads a two-component tween to set
 * the building material's alpha and height, moves the camera, updates the city, and then rebuilds
 * each label's transform from a four-component tween.
 */
package braratec.scenes;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.asset.Asset;
import valvivo.engine.asset.AssetManager;
import valvivo.engine.math.Interval;
import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Quaternion;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.font.Font;
import valvivo.engine.rendering.font.FontSystem;
import valvivo.engine.rendering.material.DistanceFieldMaterial;
import valvivo.engine.rendering.mesh.TexturedMesh;
import valvivo.engine.rendering.scenegraph.DefaultMeshNode;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.shader.DistanceFieldShader;
import valvivo.engine.ui.CameraControl;

import braratec.scenes.building.BuildingMaterial;
import braratec.scenes.building.CityBuilder;

public class TechnoScene implements Scene {
    private final CityBuilder cityBuilder;
    private final CameraControl cameraControl;
    /**
     * Scratch matrix shared by every `position` call; its initial quarter scale is overwritten on
     * each use.
     */
    private final Matrix4f scaleMatrix;
    /**
     * Scratch quaternions reused by `position` so that no new objects are allocated per label per
     * frame.
     */
    private final Quaternion rotationY = new Quaternion();
    private final Quaternion rotationX = new Quaternion();
    private final Asset<Font> font;
    private final FontSystem fontSystem;
    /**
     * Its x component drives the building material's alpha and its y component drives the height.
     */
    private final Parameter<Vector2f> windowParameter;
    /**
     * A single material shared by all five label nodes; the transparent background, half-alpha
     * white foreground and 0.5 threshold hold for every label.
     */
    private final DistanceFieldMaterial material;

    private Node<MeshNode> synNode;
    private Node<MeshNode> katNode;
    private Node<MeshNode> medNode;
    private Node<MeshNode> muNode;
    private Node<MeshNode> sikNode;

    private final Parameter<Vector4f> synParameter;
    private final Parameter<Vector4f> katParameter;
    private final Parameter<Vector4f> medParameter;
    private final Parameter<Vector4f> muParameter;
    private final Parameter<Vector4f> sikParameter;

    @Inject
    public TechnoScene(RenderEngine engine, ParameterFactory factory,
                       AssetManager manager, CityBuilder cityBuilder, CameraControl cameraControl, FontSystem fontSystem, DistanceFieldShader shader) {
        this.cityBuilder = cityBuilder;
        this.cameraControl = cameraControl;
        this.fontSystem = fontSystem;

        font = manager.loadFont("resources/font/font.fnt", "resources/font/font.png");

        scaleMatrix = new Matrix4f();
        scaleMatrix.setScale(0.25f, 0.25f, 0.25f);

        windowParameter = factory.tween2f(this, "techno-window-control");

        cameraControl.registerParameters(this, "techno");

        material = new DistanceFieldMaterial(shader);
        material.setTextureAsset(manager.loadTexture("resources/font/font.png"));
        material.setBackground(new Vector4f(0f, 0f, 0f, 0f));
        material.setForeground(new Vector4f(1f, 1f, 1f, 0.5f));
        material.setThreshold(0.5f);

        // Each four-component tween packs a label's position in x, y and z and its Y-axis rotation
        // angle in w; `position` unpacks them.
        synParameter = factory.tween4f(this, "techno-syn");
        katParameter = factory.tween4f(this, "techno-kat");
        medParameter = factory.tween4f(this, "techno-med");
        muParameter = factory.tween4f(this, "techno-mu");
        sikParameter = factory.tween4f(this, "techno-sik");
    }

    @Override
    public void onInit(GL gl) {
        // Meshes are created here rather than in the constructor, which only loads the font asset.
        synNode = nodeFrom(fontSystem.createMesh(font, "SYN"), material);
        katNode = nodeFrom(fontSystem.createMesh(font, "KAT"), material);
        medNode = nodeFrom(fontSystem.createMesh(font, "MED"), material);
        muNode = nodeFrom(fontSystem.createMesh(font, "MU"), material);
        sikNode = nodeFrom(fontSystem.createMesh(font, "SIK"), material);
    }

    @Override
    public void onDeinit(GL gl) {

    }

    @Override
    public void onPreCalc() {
    }

    private Node<MeshNode> nodeFrom(TexturedMesh mesh, DistanceFieldMaterial material) {
        return new Node<>(new DefaultMeshNode(mesh, material));
    }

    @Override
    public void onStart(Node<MeshNode> root, Interval interval) {
        root.addChild(cityBuilder.getCityRoot());
        root.addChild(cityBuilder.getLandscapeRoot());
        root.addChild(cityBuilder.getRoadRoot());
        root.addChild(cityBuilder.getTextRoot());
        root.addChild(synNode);
        root.addChild(katNode);
        root.addChild(medNode);
        root.addChild(muNode);
        root.addChild(sikNode);
        cameraControl.registerParameters(this, "techno", interval.from());
    }

    @Override
    public void onStop(Node<MeshNode> root) {
        root.removeChild(cityBuilder.getCityRoot());
        root.removeChild(cityBuilder.getLandscapeRoot());
        root.removeChild(cityBuilder.getRoadRoot());
        root.removeChild(cityBuilder.getTextRoot());
        root.removeChild(synNode);
        root.removeChild(katNode);
        root.removeChild(medNode);
        root.removeChild(muNode);
        root.removeChild(sikNode);
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        Vector2f value = windowParameter.get(time);
        BuildingMaterial buildingMaterial = cityBuilder.getBuildingMaterial();
        buildingMaterial.setAlpha(value.x);
        buildingMaterial.setHeight(value.y);

        cameraControl.positionCamera(time);
        // The city is updated after the camera has been placed for this time.
        cityBuilder.update(time);

        // The first four labels get a scale of 0.1 and the last gets 1.0, ten times larger; all
        // pass an X angle of 0, so the X rotation leaves them unchanged.
        position(synNode, synParameter.get(time), 0.1f, 0f);
        position(katNode, katParameter.get(time), 0.1f, 0f);
        position(medNode, medParameter.get(time), 0.1f, 0f);
        position(muNode, muParameter.get(time), 0.1f, 0f);
        position(sikNode, sikParameter.get(time), 1.0f, 0f);
    }

    /**
     * Rebuilds the node transform from identity as translation, then Y rotation, then X rotation,
     * then uniform scale. Because it starts from identity each call, results never accumulate
     * across frames, but the shared scratch fields mean calls must not overlap.
     */
    private void position(Node<MeshNode> node, Vector4f params, float scale, float angleX) {
        rotationY.fromAngleNormalAxis(params.w, Vector3f.UNIT_Y);
        rotationX.fromAngleNormalAxis(angleX, Vector3f.UNIT_X);

        scaleMatrix.set(Matrix4f.IDENTITY);
        scaleMatrix.setScale(scale, scale, scale);

        node.getTransform().set(Matrix4f.IDENTITY);
        node.getTransform().setTranslation(params.x, params.y, params.z);
        node.getTransform().multLocal(rotationY);
        node.getTransform().multLocal(rotationX);
        node.getTransform().multLocal(scaleMatrix);
    }
}
