/*
 * Fades the night sky post effect out at the end of its scene by sampling the "post-fx" tween from
 * 0 up to 1.5. onStart stores the interval and sets the tween's 0 value, and onUpdate holds that
 * value until the last LENGTH units of the interval. onStop leaves the 1.5 value in place.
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

public class FadeOutAuto extends AutomationScene {

    private static final float LENGTH = 1.5f;
    private final Parameter<Vector3f> postParameter;
    private final NightSkyScene nightSkyScene;
    private Interval interval;


    @Inject
    public FadeOutAuto(ParameterFactory factory, NightSkyScene nightSkyScene) {
        postParameter = factory.tween3f(this, "post-fx");
        this.nightSkyScene = nightSkyScene;
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        this.interval = interval;
        nightSkyScene.setPostFx(postParameter.get(0));
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        // Until onStart has stored an interval there is no end time to measure against, so updates
        // are skipped.
        if (interval == null) {
            return;
        }
        // fade during the last LENGTH units of the interval
        if (globalTime + LENGTH >= interval.to()) {
            // With interval.to() at 10, start is 8.5, so globalTime 9.25 samples the tween at
            // 0.75.
            final float start = interval.to() - 1.5f;
            nightSkyScene.setPostFx(postParameter.get(globalTime - start));
        } else {
            nightSkyScene.setPostFx(postParameter.get(0));
        }
    }

    @Override
    public void onStop(Node<MeshNode> node) {
        nightSkyScene.setPostFx(postParameter.get(1.5f));
    }
}
