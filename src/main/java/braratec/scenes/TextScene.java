/*
 * Draws four text meshes directly through the distance-field shader using the orthographic camera,
 * outside the scene graph, which is why `onStart` and `onStop` do nothing. Each frame, a 2D tween
 * gives each text's position, and `NormalizedLayout` maps that position into camera space before
 * it becomes the model translation. Shared shader state (colors, threshold, projection, view) is
 * bound once and reused by all four draws. Only the model matrix, texture and vertex data change
 * between them.
 */
package braratec.scenes;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.asset.Asset;
import valvivo.engine.asset.AssetManager;
import valvivo.engine.math.Interval;
import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.camera.OrthographicCamera;
import valvivo.engine.rendering.font.Font;
import valvivo.engine.rendering.font.FontSystem;
import valvivo.engine.rendering.layout.NormalizedLayout;
import valvivo.engine.rendering.mesh.TexturedMesh;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.shader.DistanceFieldShader;

public class TextScene implements Scene {
    private final RenderEngine renderEngine;
    private final DistanceFieldShader distanceFieldShader;
    private final FontSystem fontSystem;
    private final NormalizedLayout layout;
    private final Parameter<Vector2f> positionParameter;
    private final Asset<Font> font;
    private TexturedMesh mesh;
    private TexturedMesh clawMesh;
    private TexturedMesh druttisMesh;
    private TexturedMesh today;
    private final Parameter<Vector2f> clawParameter;
    private final Parameter<Vector2f> druttisParameter;
    private final Parameter<Vector2f> todayParameter;

    @Inject
    public TextScene(RenderEngine renderEngine, AssetManager manager, DistanceFieldShader shader,
                     FontSystem fontSystem, ParameterFactory factory, NormalizedLayout layout) {
        this.renderEngine = renderEngine;
        this.distanceFieldShader = shader;
        this.fontSystem = fontSystem;
        this.layout = layout;

        // One 2D tween per text mesh, each holding a normalized position that
        // `layout.transformLocal` maps to screen space.
        positionParameter = factory.tween2f(this, "text");
        todayParameter = factory.tween2f(this, "text-today");
        clawParameter = factory.tween2f(this, "text-claw");
        druttisParameter = factory.tween2f(this, "text-marrowby");

        font = manager.loadFont("resources/font/font.fnt", "resources/font/font.png");

        // Places the perspective camera at z = -100, looking at the origin with +Y up; the drawing
        // below uses the orthographic camera instead.
        renderEngine.getCamera()
                .moveTo(new Vector3f(0f, 0f, -100f))
                .lookAt(Vector3f.UNIT_Y, new Vector3f(0, 0, 0))
                .update();
    }

    @Override
    public void onPreCalc() {

    }

    @Override
    public void onInit(GL gl) {
        mesh = fontSystem.createMesh(font, "VELMORA");
        today = fontSystem.createMesh(font, "Today");

        clawMesh = fontSystem.createMesh(font, "quillon");
        druttisMesh = fontSystem.createMesh(font, "marrowby");
    }

    @Override
    public void onDeinit(GL gl) {

    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        // Standard alpha blending lets the distance-field edges and transparent background
        // composite over what is already drawn.
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

        OrthographicCamera camera = this.renderEngine.getOrthographicCamera();

        Vector2f position = positionParameter.get(time);
        layout.transformLocal(position);

        Matrix4f matrix = new Matrix4f();
        matrix.setTranslation(new Vector3f(position.x, position.y, 1.0f));

        Matrix4f scale = new Matrix4f();
        // Fits the title to 80% of the camera width with 40 units of padding; for example, width
        // 1280 and mesh width 600 give 0.8 × 1280 / 640 = 1.6. The y scale stays 1 and z collapses
        // to 0.
        scale.setScale(0.8f * camera.getBounds().width / (mesh.getBoundingBox().getWidth() + 40), 1.0f, 0.0f);

        Matrix4f model = new Matrix4f();
        model.multLocal(matrix);
        model.multLocal(scale);

        // Colors, threshold, projection and view bound here stay in effect for all four draws
        // below.
        distanceFieldShader.enable(gl);
        distanceFieldShader.bindForegroundColor(gl, new Vector4f(1, 1, 1, 1));
        distanceFieldShader.bindBackgroundColor(gl, Vector4f.ZERO);
        distanceFieldShader.bindThreshold(gl, 0.5f);
        distanceFieldShader.bindProjection(gl, camera.getProjection());
        distanceFieldShader.bindView(gl, camera.getView());
        distanceFieldShader.bindModel(gl, model);
        distanceFieldShader.bindTexture0(gl, this.mesh.getTexture());
        distanceFieldShader.bindVertices(gl, this.mesh.getVertices());
        distanceFieldShader.bindTexCoords0(gl, this.mesh.getTextureChoords());

        // Depth writes are turned off so the overlapping text quads do not hide one another; they
        // are turned back on after the last draw.
        gl.glDepthMask(false);
        mesh.draw(gl);

        scale.set(Matrix4f.IDENTITY);
        // Uses the title mesh's width, not the "Today" mesh's, so the second line matches the
        // title's horizontal scale; with s = 1.6 the y scale becomes 1.44.
        float s = 0.8f * camera.getBounds().width / (mesh.getBoundingBox().getWidth() + 40);
        scale.setScale(s, 0.9f * s, 0.0f);

        Vector2f today = todayParameter.get(time);
        layout.transformLocal(today);

        model.set(Matrix4f.IDENTITY);
        model.setTranslation(today.x, today.y, 1.0f);
        model.multLocal(scale);

        distanceFieldShader.bindModel(gl, model);
        distanceFieldShader.bindTexture0(gl, this.today.getTexture());
        distanceFieldShader.bindVertices(gl, this.today.getVertices());
        distanceFieldShader.bindTexCoords0(gl, this.today.getTextureChoords());
        this.today.draw(gl);

        Vector2f claw = clawParameter.get(time);
        layout.transformLocal(claw);
        // The last two texts are drawn with translation only, at their native mesh size.
        model.set(Matrix4f.IDENTITY);
        model.setTranslation(claw.x, claw.y, 1.0f);

        distanceFieldShader.bindModel(gl, model);
        distanceFieldShader.bindTexture0(gl, this.clawMesh.getTexture());
        distanceFieldShader.bindVertices(gl, this.clawMesh.getVertices());
        distanceFieldShader.bindTexCoords0(gl, this.clawMesh.getTextureChoords());
        this.clawMesh.draw(gl);

        Vector2f druttis = druttisParameter.get(time);
        layout.transformLocal(druttis);
        model.set(Matrix4f.IDENTITY);
        model.setTranslation(druttis.x, druttis.y, 1.0f);

        distanceFieldShader.bindModel(gl, model);
        distanceFieldShader.bindTexture0(gl, this.druttisMesh.getTexture());
        distanceFieldShader.bindVertices(gl, this.druttisMesh.getVertices());
        distanceFieldShader.bindTexCoords0(gl, this.druttisMesh.getTextureChoords());
        this.druttisMesh.draw(gl);

        gl.glDepthMask(true);
    }

    @Override
    public void onStart(Node<MeshNode> root, Interval interval) {

    }

    @Override
    public void onStop(Node<MeshNode> root) {

    }
}
