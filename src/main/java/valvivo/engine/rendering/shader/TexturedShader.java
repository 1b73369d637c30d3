/*
 * Draws textured meshes with additive blending. onInit loads the textured sources, links them, and
 * caches locations for two attributes and four uniforms. populate feeds the vertices, the texture
 * coordinates and the material's texture for each draw. enable turns blending on with ONE, ONE, so
 * each fragment is added to the framebuffer; disable turns blending off again. populate casts the
 * material to DefaultMaterial, so any other material type throws ClassCastException.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;
import com.jogamp.opengl.util.texture.Texture;

import java.nio.FloatBuffer;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.material.DefaultMaterial;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class TexturedShader implements LifeCycle, MaterialShader {
    private static final String VERTEX_PROGRAM = "resources/shaders/textured.vertex.glsl";
    private static final String FRAGMENT_PROGRAM = "resources/shaders/textured.fragment.glsl";

    private final ResourceManager resourceManager;

    private int vertexShader;
    private int fragmentShader;
    private int program;

    private int locProjection;
    private int locView;
    private int locModel;
    private int locTexture0;

    private int locTexCoord0;
    private int locVertex;

    /**
     * Scratch array shared by the three matrix binds, so calls must not overlap across threads.
     */
    private final float tmpM[] = new float[16];

    @Inject
    public TexturedShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // Without GL2 this returns with program and all locations left at 0.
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
        int[] linkStatus = new int[1];
        gl2.glGetProgramiv(program, GL2.GL_LINK_STATUS, linkStatus, 0);
        // A failed link throws, and no location below is read.
        if (linkStatus[0] != 1) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }

        // Each lookup returns -1 when the linked program has no active variable of that name.
        locVertex = gl2.glGetAttribLocation(program, "a_position");
        locTexCoord0 = gl2.glGetAttribLocation(program, "a_texCoord0");

        locTexture0 = gl2.glGetUniformLocation(program, "u_texture0");
        locProjection = gl2.glGetUniformLocation(program, "u_projection");
        locView = gl2.glGetUniformLocation(program, "u_view");
        locModel = gl2.glGetUniformLocation(program, "u_model");
    }

    @Override
    public void onDeinit(GL gl) {

    }

    @Override
    public void enable(GL2 gl) {
        gl.glUseProgram(program);
        gl.glEnable(GL.GL_BLEND);
        // ONE, ONE gives result = source + destination. For example, 0.3 drawn over 0.5 gives 0.8,
        // and sums above 1 clamp to 1 in a normalised colour buffer.
        gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
    }

    @Override
    public void disable(GL2 gl) {
        gl.glUseProgram(0);
        gl.glDisable(GL.GL_BLEND);
        // Blending is already off, so this setting only matters for whoever next enables GL_BLEND
        // without setting its own function.
        gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
    }

    public void bindTexture0(GL2 gl, Texture texture) {
        // Unit 3 is selected, the texture is bound to it, and the sampler is pointed at 3. All
        // three must name the same unit, so changing one means changing the others. Unit 3 stays
        // active after return.
        gl.glActiveTexture(GL.GL_TEXTURE3);
        texture.bind(gl);
        gl.glUniform1i(locTexture0, 3);
    }

    public void bindVertices(GL2 gl, FloatBuffer vbo) {
        gl.glEnableVertexAttribArray(locVertex);
        gl.glVertexAttribPointer(locVertex, 3, GL.GL_FLOAT, false, 3 * Buffers.SIZE_OF_FLOAT, vbo);
    }

    public void bindTexCoords0(GL2 gl, FloatBuffer texCoords0) {
        gl.glEnableVertexAttribArray(locTexCoord0);
        // Two floats (u, v) per vertex with an 8-byte stride for 4-byte floats. Entry i must
        // belong to vertex i of the position buffer.
        gl.glVertexAttribPointer(locTexCoord0, 2, GL.GL_FLOAT, false, 2 * Buffers.SIZE_OF_FLOAT, texCoords0);
    }

    @Override
    public void bindProjection(GL2 gl, Matrix4f projectionMatrix) {
        projectionMatrix.fillFloatArray(tmpM, true);
        gl.glUniformMatrix4fv(locProjection, 1, false, tmpM, 0);
    }

    @Override
    public void bindView(GL2 gl, Matrix4f viewMatrix) {
        viewMatrix.fillFloatArray(tmpM, true);
        gl.glUniformMatrix4fv(locView, 1, false, tmpM, 0);
    }

    @Override
    public void bindModel(GL2 gl, Matrix4f modelMatrix) {
        modelMatrix.fillFloatArray(tmpM, true);
        gl.glUniformMatrix4fv(locModel, 1, false, tmpM, 0);
    }

    @Override
    public void populate(GL2 gl, Material material, Mesh mesh) {
        bindVertices(gl, mesh.getVertices());
        bindTexCoords0(gl, mesh.getTextureChoords());
        // The cast requires a DefaultMaterial, and the asset's get() must yield a texture that can
        // be bound.
        bindTexture0(gl, ((DefaultMaterial) material).getTextureAsset().get());
    }
}
