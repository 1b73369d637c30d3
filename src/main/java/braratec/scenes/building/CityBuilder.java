/*
 * Procedurally builds a night city scene and exposes it as separate scene-graph roots for the
 * buildings, the roads and cars, the distant landscape and the text labels. create() lays out an 8
 * by 8 grid of blocks, each holding 3 by 3 buildings with thin inner streets, plus a grid of wide
 * main roads. It then adds cars to those main roads and a noise-shaped ring of hills around the
 * city. addTexts() must run after create(), because it places labels only on buildings already in
 * the buildings list. Both methods draw from one seeded Random, so the layout repeats from run to
 * run only if the methods are called in the same order. update() then moves the cars each frame.
 */
package braratec.scenes.building;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.media.opengl.GL;

import valvivo.engine.asset.Asset;
import valvivo.engine.asset.AssetManager;
import valvivo.engine.math.Box;
import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Quaternion;
import valvivo.engine.math.Rectangle;
import valvivo.engine.math.SimplexNoise;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.font.Font;
import valvivo.engine.rendering.font.FontSystem;
import valvivo.engine.rendering.material.DefaultMaterial;
import valvivo.engine.rendering.material.DistanceFieldMaterial;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.rendering.mesh.MeshBuilder;
import valvivo.engine.rendering.mesh.TexturedMesh;
import valvivo.engine.rendering.scenegraph.DefaultMeshNode;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.shader.DistanceFieldShader;
import valvivo.engine.rendering.shader.LightShader;
import valvivo.engine.rendering.shader.RoadShader;
import valvivo.engine.rendering.shader.SimpleShader;
import valvivo.engine.rendering.shader.TexturedShader;
import valvivo.engine.rendering.shader.WindowShader;

public class CityBuilder {
  /**
   * Upper term of the height formula in generateBlock; a building near the centre gets about 75 *
   * 1.1² + 8 ≈ 98.75 before random variation.
   */
  private static final float MAX_HEIGHT = 75;

  /**
   * Blocks per side, so 8 * 8 = 64 blocks; create() also lays one more row of main roads than
   * blocks (9 pairs) to close the far edge.
   */
  private static final int CITY_MEGA_BLOCKS = 8;
  private static final int BUILDING_PER_BLOCK = 3;

  private final SimpleShader simpleShader;
  private final WindowShader windowShader;
  private final DistanceFieldShader distanceFieldShader;

  private final Node<MeshNode> cityRoot;
  private final Node<MeshNode> textRoot;
  private final Node<MeshNode> landscapeRoot;
  private final Node<MeshNode> roadRoot;

  /**
   * Label materials created by addTexts, exposed so callers can reach every label's distance-field
   * material.
   */
  private final List<DistanceFieldMaterial> materials = new ArrayList<DistanceFieldMaterial>();
  /**
   * Filled by generateBlock during create(); read by create() to build nodes and later by addTexts
   * to place labels.
   */
  private final List<Building> buildings = new ArrayList<Building>();

  private final Random random;

  private final DefaultMaterial roadMaterial;
  private final DefaultMaterial carMaterial;

  /**
   * Null until create() runs.
   */
  private BuildingMaterial windowMaterial;

  //dimensions
  final float tinyStreet = 3;
  final float bigStreet = 8;

  final float buildingX = 18;
  final float buildingZ = 20;

  final Vector2f buildingSize = new Vector2f(buildingX, buildingZ);

  /**
   * Each building plus a 3-unit gap, three per block: (18 + 3) * 3 = 63 along x and (20 + 3) * 3 =
   * 69 along z.
   */
  final float megaSizeX = (buildingX + 3) * BUILDING_PER_BLOCK;
  final float megaSizeZ = (buildingZ + 3) * BUILDING_PER_BLOCK;

  /**
   * Holds only the main roads; the inner block streets are meshed but never listed, so cars drive
   * on main roads alone.
   */
  private final List<Rectangle> roads = new ArrayList<Rectangle>();
  private final List<Car> cars = new ArrayList<Car>();

  private final FontSystem fontSystem;

