/*
 * Shows the city built by CityBuilder together with five extra nodes: today, someone, enough,
 * carry and bullet. Each node is placed every frame from its own Vector4f tween. onPreCalc creates
 * the city and onInit adds its texts with the loaded font, so both run before onStart attaches the
 * nodes. onUpdate positions the camera, advances the builder, places the five nodes through
 * position and copies the window tween into the building material. onStop detaches exactly what
 * onStart attached.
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
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.ui.CameraControl;

import braratec.scenes.building.BuildingMaterial;
import braratec.scenes.building.CityBuilder;

public class CityScene implements Scene {
    private final CameraControl cameraControl;
    private final CityBuilder cityBuilder;

    private final Parameter<Vector2f> windowParameter;
    private final Asset<Font> font;

    /**
     * Each tween gives x, y, z as the node's position and w as its yaw angle about the Y axis.
     */
    private final Parameter<Vector4f> today;
    private final Parameter<Vector4f> someone;
    private final Parameter<Vector4f> enough;
    private final Parameter<Vector4f> carry;
    private final Parameter<Vector4f> bullet;

    /**
     * Scratch rotation and scale objects shared by every call to position; each call overwrites
     * them fully, so one call's values never leak into the next.
     */
    private final Quaternion yawQuaternion = new Quaternion();
    private final Quaternion pitchQuaternion = new Quaternion();
    private final Matrix4f scaleMatrix = new Matrix4f();

    @Inject
    public CityScene(RenderEngine engine, CameraControl cameraControl, CityBuilder cityBuilder, ParameterFactory factory, AssetManager assets) {
        this.cameraControl = cameraControl;
        this.cityBuilder = cityBuilder;
        // The font asset is loaded here but read through font.get() only in onInit, where the text
        // meshes are built with the GL handle.
        this.font = assets.loadFont("resources/font/font.fnt", "resources/font/font.png");

        this.windowParameter = factory.tween2f(this, "city-window-control");

        // Camera parameters are registered under the city prefix here, and again in onStart with
        // the start of the scene's interval.
        this.cameraControl.registerParameters(this, "city");

        this.today = factory.tween4f(this, "city-today");
        this.someone = factory.tween4f(this, "city-someone");
        this.enough = factory.tween4f(this, "city-enought");
        this.carry = factory.tween4f(this, "city-carry");
        this.bullet = factory.tween4f(this, "city-bullet");
    }

    @Override
    public void onPreCalc() {
        this.cityBuilder.create();
    }

    @Override
    public void onInit(GL gl) {
        // Needs both the GL handle and the resolved font, which is why text creation sits in
        // onInit rather than onPreCalc.
        this.cityBuilder.addTexts(gl, this.font.get());
    }

    @Override
    public void onDeinit(GL gl) {
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        node.addChild(this.cityBuilder.getCityRoot());
        node.addChild(this.cityBuilder.getLandscapeRoot());
        node.addChild(this.cityBuilder.getRoadRoot());
        node.addChild(this.cityBuilder.getTextRoot());

        // The five positioned nodes are attached separately from the city roots so position can
        // move each of them on its own.
        node.addChild(this.cityBuilder.getTodayNode());
        node.addChild(this.cityBuilder.getSomeoneNode());
        node.addChild(this.cityBuilder.getEnoughNode());
        node.addChild(this.cityBuilder.getCarryNode());
        node.addChild(this.cityBuilder.getBulletNode());

        this.cameraControl.registerParameters(this, "city", interval.from());
    }

    @Override
    public void onStop(Node<MeshNode> node) {
        node.removeChild(this.cityBuilder.getCityRoot());
        node.removeChild(this.cityBuilder.getLandscapeRoot());
        node.removeChild(this.cityBuilder.getRoadRoot());
        node.removeChild(this.cityBuilder.getTextRoot());

        node.removeChild(this.cityBuilder.getTodayNode());
        node.removeChild(this.cityBuilder.getSomeoneNode());
        node.removeChild(this.cityBuilder.getEnoughNode());
        node.removeChild(this.cityBuilder.getCarryNode());
        node.removeChild(this.cityBuilder.getBulletNode());
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        this.cameraControl.positionCamera(time);
        this.cityBuilder.update(time);

        //todays position
        {
            Vector4f todayPos = this.today.get(time);
            position(this.cityBuilder.getTodayNode(), todayPos, 1f, 0f);
        }

        //someone position, scaled down after 15 seconds
        {
            Vector4f someonePos = this.someone.get(time);
            // Before time 15, someone is drawn at half size; from time 15 on it drops to 0.05, a
            // tenth of that.
            if (time < 15f) {
                position(this.cityBuilder.getSomeoneNode(), someonePos, 0.5f, 0f);
            } else {
                position(this.cityBuilder.getSomeoneNode(), someonePos, .05f, 0f);
            }
        }


        //enough position
        {
            Vector4f enoughPos = this.enough.get(time);
            position(this.cityBuilder.getEnoughNode(), enoughPos, 0.1f, 0f);
        }

        //carry position
        {
            Vector4f carryPos = this.carry.get(time);
            position(this.cityBuilder.getCarryNode(), carryPos, 0.1f, 0f);
        }

        //bullet position
        {
            Vector4f bulletPos = this.bullet.get(time);
            // A pitch of 1.57075, just under half of pi, tips the bullet a quarter turn about the
            // X axis; the other four nodes get pitch 0.
            position(this.cityBuilder.getBulletNode(), bulletPos, 0.25f, 1.57075f);
        }

        // x of the window tween goes to the building material's alpha and y to its height, every
        // frame.
        Vector2f windowControl = this.windowParameter.get(time);
        BuildingMaterial material = this.cityBuilder.getBuildingMaterial();
        material.setAlpha(windowControl.x);
        material.setHeight(windowControl.y);
    }

    /**
     * Rebuilds the node's transform from scratch on each call. It starts from identity, sets the
     * translation from x, y, z, then composes yaw about Y by w, pitch about X and uniform scale in
     * that order through multLocal. For example, (1, 0, 2, 0) with scale 0.1 and pitch 0 puts the
     * node at (1, 0, 2), unrotated, at a tenth of its size.
     */
    private void position(Node<MeshNode> cityNode, Vector4f position, float scale, float pitch) {
        this.yawQuaternion.fromAngleNormalAxis(position.w, Vector3f.UNIT_Y);
        this.pitchQuaternion.fromAngleNormalAxis(pitch, Vector3f.UNIT_X);

        // Reset to identity first so setScale starts from a clean matrix instead of the previous
        // call's scale.
        this.scaleMatrix.set(Matrix4f.IDENTITY);
        this.scaleMatrix.setScale(scale, scale, scale);

        // Resetting the transform drops whatever the previous frame wrote, so the result depends
        // only on this frame's arguments.
        cityNode.getTransform().set(Matrix4f.IDENTITY);
        cityNode.getTransform().setTranslation(position.x, position.y, position.z);
        cityNode.getTransform().multLocal(this.yawQuaternion);
        cityNode.getTransform().multLocal(this.pitchQuaternion);
        cityNode.getTransform().multLocal(this.scaleMatrix);
    }
}
