/*
 * Builds the debug program from two resource files in onInit and stores one attribute location and
 * two uniform locations. The constructor registers the instance with the lifecycle manager. enable
 * makes the program current and switches the transform on. Callers then supply a transform matrix
 * and three-float vertices, or switch the transform off. Uniform calls apply to the program in
 * use, so they belong between enable and disable.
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
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class DebugShader implements LifeCycle, Shader {
  private static final String VERTEX_PROGRAM = "resources/shaders/debug.vertex.glsl";
  private static final String FRAGMENT_PROGRAM = "resources/shaders/debug.fragment.glsl";

  private final ResourceManager resourceManager;

  private int vertexShader, fragmentShader;
  private int program;

  private int useLocation;
  private int transformLocation;
  private int vertexLocation;
  /**
   * Scratch array of 16 floats reused by bindTransform so no array is allocated per call; GL
   * copies it during each upload.
   */
  private final float[] temp = new float[16];

  @Inject
  public DebugShader(LifeCycleManager lifeCycleManager, ResourceManager resourceManager) {
    this.resourceManager = resourceManager;
    lifeCycleManager.add(this);
  }

  @Override
  public void onInit(GL gl) {
    // Without GL2 the method returns early, leaving program and the locations at 0.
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
    if (status[0] != 1) {
      Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
      throw new IllegalArgumentException("Could not link program");
    }

    // get all the locations
    useLocation = gl2.glGetUniformLocation(program, "u_useTransform");
    // GL returns -1 for uniforms the linked program does not use, and writes to -1 are ignored.
    transformLocation = gl2.glGetUniformLocation(program, "u_transform");

    vertexLocation = gl2.glGetAttribLocation(program, "a_position");
  }

  @Override
  public void onDeinit(GL gl) {
  }

  @Override
  public void enable(GL2 gl) {
    gl.glUseProgram(program);
    // Each enable turns the transform back on, so an earlier useTransform(false) does not carry
    // over.
    useTransform(gl, true);
  }

  @Override
  public void disable(GL2 gl) {
    gl.glUseProgram(0);
  }

  public void useTransform(GL2 gl, boolean use) {
    // Sent as a float flag: 1 for true, 0 for false.
    gl.glUniform1f(useLocation, use ? 1f : 0f);
  }

  public void bindTransform(GL2 gl, Matrix4f transform) {
    transform.fillFloatArray(temp, true);
    // One matrix, with GL's transpose flag off; any reordering is left to fillFloatArray.
    gl.glUniformMatrix4fv(transformLocation, 1, false, temp, 0);
  }

  public void bindVertices(GL2 gl, FloatBuffer vertices) {
    gl.glEnableVertexAttribArray(vertexLocation);
    // Three floats per vertex, tightly packed.
    gl.glVertexAttribPointer(vertexLocation, 3, GL.GL_FLOAT, false, 3 * Buffers.SIZE_OF_FLOAT, vertices);
  }
}
