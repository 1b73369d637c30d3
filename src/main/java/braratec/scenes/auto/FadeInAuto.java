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
 * Fades the night sky post effect in over the first LENGTH units of scene time by sampling
 * the "post-fx" tween from -1.5 up to 0.
 */
public class FadeInAuto extends AutomationScene {
    private static final float LENGTH = 1.5f;
    private final Parameter<Vector3f> postParameter;
    private final NightSkyScene nightSkyScene;
    private Interval interval;


    @Inject
    public FadeInAuto(ParameterFactory factory, NightSkyScene nightSkyScene) {
        postParameter = factory.tween3f(this, "post-fx");
        this.nightSkyScene = nightSkyScene;
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        this.interval = interval;
        // Applies the start of the fade at once so the first frame before onUpdate already shows
        // the faded-out value.
        nightSkyScene.setPostFx(postParameter.get(-1.5f));
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        // onUpdate can run before onStart has stored an interval; skip until then.
        if (interval == null) {
            return;
        }
        if (time <= LENGTH) {
            // Shifts time so the tween is read on [-1.5, 0]; at time 0.75 it samples -0.75.
            Vector3f vector3f = postParameter.get(time - 1.5f);
            nightSkyScene.setPostFx(vector3f);
        } else {
            nightSkyScene.setPostFx(postParameter.get(0));
        }
    }

    @Override
    public void onStop(Node<MeshNode> node) {
        nightSkyScene.setPostFx(postParameter.get(0));
    }
}
