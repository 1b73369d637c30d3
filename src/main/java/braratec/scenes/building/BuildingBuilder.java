/*
 * Builds building geometry by extruding 2D footprints, whose points are (x, z) positions, into
 * walls running from offset up to offset plus height. Each ShapeExtruder shares the enclosing
 * builder's two Builders and its Random. Window walls go to the textured Builder, while plain
 * walls, caps and pyramids go to the solid one, and build turns both into one Building. Set
 * offset, height and extrudeCenter before calling textured, solid, top or interleaved, because
 * those read the fields when they are called. The Builders are never cleared, so geometry keeps
 * accumulating across build calls.
 */
package braratec.scenes.building;

import java.util.Random;

import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;

public class BuildingBuilder {
    /**
     * Two window cells per unit of wall length or height: a wall 3 units tall gets 6 rows.
     */
    private final float WINDOW_PER_UNIT = 0.5f;
    private final Vector2f winSize;
    private final Random random;
    private final Builder textured;
    private final Builder solid;

    public BuildingBuilder(Vector2f winSize) {
        // The seed is fixed, so the window offsets, and with them the building's look, repeat on
        // every run.
        this.random = new Random(200);
        this.textured = new Builder();
        this.solid = new Builder();
        this.winSize = winSize;
    }

    public Building build(BuildingType type) {
        return new Building(textured.build(), solid.build(), type);
    }

