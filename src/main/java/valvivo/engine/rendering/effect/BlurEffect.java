/*
 * Produces a glow from emissive materials. The scene is rendered at quarter resolution into one
 * framebuffer, with every non-emissive material swapped for a black one. That image is blurred
 * horizontally into a second framebuffer. In onPostRender it is blurred vertically while being
 * blended over whatever target is bound. onInit must run before the render hooks because it
 * creates both framebuffers, and each frame onPreRender must come before onPostRender, which reads
 * horizontalFBO. doubleBlur adds one more vertical and horizontal round, and additive picks the
 * blend mode.
 */
package valvivo.engine.rendering.effect;

import com.google.inject.Inject;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector4f;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.material.DefaultMaterial;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.material.MaterialTransform;
import valvivo.engine.rendering.scenegraph.SceneGraph;
import valvivo.engine.rendering.shader.BlurShader;
import valvivo.engine.rendering.shader.SimpleShader;
import valvivo.engine.rendering.target.FBORenderTarget;

public class BlurEffect implements Effect, LifeCycle {
    private final BlurShader shader;
    private final RenderEngine renderEngine;
    private final FullscreenQuad quad;
    /**
     * Despite its name, this target first receives the emissive scene render, and later the
     * vertical pass of a double blur.
     */
    private FBORenderTarget verticalFBO;
    private FBORenderTarget horizontalFBO;
    /**
     * Read on every onPostRender: true adds the blur onto the target, false alpha-blends it.
     */
    private boolean additive = true;
    private boolean doubleBlur = false;
    private MaterialTransform emittanceMapper;

    /**
     * Framebuffer size in pixels, set by onInit; width is the blur size for horizontal passes and
     * height for vertical ones.
     */
    private int width;
    private int height;

    @Inject
    public BlurEffect(LifeCycleManager manager, RenderEngine renderEngine, BlurShader shader, SimpleShader simpleShader) {
        this.renderEngine = renderEngine;
        this.shader = shader;
        // Half-extent 1 makes the quad span -1..1 on both axes.
        this.quad = new FullscreenQuad(1);

        // Hands itself to the manager as a LifeCycle; the framebuffers exist only after onInit has
        // run.
        manager.add(this);

        final DefaultMaterial noEmittanceMaterial = new DefaultMaterial(simpleShader);

        noEmittanceMaterial.setAmbient(Vector4f.ZERO);
        noEmittanceMaterial.setDiffuse(Vector4f.ZERO);
        noEmittanceMaterial.setSpecular(Vector4f.ZERO);
        noEmittanceMaterial.setPriority(0);

        // only emissive materials contribute to the blur, everything else renders black
        this.emittanceMapper = new MaterialTransform() {
            @Override
            public Material map(Material material) {
                if (material.getEmittance() > 0.0f) {
                    return material;
                }
                return noEmittanceMaterial;
            }
        };
    }

    public boolean isDoubleBlur() {
        return doubleBlur;
    }

    public void setDoubleBlur(boolean doubleBlur) {
        this.doubleBlur = doubleBlur;
    }

    public boolean isAdditive() {
        return additive;
    }

    public void setAdditive(boolean additive) {
        this.additive = additive;
    }

    @Override
    public void onInit(GL gl) {
        final Rectangle area = renderEngine.getArea();
        // Quarter resolution keeps the blur cheap; a 1280x720 area gives 320x180, with any
        // fraction dropped by the int cast.
        width = (int) (area.width / 4.0f);
        height = (int) ((area.height / 4.0f));

        verticalFBO = new FBORenderTarget(width, height);
        horizontalFBO = new FBORenderTarget(width, height);

        // Both targets are initialised with the GL context passed to onInit.
        verticalFBO.onInit(gl);
        horizontalFBO.onInit(gl);
    }

    @Override
    public void onDeinit(GL gl) {
        verticalFBO.onDeinit(gl);
        horizontalFBO.onDeinit(gl);
    }

    @Override
    public void onPreRender(GL2 gl, float time, float delta) {
        SceneGraph sceneGraph = renderEngine.getSceneGraph();

        verticalFBO.enable(gl);
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL.GL_DEPTH_BUFFER_BIT | GL.GL_COLOR_BUFFER_BIT);
        // Emissive pass: every material goes through emittanceMapper, so the target holds only
        // emitters over black.
        sceneGraph.render(gl, renderEngine.getCamera(), emittanceMapper, true);

        horizontalFBO.enable(gl);
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL.GL_DEPTH_BUFFER_BIT | GL.GL_COLOR_BUFFER_BIT);

        // Horizontal pass: samples the emissive render and writes it into horizontalFBO; the size
        // is the texture width because the step runs along x.
        shader.enable(gl);
        shader.bindSize(gl, width);
        shader.bindDirection(gl, 1.0f, 0.0f);
        shader.bindVertices(gl, quad.getVertexBuffer());
        shader.bindTextureCoords(gl, quad.getTextureBuffer());
        shader.bindTexture0(gl, verticalFBO.getTextureId());
        quad.draw(gl);

        // A second round ping-pongs between the two targets, a vertical pass and a horizontal one,
        // reusing the quad bound above, and leaves the result in horizontalFBO again, as
        // onPostRender expects.
        if (doubleBlur) {
            verticalFBO.enable(gl);
            gl.glClear(GL.GL_DEPTH_BUFFER_BIT);
            shader.bindTexture0(gl, horizontalFBO.getTextureId());
            shader.bindSize(gl, height);
            shader.bindDirection(gl, 0.0f, 1.0f);
            quad.draw(gl);

            horizontalFBO.enable(gl);
            gl.glClear(GL.GL_DEPTH_BUFFER_BIT);
            shader.bindTexture0(gl, verticalFBO.getTextureId());
            shader.bindSize(gl, width);
            shader.bindDirection(gl, 1.0f, 0.0f);
            quad.draw(gl);
        }
    }

    @Override
    public void onPostRender(GL2 gl, float time, float delta) {
        // Depth test is off so the overlay quad is not rejected by scene depth; both states are
        // restored at the end.
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glEnable(GL.GL_BLEND);
        if (additive) {
            gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
        } else {
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        }

        shader.enable(gl);
        // The last vertical pass happens while compositing, so a full blur needs no third
        // framebuffer.
        shader.bindSize(gl, height);
        shader.bindDirection(gl, 0.0f, 1.0f);
        shader.bindVertices(gl, quad.getVertexBuffer());
        shader.bindTextureCoords(gl, quad.getTextureBuffer());
        shader.bindTexture0(gl, horizontalFBO.getTextureId());
        quad.draw(gl);

        gl.glDisable(GL.GL_BLEND);
        gl.glEnable(GL.GL_DEPTH_TEST);
    }
}
