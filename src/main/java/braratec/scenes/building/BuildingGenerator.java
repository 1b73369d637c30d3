/*
 * Builds procedural building geometry inside a ground rectangle by sending stacked boxes, striped
 * walls and caps to a BuildingBuilder and returning what it builds. generate picks one of four
 * layouts by type. Each layout draws a base footprint from the shared RandomRect, adds walls,
 * optional wings and a cap, then finishes with roof boxes or a stepped roof. All randomness comes
 * from the Random passed in and the RandomRect made from it, so a generator's output depends on
 * the order of its generate calls. A height of 40 or more marks a building as high, which allows a
 * roof antenna.
 */
package braratec.scenes.building;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;

public class BuildingGenerator {
  private static final float UNIT = 0.005f;
  private final Random random;
  private final RandomRect rect;
  /**
   * Passed to every BuildingBuilder this class creates.
   */
  private final Vector2f unit;

  public BuildingGenerator(Random random) {
    this.random = random;
    this.unit = new Vector2f(UNIT, UNIT);
    // Built with a long drawn from random, and one instance serves every generate call.
    this.rect = new RandomRect(new Vector2f(1, 1), random.nextLong());
  }

  public Building generate(Vector3f p, Vector2f a, float height, BuildingType type) {
    boolean highBuilding = height >= 40;
    switch (type) {
      case Simple:
        return generateSimple(p, a, height, highBuilding);
      case Block:
        return generateBlock(p, a, height, highBuilding);
      case BlockStripe:
        return generateBlockStripe(p, a, height, highBuilding);
      case Pyramid:
        return generatePyramid(p, a, height, highBuilding);
    }
    throw new RuntimeException("Unknown building type: " + type);
  }

  private Building generatePyramid(Vector3f p, Vector2f a, float height, boolean highBuilding) {
    BuildingBuilder builder = new BuildingBuilder(unit);
    // The footprint takes the x and z of p as its corner and a as its width and depth.
    Rectangle bounds = new Rectangle(p.x, p.z, a.x, a.y);
    // Stripe width is 2, 3 or 4 units.
    int stripe = 2 + random.nextInt(3);
    Rectangle last = rect.bounds(bounds).size(0.8f, 0.85f).aspect(0, 0).centered().get();
    // The base level takes 40 to 60 percent of height. Example: with height 100 and step 0.5 the
    // base spans 0 to 50; a dim of 0.3 makes the next level 50 to 80, and a later draw above 0.2
    // is clamped so the top ends at 100.
    float step = 0.4f + random.nextFloat() * 0.2f;
    hatBoxStripes(builder, last, 0, step * height, 2, stripe, true);
    // each level shrinks to 90% of the previous one and adds a fraction of the total height
    for (int i = 0; i < 5; i++) {
      float y = step * height;
      Rectangle r = new Rectangle(0, 0, last.width * 0.9f, last.height * 0.9f);
      r.x = last.x + (last.width - r.width) / 2;
      r.y = last.y + (last.height - r.height) / 2;
      // A level too narrow for one stripe is skipped. Since last stays unchanged, every later pass
      // produces the same rectangle and is skipped too.
      if (r.width < stripe || r.height < stripe) {
        continue;
      }
      last = r;
      float dim = random.nextFloat() * Math.min(0.3f, 1 - step) + 0.1f;
      if (step + dim > 1) {
        dim = 1 - step;
      }
      // Reached once an earlier level clamped step to 1, so the roof sits at full height.
      if (step >= 1) {
        break;
      }
      hatBoxStripes(builder, last, y, dim * height, 2, stripe, false);
      step = Math.min(1, step + dim);
    }
    addRoof(builder, last, step * height, highBuilding);
    return builder.build(BuildingType.Pyramid);
  }

  private Building generateBlockStripe(Vector3f p, Vector2f a, float height, boolean highBuilding) {
    BuildingBuilder builder = new BuildingBuilder(unit);

    List<Rectangle> rects = new ArrayList<>();
    Rectangle bounds = new Rectangle(p.x, p.z, a.x, a.y);

    Rectangle base = rect.bounds(bounds).size(0.8f, 0.85f).aspect(0.2f, 0.4f).center().get();
    rects.add(base);
    int stripe = 2 + random.nextInt(3);
    hatBoxStripes(builder, base, 0, height, 2, stripe, true);
    int count = random.nextInt(3) + 2;
    float dim = 1;
    // dim shrinks on every pass, retries included, so the loop ends after at most five passes even
    // if candidates keep being rejected (0.6 to the fourth is about 0.13, to the fifth below 0.1).
    for (int i = 0; i < count && dim > 0.1f; i++) {
      dim = dim * (0.4f + random.nextFloat() * 0.2f);

      Rectangle r = rect.bounds(bounds).size(0.4f, 0.5f).aspect(0.2f, 0.4f).center().get();
      // A wing inside the base lies wholly within the taller base. One sharing an edge coordinate
      // with an accepted rectangle would put walls in the same plane. Either case retries without
      // counting.
      if (base.contains(r) || isParallel(rects, r)) {
        i--;
        continue;
      }
      // A wing too narrow for stripes is dropped without a retry and still uses up one of count.
      if (r.width < stripe || r.height < stripe) {
        continue;
      }
      rects.add(r);
      hatBox(builder, r, dim * height, 1);
    }

    // Roof boxes start at height because hatBoxStripes fills exactly 0 to height.
    addRoofBoxes(builder, base, random.nextInt(3) + 1, height, highBuilding);

    return builder.build(BuildingType.BlockStripe);
  }

