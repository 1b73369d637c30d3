/*
 * Checks that a node added twice to the world and then removed once stays its child exactly once,
 * and that calculateTransformations gives a child a matrix built from its parent's translation and
 * its own scale.
 */
package valvivo.engine.rendering.scenegraph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class SceneGraphTest {
    @Test
    void sharedRootsSurviveACutAndChildrenTakeTheirParentsTransform() {
        SceneGraphImpl graph = new SceneGraphImpl();
        Node<MeshNode> world = graph.getWorld();
        Node<MeshNode> city = new Node<>(null);
        Node<MeshNode> building = new Node<>(null);
        city.addChild(building);
        city.getTransform().setTranslation(1, 2, 3);
        building.getTransform().setScale(2, 2, 2);

        // At a cut the scene that starts adds the shared root before the scene that ends removes it.
        world.addChild(city);
        world.addChild(city);
        world.removeChild(city);
        assertEquals(List.of(city), world.getChildren());

        // For building, m00 is 2 from its own scale, and m03 1 and m23 3 come from the city's x
        // and z translation.
        graph.calculateTransformations();
        assertEquals(2, building.getMatrix().m00);
        assertEquals(1, building.getMatrix().m03);
        assertEquals(3, building.getMatrix().m23);
    }
}
