/*
 * Opens on the city and landscape only. It creates the city in onPreCalc and its texts in onInit
 * from the loaded font. onStart attaches the two roots, registers the camera parameters for the
 * interval's start, and sets the music to the time manager's current time. Each onUpdate positions
 * the camera and copies the window tween into the building material; the road and text trees are
 * not attached in this scene.
 */
package braratec.scenes;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.asset.Asset;
import valvivo.engine.asset.AssetManager;
import valvivo.engine.math.Interval;
import valvivo.engine.math.Vector2f;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.font.Font;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.shader.DistanceFieldShader;
import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.CameraControl;

import braratec.Mp3Component;
import braratec.scenes.building.BuildingMaterial;
import braratec.scenes.building.CityBuilder;

public class IntroScene implements Scene {
    private final CityBuilder cityBuilder;
    private final Asset<Font> font;
    private final Parameter<Vector2f> windowParameter;
    private final CameraControl cameraControl;
    private final Mp3Component mp3Component;
    private final TimeManager timeManager;

    @Inject
    public IntroScene(RenderEngine engine, CameraControl cameraControl, CityBuilder cityBuilder, ParameterFactory factory, AssetManager assets, DistanceFieldShader shader, Mp3Component mp3Component, TimeManager timeManager) {
        this.cameraControl = cameraControl;
        this.cityBuilder = cityBuilder;
        this.mp3Component = mp3Component;
        this.timeManager = timeManager;

        // Loaded at construction but resolved only in onInit, where the texts are built with the
        // GL handle.
        this.font = assets.loadFont("resources/font/font.fnt", "resources/font/font.png");
        this.windowParameter = factory.tween2f(this, "intro-window-control");

        this.cameraControl.registerParameters(this, "intro");
    }


    @Override
    public void onPreCalc() {
        // Builds the city trees that onStart attaches; the texts follow in onInit because they
        // need the GL handle.
        this.cityBuilder.create();
    }

    @Override
    public void onInit(GL gl) {
        this.cityBuilder.addTexts(gl, this.font.get());
    }

    @Override
    public void onDeinit(GL gl) {
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        node.addChild(this.cityBuilder.getCityRoot());
        node.addChild(this.cityBuilder.getLandscapeRoot());
        this.cameraControl.registerParameters(this, "intro", interval.from());

        // Sets the MP3 playback position to the time manager's current time when this scene
        // begins, so music and timeline start in step.
        this.mp3Component.onSetTime(this.timeManager.getTime());
    }

    @Override
    public void onStop(Node<MeshNode> node) {
        node.removeChild(this.cityBuilder.getCityRoot());
        node.removeChild(this.cityBuilder.getLandscapeRoot());
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        this.cameraControl.positionCamera(time);

        // x goes to the building material's alpha and y to its height, every frame.
        Vector2f windowControl = this.windowParameter.get(time);
        BuildingMaterial material = this.cityBuilder.getBuildingMaterial();
        material.setAlpha(windowControl.x);
        material.setHeight(windowControl.y);
    }
}