  private Building generateBlock(Vector3f p, Vector2f a, float height, boolean highBuilding) {
    BuildingBuilder builder = new BuildingBuilder(unit);

    List<Rectangle> rects = new ArrayList<>();
    Rectangle bounds = new Rectangle(p.x, p.z, a.x, a.y);

    Rectangle base = rect.bounds(bounds).size(0.7f, 0.85f).aspect(0.2f, 0.4f).center().get();
    rects.add(base);
    // The base ends with a 3-unit cap, so its top is height + 3, where the roof boxes are placed
    // below.
    hatBox(builder, base, height, 3);
    int count = random.nextInt(3)+2;
    float dim = 1;
    // Factors of 0.6 to 0.8 allow up to eleven passes before dim falls to 0.1 or below (0.8 to the
    // tenth is about 0.107).
    for (int i = 0; i < count && dim > 0.1f; i++) {
      dim = dim * (0.6f + random.nextFloat() * 0.2f);

      Rectangle r = rect.bounds(bounds).size(0.4f, 0.5f).aspect(0.2f, 0.4f).center().get();
      if (base.contains(r) || isParallel(rects, r)) {
        i--;
        continue;
      }
      rects.add(r);
      hatBox(builder, r, dim * height, 2);
    }

    addRoofBoxes(builder, base, random.nextInt(3)+1, height+3, highBuilding);
    return builder.build(BuildingType.Block);
  }

  private Building generateSimple(Vector3f p, Vector2f a, float height, boolean highBuilding) {
    BuildingBuilder builder = new BuildingBuilder(unit);
    Rectangle bounds = new Rectangle(p.x, p.z, a.x, a.y);
    Rectangle base = rect.bounds(bounds).size(0.7f, 0.85f).center().get();
    // Layers are a 1-unit solid plinth, a textured body from 1 to height + 1, and a 3-unit cap
    // ending at height + 4, where the roof boxes start.
    float h = 1;
    builder.shape(base).offset(0).height(h).solid();
    builder.shape(base).offset(h).height(height).textured();
    builder.shape(base).offset(height + h).height(3).solid().top();
    // Shorter buildings get more boxes: height 25 gives 2 to 4, and height 100 gives 0 to 2 after
    // truncation.
    addRoofBoxes(builder, base, (int) (random.nextInt(3)+50f/height), h + height+3, highBuilding);
    return builder.build(BuildingType.Simple);
  }

