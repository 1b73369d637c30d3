/*
 * Contract for drawing a frame. configure sizes the state that depends on the viewport for a
 * screen rectangle. render draws the given timeline scenes through a perspective camera and scene
 * graph, with effects hooked in around that draw. A second, orthographic camera and graph are
 * exposed alongside, and getRatio reports height over width.
 */
package valvivo.engine.rendering;

import java.util.List;

import javax.media.opengl.GL2;

import valvivo.engine.configuration.TimelineScene;
import valvivo.engine.math.Rectangle;
import valvivo.engine.rendering.camera.Camera;
import valvivo.engine.rendering.camera.OrthographicCamera;
import valvivo.engine.rendering.effect.Effect;
import valvivo.engine.rendering.effect.PostEffect;
import valvivo.engine.rendering.scenegraph.SceneGraph;

public interface RenderEngine {
    void configure(GL2 gl, Rectangle rectangle);

    Rectangle getArea();

    void render(GL2 gl, float time, float delta, List<TimelineScene> active);

    void addEffect(Effect effect);

    void removeEffect(Effect effect);

    void setPostEffect(PostEffect postEffect);

    Camera getCamera();

    SceneGraph getSceneGraph();

    OrthographicCamera getOrthographicCamera();

    SceneGraph getOrthoGraph();

    float getRatio();
}