  /**
   * Guards create() and addTexts() so repeated calls return without duplicating geometry.
   */
  private boolean initialized = false;
  private boolean textInitialized = false;

  private Node<MeshNode> todayNode;
  private Node<MeshNode> someoneNode;
  private Node<MeshNode> enoughNode;
  private Node<MeshNode> carryNode;
  private Node<MeshNode> bulletNode;
  private Node<MeshNode> bloodNode;

  @Inject
  public CityBuilder(RenderEngine engine, AssetManager manager,
                     WindowShader windowShader, LightShader lightShader,
                     SimpleShader simpleShader, RoadShader roadShader, TexturedShader texturedShader,
                     ParameterFactory parameterFactory, FontSystem fontSystem,
                     DistanceFieldShader distanceFieldShader) {
    this.windowShader = windowShader;
    this.simpleShader = simpleShader;
    this.fontSystem = fontSystem;
    this.distanceFieldShader = distanceFieldShader;
    this.cityRoot = new Node<MeshNode>(null);
    this.landscapeRoot = new Node<MeshNode>(null);
    this.roadRoot = new Node<MeshNode>(null);
    this.textRoot = new Node<MeshNode>(null);

    this.roadMaterial = new DefaultMaterial(simpleShader);
    roadMaterial.setAmbient(new Vector4f(0.02f, 0.02f, 0.01f, 1));


    // Fixed seed, so every run yields the same buildings, heights, cars and labels when calls
    // happen in the same order.
    random = new Random(1003l);

    Asset asset = manager.loadTexture("resources/textures/car_lights.png");
    carMaterial = new DefaultMaterial(texturedShader);
    carMaterial.setTextureAsset(asset);
  }

  public List<DistanceFieldMaterial> getMaterials() {
    return materials;
  }

  public Node<MeshNode> getTextRoot() {
    return textRoot;
  }

  public Node<MeshNode> getCityRoot() {
    return cityRoot;
  }

  public Node<MeshNode> getLandscapeRoot() {
    return landscapeRoot;
  }

  public Node<MeshNode> getRoadRoot() {
    return roadRoot;
  }

  public BuildingMaterial getBuildingMaterial() {
    return windowMaterial;
  }

  /**
   * Passes the time value to each car; the list stays empty until create() has run.
   */
  public void update(float time) {
    for (Car car : cars) {
      car.update(time);
    }
  }

  /**
   * Trace for y = 0, x = 0: mx = -4 and my = -4, so the block origin is (-4 * 71, 0, -4 * 77) =
   * (-284, 0, -308). The x offset comes from the outer loop variable and the z offset from the
   * inner one.
   */
  public void create() {
    if (initialized) return;
    initialized = true;

    MeshBuilder builder = new MeshBuilder();
    BuildingGenerator generator = new BuildingGenerator(random);

    for (int y = 0; y <= CITY_MEGA_BLOCKS; y++) {
      if (y < CITY_MEGA_BLOCKS) {
        for (int x = 0; x < CITY_MEGA_BLOCKS; x++) {
          int mx = y - CITY_MEGA_BLOCKS / 2;
          int my = x - CITY_MEGA_BLOCKS / 2;

          float posx = mx * (megaSizeX + bigStreet);
          float posz = my * (megaSizeZ + bigStreet);

          generateBlock(generator, builder, mx, my, new Vector3f(posx, 0, posz));
        }
      }

      //one horizontal and one vertical main road per row
      float sz = (y - CITY_MEGA_BLOCKS / 2) * (megaSizeZ + bigStreet);
      // Main roads span the whole grid: x from -(71 * 8 / 2) - 8 = -292 with length 71 * 8 + 8 =
      // 576.
      float sx = -(megaSizeX + bigStreet) * CITY_MEGA_BLOCKS / 2 - bigStreet;
      float ex = (megaSizeX + bigStreet) * CITY_MEGA_BLOCKS + bigStreet;

      // Sits bigStreet plus half a tiny street before each block row; for y = 0 it covers z from
      // -317.5 to -309.5.
      Rectangle hr = new Rectangle(sx, sz - bigStreet - tinyStreet / 2, ex, bigStreet);
      Rectangle vr = new Rectangle((y - CITY_MEGA_BLOCKS / 2) * (megaSizeX + bigStreet) - bigStreet - tinyStreet / 2,
              -(megaSizeZ + bigStreet) * CITY_MEGA_BLOCKS / 2 - bigStreet, bigStreet,
              (megaSizeZ + bigStreet) * CITY_MEGA_BLOCKS + bigStreet);

      generateRoad(builder, hr);
      generateRoad(builder, vr);

      roads.add(hr);
      roads.add(vr);
    }

    // All main and inner roads were appended to one builder, so they render as a single mesh under
    // roadRoot.
    MeshNode node = new DefaultMeshNode(builder.build(), roadMaterial);
    roadRoot.addChild(node);

    windowMaterial = new BuildingMaterial(windowShader);
    DefaultMaterial simpleMaterial = new DefaultMaterial(simpleShader);

    windowMaterial.setAmbient(new Vector4f(0.00612500f, 0.00612500f, 0.00612500f, 1f));
    // Solid walls share the window material's ambient so both parts of a building match.
    simpleMaterial.setAmbient(windowMaterial.getAmbient());

    for (Building building : buildings) {
      // Window geometry is a child of the solid node, so each building forms one subtree under
      // cityRoot.
      Node<MeshNode> windowNode = new Node<MeshNode>(new DefaultMeshNode(building.getWindow(), windowMaterial));
      Node<MeshNode> solidNode = new Node<MeshNode>(new DefaultMeshNode(building.getSolid(), simpleMaterial));
      solidNode.addChild(windowNode);
      cityRoot.addChild(solidNode);
    }

    generateLandscape();
    generateCars();
  }

