/*
 * Material shader that draws a mesh using a distance-field texture, a foreground and a background
 * color, and a threshold. onInit loads, compiles and links the two sources and caches seven
 * uniform locations and two attribute locations. The constructor only stores the resource manager
 * and registers with the lifecycle manager. enable also turns on alpha blending and turns off face
 * culling, and disable reverses both. Projection, view and model come in through the
 * MaterialShader bind methods. populate pulls vertices, texture coordinates, the texture, the
 * colors and the threshold from the mesh and a DistanceFieldMaterial.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;
import com.jogamp.opengl.util.texture.Texture;

import java.nio.FloatBuffer;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.material.DistanceFieldMaterial;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class DistanceFieldShader implements LifeCycle, MaterialShader {
  private static final String VERTEX_PROGRAM = "resources/shaders/distancefield.vertex.glsl";
  private static final String FRAGMENT_PROGRAM = "resources/shaders/distancefield.fragment.glsl";

  private final ResourceManager resourceManager;

  private int vertexShader, fragmentShader;
  private int program;

  private int locProjection;
  private int locView;
  private int locModel;
  private int locTexture0;
  private int locTexCoord0;
  private int locVertex;
  private int locColorFg;
  private int locColorBg;
  private int locThreshold;

  /**
   * Scratch array shared by the three matrix binds; each upload copies it, so the next bind can
   * overwrite it.
   */
  private final float[] temp = new float[4 * 4];

  @Inject
  public DistanceFieldShader(LifeCycleManager manager, ResourceManager resourceManager) {
    this.resourceManager = resourceManager;
    manager.add(this);
  }

  @Override
  public void onInit(GL gl) {
    // Without GL2 the method returns early, leaving program and every location at 0.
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

    int[] status = new int[1];
    gl2.glGetProgramiv(program, GL2.GL_LINK_STATUS, status, 0);
    // A link status other than 1 (GL_TRUE) logs the info log and throws, ending init.
    if (status[0] != 1) {
      Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
      throw new IllegalArgumentException("Could not link program");
    }

    //get the locations
    locVertex = gl2.glGetAttribLocation(program, "a_position");
    // Attribute names must match the GLSL source; a name the linked program does not use yields
    // -1.
    locTexCoord0 = gl2.glGetAttribLocation(program, "a_texCoord0");

    locTexture0 = gl2.glGetUniformLocation(program, "u_texture0");

    locProjection = gl2.glGetUniformLocation(program, "u_projection");
    locView = gl2.glGetUniformLocation(program, "u_view");
    locModel = gl2.glGetUniformLocation(program, "u_model");

    locColorFg = gl2.glGetUniformLocation(program, "u_fg_color");
    locColorBg = gl2.glGetUniformLocation(program, "u_bg_color");

    locThreshold = gl2.glGetUniformLocation(program, "u_threshold");
  }

  @Override
  public void onDeinit(GL gl) {
  }

  @Override
  public void enable(GL2 gl) {
    gl.glUseProgram(program);
    // Blends source alpha over one minus source alpha, e.g. alpha 0.25 keeps 25% of the new
    // fragment and 75% of what is already drawn.
    gl.glEnable(GL.GL_BLEND);
    gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
    // Culling is off while this program is active, unless a caller sets culling again after
    // enable.
    gl.glDisable(GL.GL_CULL_FACE);
  }

  @Override
  public void disable(GL2 gl) {
    gl.glUseProgram(0);
    gl.glDisable(GL.GL_BLEND);
    // The blend function is reset to the same pair, and culling is turned back on whatever its
    // state was before enable.
    gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
    gl.glEnable(GL.GL_CULL_FACE);
  }

  public void bindForegroundColor(GL2 gl, Vector4f color) {
    // The vector's x, y, z and w go into the four components of the uniform, in that order.
    gl.glUniform4f(locColorFg, color.x, color.y, color.z, color.w);
  }

  public void bindBackgroundColor(GL2 gl, Vector4f color) {
    gl.glUniform4f(locColorBg, color.x, color.y, color.z, color.w);
  }

  public void bindTexture0(GL2 gl, Texture texture) {
    // Uses texture unit 2. texture.bind binds to the active unit, so the activation must come
    // first, and the sampler then receives index 2.
    gl.glActiveTexture(GL.GL_TEXTURE0 + 2);
    texture.bind(gl);
    gl.glUniform1i(locTexture0, 2);
  }

  public void bindVertices(GL2 gl, FloatBuffer vertices) {
    gl.glEnableVertexAttribArray(locVertex);
    gl.glVertexAttribPointer(locVertex, 3, GL.GL_FLOAT, false, 3 * Buffers.SIZE_OF_FLOAT, vertices);
  }

  public void bindTexCoords0(GL2 gl, FloatBuffer texCoords) {
    gl.glEnableVertexAttribArray(locTexCoord0);
    gl.glVertexAttribPointer(locTexCoord0, 2, GL.GL_FLOAT, false, 2 * Buffers.SIZE_OF_FLOAT, texCoords);
  }

  @Override
  public void bindProjection(GL2 gl, Matrix4f projection) {
    // Fills the shared scratch array, then uploads one matrix with GL's transpose flag off.
    projection.fillFloatArray(temp, true);
    gl.glUniformMatrix4fv(locProjection, 1, false, temp, 0);
  }

  @Override
  public void bindView(GL2 gl, Matrix4f view) {
    view.fillFloatArray(temp, true);
    gl.glUniformMatrix4fv(locView, 1, false, temp, 0);
  }

  @Override
  public void bindModel(GL2 gl, Matrix4f model) {
    model.fillFloatArray(temp, true);
    gl.glUniformMatrix4fv(locModel, 1, false, temp, 0);
  }

  public void bindThreshold(GL2 gl, float threshold) {
    gl.glUniform1f(locThreshold, threshold);
  }

  @Override
  public void populate(GL2 gl, Material material, Mesh mesh) {
    // Attribute data is taken from the mesh on every call; nothing is kept between draws.
    bindVertices(gl, mesh.getVertices());
    bindTexCoords0(gl, mesh.getTextureChoords());

    // The cast throws ClassCastException for any other material type, so only
    // DistanceFieldMaterial instances can be drawn with this shader.
    DistanceFieldMaterial m = (DistanceFieldMaterial) material;
    // The texture asset is resolved again on each populate.
    bindTexture0(gl, m.getTextureAsset().get());

    bindBackgroundColor(gl, m.getBackground());
    bindForegroundColor(gl, m.getForeground());

    bindThreshold(gl, m.getThreshold());
  }
}
