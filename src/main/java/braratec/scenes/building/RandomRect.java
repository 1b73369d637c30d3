/*
 * Builds random axis-aligned rectangles inside a bounds rectangle, with sizes and positions
 * floored to multiples of a grid unit. Each builder from bounds collects options, and get then
 * draws a size, snaps it, and places it relative to the bounds origin. Every draw comes from the
 * one seeded Random, so the same seed and the same call sequence reproduce the same rectangles.
 */
package braratec.scenes.building;

import java.util.Random;

import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector2f;

public class RandomRect {
  private final Random random;
  private final Vector2f unit;
  
  public RandomRect(Vector2f unit, long seed) {
    this.random = new Random(seed);
    this.unit = unit;
  }
  
  /**
   * Floors to a lower multiple of unit.x, e.g. unit.x 2 and x 7.5 gives floor(3.75) * 2 = 6;
   * negative values move further from zero.
   */
  private float roundX(float x) {
    return (float) (Math.floor(x / unit.x) * unit.x);
  }
  
  private float roundY(float y) {
    return (float) (Math.floor(y / unit.y) * unit.y);
  }
  
  public RectBuilder bounds(Rectangle bounds) {
    return new RectBuilder(bounds);
  }
  
  /**
   * Non-static, so every builder draws from the enclosing instance's random and unit.
   */
  public class RectBuilder {
    private final Rectangle base;
    /**
     * Boxed so that null means unset; unless size has set both bounds, get returns the base
     * rectangle itself.
     */
    private Float minSize;
    private Float maxSize;
    private Float aspect;
    private boolean center;
    private boolean centered;
    
    public RectBuilder(Rectangle base) {
      this.base = base;
    }
    
    public RectBuilder size(float min, float max) {
      this.minSize = min;
      this.maxSize = max;
      
      return this;
    }
    
    public RectBuilder center() {
      center = true;
      return this;
    }
    
    public RectBuilder centered() {
      centered = true;
      return this;
    }
    
    /**
     * The aspect value is drawn here at call time, so where this call sits in the chain changes
     * which random values follow.
     */
    public RectBuilder aspect(float min, float max) {
      aspect = random.nextFloat() * (max - min) + min;
      return this;
    }
    
    public Rectangle get() {
      if (minSize != null && maxSize != null) {
        Vector2f rectSize = buildSize();
        
        rectSize.x = roundX(rectSize.x);
        rectSize.y = roundY(rectSize.y);
        
        Vector2f rectPos = buildPosition(rectSize);
        float rectX = base.x + rectPos.x;
        float rectY = base.y + rectPos.y;
        
        return new Rectangle(rectX, rectY, rectSize.x, rectSize.y);
      }
      
      return base;
    }
    
    private Vector2f buildPosition(Vector2f size) {
      // center takes precedence over centered. When the rect is narrower than half the base, its
      // left edge is drawn so that, before snapping, it spans the midline; e.g. width 100 and size
      // 20 give x 30 and sx 50, so the left edge falls in [30, 50) and the right edge in [50, 70).
      if (center) {
        float cx = base.width / 2;
        float cy = base.height / 2;
        float x;
        float y;
        float sx;
        float sy;
        
        if (size.x >= cx) {
          // the width is at least half the base, so there is no gap around the middle;
          // start one unit in and compute 'sx' accordingly
          x = unit.x;
          sx = base.width - size.x - 2 * unit.x;
        } else {
          // the rect fits around the middle
          x = cx - size.x;
          sx = x + size.x;
        }
        
        if (size.y >= cy) {
          // the height is at least half the base, so there is no gap around the middle;
          // start one unit in and compute 'sy' accordingly
          y = unit.y;
          sy = base.height - size.y - 2 * unit.y;
        } else {
          // the rect fits around the middle
          y = cy - size.y;
          sy = y + size.y;
        }
        
        float rx = random.nextFloat() * (sx - x) + x;
        float ry = random.nextFloat() * (sy - y) + y;
        
        return new Vector2f(roundX(rx), roundY(ry));
      }
      
      if (centered) {
        // Exact centring, not snapped to the grid.
        float x = (base.width - size.x) / 2;
        float y = (base.height - size.y) / 2;
        
        return new Vector2f(x, y);
      }
      
      float x = random.nextFloat() * (base.width - size.x);
      float y = random.nextFloat() * (base.height - size.y);
      
      return new Vector2f(roundX(x), roundY(y));
    }
    
    private Vector2f buildSize() {
      if (aspect != null) {
        float x;
        float y;
        if (random.nextBoolean()) {
          // One side is drawn as a fraction of its base dimension and the other side is derived
          // from it, so with aspect 0.25 the other side is 0.75 of the first.
          x = (random.nextFloat() * (maxSize - minSize) + minSize) * base.width;
          y = x * (1 - aspect);
        } else {
          y = (random.nextFloat() * (maxSize - minSize) + minSize) * base.height;
          x = y * (1 - aspect);
        }
        return new Vector2f(x, y);
      }
      
      float x = (random.nextFloat() * (maxSize - minSize) + minSize) * base.width;
      float y = (random.nextFloat() * (maxSize - minSize) + minSize) * base.height;
      return new Vector2f(x, y);
    }
  }
}