  private void generateCars() {
    for (Rectangle road : roads) {
      Vector3f dir = new Vector3f();
      Vector3f sign = new Vector3f();
      float speed = 1;
      // Roads narrower in x run along z; for those, lanes are offset in x, and vice versa.
      if (road.width < road.height) {
        dir.z = 1;
        sign.x = 1;
      } else {
        dir.x = 1;
        sign.z = 1;
        // Roads running along x have their speed sign flipped relative to roads running along z.
        speed = -speed;
      }

      float roadLength = Math.max(road.width, road.height);
      // Cross width of the road (8 for main roads), used to place the two lanes.
      float tx = Math.min(road.width, road.height);
      // Twenty pairs per road, one car in each lane, so 18 main roads give 720 cars.
      for (int i = 0; i < 20; i++) {
        // For tx = 8, car A spans 4.5 to 6.5 across the road and car B spans 1.5 to 3.5, one car
        // per side.
        Vector3f sa = sign.mult(tx * 4.5f / 8); //start at the first lane
        Vector3f ea = sign.mult(tx * 6.5f / 8);
        Vector3f sb = sign.mult(tx * 1.5f / 8);
        Vector3f eb = sign.mult(tx * 3.5f / 8);

        //outgoing traffic
        MeshBuilder builderCarA = new MeshBuilder();
        buildCar(builderCarA, sa, ea, dir, false);
        Node<MeshNode> carANode = new Node<MeshNode>(new DefaultMeshNode(builderCarA.build(), carMaterial));

        //incoming traffic
        MeshBuilder builderCarB = new MeshBuilder();
        buildCar(builderCarB, sb, eb, dir, true);
        Node<MeshNode> carBNode = new Node<MeshNode>(new DefaultMeshNode(builderCarB.build(), carMaterial));

        roadRoot.addChild(carANode);
        roadRoot.addChild(carBNode);

        // Start distance along the road is drawn uniformly in [0, roadLength); the two lanes get
        // opposite velocities.
        cars.add(new Car(carANode, road, dir.mult(random.nextFloat() * roadLength), dir.mult(speed)));
        cars.add(new Car(carBNode, road, dir.mult(random.nextFloat() * roadLength), dir.mult(-speed)));
      }
    }
  }


