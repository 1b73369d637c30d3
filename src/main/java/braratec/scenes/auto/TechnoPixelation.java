/*
 * Drives the night sky post effect from the "techno-fx-pixel" tween at the scene's local time,
 * setting its 0 sample on start and on stop.
 */
package braratec.scenes.auto;

import javax.inject.Inject;
import javax.media.opengl.GL2;

import valvivo.engine.math.Interval;
import valvivo.engine.math.Vector3f;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;

import braratec.scenes.NightSkyScene;

public class TechnoPixelation extends AutomationScene {
    private final Parameter<Vector3f> postParameter;
    private final NightSkyScene nightSkyScene;


    @Inject
    public TechnoPixelation(ParameterFactory factory, NightSkyScene nightSkyScene) {
        postParameter = factory.tween3f(this, "techno-fx-pixel");
        this.nightSkyScene = nightSkyScene;
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        nightSkyScene.setPostFx(postParameter.get(0));
    }

    /**
     * Unlike the other post-fx automations there is no interval guard, so updates apply even if
     * onStart was never called.
     */
    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        nightSkyScene.setPostFx(postParameter.get(time));
    }

    /**
     * Restoring the 0 sample leaves the effect at the tween's starting value once the scene ends.
     */
    @Override
    public void onStop(Node<MeshNode> node) {
        nightSkyScene.setPostFx(postParameter.get(0));
    }
}
