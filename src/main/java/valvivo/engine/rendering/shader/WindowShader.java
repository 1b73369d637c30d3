/*
 * Shades meshes from per-material numbers rather than from a texture image. It reuses the textured
 * vertex program with its own fragment program. For each draw, populate copies seed, ratio,
 * border, colour and a control pair from a BuildingMaterial into uniforms, then points the
 * position and texture-coordinate attributes at the mesh. The emittance flag, set through
 * useEmittance, decides whether the material's emittance scales the first control value. onInit
 * must have run and enable must have been called before any bind, because uniforms are written to
 * the current program.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;

import java.nio.FloatBuffer;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.material.HasEmittance;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

import braratec.scenes.building.BuildingMaterial;

public class WindowShader implements LifeCycle, MaterialShader, HasEmittance {
    private static final String VERTEX_PROGRAM = "resources/shaders/textured.vertex.glsl";
    private static final String FRAGMENT_PROGRAM = "resources/shaders/windows.fragment.glsl";

    private final ResourceManager resourceManager;

    private int vertexShader;
    private int fragmentShader;
    private int program;

    private int locProjection;
    private int locView;
    private int locModel;

    private int locTexCoord0;
    private int locVertex;

    private int locSeed;
    private int locRatio;
    private int locBorder;
    private int locColor;
    private int locControl;

    /**
     * Scratch array reused by the matrix binds; calls must not overlap across threads.
     */
    private final float tmpM[] = new float[16];
    /**
     * Starts true, so emittance scaling applies until useEmittance(false) is called.
     */
    private boolean emittance = true;


    @Inject
    public WindowShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // Without GL2 this returns with program and every location left at 0.
        if (!gl.isGL2()) {
            System.out.println("GL2 not supported");
            return;
        }
        GL2 gl2 = gl.getGL2();

        byte[] vertexSource = resourceManager.load(VERTEX_PROGRAM);
        byte[] fragmentSource = resourceManager.load(FRAGMENT_PROGRAM);

        // The vertex source is the same file TexturedShader loads, so both depend on its
        // a_position and a_texCoord0 names.
        vertexShader = ShaderHelper.compile(gl2, GL2.GL_VERTEX_SHADER, new String(vertexSource));
        fragmentShader = ShaderHelper.compile(gl2, GL2.GL_FRAGMENT_SHADER, new String(fragmentSource));

        program = gl2.glCreateProgram();
        gl2.glAttachShader(program, vertexShader);
        gl2.glAttachShader(program, fragmentShader);

        gl2.glLinkProgram(program);
        int[] linkStatus = new int[1];
        gl2.glGetProgramiv(program, GL2.GL_LINK_STATUS, linkStatus, 0);
        // A failed link throws before any location below is read.
        if (linkStatus[0] != 1) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }

        locVertex = gl2.glGetAttribLocation(program, "a_position");
        locTexCoord0 = gl2.glGetAttribLocation(program, "a_texCoord0");
        // Any of these is -1 if the fragment program has no active uniform of that name, and
        // writes to -1 are ignored.
        locSeed = gl2.glGetUniformLocation(program, "u_seed");
        locRatio = gl2.glGetUniformLocation(program, "u_ratio");
        locBorder = gl2.glGetUniformLocation(program, "u_border");
        locColor = gl2.glGetUniformLocation(program, "u_color");
        locControl = gl2.glGetUniformLocation(program, "u_control");

        locProjection = gl2.glGetUniformLocation(program, "u_projection");
        locView = gl2.glGetUniformLocation(program, "u_view");
        locModel = gl2.glGetUniformLocation(program, "u_model");
    }

    @Override
    public void onDeinit(GL gl) {

    }

    @Override
    public void enable(GL2 gl) {
        // Unlike TexturedShader, no blend state is changed here, so whatever blending is already
        // active applies.
        gl.glUseProgram(program);
    }

    @Override
    public void disable(GL2 gl) {
        gl.glUseProgram(0);
    }

    public void bindSeed(GL2 gl, float x, float y) {
        gl.glUniform2f(locSeed, x, y);
    }

    public void bindRatio(GL2 gl, float x, float y) {
        gl.glUniform2f(locRatio, x, y);
    }

    public void bindControl(GL2 gl, float x, float y) {
        gl.glUniform2f(locControl, x, y);
    }

    public void bindBorder(GL2 gl, float x, float y) {
        gl.glUniform2f(locBorder, x, y);
    }

    /**
     * Only three components are sent, so the material's ambient w never reaches the shader.
     */
    public void bindColor(GL2 gl, float r, float g, float b) {
        gl.glUniform3f(locColor, r, g, b);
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

    public void bindVertices(GL2 gl, FloatBuffer vbo) {
        gl.glEnableVertexAttribArray(locVertex);
        gl.glVertexAttribPointer(locVertex, 3, GL.GL_FLOAT, false, 3 * Buffers.SIZE_OF_FLOAT, vbo);
    }

    public void bindTextureCoords(GL2 gl, FloatBuffer map) {
        gl.glEnableVertexAttribArray(locTexCoord0);
        gl.glVertexAttribPointer(locTexCoord0, 2, GL.GL_FLOAT, false, 2 * Buffers.SIZE_OF_FLOAT, map);
    }

    @Override
    public void populate(GL2 gl, Material material, Mesh mesh) {
        // Throws ClassCastException for any material that is not a BuildingMaterial.
        BuildingMaterial bm = (BuildingMaterial) material;
        // With emittance on, x of u_control is alpha times emittance; for example, alpha 0.8 and
        // emittance 0.5 give 0.4. With emittance off the factor is 1, so x is the plain alpha. The
        // y value is the material height.
        float emittanceFactor = emittance ? bm.getEmittance() : 1f;
        bindControl(gl, bm.getAlpha() * emittanceFactor, bm.getHeight());
        bindColor(gl, bm.getAmbient().x, bm.getAmbient().y, bm.getAmbient().z);
        bindRatio(gl, bm.getRatio().x, bm.getRatio().y);
        bindBorder(gl, bm.getBorder().x, bm.getBorder().y);
        bindSeed(gl, bm.getSeed().x, bm.getSeed().y);

        bindVertices(gl, mesh.getVertices());
        // Two floats per vertex, matched index by index to the position buffer bound just above.
        bindTextureCoords(gl, mesh.getTextureChoords());
    }

    @Override
    public void useEmittance(boolean emittance) {
        this.emittance = emittance;
    }
}