    public ShapeExtruder shape(Rectangle rectangle) {
        Vector2f p0 = new Vector2f(rectangle.x, rectangle.y);
        Vector2f p1 = new Vector2f(rectangle.x, rectangle.y + rectangle.height);
        Vector2f p2 = new Vector2f(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
        Vector2f p3 = new Vector2f(rectangle.x + rectangle.width, rectangle.y);

        return shape(p0, p1, p2, p3);
    }

    public ShapeExtruder shape(Vector2f... points) {
        return new ShapeExtruder(points);
    }

    public class ShapeExtruder {
        private final Vector2f[] points;
        private float height;
        private float offset;
        private boolean center;

        public ShapeExtruder(Vector2f[] points) {
            this.points = points;
            offset = 0;
        }

        public ShapeExtruder offset(float offset) {
            this.offset = offset;
            return this;
        }

        public ShapeExtruder height(float h) {
            height = h;
            return this;
        }

        public ShapeExtruder textured() {
            build(true);
            return this;
        }

        /**
         * Once extrudeCenter has been called the flag stays set, so every later solid call on this
         * extruder builds a pyramid.
         */
        public ShapeExtruder solid() {
            if (center) {
                buildPyramid();
            } else {
                build(false);
            }
            return this;
        }

        /**
         * Caps only four-point footprints, at offset plus height, passing true so the winding is
         * reversed; other shapes get no cap.
         */
        public void top() {
            if (points.length == 4) {
                Vector3f p0 = new Vector3f(points[0].x, offset + height, points[0].y);
                Vector3f p1 = new Vector3f(points[1].x, offset + height, points[1].y);
                Vector3f p2 = new Vector3f(points[2].x, offset + height, points[2].y);
                Vector3f p3 = new Vector3f(points[3].x, offset + height, points[3].y);
                solid.quad(p0, p1, p2, p3, true);
            }
        }

        public ShapeExtruder extrudeCenter() {
            center = true;
            return this;
        }

        /**
         * Builds walls along an open polyline, with no edge from the last point back to the first,
         * alternating between window and solid on each wall. startSolid picks the kind of the
         * first wall and flip reverses the winding of every wall.
         */
        public void interleaved(boolean startSolid, boolean flip) {
            if (height == 0) {
                return;
            }

            //compute a good perimeter
            float perimeter = 0;
            for (int i = 1; i < points.length; i++) {
                perimeter += roundX(points[i - 1].subtract(points[i]).length());
            }

            //compute the texture size
            int winWidth = (int) (perimeter / WINDOW_PER_UNIT);
            int winHeight = (int) (height / WINDOW_PER_UNIT);

            //compute a random window offset
            int sx = (int) (1 / winSize.x) - winWidth;
            // sx is the number of cells left in a texture row after this shape's width. nextInt
            // needs a positive bound, so when there is no room the offset is 0. With winSize.x of
            // 1/64 and 12 cells, sx is 52.
            int sy = (int) (1 / winSize.y) - winHeight;
            float x = roundX(sx <= 0 ? 0 : winSize.x * random.nextInt(sx));
            float y = roundY(sy <= 0 ? 0 : winSize.y * random.nextInt(sy));
            Rectangle textureRectangle = new Rectangle(x, y, winWidth * winSize.x, winHeight * winSize.y);

            boolean window = !startSolid;
            float startU = 0;

            for (int i = 1; i < points.length; i++) {
                float dx = roundX(points[i - 1].subtract(points[i]).length());
                Rectangle slice = cut(textureRectangle, startU, dx, perimeter);
                buildQuad(slice, points[i - 1], points[i], window, flip);
                window = !window;
                startU += dx;
            }
        }

        /**
         * Builds a closed ring of walls. The closing edge from the last point to the first comes
         * first and takes texture u from 0, then each consecutive edge continues from where the
         * previous one ended.
         */
        private void build(boolean textured) {
            if (height == 0) {
                return;
            }

            //compute a good perimeter
            float perimeter = roundX(points[points.length - 1].subtract(points[0]).length());

            for (int i = 1; i < points.length; i++) {
                perimeter += roundX(points[i - 1].subtract(points[i]).length());
            }

            //compute the texture size
            int winWidth = (int) (perimeter / WINDOW_PER_UNIT);
            // For a closed 2 by 1 footprint the perimeter is 6, so winWidth is 12 cells; a height
            // of 3 gives a winHeight of 6.
            int winHeight = (int) (height / WINDOW_PER_UNIT);

            //compute a random window offset
            int sx = (int) (1 / winSize.x) - winWidth;
            int sy = (int) (1 / winSize.y) - winHeight;
            float x = roundX(sx <= 0 ? 0 : winSize.x * random.nextInt(sx));
            float y = roundY(sy <= 0 ? 0 : winSize.y * random.nextInt(sy));
            Rectangle textureRectangle = new Rectangle(x, y, winWidth * winSize.x, winHeight * winSize.y);

            float startU = 0;
            float dx = roundX(points[points.length - 1].subtract(points[0]).length());
            Rectangle slice = cut(textureRectangle, startU, dx, perimeter);
            buildQuad(slice, points[points.length - 1], points[0], textured, false);
            startU += dx;
            for (int i = 1; i < points.length; i++) {
                dx = roundX(points[i - 1].subtract(points[i]).length());
                slice = cut(textureRectangle, startU, dx, perimeter);
                buildQuad(slice, points[i - 1], points[i], textured, false);
                startU += dx;
            }
        }

        /**
         * Builds a pyramid roof with no base: one triangle for each footprint edge, the closing
         * edge included, rising to an apex above the average of the points.
         */
        private void buildPyramid() {
            Vector2f avg = new Vector2f(0, 0);
            for (Vector2f point : points) {
                avg.addLocal(point);
            }
            avg.multLocal(1f / points.length);
            Vector3f top = new Vector3f(avg.x, offset + height, avg.y);

            Vector3f last = new Vector3f(points[points.length - 1].x, offset, points[points.length - 1].y);
            Vector3f first = new Vector3f(points[0].x, offset, points[0].y);
            solid.triangle(last, first, top);

            for (int i = 1; i < points.length; i++) {
                Vector3f prev = new Vector3f(points[i - 1].x, offset, points[i - 1].y);
                Vector3f next = new Vector3f(points[i].x, offset, points[i].y);
                solid.triangle(prev, next, top);
            }
        }

        /**
         * Maps a wall's share [u, u+dx] of the perimeter onto the matching horizontal slice of the
         * window rectangle. With win.x 0.5, width 0.25, perimeter 6, u 2 and dx 1, the slice
         * starts at 0.5833 and is 0.0417 wide before snapping. A slice that would run past 1
         * restarts at 0.
         */
        private Rectangle cut(Rectangle win, float u, float dx, float perimeter) {
            float rx = win.x + (u / perimeter) * win.width;
            float rwidth = win.width * (dx / perimeter);
            if (rx + rwidth > 1) {
                rx = 0;
            }

            return new Rectangle(roundX(rx), roundY(win.y), roundX(rwidth), roundY(win.height));
        }

        /**
         * Snaps down to a whole number of window cells: with winSize.x at 0.0625, 0.2 becomes
         * 0.1875.
         */
        private float roundX(float v) {
            return (float) (Math.floor(v / winSize.x) * winSize.x);
        }

        private float roundY(float v) {
            return (float) (Math.floor(v / winSize.y) * winSize.y);
        }

        /**
         * Bottom points sit at offset and top points at offset plus height. The order p0, p2, p3,
         * p1 gives the texture's y axis to the wall's height and its x axis to the run from v0 to
         * v1.
         */
        private void buildQuad(Rectangle uvs, Vector2f v0, Vector2f v1, boolean window, boolean flip) {
            Vector3f p0 = new Vector3f(v0.x, offset, v0.y);
            Vector3f p1 = new Vector3f(v1.x, offset, v1.y);
            Vector3f p2 = new Vector3f(v0.x, offset + height, v0.y);
            Vector3f p3 = new Vector3f(v1.x, offset + height, v1.y);
            if (window) {
                textured.quad(p0, p2, p3, p1, uvs, flip);
            } else {
                solid.quad(p0, p2, p3, p1, flip);
            }
        }
    }
}
