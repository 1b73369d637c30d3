/*
 * Holds the window-textured mesh and the untextured mesh of one building together with its
 * BuildingType, as BuildingBuilder.build produces them.
 */
package braratec.scenes.building;

import valvivo.engine.rendering.mesh.Mesh;

public class Building {
    private final Mesh window;
    private final Mesh solid;
    private final BuildingType type;

    public Building(Mesh window, Mesh solid, BuildingType type) {
        this.window = window;
        this.solid = solid;
        this.type = type;
    }

    public Mesh getWindow() {
        return window;
    }

    public Mesh getSolid() {
        return solid;
    }

    public BuildingType getType() {
        return type;
    }
}
