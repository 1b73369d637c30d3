/*
 * Grows a tree of line segments procedurally and draws it as GL lines, turned about the Y axis by
 * scene time. onUpdate rebuilds the branch list when it is empty or when accumulated delta passes
 * the next refresh point, then copies each branch's two endpoints into a shared float buffer. On
 * every frame it binds the buffer, the camera matrices, the model and the colour to the shader and
 * draws. Generation reseeds every random source to fixed values, so the shape changes only as the
 * gravity, branch and angle parameters change.
 */
package braratec.scenes.tree;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Interval;
import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.math.random.Gaussian;
import valvivo.engine.memory.Buffers;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.camera.Camera;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.shader.SimpleShader;

public class TreeScene implements Scene {
  private static final int MAX_LINES = 1000;
  /**
   * Vertex capacity: 2 * 1000 * 5 = 10000, with three floats for each vertex in the buffer.
   */
  private static final int MAX_POINTS = 2 * MAX_LINES * 5;
  private static final int MAX_ITER = 5;
  /**
   * Seconds of accumulated delta between regenerations.
   */
  private static final float REGEN = 0.1f;
  
  private final FloatBuffer vertices;
  
  private final SimpleShader shader;
  private final RenderEngine renderEngine;
  
  private final Vector4f color = new Vector4f(1, 0, 0, 1);
  
  private final List<Branch> branches = new ArrayList<>(MAX_LINES);
  
  private float time = 0;
  private float nextUpdate = 0;
  
  private final Gaussian nBranches = new Gaussian(1f, 0.5f);
  private final Gaussian nBranchesLocation = new Gaussian(1f, 0.5f);
  private final Gaussian aLength = new Gaussian(1f, 0.5f);
  private final Gaussian branchAngle = new Gaussian(0f, 0.5f);
  
  private final Random random = new Random();
  
  private final Vector3f X = new Vector3f(1, 0, 0);
  private final Vector3f Y = new Vector3f(0, 1, 0);
  private final Vector3f Z = new Vector3f(0, 0, 1);
  
  private int vertexCount;
  private final Parameter<Float> gravityParam;
  private final Parameter<Vector3f> branchParam;
  private final Parameter<Vector3f> angleParam;
  
  private float gravity = 0.0f;
  
  @Inject
  public TreeScene(RenderEngine renderEngine, ParameterFactory parameterFactory, SimpleShader shader) {
    this.renderEngine = renderEngine;
    this.shader = shader;
    
    vertices = Buffers.allocateFloat(MAX_POINTS * 3);
    
    gravityParam = parameterFactory.constant1f(this, "tree-gravity");
    branchParam = parameterFactory.tween3f(this, "tree-branch");
    angleParam = parameterFactory.tween3f(this, "tree-angle");
  }
  
  @Override
  public void onInit(GL gl) {
  }
  
  @Override
  public void onDeinit(GL gl) {
  
  }
  
  @Override
  public void onPreCalc() {
  }
  
  @Override
  public void onStart(Node<MeshNode> node, Interval interval) {
  }
  
  @Override
  public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
    gravity = gravityParam.get(time);
    
    // The field time sums frame deltas and is separate from the time argument, which feeds the
    // parameters and the rotation.
    this.time += delta;
    if (branches.isEmpty() || this.time > nextUpdate) {
      nextUpdate = this.time + REGEN;
      generate(time);
      
      vertexCount = 0;
      // Rewinding before the puts restarts the writes at index 0, and the second rewind lets the
      // shader read from the start.
      vertices.rewind();
      for (Branch branch : branches) {
        if (vertexCount >= MAX_POINTS) {
          break;
        }
        vertices.put(branch.from().x);
        vertices.put(branch.from().y);
        vertices.put(branch.from().z);
        
        vertices.put(branch.to().x);
        vertices.put(branch.to().y);
        vertices.put(branch.to().z);
        
        vertexCount += 2;
      }
      
      vertices.rewind();
    }
    
    Camera camera = renderEngine.getCamera();
    
    Matrix4f model = new Matrix4f();
    // The model turns by the scene time around the Y axis on every frame, even when the tree is not
    // regenerated.
    model.fromAngleAxis(time, Vector3f.UNIT_Y);
    
