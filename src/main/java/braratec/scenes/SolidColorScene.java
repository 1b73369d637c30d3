/*
 * Fills the frame with one color taken from the background parameter, clearing both color and
 * depth on each update.
 */
package braratec.scenes;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Interval;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.effect.FullscreenQuad;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.shader.FabricOfTimeShader;

public class SolidColorScene implements Scene {
    private final RenderEngine engine;
    private final FabricOfTimeShader shader;
    private final Parameter<Integer> color;
    private final FullscreenQuad quad;

    @Inject
    public SolidColorScene(RenderEngine engine, ParameterFactory factory, FabricOfTimeShader shader) {
        this.engine = engine;
        this.shader = shader;
        this.color = factory.constantColor(this, "background");
        this.quad = new FullscreenQuad(1);
    }

    @Override
    public void onPreCalc() {

    }

    @Override
    public void onInit(GL gl) {
    }

    @Override
    public void onDeinit(GL gl) {
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        // The parameter packs the color as 0xRRGGBB; each channel is shifted down, masked to a
        // byte and divided by 255. For 0x336699 that gives r = 0.2, g = 0.4, b = 0.6. Bits above
        // the low 24 are ignored and alpha is always 1.
        int color = this.color.get(time);
        float r = ((color >> 16) & 0xff) / 255f;
        float g = ((color >> 8) & 0xff) / 255f;
        float b = ((color) & 0xff) / 255f;
        gl.glClearColor(r, g, b, 1);

        // Clearing depth as well means geometry drawn afterwards starts from an empty depth
        // buffer.
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {

    }

    @Override
    public void onStop(Node<MeshNode> node) {

    }
}