  private void buildCar(MeshBuilder builder, Vector3f pa, Vector3f pb, Vector3f dir, boolean inverted) {
    Vector2f taa = new Vector2f(0, 0);
    Vector2f tba = new Vector2f(0, 0.5f);
    Vector2f tbb = new Vector2f(1, 0.5f);
    Vector2f taa2 = new Vector2f(1, 0);

    Vector2f tca = new Vector2f(0, 0.5f);
    Vector2f tcb = new Vector2f(0, 1);
    Vector2f tcc = new Vector2f(1, 1);
    Vector2f tcc2 = new Vector2f(1, 0.5f);

    // The second quad sits 2 units along dir, or 2 units against it when inverted, giving the car
    // its length.
    Vector3f offset = dir.mult(2 * (inverted ? -1 : 1));

    Vector3f pa2 = new Vector3f(pa.x, pa.y + 2, pa.z);
    Vector3f pb2 = new Vector3f(pb.x, pb.y + 2, pb.z);

    Vector3f pa1 = pa.add(offset);
    Vector3f pb1 = pb.add(offset);
    Vector3f pa12 = pa2.add(offset);
    Vector3f pb12 = pb2.add(offset);

    //one quad at each end of the car, using the upper and lower half of the texture
    if (inverted) {
      // Vertex order is reversed between the branches so the two quads swap winding when the car
      // is inverted.
      builder.quad(pa, pa2, pb2, pb, tca, tcb, tcc, tcc2);
      builder.quad(pb1, pb12, pa12, pa1, taa, tba, tbb, taa2);
    } else {
      builder.quad(pb, pb2, pa2, pa, tca, tcb, tcc, tcc2);
      builder.quad(pa1, pa12, pb12, pb1, taa, tba, tbb, taa2);
    }
  }

  private void generateBlock(BuildingGenerator gen, MeshBuilder builder, float mx, float my, Vector3f offset) {
    //buildings get lower with the distance from the city center
    final float scale = (float) (1 / Math.sqrt(18 * 16));
    for (int ix = 0; ix < BUILDING_PER_BLOCK; ix++) {
      for (int iy = 0; iy < BUILDING_PER_BLOCK; iy++) {
        // Global building grid coordinates; with mx in -4..3 they run from -12 to 11.
        float x = mx * BUILDING_PER_BLOCK + ix;
        float y = my * BUILDING_PER_BLOCK + iy;

        // Falls from 1.1 at the centre towards 0.1 at the corners.
        float iscale = 1.1f - (float) Math.sqrt(x * x + y * y) * scale;

        //building height
        float h = (float) (0.95f + random.nextGaussian() * 0.3f) * (MAX_HEIGHT * iscale * iscale + 8f);
        BuildingType type = randomBuildingType(h);
        // Buildings are spaced 21 in x and 23 in z inside the block, leaving 3-unit gaps for the
        // inner streets.
        Building building = gen.generate(new Vector3f(ix * (buildingX + 3), 0, iy * (buildingZ + 3)).addLocal(offset), buildingSize, h, type);
        buildings.add(building);
      }
      // Only the gaps before the second and third rows get streets; the block's outer edges border
      // main roads.
      if (ix > 0) {
        //small roads inside block
        Rectangle l1 = new Rectangle(offset.x + ix * (buildingX + 3) - 3, offset.z - 3, tinyStreet, buildingZ * 3 + tinyStreet * 4);
        generateRoad(builder, l1);
        Rectangle l2 = new Rectangle(offset.x - 3, offset.z + ix * (buildingZ + 3) - 3, buildingX * 3 + tinyStreet * 4, tinyStreet);
        generateRoad(builder, l2);
      }
    }
  }

  private BuildingType randomBuildingType(float height) {
    BuildingType[] values = BuildingType.values();
    // Uniform choice over all BuildingType values; it consumes one random draw per building, which
    // shifts all later draws.
    return values[random.nextInt(values.length)];
  }

