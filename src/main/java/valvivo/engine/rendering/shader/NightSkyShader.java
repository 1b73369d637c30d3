/*
 * Runs a GPU program for a sky pass, fed per vertex by a position and one texture coordinate and
 * per draw by camera position and direction plus four float uniforms: time, ratio, moon and death.
 * The constructor registers with the LifeCycleManager, and onInit loads, compiles and links the
 * two GLSL sources and caches two attribute and six uniform locations. Callers enable the program,
 * attach the buffers, set the uniforms, draw and disable; every glUniform write lands on the
 * current program, so order matters.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;

import java.nio.FloatBuffer;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Vector3f;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class NightSkyShader implements LifeCycle, Shader {
    private final static String VERTEX_PROGRAM = "resources/shaders/nightsky.vertex.glsl";
    private final static String FRAGMENT_PROGRAM = "resources/shaders/nightsky.fragment.glsl";

    private final ResourceManager resourceManager;

    private int vertexShader;
    private int fragmentShader;
    private int program;
    private int locVertex;
    private int locTexture;
    private int locDirection;
    private int locPosition;
    private int locTime;
    private int locRatio;
    private int locMoon;
    private int locDeath;

    @Inject
    public NightSkyShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // Returning here leaves the program and all locations at 0.
        if (!gl.isGL2()) {
            System.out.println("GL2 not supported");
            return;
        }
        final GL2 gl2 = gl.getGL2();

        final byte[] vertexSource = resourceManager.load(VERTEX_PROGRAM);
        final byte[] fragmentSource = resourceManager.load(FRAGMENT_PROGRAM);

        vertexShader = ShaderHelper.compile(gl2, GL2.GL_VERTEX_SHADER, new String(vertexSource));
        fragmentShader = ShaderHelper.compile(gl2, GL2.GL_FRAGMENT_SHADER, new String(fragmentSource));

        program = gl2.glCreateProgram();
        gl2.glAttachShader(program, vertexShader);
        gl2.glAttachShader(program, fragmentShader);
        gl2.glLinkProgram(program);

        final int[] linkStatus = new int[1];
        gl2.glGetProgramiv(program, GL2.GL_LINK_STATUS, linkStatus, 0);
        // GL_TRUE is 1; on any other status the info log is logged and an exception stops
        // initialisation.
        if (linkStatus[0] != 1) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }

        // Names not active in the linked program give -1, and GL ignores uniform writes to
        // location -1, so such binds do nothing.
        locVertex = gl2.glGetAttribLocation(program, "a_position");
        locTexture = gl2.glGetAttribLocation(program, "a_texture0");
        locPosition = gl2.glGetUniformLocation(program, "u_camPosition");
        locDirection = gl2.glGetUniformLocation(program, "u_camDirection");
        locTime = gl2.glGetUniformLocation(program, "u_time");
        locRatio = gl2.glGetUniformLocation(program, "u_ratio");
        locMoon = gl2.glGetUniformLocation(program, "u_moon");
        locDeath = gl2.glGetUniformLocation(program, "u_death");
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

    public void bindVertices(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(locVertex);
        // Positions are packed three-float triples, 12 bytes apart.
        gl.glVertexAttribPointer(locVertex, 3, GL.GL_FLOAT, false, 12, buffer);
    }

    public void bindTextureChoord0(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(locTexture);
        // Texture coordinates are packed two-float pairs, 8 bytes apart.
        gl.glVertexAttribPointer(locTexture, 2, GL.GL_FLOAT, false, 8, buffer);
    }

    public void bindDirection(GL2 gl, Vector3f vector) {
        // Sends the three components as one vec3; requires enable to have run.
        gl.glUniform3f(locDirection, vector.x, vector.y, vector.z);
    }

    public void bindPosition(GL2 gl, Vector3f vector) {
        gl.glUniform3f(locPosition, vector.x, vector.y, vector.z);
    }

    public void bindTime(GL2 gl, float time) {
        gl.glUniform1f(locTime, time);
    }

    public void bindRatio(GL2 gl, float ratio) {
        // The ratio, moon and death binds below each send a single float to their uniform and,
        // like the others, need this program current.
        gl.glUniform1f(locRatio, ratio);
    }

    public void bindMoon(GL2 gl, float moon) {
        gl.glUniform1f(locMoon, moon);
    }

    public void bindDeath(GL2 gl, float death) {
        gl.glUniform1f(locDeath, death);
    }
}
