/*
 * Feeds the night sky post effect from the "post-fx-pixel" tween, read at the scene's local time
 * on each update. The interval is stored only so onUpdate can tell whether onStart has run.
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

/**
 * Plays the "post-fx-pixel" tween directly against the scene time, resetting to its 0 value at
 * start and stop.
 */
public class PostFxPixelation extends AutomationScene {
    private final Parameter<Vector3f> postParameter;
    private final NightSkyScene nightSkyScene;
    private Interval interval;


    @Inject
    public PostFxPixelation(ParameterFactory factory, NightSkyScene nightSkyScene) {
        postParameter = factory.tween3f(this, "post-fx-pixel");
        this.nightSkyScene = nightSkyScene;
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        this.interval = interval;
        // Setting the 0 sample here shows the tween's starting value before the first update
        // arrives.
        nightSkyScene.setPostFx(postParameter.get(0));
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        if (interval == null) {
            return;
        }
        // The tween is sampled at whatever local time the scene reports, with no check against the
        // interval's length.
        nightSkyScene.setPostFx(postParameter.get(time));

    }

    @Override
    public void onStop(Node<MeshNode> node) {
        nightSkyScene.setPostFx(postParameter.get(0));
    }
}