  private void generateRoad(MeshBuilder builder, Rectangle rect) {
    Vector2f a = new Vector2f(0, 0);
    Vector2f b = new Vector2f(0, 1);
    Vector2f c = new Vector2f(1, 1);
    Vector2f d = new Vector2f(1, 0);

    // Flat quad at ground level: rect.x/width map to world x, rect.y/height to world z, with the
    // texture stretched once over the whole rectangle.
    Vector3f a3 = new Vector3f(rect.x, 0, rect.y);
    Vector3f b3 = new Vector3f(rect.x, 0, rect.y + rect.height);
    Vector3f c3 = new Vector3f(rect.x + rect.width, 0, rect.y + rect.height);
    Vector3f d3 = new Vector3f(rect.x + rect.width, 0, rect.y);

    builder.quad(d3, c3, b3, a3, d, c, b, a);
  }

  private float landscape(float m, float z) {
    // Three noise octaves with doubling frequency along the ring and halving weights summing to
    // 0.875; the +1.0 keeps the result above zero whenever each noise value stays within [-1, 1].
    return 0.50f * (float) SimplexNoise.noise(m * 16, z * 1) +
            0.25f * (float) SimplexNoise.noise(m * 32, z * 2) +
            0.125f * (float) SimplexNoise.noise(m * 64, z * 3) +
            1.0f;
  }

  private void generateLandscape() {
    final int M = 128;

    MeshBuilder builder = new MeshBuilder();
    for (int j = 0; j < 2; j++) {
      // Two rings: radius 800 for j = 0 and 800 * 1.75 = 1400 for j = 1.
      float r = 800 * (1 + j * j * j * 0.75f);
      for (int i = 0; i < M; i++) {
        float a = ((float) i / M);
        // The % 1 wraps the last segment's end back to 0, so it reuses the first sample and the
        // ring closes without a seam.
        float b = ((float) (i + 1) / M % 1);

        float aa = a * (float) (2 * Math.PI);
        float ba = b * (float) (2 * Math.PI);

        // Heights scale by 100 on the inner ring and 175 on the outer one; j * 10 gives each ring
        // a different noise row.
        float ha = landscape(a, j * 10) * (100 + j * 75);
        float hb = landscape(b, j * 10) * (100 + j * 75);

        if (j == 2) {
          ha += 250;
          hb += 250;
        }

        Vector3f a0 = new Vector3f(r * (float) Math.cos(aa), 0, r * (float) Math.sin(aa));
        Vector3f a1 = new Vector3f(a0.x, ha, a0.z);

        Vector3f b0 = new Vector3f(r * (float) Math.cos(ba), 0, r * (float) Math.sin(ba));
        Vector3f b1 = new Vector3f(b0.x, hb, b0.z);

        // A vertical wall from the ground up to the noise height, rendered with black ambient as a
        // silhouette.
        builder.quad(a0, a1, b1, b0);
      }
    }

    Mesh mesh = builder.build();
    DefaultMaterial landscapeMaterial = new DefaultMaterial(simpleShader);
    landscapeMaterial.setAmbient(new Vector4f(0, 0, 0, 1));

    landscapeRoot.addChild(new DefaultMeshNode(mesh, landscapeMaterial));
  }

