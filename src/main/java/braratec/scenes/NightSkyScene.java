/*
 * Draws a procedural night sky as a full-screen quad through NightSkyShader, then lets the rest of
 * the frame render over it. onInit adds the blur effect to the engine and rebuilds the quad with
 * the engine's aspect ratio; onDeinit removes the effect again. Each onUpdate pushes the
 * post-effect settings and binds time, ratio, camera position and direction and the quad's buffers
 * to the shader. It then draws and clears depth, and attaches nothing to the scene graph.
 */
package braratec.scenes;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Interval;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.camera.Camera;
import valvivo.engine.rendering.effect.BlurEffect;
import valvivo.engine.rendering.effect.FullscreenQuad;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.shader.NightSkyShader;
import valvivo.engine.ui.CameraControl;

import braratec.PostFrameEffect;

public class NightSkyScene implements Scene {
    private final RenderEngine engine;
    /**
     * Built once in the constructor without a ratio, then replaced in onInit by one sized with
     * engine.getRatio().
     */
    private FullscreenQuad quad;
    private final NightSkyShader shader;
    private final PostFrameEffect postEffect;
    private final BlurEffect blurEffect;
    /**
     * Post-effect settings: x scales pixelation, y is the alpha and z the blend; the default (0,
     * 1, 0) means no pixelation, alpha 1 and blend 0.
     */
    private Vector3f post;

    private final Parameter<Vector2f> skyTime;

    @Inject
    public NightSkyScene(RenderEngine engine, ParameterFactory factory, NightSkyShader shader, PostFrameEffect postEffect, BlurEffect blurEffect, CameraControl control) {
        this.engine = engine;
        this.shader = shader;
        this.postEffect = postEffect;
        this.blurEffect = blurEffect;
        this.quad = new FullscreenQuad(1);

        this.skyTime = factory.tween2f(this, "sky-time");

        this.post = new Vector3f(0, 1, 0);
    }

    /**
     * Keeps the given vector itself, so later changes the caller makes to it show up in the next
     * onUpdate.
     */
    public void setPostFx(Vector3f post) {
        this.post = post;
    }


    @Override
    public void onPreCalc() {

    }

    @Override
    public void onInit(GL gl) {
        this.engine.addEffect(this.blurEffect);
        this.quad = new FullscreenQuad(1, this.engine.getRatio());
    }

    @Override
    public void onDeinit(GL gl) {
        this.engine.removeEffect(this.blurEffect);
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        // Pixelation is a tenth of post.x, so post.x = 5 gives 0.5.
        this.postEffect.setPixelation(0.1f * this.post.x);
        this.postEffect.setAlpha(this.post.y);
        this.postEffect.setBlend(this.post.z);

        Camera camera = this.engine.getCamera();
        // The tween is sampled at the timeline time rather than the scene time; x offsets the
        // shader time and y feeds bindDeath.
        Vector2f t = this.skyTime.get(globalTime);

        this.shader.enable(gl);
        // Shader time is 50 times the scene time plus the tween offset: time 2 with t.x = 0.5
        // binds 125.
        this.shader.bindTime(gl, 50 * (time + t.x));
        this.shader.bindRatio(gl, this.engine.getRatio());
        this.shader.bindPosition(gl, camera.getPosition());
        this.shader.bindDirection(gl, camera.getDirection());
        this.shader.bindVertices(gl, this.quad.getVertexBuffer());
        this.shader.bindTextureChoord0(gl, this.quad.getTextureBuffer());
        this.shader.bindMoon(gl, 1f);
        this.shader.bindDeath(gl, t.y);
        this.quad.draw(gl);

        // Clearing depth after the sky quad and enabling the depth test lets later geometry draw
        // over the sky without being blocked by the quad's depth.
        gl.glClear(GL.GL_DEPTH_BUFFER_BIT);
        gl.glEnable(GL.GL_DEPTH_TEST);
    }

    @Override
    public void onStart(Node<MeshNode> node, Interval interval) {

    }

    @Override
    public void onStop(Node<MeshNode> node) {

    }
}
