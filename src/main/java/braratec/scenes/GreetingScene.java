/*
 * Shows the city, landscape, road and text trees from CityBuilder and fades the text while the
 * camera moves through the city. It builds nothing itself: onStart only attaches the roots the
 * builder already holds, and onStop detaches them. Each onUpdate sets the building material from
 * the window tween and writes the text tween into every text material. It then positions the
 * camera and advances the builder.
 */
package braratec.scenes;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.asset.AssetManager;
import valvivo.engine.math.Interval;
import valvivo.engine.math.Vector2f;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.material.DistanceFieldMaterial;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.ui.CameraControl;

import braratec.scenes.building.BuildingMaterial;
import braratec.scenes.building.CityBuilder;

public class GreetingScene implements Scene {
    private final CityBuilder cityBuilder;
    private final CameraControl cameraControl;
    private final Parameter<Vector2f> windowParameter;
    private final Parameter<Float> textParameter;

    @Inject
    public GreetingScene(RenderEngine engine, ParameterFactory factory, AssetManager assets, CityBuilder cityBuilder, CameraControl cameraControl) {
        this.cityBuilder = cityBuilder;
        this.cameraControl = cameraControl;
        // Registered under the greeting prefix here, and again in onStart with the interval's
        // start time.
        this.cameraControl.registerParameters(this, "greeting");

        this.windowParameter = factory.tween2f(this, "greeting-window-control");
        this.textParameter = factory.tween1f(this, "greeting-text-control");
    }


    @Override
    public void onInit(GL gl) {
    }

    @Override
    public void onDeinit(GL gl) {
    }


    @Override
    public void onPreCalc() {
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        node.addChild(this.cityBuilder.getCityRoot());
        node.addChild(this.cityBuilder.getLandscapeRoot());
        node.addChild(this.cityBuilder.getRoadRoot());
        node.addChild(this.cityBuilder.getTextRoot());

        this.cameraControl.registerParameters(this, "greeting", interval.from());
    }

    @Override
    public void onStop(Node<MeshNode> node) {
        node.removeChild(this.cityBuilder.getCityRoot());
        node.removeChild(this.cityBuilder.getLandscapeRoot());
        node.removeChild(this.cityBuilder.getRoadRoot());
        node.removeChild(this.cityBuilder.getTextRoot());
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        Vector2f windowControl = this.windowParameter.get(time);
        BuildingMaterial material = this.cityBuilder.getBuildingMaterial();
        material.setAlpha(windowControl.x);
        material.setHeight(windowControl.y);

        // The same value goes into the w component of every text material's foreground color, so
        // all texts change together.
        float textAlpha = this.textParameter.get(time);
        for (DistanceFieldMaterial m : this.cityBuilder.getMaterials()) {
            m.getForeground().w = textAlpha;
        }

        // Camera and builder are updated after the materials, using the scene-local time.
        this.cameraControl.positionCamera(time);
        this.cityBuilder.update(time);
    }
}
