/*
 * Runs a textured GPU program: per-vertex positions and texture coordinates, three transform
 * matrices and one sampler uniform. The constructor registers with the LifeCycleManager, and
 * onInit loads, compiles and links the two GLSL sources, then caches four uniform and two
 * attribute locations. A draw needs enable first, then the matrix binds, populate for the mesh
 * buffers and bindTexture for the image, since populate does not touch the texture. One scratch
 * array serves all three matrix uploads.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;
import com.jogamp.opengl.util.texture.Texture;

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

public class MegaShader implements LifeCycle, MaterialShader {
    private final static String VERTEX_PROGRAM = "resources/shaders/mega.vertex.glsl";
    private final static String FRAGMENT_PROGRAM = "resources/shaders/mega.fragment.glsl";

    private final ResourceManager resourceManager;

    private int vertexShader;
    private int fragmentShader;
    private int program;
    private int locProjection;
    private int locView;
    private int locModel;
    private int locVertex;
    private int locTextureCoord0;
    private int locTexture0;

    /**
     * Reused by bindProjection, bindView and bindModel; each call overwrites all sixteen entries.
     */
    private final float[] temp = new float[16];

    @Inject
    public MegaShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // Without GL2 the method returns before compiling, so program and locations remain 0.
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
        // Anything other than GL_TRUE (1) means the link failed; the info log is logged before
        // throwing.
        if (linkStatus[0] != 1) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }

        locProjection = gl2.glGetUniformLocation(program, "u_projection");
        locView = gl2.glGetUniformLocation(program, "u_view");
        locModel = gl2.glGetUniformLocation(program, "u_model");
        // A sampler uniform stores a texture unit index, not a texture handle, which is why
        // bindTexture writes an integer to it.
        locTexture0 = gl2.glGetUniformLocation(program, "u_texture0");

        locVertex = gl2.glGetAttribLocation(program, "a_position");
        // Attribute locations are -1 when the name is absent or unused in the linked GLSL.
        locTextureCoord0 = gl2.glGetAttribLocation(program, "a_textureCoord0");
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
        // Copies the matrix into temp, then uploads one matrix with GL's transpose flag false.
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

    public void bindVertices(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(locVertex);
        // Stride 12 means packed x, y, z floats of 4 bytes each.
        gl.glVertexAttribPointer(locVertex, 3, GL.GL_FLOAT, false, 12, buffer);
    }

    public void bindTextureCoords(GL2 gl, FloatBuffer buffer) {
        gl.glEnableVertexAttribArray(locTextureCoord0);
        // Stride 8 means packed u, v floats of 4 bytes each.
        gl.glVertexAttribPointer(locTextureCoord0, 2, GL.GL_FLOAT, false, 8, buffer);
    }

    public void bindTexture(GL2 gl, Texture texture) {
        // bind the texture to texture unit 3
        gl.glActiveTexture(GL.GL_TEXTURE3);
        // Texture.bind targets the active unit, so the glActiveTexture call above must come first;
        // the uniform write below also needs this program enabled.
        texture.bind(gl);
        // point the u_texture0 sampler at unit 3
        gl.glUniform1i(locTexture0, 3);
    }

    @Override
    public void populate(GL2 gl, Material material, Mesh mesh) {
        // Material is ignored here; the texture has to be bound separately through bindTexture.
        bindVertices(gl, mesh.getVertices());
        bindTextureCoords(gl, mesh.getTextureChoords());
    }
}