  private void hatBoxStripes(BuildingBuilder builder, Rectangle r, float h, float innerHeight, float outer, float stripe, boolean paintBottom) {
    // Each stripe is followed by a one-unit gap. The part that does not fit a whole step, plus one
    // unit, is split evenly between the two ends of the edge.
    float rowStep = stripe + 1;

    float lastDimX = r.width % rowStep;
    lastDimX += 1f;
    float lastDimY = r.height % rowStep;
    lastDimY += 1f;

    // Example: width 20 and stripe 3 give rowStep 4, remainder 0, lastDimX 1 and five stripes, so
    // 0.5 + 15 + 4 gaps + 0.5 = 20. The points always span the full edge.
    int rowWidth = (int) (r.width / rowStep);
    int rowHeight = (int) (r.height / rowStep);

    if (rowWidth <= 0 || rowHeight <= 0) {
      return;
    }

    // A single row per side is redone with stripes one unit narrower, which raises the row count.
    if (rowWidth == 1 || rowHeight == 1) {
      hatBoxStripes(builder, r, h, innerHeight, outer, stripe - 1, paintBottom);
      return;
    }

    // Walls stop outer below the top so the cap fills the rest. With the plinth they lose one more
    // unit, so the total stays innerHeight and pyramid levels stack without gaps.
    float height = innerHeight - outer;
    if (paintBottom) {
      builder.shape(r).offset(h).height(1).solid();
      h += 1;
      height -= 1;
    }

    // top & bottom
    Vector2f[] rect = new Vector2f[(rowWidth * 2) + 2];
    // Each edge fills exactly 2 x rowWidth + 2 points: start, end of first margin, rowWidth stripe
    // ends, rowWidth - 1 gap ends, and the final point.
    for (int i = 0; i < 2; i++) {
      float y = r.y + i * r.height;
      int idx = 0;
      // first dim
      float x = r.x;
      rect[idx++] = new Vector2f(x, y);
      x += (lastDimX / 2f);
      rect[idx++] = new Vector2f(x, y);
      // middle
      for (int j = 0; j < rowWidth; j++) {
        x += stripe;
        rect[idx++] = new Vector2f(x, y);
        // No gap follows the last stripe; the end margin comes instead.
        if (j == rowWidth - 1) {
          break;
        }
        x += 1;
        rect[idx++] = new Vector2f(x, y);
      }
      // last dim
      x += (lastDimX / 2f);
      rect[idx++] = new Vector2f(x, y);

      // The second flag is true only for the edge at r.y. The side loop below sets it only for the
      // edge at r.x + r.width.
      builder.shape(rect).offset(h).height(height).interleaved(true, i == 0);
    }

    // left & right
    rect = new Vector2f[(rowHeight * 2) + 2];
    for (int i = 0; i < 2; i++) {
      float y;
      float x = r.x + i * r.width;
      int idx = 0;
      // first dim
      y = r.y;
      rect[idx++] = new Vector2f(x, y);
      y += (lastDimY / 2f);
      rect[idx++] = new Vector2f(x, y);
      // middle
      for (int j = 0; j < rowHeight; j++) {
        y += stripe;
        rect[idx++] = new Vector2f(x, y);
        if (j == rowHeight - 1) {
          break;
        }
        y += 1;
        rect[idx++] = new Vector2f(x, y);
      }
      // last dim
      y += (lastDimY / 2f);
      rect[idx++] = new Vector2f(x, y);

      builder.shape(rect).offset(h).height(height).interleaved(true, i != 0);
    }

    // The cap covers the whole rectangle from the wall tops to h + innerHeight.
    builder.shape(r).offset(h + height).height(outer).solid().top();
  }

  private void hatBox(BuildingBuilder builder, Rectangle r, float h, float height) {
    // Here h is the body height, not an offset: the body runs from the ground to h and the cap
    // from h to h + height.
    builder.shape(r).offset(0f).height(h).textured();
    builder.shape(r).offset(h).height(height).solid().top();
  }

  private void addRoof(BuildingBuilder builder, Rectangle last, float h, boolean highBuilding) {
    // This is a sum of four draws in [0, 3), so the roof is 0 to 12 units tall and most often near
    // 6.
    float height = ((3 * random.nextFloat()) + (3 * random.nextFloat()) + (3 * random.nextFloat()) + (3 * random.nextFloat()));
    builder.shape(last).offset(h).height(height).extrudeCenter().solid();
    // A high building gets an antenna at even odds. It is a 0.1-unit square at the footprint
    // centre, 5 to 10 units tall, standing on the roof top.
    if (highBuilding && random.nextBoolean()) {
      Vector2f c = last.center();
      Rectangle antenna = new Rectangle(c.x - 0.05f, c.y - 0.05f, 0.1f, 0.1f);
      float antHeight = random.nextFloat() * 5f + 5f;
      builder.shape(antenna).offset(h + height).height(antHeight).solid();
    }
  }

  private void addRoofBoxes(BuildingBuilder builder, Rectangle r, int count, float h, boolean highBuilding) {
    float max = 0;
    Rectangle highest = null;

    for (int i = 0; i < count; i++) {
      Rectangle b = rect.bounds(r).size(0.1f, 0.25f).get();
      // Each box is as tall as its shorter side. The tallest is kept, and the earlier box wins
      // ties.
      float hsquare = Math.min(b.width, b.height);
      if (hsquare > max) {
        max = hsquare;
        highest = b;
      }
      builder.shape(b).offset(h).height(hsquare).solid().top();
    }

    // One in five high buildings gets an antenna on the tallest box. With count 0 it stands on the
    // centre of r at height h.
    if (highBuilding && random.nextInt(5) == 0) {
      Vector2f c = (highest != null ? highest : r).center();
      Rectangle antenna = new Rectangle(c.x - 0.05f, c.y - 0.05f, 0.1f, 0.1f);
      float antHeight = random.nextFloat() * 5f + 5f;
      builder.shape(antenna).offset(h + max).height(antHeight).solid();
    }
  }

  /**
   * Rejects r when any of its x edges equals any x edge of an earlier rectangle, or likewise for
   * y. The check uses exact float equality, so near matches pass.
   */
  private boolean isParallel(List<Rectangle> rects, Rectangle r) {
    for (Rectangle test : rects) {
      if (r.x == test.x
          || r.x == (test.x + test.width)
          || (r.x + r.width) == test.x
          || (r.x + r.width) == (test.x + test.width)) {
        return true;
      }
      if (r.y == test.y
          || r.y == (test.y + test.height)
          || (r.y + r.height) == test.y
          || (r.y + r.height) == (test.y + test.height)) {
        return true;
      }
    }
    return false;
  }
}
