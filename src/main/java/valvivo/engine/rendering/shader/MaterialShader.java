/*
 * Adds matrix uploads and a populate step that attaches a mesh's vertex data to the base enable
 * and disable contract.
 */
package valvivo.engine.rendering.shader;

import javax.media.opengl.GL2;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;

public interface MaterialShader extends Shader {
    void bindProjection(GL2 gl, Matrix4f matrix);

    void bindView(GL2 gl, Matrix4f matrix);

    void bindModel(GL2 gl, Matrix4f matrix);

    void populate(GL2 gl, Material material, Mesh mesh);
}
