/*
 * Runs a textured GPU program for roads: its vertex stage is the textured vertex source and its
 * fragment stage the road source. Vertices carry a position and one texture coordinate; per draw
 * it takes projection, view and model matrices plus two vec2 uniforms, direction and size. The
 * constructor registers with the LifeCycleManager, and onInit loads, compiles, links and caches
 * two attribute and five uniform locations. Callers enable the program, upload matrices and the
 * vec2 values, call populate for the mesh, draw and disable. One scratch array is shared by the
 * three matrix binds.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;

import java.nio.FloatBuffer;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class RoadShader implements LifeCycle, MaterialShader {
    private final static String VERTEX_PROGRAM = "resources/shaders/textured.vertex.glsl";
    private final static String FRAGMENT_PROGRAM = "resources/shaders/road.fragment.glsl";

    private final ResourceManager resourceManager;

    private int vertexShader;
    private int fragmentShader;
    private int program;
    private int locVertex;
    private int locTexCoord0;
    private int locDirection;
    private int locSize;
    private int locProjection;
    private int locView;
    private int locModel;

    /**
     * Scratch storage for one 4x4 matrix, overwritten by each matrix bind.
     */
    private final float[] temp = new float[16];

    @Inject
    public RoadShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // Without GL2 the method returns early and every handle stays 0.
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
        // A result other than GL_TRUE (1) logs the program info log and throws.
        if (linkStatus[0] != 1) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }

        locVertex = gl2.glGetAttribLocation(program, "a_position");
        locTexCoord0 = gl2.glGetAttribLocation(program, "a_texture0");
        // u_direction and u_size are filled by bindDirection and bindSize as two-float values.
        locDirection = gl2.glGetUniformLocation(program, "u_direction");
        locSize = gl2.glGetUniformLocation(program, "u_size");
        locProjection = gl2.glGetUniformLocation(program, "u_projection");
        locView = gl2.glGetUniformLocation(program, "u_view");
        // Any of these lookups returns -1 if the name is not active after linking; writes to -1
        // are ignored.
        locModel = gl2.glGetUniformLocation(program, "u_model");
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
        // Stride 12 covers three 4-byte floats per vertex.
        gl.glVertexAttribPointer(locVertex, 3, GL.GL_FLOAT, false, 12, buffer);
    }

    public void bindTexCoord0(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(locTexCoord0);
        // Stride 8 covers two 4-byte floats per vertex.
        gl.glVertexAttribPointer(locTexCoord0, 2, GL.GL_FLOAT, false, 8, buffer);
    }

    public void bindDirection(GL2 gl, float x, float y) {
        // Both components go into one vec2; the program must already be enabled.
        gl.glUniform2f(locDirection, x, y);
    }

    public void bindSize(GL2 gl, float x, float y) {
        gl.glUniform2f(locSize, x, y);
    }

    @Override
    public void bindProjection(GL2 gl, Matrix4f matrix) {
        // Fills temp from the matrix, then uploads it with GL's transpose flag false.
        matrix.fillFloatArray(temp, true);
        gl.glUniformMatrix4fv(locProjection, 1, false, temp, 0);
    }

    @Override
    public void bindView(GL2 gl, Matrix4f matrix) {
        matrix.fillFloatArray(temp, true);
        gl.glUniformMatrix4fv(locView, 1, false, temp, 0);
    }

    @Override
    public void bindModel(GL2 gl, Matrix4f matrix) {
        matrix.fillFloatArray(temp, true);
        gl.glUniformMatrix4fv(locModel, 1, false, temp, 0);
    }

    @Override
    public void populate(GL2 gl, Material material, Mesh mesh) {
        // The material argument is not used; direction and size must be set separately, since
        // populate only attaches vertex buffers.
        bindVertices(gl, mesh.getVertices());
        bindTexCoord0(gl, mesh.getTextureChoords());
    }
}
