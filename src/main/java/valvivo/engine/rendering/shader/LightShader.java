/*
 * Runs a lit GPU program fed by per-vertex positions and normals and by projection, view and model
 * matrices. Registration with the LifeCycleManager in the constructor leads to onInit, which
 * loads, compiles and links the two GLSL sources and caches three uniform and two attribute
 * locations. A caller enables the program, uploads the matrices, lets populate attach a mesh's
 * buffers, draws, then disables. The three matrix binds share one scratch array, so each upload
 * must finish before the next bind overwrites it.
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

public class LightShader implements LifeCycle, MaterialShader {
    private final static String VERTEX_PROGRAM = "resources/shaders/light.vertex.glsl";
    private final static String FRAGMENT_PROGRAM = "resources/shaders/light.fragment.glsl";

    private final ResourceManager resourceManager;

    private int vertexShader;
    private int fragmentShader;
    private int program;
    private int projectionLocation;
    private int viewLocation;
    private int modelLocation;
    private int vertexLocation;
    private int normalLocation;

    /**
     * Sixteen floats hold one 4x4 matrix; filled and consumed within a single bind call.
     */
    private final float[] temp = new float[16];

    @Inject
    public LightShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // On a non-GL2 context nothing is compiled and every handle stays 0.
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
        // A link status other than GL_TRUE (1) logs the info log and throws, leaving this shader
        // unusable.
        if (linkStatus[0] != 1) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }

        // Missing or optimised-away names come back as -1; uniform uploads to -1 are silently
        // dropped by GL.
        projectionLocation = gl2.glGetUniformLocation(program, "u_projection");
        viewLocation = gl2.glGetUniformLocation(program, "u_view");
        modelLocation = gl2.glGetUniformLocation(program, "u_model");
        vertexLocation = gl2.glGetAttribLocation(program, "a_position");
        normalLocation = gl2.glGetAttribLocation(program, "a_normal");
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

    @Override
    public void bindProjection(GL2 gl, Matrix4f matrix) {
        // The matrix is copied into temp first because glUniformMatrix4fv reads from a float
        // array; the transpose flag passed to GL is false.
        matrix.fillFloatArray(temp, true);
        gl.glUniformMatrix4fv(projectionLocation, 1, false, temp, 0);
    }

    @Override
    public void bindView(GL2 gl, Matrix4f matrix) {
        matrix.fillFloatArray(temp, true);
        gl.glUniformMatrix4fv(viewLocation, 1, false, temp, 0);
    }

    @Override
    public void bindModel(GL2 gl, Matrix4f matrix) {
        matrix.fillFloatArray(temp, true);
        gl.glUniformMatrix4fv(modelLocation, 1, false, temp, 0);
    }

    public void bindVertices(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(vertexLocation);
        // Three floats per vertex at 4 bytes each give the stride of 12.
        gl.glVertexAttribPointer(vertexLocation, 3, GL.GL_FLOAT, false, 12, buffer);
    }

    public void bindNormals(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(normalLocation);
        // Normals use the same packed three-float layout as positions.
        gl.glVertexAttribPointer(normalLocation, 3, GL.GL_FLOAT, false, 12, buffer);
    }

    @Override
    public void populate(GL2 gl, Material material, Mesh mesh) {
        // The material argument is not read; only the mesh's vertex and normal buffers are
        // attached.
        bindVertices(gl, mesh.getVertices());
        bindNormals(gl, mesh.getNormals());
    }
}
