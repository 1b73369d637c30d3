/*
 * Holds a world root and draws its tree so that shader switches happen only between groups of
 * nodes. calculateTransformations walks the tree and stores each child's world matrix as its
 * parent's matrix times its own transform. render flattens every node that has data into a reused
 * list and sorts it by material priority, then shader hash. It then draws the nodes in that order,
 * enabling a shader only when it differs from the last one used. That last shader is state shared
 * across renderNode calls and is cleared at the start of each render.
 */
package valvivo.engine.rendering.scenegraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.rendering.camera.Camera;
import valvivo.engine.rendering.material.HasCullMode;
import valvivo.engine.rendering.material.HasEmittance;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.material.MaterialTransform;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.rendering.shader.MaterialShader;

public class SceneGraphImpl implements SceneGraph {
  private final Node<MeshNode> world;
  private MaterialShader activeShader;
  private final List<Node<MeshNode>> nodes;
  /**
   * Sorts ascending by material priority: priorities 1 and 3 give 1 - 3 = -2, so priority 1 draws
   * first. Equal priorities fall back to shader hash codes, so nodes sharing a shader end up next
   * to each other.
   */
  private final Comparator<Node<MeshNode>> materialComparator;

  @Inject
  public SceneGraphImpl() {
    // The root is created with null data; its matrix is the starting point for
    // calculateTransformations.
    this.world = new Node<>(null);
    this.activeShader = null;
    this.nodes = new ArrayList<>();
    this.materialComparator = new Comparator<Node<MeshNode>>() {
      @Override
      public int compare(Node<MeshNode> node, Node<MeshNode> other) {
        Material m1 = node.getData().getMaterial();
        Material m2 = other.getData().getMaterial();
        if (m1.priority() == m2.priority()) {
          return m1.getShader().hashCode() - m2.getShader().hashCode();
        } else {
          return m1.priority() - m2.priority();
        }
      }
    };
  }

  @Override
  public Node<MeshNode> getWorld() {
    return world;
  }

  @Override
  public void render(GL2 gl, Camera camera, MaterialTransform transform, boolean emittance) {
    gl.glEnable(GL.GL_DEPTH_TEST);

    // cull back faces by default
    gl.glEnable(GL.GL_CULL_FACE);
    gl.glCullFace(GL2.GL_BACK);

    // Clearing the previous frame's shader forces the first node to re-enable its shader and
    // rebind the camera's projection and view.
    this.activeShader = null;
    renderByMaterial(gl, world, camera, transform, emittance);
  }

  @Override
  public void calculateTransformations() {
    precalcTransformations(world, world.getMatrix());
  }

  /**
   * Pre-order walk: each child's matrix becomes the parent's world matrix times the child's
   * transform, and that result is passed down, so a grandchild gets root × child × grandchild.
   * render reads only these stored matrices.
   */
  private void precalcTransformations(Node<MeshNode> parent, Matrix4f world) {
    for (Node<MeshNode> child : parent.getChildren()) {
      // calculate the world matrix and put it into the model
      child.getMatrix().set(world).multLocal(child.getTransform());

      // Update children
      if (!child.isLeaf()) {
        precalcTransformations(child, child.getMatrix());
      }
    }
  }

  private void renderByMaterial(GL2 gl, Node<MeshNode> node, Camera camera, MaterialTransform transform, boolean useEmittance) {
    // Cleared first because the list field outlives each call; the subtree under node is then
    // flattened in pre-order.
    nodes.clear();
    addNodes(nodes, node);

    // Collections.sort is stable, so nodes that compare equal keep their tree order.
    Collections.sort(nodes, materialComparator);

    for (Node<MeshNode> n : nodes) {
      renderNode(gl, n, camera, transform, useEmittance);
    }
    // Only the last shader is still enabled here. With no data nodes it stays null and nothing is
    // disabled.
    if (activeShader != null) {
      activeShader.disable(gl);
    }
  }

  private void addNodes(List<Node<MeshNode>> list, Node<MeshNode> node) {
    // Nodes without data are not drawn, but their children are still walked.
    if (node.hasData()) {
      list.add(node);
    }
    if (!node.isLeaf()) {
      for (Node<MeshNode> current : node.getChildren()) {
        addNodes(list, current);
      }
    }
  }

  private void renderNode(GL2 gl, Node<MeshNode> node, Camera camera, MaterialTransform transform, boolean useEmittance) {
    MeshNode data = node.getData();
    Mesh mesh = data.getMesh();
    // A non-null transform supplies the material used for this draw in place of the node's own.
    Material material = transform == null ? data.getMaterial() : transform.map(data.getMaterial());

    // The flag is set on every draw, so a material shared by several nodes carries the value from
    // the latest render call.
    if (material instanceof HasEmittance) {
      ((HasEmittance) material).useEmittance(useEmittance);
    }

    MaterialShader shader = material.getShader();
    // Compared with equals, so consecutive nodes sharing a shader skip enable and the camera
    // bindings. Projection and view are bound only on a switch, which is why render resets
    // activeShader.
    if (!shader.equals(activeShader)) {
      if (activeShader != null) {
        activeShader.disable(gl);
      }

      shader.enable(gl);
      activeShader = shader;

      // bind the projection
      shader.bindProjection(gl, camera.getProjection());
      shader.bindView(gl, camera.getView());
    }

    // populate the shader
    shader.populate(gl, material, mesh);

    // bind the model
    shader.bindModel(gl, node.getMatrix());

    // disable culling?
    if (material instanceof HasCullMode && ((HasCullMode) material).isTwoSided()) {
      // Set per node after the shader's enable, so this choice overrides any culling change the
      // enable made.
      gl.glDisable(GL.GL_CULL_FACE);
    } else {
      gl.glEnable(GL.GL_CULL_FACE);
    }

    // draw
    mesh.draw(gl);
  }
}
