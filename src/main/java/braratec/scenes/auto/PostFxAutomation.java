/*
 * Combines a fade-in and a fade-out of the night sky post effect through one "post-fx" tween.
 * onUpdate reads [-1.5, 0] over the first LENGTH units of local time, [0, 1.5] over the last
 * LENGTH units of the interval in global time, and 0 in between. onStart and onStop pin the two
 * ends.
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

public class PostFxAutomation extends AutomationScene {
    private static final float LENGTH = 1.5f;
    private final Parameter<Vector3f> postParameter;
    private final NightSkyScene nightSkyScene;
    private Interval interval;


    @Inject
    public PostFxAutomation(ParameterFactory factory, NightSkyScene nightSkyScene) {
        postParameter = factory.tween3f(this, "post-fx");
        this.nightSkyScene = nightSkyScene;
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        this.interval = interval;
        nightSkyScene.setPostFx(postParameter.get(-1.5f));
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        if (interval == null) {
            return;
        }
        // The fade-in branch is tested first, so in an interval shorter than 3 units it wins over
        // the fade-out where the two overlap.
        if (time <= LENGTH) {
            Vector3f vector3f = postParameter.get(time - 1.5f);
            nightSkyScene.setPostFx(vector3f);
        } else if (globalTime + LENGTH >= interval.to()) {
            // For interval.to() of 20, start is 18.5, so globalTime 19 samples the tween at 0.5.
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
