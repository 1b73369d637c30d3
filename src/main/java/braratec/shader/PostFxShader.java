/*
 * Loads the post-effect vertex and fragment GLSL sources through the resource manager, compiles
 * and links them into one GL2 program in onInit, and caches its attribute and uniform locations.
 * Callers then call enable, use the bind methods to supply a texture, vertex positions, texture
 * coordinates and float uniforms, draw, and call disable. The bind methods use the locations from
 * onInit, so they are meaningful only after it succeeds. Without GL2, onInit returns early and the
 * program and every location stay zero.
 */
package braratec.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;

import java.nio.FloatBuffer;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.shader.Shader;
import valvivo.engine.rendering.shader.ShaderHelper;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class PostFxShader implements LifeCycle, Shader {
    private static final String VERTEX_PROGRAM = "resources/shaders/postfx.vertex.glsl";
    private static final String FRAGMENT_PROGRAM = "resources/shaders/postfx.fragment.glsl";

    private final ResourceManager resourceManager;
    private int vertexShader;
    private int fragmentShader;
    private int program;

    private int locTexture0;
    private int locTexCoord0;
    private int locVertex;
    private int locPixel;
    private int locBlend;
    private int locAlpha;
    private int locRatio;

    @Inject
    public PostFxShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;

        // The constructor registers this instance with the life cycle manager, so no separate
        // registration step is needed.
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // Nothing is compiled on a non-GL2 context, so enable would then select program zero.
        if (!gl.isGL2()) {
            System.out.println("GL2 not supported");
            return;
        }

        GL2 gl2 = gl.getGL2();
        byte[] vertexSource = resourceManager.load(VERTEX_PROGRAM);
        byte[] fragmentSource = resourceManager.load(FRAGMENT_PROGRAM);

        vertexShader = ShaderHelper.compile(gl2, GL2.GL_VERTEX_SHADER, new String(vertexSource));
        fragmentShader = ShaderHelper.compile(gl2, GL2.GL_FRAGMENT_SHADER, new String(fragmentSource));

        program = gl2.glCreateProgram();

        gl2.glAttachShader(program, vertexShader);
        gl2.glAttachShader(program, fragmentShader);
        gl2.glLinkProgram(program);

        final int[] linkStatus = new int[1];
        gl2.glGetProgramiv(program, GL2.GL_LINK_STATUS, linkStatus, 0);
        // On link failure, the info log is written out before throwing, and the compiled shaders
        // and program object are left in place.
        if (linkStatus[0] != GL2.GL_TRUE) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }

        // A name that is not an active variable in the linked shaders yields -1, and GL ignores
        // uniform calls at -1.
        locVertex = gl2.glGetAttribLocation(program, "a_position");
        locTexCoord0 = gl2.glGetAttribLocation(program, "a_texCoord0");
        locTexture0 = gl2.glGetUniformLocation(program, "u_texture0");
        locPixel = gl2.glGetUniformLocation(program, "u_pixel");
        locBlend = gl2.glGetUniformLocation(program, "u_blend");
        locAlpha = gl2.glGetUniformLocation(program, "u_alpha");
        locRatio = gl2.glGetUniformLocation(program, "u_ratio");
    }

    @Override
    public void onDeinit(GL gl) {

    }

    @Override
    public void enable(GL2 gl) {
        gl.glUseProgram(program);
    }

    @Override
    public void disable(GL2 gl) {
        gl.glUseProgram(0);
    }

    public void bindTexture0(GL2 gl, int texture) {
        // The sampler is set to 2 to match unit GL_TEXTURE2, so the unit and the value must change
        // together.
        gl.glActiveTexture(GL2.GL_TEXTURE2);
        gl.glBindTexture(GL2.GL_TEXTURE_2D, texture);
        gl.glUniform1i(locTexture0, 2);
    }

    public void bindVertices(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(locVertex);
        // Each vertex has three tightly packed floats, so the stride is 3 × 4 = 12 bytes.
        gl.glVertexAttribPointer(locVertex, 3, GL.GL_FLOAT, false, 12, buffer);
    }

    public void bindTexCoords0(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(locTexCoord0);
        // Each coordinate pair has two floats, so the stride is 2 × 4 = 8 bytes.
        gl.glVertexAttribPointer(locTexCoord0, 2, GL.GL_FLOAT, false, 8, buffer);
    }

    public void bindPixelation(GL2 gl, float pixelation) {
        // glUniform writes to the program currently in use, so this and the other uniform setters
        // belong between enable and disable.
        gl.glUniform1f(locPixel, pixelation);
    }

    public void bindBlend(GL2 gl, float blend) {
        gl.glUniform1f(locBlend, blend);
    }


    public void bindAlpha(GL2 gl, float alpha) {
        gl.glUniform1f(locAlpha, alpha);
    }

    public void bindRatio(GL2 gl, float ratio) {
        gl.glUniform1f(locRatio, ratio);
    }
}
