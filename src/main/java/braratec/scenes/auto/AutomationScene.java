/*
 * Base for scenes that only drive parameters over time: every Scene lifecycle callback here does
 * nothing, so subclasses override just the hooks they need, and onUpdate is left for each subclass
 * to supply.
 */
package braratec.scenes.auto;

import javax.media.opengl.GL;

import valvivo.engine.math.Interval;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;

public abstract class AutomationScene implements Scene {

    @Override
    public void onInit(GL gl) {
        // no op
    }

    @Override
    public void onDeinit(GL gl) {
        // no op
    }

    @Override
    public void onPreCalc() {
        // no op
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {
        // no op
    }

    @Override
    public void onStop(Node<MeshNode> node) {
        // no op
    }
}
