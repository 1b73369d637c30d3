/*
 * Draws meshes in one flat colour. The constructor registers with the lifecycle manager; onInit
 * then loads both GLSL sources, compiles and links them, and caches the uniform and attribute
 * locations that the bind methods use. A draw enables the program, binds the three matrices, calls
 * populate with a material and mesh, and then disables the program. Uniform writes go to whichever
 * program is current, so enable must come before any bind. The three matrix binds share one
 * scratch array, so one instance should be driven from a single GL thread.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;

import java.nio.FloatBuffer;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class SimpleShader implements LifeCycle, MaterialShader {
    private static final String VERTEX_PROGRAM = "resources/shaders/simple.vertex.glsl";
    private static final String FRAGMENT_PROGRAM = "resources/shaders/simple.fragment.glsl";

    private final ResourceManager resourceManager;

    private int vertexShader;
    private int fragmentShader;
    private int program;

    private int projectionLocation;
    private int viewLocation;
    private int modelLocation;

    private int vertexLocation;
    private int colorLocation;

    /**
     * Scratch array of 16 floats that all three matrix binds reuse, so no array is allocated per
     * call.
     */
    private final float tmpM[] = new float[16];


    @Inject
    public SimpleShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        // Until onInit has run, program and every location field are still 0.
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // Without GL2 this returns with program left at 0, so enable later selects program 0 and
        // nothing of this shader is compiled.
        if (!gl.isGL2()) {
            System.out.println("GL2 not supported");
            return;
        }
        GL2 gl2 = gl.getGL2();

        byte[] vertexSource = resourceManager.load(VERTEX_PROGRAM);
        byte[] fragmentSource = resourceManager.load(FRAGMENT_PROGRAM);

        // compile logs the info log and returns 0 when a stage fails.
        vertexShader = ShaderHelper.compile(gl2, GL2.GL_VERTEX_SHADER, new String(vertexSource));
        fragmentShader = ShaderHelper.compile(gl2, GL2.GL_FRAGMENT_SHADER, new String(fragmentSource));

        program = gl2.glCreateProgram();
        gl2.glAttachShader(program, vertexShader);
        gl2.glAttachShader(program, fragmentShader);

        gl2.glLinkProgram(program);
        int[] linkStatus = new int[1];
        gl2.glGetProgramiv(program, GL2.GL_LINK_STATUS, linkStatus, 0);
        // GL_LINK_STATUS is 1 (GL_TRUE) on success; any other value throws before any location is
        // read.
        if (linkStatus[0] != 1) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }

        // glGetUniformLocation returns -1 for a name the linked program lacks or optimised away,
        // and GL silently ignores uniform writes to -1.
        projectionLocation = gl2.glGetUniformLocation(program, "u_projection");
        viewLocation = gl2.glGetUniformLocation(program, "u_view");
        modelLocation = gl2.glGetUniformLocation(program, "u_model");

        colorLocation = gl2.glGetUniformLocation(program, "u_color");
        vertexLocation = gl2.glGetAttribLocation(program, "a_position");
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
    public void bindProjection(GL2 gl, Matrix4f projectionMatrix) {
        // GL is told transpose=false, so tmpM must already be in the order the shader expects, as
        // fillFloatArray leaves it.
        projectionMatrix.fillFloatArray(tmpM, true);
        gl.glUniformMatrix4fv(projectionLocation, 1, false, tmpM, 0);
    }

    @Override
    public void bindView(GL2 gl, Matrix4f viewMatrix) {
        viewMatrix.fillFloatArray(tmpM, true);
        gl.glUniformMatrix4fv(viewLocation, 1, false, tmpM, 0);
    }

    @Override
    public void bindModel(GL2 gl, Matrix4f modelMatrix) {
        modelMatrix.fillFloatArray(tmpM, true);
        gl.glUniformMatrix4fv(modelLocation, 1, false, tmpM, 0);
    }

    public void bindColor(GL2 gl, Vector4f color) {
        gl.glUniform4f(colorLocation, color.x, color.y, color.z, color.w);
    }

    /**
     * Points a_position at client memory holding 3 floats per vertex, with a stride of 3 *
     * SIZE_OF_FLOAT, which is 12 bytes for 4-byte floats. The buffer must hold tightly packed x,
     * y, z triples.
     */
    public void bindVertices(GL2 gl, FloatBuffer vbo) {
        gl.glEnableVertexAttribArray(vertexLocation);
        gl.glVertexAttribPointer(vertexLocation, 3, GL.GL_FLOAT, false, 3 * Buffers.SIZE_OF_FLOAT, vbo);
    }

    @Override
    public void populate(GL2 gl, Material material, Mesh mesh) {
        bindColor(gl, material.getAmbient());
        bindVertices(gl, mesh.getVertices());
    }
}