  /**
   * Must run after create(); on an empty buildings list no labels are placed and the story nodes
   * stay null.
   */
  public void addTexts(GL gl, Font font) {
    if (textInitialized) return;
    textInitialized = true;

    String[] textData = new String[]{
            "KING",
            "PANDA DESIGN",
            "VORTEXA",
            "WHAZZAH",
            "GRUNKAN",
            "2013",
            "FAIRLIGHT",
    };

    List<TexturedMesh> meshList = new ArrayList<TexturedMesh>();

    for (String text : textData) {
      meshList.add(fontSystem.createMesh(font, text));
    }

    final List<Vector4f> colorList = new ArrayList<Vector4f>();
    colorList.add(new Vector4f(1.0f, 1.0f, 1.0f, 1f));
    colorList.add(new Vector4f(0.9f, 0.2f, 0.2f, 1f));
    colorList.add(new Vector4f(0.8f, 0.8f, 0.2f, 1f));
    colorList.add(new Vector4f(0.8f, 0.6f, 0.2f, 1f));

    // Allocated once and reused for every building, so each branch resets sm and overwrites tm's
    // translation before use.
    Matrix4f sm = new Matrix4f();
    Matrix4f tm = new Matrix4f();

    final float offset = 0.2f;
    for (Building building : buildings) {
      Box bb = building.getWindow().getBoundingBox();
      // Only buildings whose window geometry is at least 30 tall get a label.
      if (bb.getHeight() < 30) continue;

      int n = random.nextInt(colorList.size());
      Vector4f color = new Vector4f(colorList.get(n));
      // Each channel is darkened by up to 0.2 independently, so labels sharing a base colour still
      // differ.
      color.x -= random.nextFloat() * 0.2f;
      color.y -= random.nextFloat() * 0.2f;
      color.z -= random.nextFloat() * 0.2f;


      int m = random.nextInt(meshList.size());
      TexturedMesh mesh = meshList.get(m);

      DistanceFieldMaterial labelMaterial = new DistanceFieldMaterial(distanceFieldShader, color, Vector4f.ZERO);
      // Threshold drawn from [0.3, 0.6).
      labelMaterial.setThreshold(random.nextFloat() * 0.3f + 0.3f);
      labelMaterial.setTextureAsset(font.getTexture());
      MeshNode meshNode = new DefaultMeshNode(mesh, labelMaterial);
      materials.add(labelMaterial);

      Node<MeshNode> textNode = new Node<MeshNode>(meshNode);
      Quaternion rotation = new Quaternion();
      // Simple buildings get a roof sign; all other types get a small vertical label on a wall.
      if (building.getType() == BuildingType.Simple) {
        //skip texts that are too tall to be placed on the roof
        Box textBox = mesh.getBoundingBox();
        // For example, a mesh 10 wide and 5 tall (ratio 0.5) is skipped.
        if (textBox.getHeight() / textBox.getWidth() > 0.4f) continue;

        sm.set(Matrix4f.IDENTITY);

        float scale = 1;
        Vector3f translation = new Vector3f(bb.getFrom());
        // Sign stands 1 unit above the top of the window box.
        translation.y += bb.getHeight() + 1;

        int i = random.nextInt(4);
        switch (i) {
          case 0:
            // Scaled to 80% of the face; with width 18 the text is 14.4 wide, and the shift of
            // -(14.4 - 18) / 2 = +1.8 centres it.
            scale = 0.8f * (bb.getWidth() / textBox.getWidth());
            translation.x -= ((textBox.getWidth() * scale) - bb.getWidth()) / 2;
            translation.z -= 0.5f;
            break;
          case 1:
            scale = 0.8f * (bb.getWidth() / textBox.getWidth());
            translation.x += ((textBox.getWidth() * scale) - bb.getWidth()) / 2 + bb.getWidth();
            translation.z += 0.5f + bb.getDepth();
            // Rotated half a turn about Y to face the back side, so the text starts at 0.9 of the
            // width and runs back towards 0.1.
            rotation.fromAngleAxis(3.14f, Vector3f.UNIT_Y);
            break;
          case 2:
            // Side faces scale to the depth and turn a quarter turn about Y either way.
            scale = 0.8f * (bb.getDepth() / textBox.getWidth());
            translation.x -= 0.5;
            translation.z += bb.getDepth() + ((textBox.getWidth() * scale) - bb.getDepth()) / 2;
            rotation.fromAngleAxis(1.57f, Vector3f.UNIT_Y);
            break;
          case 3:
            scale = 0.8f * (bb.getDepth() / textBox.getWidth());
            translation.x += bb.getWidth() + 0.5;
            translation.z += -((textBox.getWidth() * scale) - bb.getDepth()) / 2;
            rotation.fromAngleAxis(-1.57f, Vector3f.UNIT_Y);
            break;
        }
        sm.setScale(scale, scale, scale);
        tm.setTranslation(translation);
      } else {
        sm.set(Matrix4f.IDENTITY);
        // Scale drawn from [0.02, 0.04), placed 2 to 16 units above the base.
        float scale = 0.02f + random.nextFloat() * 0.02f;
        sm.setScale(scale, scale, scale);

        Vector3f translation = new Vector3f(bb.getFrom());
        translation.y += 2 + random.nextFloat() * 14; //height of letters

        //first flip the text to stand vertically
        Quaternion turn = new Quaternion();
        // Quarter turn about Z makes the text run upward; each case then adds a turn so it reads
        // from outside that face.
        rotation.fromAngleAxis(1.57075f, Vector3f.UNIT_Z);

        int i = random.nextInt(4);
        switch (i) {
          case 0:
            // Label hangs 0.2 outside the wall at a random point along it.
            translation.x -= offset;
            translation.z += random.nextFloat() * bb.getDepth();
            break;
          case 1:
            translation.x += bb.getWidth() + offset;
            translation.z += random.nextFloat() * bb.getDepth();

            //mirror
            turn.fromAngleAxis(3.1415f, Vector3f.UNIT_X);
            rotation.multLocal(turn);
            break;
          case 2:
            translation.x += random.nextFloat() * bb.getWidth();
            translation.y += mesh.getBoundingBox().getHeight() * scale;
            translation.z -= offset;

            //mirror
            turn.fromAngleAxis(1.57075f, Vector3f.UNIT_X);
            rotation.multLocal(turn);
            turn.fromAngleAxis(3.1415f, Vector3f.UNIT_Z);
            rotation.multLocal(turn);

            break;
          case 3:
            translation.x += random.nextFloat() * bb.getWidth();
            translation.y += mesh.getBoundingBox().getHeight() * scale;
            translation.z += bb.getDepth() + offset;

            turn.fromAngleAxis(-1.57075f, Vector3f.UNIT_X);
            rotation.multLocal(turn);
            turn.fromAngleAxis(3.1415f, Vector3f.UNIT_Z);
            rotation.multLocal(turn);
            break;
        }
        tm.setTranslation(translation);
      }
      Matrix4f localMatrix = textNode.getTransform();

      // Transform rebuilt from identity, then composed from the translation, the rotation and the
      // scale.
      localMatrix.set(new Matrix4f());
      localMatrix.multLocal(tm);
      localMatrix.multLocal(rotation);
      localMatrix.multLocal(sm);

      textRoot.addChild(textNode);

      //build some labels
      DistanceFieldMaterial textMaterial = new DistanceFieldMaterial(distanceFieldShader, new Vector4f(1.0f, 1.0f, 1.0f, 0.5f), Vector4f.ZERO);
      textMaterial.setThreshold(0.5f);
      textMaterial.setTextureAsset(font.getTexture());

      DistanceFieldMaterial bloodMaterial = new DistanceFieldMaterial(distanceFieldShader, new Vector4f(0.25f, 0f, 0.0f, 0.5f), Vector4f.ZERO);
      bloodMaterial.setThreshold(0.5f);
      bloodMaterial.setTextureAsset(font.getTexture());

      todayNode = new Node<MeshNode>(new DefaultMeshNode(fontSystem.createMesh(font, "Today"), textMaterial));
      someoneNode = new Node<MeshNode>(new DefaultMeshNode(fontSystem.createMesh(font, "Someone"), textMaterial));
      enoughNode = new Node<MeshNode>(new DefaultMeshNode(fontSystem.createMesh(font, "ENOUGH"), textMaterial));
      carryNode = new Node<MeshNode>(new DefaultMeshNode(fontSystem.createMesh(font, "carry"), textMaterial));
      bulletNode = new Node<MeshNode>(new DefaultMeshNode(fontSystem.createMesh(font, "Bullet"), textMaterial));
      bloodNode = new Node<MeshNode>(new DefaultMeshNode(fontSystem.createMesh(font, "BLOOD"), bloodMaterial));
    }
  }

  /**
   * Each of these story-node getters returns null until addTexts has placed at least one label.
   */
  public Node<MeshNode> getTodayNode() {
    return todayNode;
  }

  public Node<MeshNode> getSomeoneNode() {
    return someoneNode;
  }

  public Node<MeshNode> getEnoughNode() {
    return enoughNode;
  }

  public Node<MeshNode> getCarryNode() {
    return carryNode;
  }

  public Node<MeshNode> getBulletNode() {
    return bulletNode;
  }

  public Node<MeshNode> getBloodNode() {
    return bloodNode;
  }
}