    shader.enable(gl);
    shader.bindVertices(gl, vertices);
    shader.bindProjection(gl, camera.getProjection());
    shader.bindView(gl, camera.getView());
    shader.bindModel(gl, model);
    shader.bindColor(gl, color);
    
    gl.glDrawArrays(GL.GL_LINES, 0, vertexCount);
  }
  
  @Override
  public void onStop(Node<MeshNode> node) {
  }
  
  private void generate(float angle) {
    // The fixed seeds replay the same random sequence on every regeneration, so identical
    // parameter values give an identical tree.
    random.setSeed(4);
    nBranches.seed(104);
    nBranchesLocation.seed(154);
    aLength.seed(204);
    branchAngle.seed(304);
    
    branches.clear();
    
    Vector3f origin = new Vector3f(0, 0, 0);
    // The root rises 5 units along Y from the origin, and X serves as its first yaw axis.
    Branch root = new Branch(origin, origin.add(new Vector3f(0, 5, 0)));
    branches.add(root);
    
    generate(root, root.direction(), X, 0);
    
  }
  
  private void generate(Branch parent, Vector3f dir, Vector3f axis, int depth) {
    // Recursion stops at depth 5 or once 1000 branches exist; the loop rechecks that cap before
    // each addition.
    if (depth >= MAX_ITER || branches.size() >= MAX_LINES) {
      return;
    }
    
    List<Branch> newBranches = new ArrayList<>();
    
    // side is perpendicular to both dir and axis and serves as the pitch axis.
    Vector3f side = dir.cross(axis).normalizeLocal();
    
    // normalized depth in (0 : 1]
    float level = (depth + 1f) / (MAX_ITER + 1f);
    float length = parent.length();
    
    // x = branch count scale, y = branch location scale, z = branch length scale
    Vector3f branchParams = branchParam.get(level);
    
    // x = yaw scale, y = pitch scale, z = offset subtracted from the random value
    Vector3f angleParams = angleParam.get(level);
    
    // Truncated to an int, e.g. branchParams.x 2 and a draw of 1.3 give 2.6, so two children.
    int count = (int) (branchParams.x * nBranches.nextPositive());
    for (int i = 0; i < count && branches.size() < MAX_LINES; i++) {
      float branchLocation = Math.max(0, Math.min(1, branchParams.y * nBranchesLocation.next()));
      // A child starts on the parent at a clamped fraction of its length along dir, e.g. length 5
      // and fraction 0.4 put it 2 units from parent.from.
      Vector3f origin = parent.from().add(dir.mult(length * branchLocation));
      
      // For example, a random value of 0.75, an offset of 0.5 and a scale of 1 give a yaw of 0.25π
      // radians.
      float yaw = (float) ((random.nextDouble() - angleParams.z) * Math.PI * angleParams.x);
      float pitch = (float) ((random.nextDouble() - angleParams.z) * Math.PI * angleParams.y);
      
      Vector3f newDirection = new Vector3f(dir);
      
      Matrix4f rotation = new Matrix4f();
      rotation.fromAngleAxis(yaw, axis);
      rotation.rotateVect(newDirection);
      
      rotation.fromAngleAxis(pitch, side);
      rotation.rotateVect(newDirection);
      
      // The added Y component grows with level, so deeper branches bend more; a negative gravity
      // bends them downward.
      newDirection.addLocal(Y.mult(gravity * level));
      
      newDirection.normalizeLocal();
      
      // Clamped to [0, 1], so a child is never longer than its parent; a child of 0.1 or less is
      // skipped along with its whole subtree.
      float lengthScale = Math.max(0, Math.min(1, branchParams.z * aLength.nextPositive()));
      
      float newLength = lengthScale * length;
      if (newLength <= 0.1f) {
        continue;
      }
      
      Branch newBranch = new Branch(origin, origin.add(newDirection.multLocal(newLength)));
      branches.add(newBranch);
      newBranches.add(newBranch);
    }
    
    // Children recurse only after all their siblings are added, and each uses an axis
    // perpendicular to both its own direction and its parent's.
    for (Branch newBranch : newBranches) {
      generate(newBranch, newBranch.direction(), newBranch.direction().cross(dir), depth + 1);
    }
  }
}
