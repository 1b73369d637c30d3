/*
 * Runs a time-driven scene that shows the shared city subtrees together with a ribbon-like `Band`
 * mesh and a textured quad, both grouped under a node placed at `origo`. `onPreCalc` creates the
 * band and `onInit` wraps it in a node, so the band must exist before init. `onStart` and `onStop`
 * attach and detach the same set of subtrees. Each `onUpdate` feeds the scene time to the band,
 * the text-positioned blood node, the camera and the city builder.
 */
package braratec.scenes;

import com.jogamp.opengl.util.texture.Texture;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.asset.Asset;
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
import valvivo.engine.rendering.material.DistanceFieldMaterial;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.rendering.mesh.MeshBuilder;
import valvivo.engine.rendering.scenegraph.DefaultMeshNode;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.shader.DistanceFieldShader;
import valvivo.engine.rendering.shader.SimpleShader;
import valvivo.engine.ui.CameraControl;

import braratec.gfx.Band;
import braratec.scenes.building.CityBuilder;

public class SuicideScene implements Scene {
    /**
     * Texture asset loaded once in the constructor and handed to the distance-field material that
     * draws the quad.
     */
    private final Asset<Texture> decal;
    private final DistanceFieldMaterial material;
    /**
     * Spline-driven path that, together with the up and width tweens, is passed to `band.update`
     * each frame.
     */
    private final Parameter<Vector3f> pathParameter;
    private final Parameter<Vector3f> upParameter;
    private final Parameter<Float> widthParameter;
    private final SimpleShader shader;
    private final CityBuilder cityBuilder;
    private Band band;
    /**
     * World position of `bloodRoot`; the band and the quad are placed relative to this point.
     */
    private final Vector3f origo = new Vector3f(-14.861F, 89.971F, 4.123F);
    private DefaultMaterial blood;
    private Node<MeshNode> bloodRoot;
    private final CameraControl cameraControl;
    private final Parameter<Vector3f> textParameter;
    /**
     * Uniform quarter scale applied after the translation when the blood node's transform is
     * rebuilt each frame.
     */
    private final Matrix4f scaleMatrix;

    @Inject
    public SuicideScene(RenderEngine engine, ParameterFactory factory,
                        AssetManager manager, DistanceFieldShader distanceFieldShader, SimpleShader shader, CityBuilder cityBuilder, CameraControl cameraControl) {
        this.shader = shader;
        this.cityBuilder = cityBuilder;
        this.cameraControl = cameraControl;

        decal = manager.loadTexture("resources/textures/suicide.png");

        // Registers the camera parameters under the "blood" prefix so that `positionCamera` can
        // later drive the camera from them.
        cameraControl.registerParameters(this, "blood");
        material = new DistanceFieldMaterial(distanceFieldShader, new Vector4f(0f, 0f, 0f, 1f), new Vector4f(1f, 1f, 1f, 1f));
        material.setEmittance(.75f);
        material.setTextureAsset(decal);

        pathParameter = factory.spline(this, "blood-path");
        upParameter = factory.tween3f(this, "blood-up");
        widthParameter = factory.tween1f(this, "blood-width");
        textParameter = factory.tween3f(this, "blood-text");

        scaleMatrix = new Matrix4f();
        scaleMatrix.setScale(0.25f, 0.25f, 0.25f);
    }

    @Override
    public void onInit(GL gl) {
        blood = new DefaultMaterial(shader);
        blood.setTwoSided(true);
        blood.setEmittance(1f);
        blood.setAmbient(new Vector4f(1f, 0f, 0f, 1f));

        // Reads `band`, which is only assigned in `onPreCalc`; if init ran first, this node would
        // wrap a null mesh.
        Node<MeshNode> bandNode = new Node<>(new DefaultMeshNode(band, blood));

        // Unit square in the XY plane spanning -1..1; the node scale below shrinks it to 0.6 by
        // 0.7 units.
        Vector3f bl = new Vector3f(-1f, -1f, 0f);
        Vector3f tl = new Vector3f(-1f,  1f, 0f);
        Vector3f tr = new Vector3f( 1f,  1f, 0f);
        Vector3f br = new Vector3f( 1f, -1f, 0f);

        Vector2f uvTL = new Vector2f(0, 1);
        Vector2f uvBL = new Vector2f(0, 0);
        Vector2f uvBR = new Vector2f(1, 0);
        Vector2f uvTR = new Vector2f(1, 1);

        MeshBuilder builder = new MeshBuilder();
        builder.quad(bl, tl, tr, br, uvTL, uvBL, uvBR, uvTR);
        Mesh quadMesh = builder.build();
        Node<MeshNode> quadNode = new Node<>(new DefaultMeshNode(quadMesh, material));
        quadNode.getTransform().setScale(0.3f, 0.35f, 0.3f);

        // Mesh-less grouping node, so that a single translation moves the band and the quad
        // together.
        bloodRoot = new Node<>(null);
        bloodRoot.getTransform().setTranslation(origo);
        bloodRoot.addChild(bandNode);
        bloodRoot.addChild(quadNode);
    }

    @Override
    public void onDeinit(GL gl) {

    }

    @Override
    public void onPreCalc() {
        band = new Band(5f, 100, 1f);
    }

    @Override
    public void onStart(Node<MeshNode> root, Interval interval) {
        root.addChild(cityBuilder.getCityRoot());
        root.addChild(cityBuilder.getLandscapeRoot());
        root.addChild(cityBuilder.getRoadRoot());
        root.addChild(cityBuilder.getTextRoot());
        root.addChild(cityBuilder.getBloodNode());
        root.addChild(bloodRoot);
        // Registers again, this time with the interval start, so the camera parameters line up
        // with when this scene begins.
        cameraControl.registerParameters(this, "blood", interval.from());
    }

    @Override
    public void onStop(Node<MeshNode> root) {
        root.removeChild(cityBuilder.getCityRoot());
        root.removeChild(cityBuilder.getLandscapeRoot());
        root.removeChild(cityBuilder.getRoadRoot());
        root.removeChild(cityBuilder.getTextRoot());
        root.removeChild(cityBuilder.getBloodNode());
        root.removeChild(bloodRoot);
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        // Delays the band by four seconds and holds it at its start state until then; for example,
        // time 6 gives band time 2, and time 3 gives 0.
        if (time >= 4f) {
            band.update(time - 4f, pathParameter, upParameter, widthParameter);
        } else {
            band.update(0f, pathParameter, upParameter, widthParameter);
        }

        Matrix4f transform = cityBuilder.getBloodNode().getTransform();
        // Resetting to identity first stops translation and scale from piling up frame after frame
        // on the shared node.
        transform.set(Matrix4f.IDENTITY);
        transform.setTranslation(textParameter.get(time));
        transform.multLocal(scaleMatrix);

        cameraControl.positionCamera(time);
        cityBuilder.update(time);
    }
}
