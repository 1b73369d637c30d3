/*
 * Loads the blur vertex and fragment sources through the resource manager, then compiles and links
 * them into one program in onInit and caches its attribute and uniform locations. The constructor
 * registers the instance with the lifecycle manager. After enable, callers supply three-float
 * vertices, two-float texture coordinates, a source texture, a direction pair and a size. The
 * uniform setters write into the program in use, so enable must come before them.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;

import java.nio.FloatBuffer;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class BlurShader implements LifeCycle, Shader {
  private static final String VERTEX_PROGRAM = "resources/shaders/blur.vertex.glsl";
  private static final String FRAGMENT_PROGRAM = "resources/shaders/blur.fragment.glsl";

  private final ResourceManager resourceManager;

  private int vertexShader, fragmentShader;
  private int program;

  private int locVertex;
  private int locTexture0;
  private int locTextureCoord0;
  private int locDirection;
  private int locSize;

  @Inject
  public BlurShader(LifeCycleManager lifeCycleManager, ResourceManager resourceManager) {
    this.resourceManager = resourceManager;
    lifeCycleManager.add(this);
  }

  @Override
  public void onInit(GL gl) {
    // Without GL2 the method returns early, leaving program and every location at 0.
    if (!gl.isGL2()) {
      System.out.println("GL2 not supported");
      return;
    }

    GL2 gl2 = gl.getGL2();

    // new String(byte[]) decodes with the platform default charset.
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
    // GL reports a linked program as 1 (GL_TRUE); any other value logs the program info log and
    // throws, ending init.
    if (status[0] != 1) {
      Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
      throw new IllegalArgumentException("Could not link program");
    }

    // get all the locations
    locVertex = gl2.glGetAttribLocation(program, "a_position");
    // Names must match the GLSL declarations; GL returns -1 for a name the linked program does not
    // use, and uploads to location -1 are ignored.
    locTextureCoord0 = gl2.glGetAttribLocation(program, "a_texture0");
    locTexture0 = gl2.glGetUniformLocation(program, "u_texture0");
    locDirection = gl2.glGetUniformLocation(program, "u_direction");
    locSize = gl2.glGetUniformLocation(program, "u_size");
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

  public void bindVertices(GL2 gl, FloatBuffer vertices) {
    gl.glEnableVertexAttribArray(locVertex);
    // Three tightly packed floats per vertex, read from the client-side buffer.
    gl.glVertexAttribPointer(locVertex, 3, GL.GL_FLOAT, false, 3 * Buffers.SIZE_OF_FLOAT, vertices);
  }

  public void bindTextureCoords(GL2 gl, FloatBuffer buffer) {
    gl.glEnableVertexAttribArray(locTextureCoord0);
    gl.glVertexAttribPointer(locTextureCoord0, 2, GL.GL_FLOAT, false, 2 * Buffers.SIZE_OF_FLOAT, buffer);
  }

  public void bindTexture0(GL2 gl, int targetTexture) {
    // Uses texture unit 4; the sampler uniform receives that unit index 4, not the texture name.
    gl.glActiveTexture(GL.GL_TEXTURE0 + 4);
    gl.glBindTexture(GL.GL_TEXTURE_2D, targetTexture);
    gl.glUniform1i(locTexture0, 4);
  }

  public void bindDirection(GL2 gl, float x, float y) {
    gl.glUniform2f(locDirection, x, y);
  }

  public void bindSize(GL2 gl, float size) {
    gl.glUniform1f(locSize, size);
  }
}
