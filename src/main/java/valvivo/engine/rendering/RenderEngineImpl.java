/*
 * Drives each frame in a fixed order: it keeps the set of running scenes in step with the
 * timeline's active list, computes scene-graph transforms and runs pre-render effects. It then
 * draws into either the screen or an offscreen buffer, lets each active scene update, and runs
 * post-render effects followed by an optional full-screen post effect. configure sizes the
 * cameras, the screen target and the normalized layout to the output rectangle, and it is the only
 * place the offscreen buffer is created. Cameras, graphs and the layout are handed out through
 * getters, so changes callers make to them show up in the next frame.
 */
package valvivo.engine.rendering;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.asset.AssetManager;
import valvivo.engine.configuration.TimelineScene;
import valvivo.engine.math.Rectangle;
import valvivo.engine.rendering.camera.Camera;
import valvivo.engine.rendering.camera.DefaultCamera;
import valvivo.engine.rendering.camera.DefaultOrthographicCamera;
import valvivo.engine.rendering.camera.OrthographicCamera;
import valvivo.engine.rendering.effect.Effect;
import valvivo.engine.rendering.effect.PostEffect;
import valvivo.engine.rendering.layout.NormalizedLayout;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.rendering.scenegraph.SceneGraph;
import valvivo.engine.rendering.scenegraph.SceneGraphImpl;
import valvivo.engine.rendering.target.FBORenderTarget;
import valvivo.engine.rendering.target.RenderTarget;
import valvivo.engine.rendering.target.ScreenRenderTarget;

public class RenderEngineImpl implements RenderEngine {
    private final RenderStateManager renderStateManager;
    private final AssetManager assetManager;
    private final OrthographicCamera cameraOrtho;
    private final NormalizedLayout normalizedLayout;
    private final ScreenRenderTarget screenTarget;
    /**
     * HashSet: adding the same effect twice has no effect, and effects run in no defined order.
     */
    private final Set<Effect> effects = new HashSet<>();
    private final Set<Scene> activeScenes = new HashSet<>();
    /**
     * Scratch set reused by startStopScenes on every frame; it holds scenes that were running but
     * are absent from the current active list.
     */
    private final Set<Scene> missingScenes = new HashSet<>();
    private Camera camera;
    private PostEffect postEffect;
    private RenderTarget postEffectTarget;
    private final SceneGraph sceneGraph;
    private final SceneGraph orthoGraph;
    /**
     * Timeline layer boundary: the main scene graph is drawn just before the first active scene
     * whose layer is below this value.
     */
    private final int sceneGraphLayer = 2;
    /**
     * Height over width of the last configured rectangle; it stays 1 until configure runs.
     */
    private float ratio = 1.0f;
    private Rectangle rectangle;

    @Inject
    public RenderEngineImpl(AssetManager assetManager, RenderStateManager renderStateManager, NormalizedLayout normalizedLayout) {
        this.assetManager = assetManager;
        this.renderStateManager = renderStateManager;
        this.normalizedLayout = normalizedLayout;
        // These projections hold until configure, which rebuilds the perspective camera and
        // reconfigures the orthographic one from the real rectangle.
        this.camera = new DefaultCamera(1.f, 10000.f, -1.0f, 1.0f, 1.0f, -1.0f);
        this.cameraOrtho = new DefaultOrthographicCamera(0.1f, 10000f, 0, 320, 240, 0);

        rectangle = new Rectangle(0, 0, 640, 480);
        this.screenTarget = new ScreenRenderTarget(rectangle);
        this.sceneGraph = new SceneGraphImpl();
        this.orthoGraph = new SceneGraphImpl();
    }

    public RenderStateManager getRenderStateManager() {
        return renderStateManager;
    }

    @Override
    public void configure(GL2 gl, Rectangle rectangle) {
        this.rectangle = rectangle;

        gl.glDepthRange(0.1f, 1000);

        // Example: 640x480 gives a ratio of 0.75, so the perspective frustum spans about -1.333 to
        // 1.333 horizontally and -1 to 1 vertically.
        ratio = rectangle.height / rectangle.width;
        camera = new DefaultCamera(1.f, 10000.f, -1.0f / ratio, 1.0f / ratio, 1.0f, -1.0f);
        this.screenTarget.setArea(rectangle);
        // Assets are loaded on every configure call, not only the first.
        this.assetManager.load();


        // Orthographic extents follow the rectangle in its own units: (0,0,640,480) gives r 640, l
        // 0, t 480 and b 0.
        float r = rectangle.x + rectangle.width;
        float l = rectangle.x;
        float t = rectangle.y + rectangle.height;
        float b = rectangle.y;
        cameraOrtho.configure(1.0f, 1000.0f, r, l, t, b);
        cameraOrtho.update();

        // The offscreen target is made only once, sized to the rectangle of this call. A post
        // effect that needs it must therefore be set before configure, or render will have no
        // target to enable.
        if (postEffect != null && postEffect.requireFBO() && postEffectTarget == null) {
            FBORenderTarget fbo = new FBORenderTarget((int) rectangle.width, (int) rectangle.height);
            fbo.onInit(gl);

            this.postEffectTarget = fbo;
        }

        this.normalizedLayout.set(rectangle);
    }

    @Override
    public Rectangle getArea() {
        return rectangle;
    }

    public void setPostEffect(PostEffect effect) {
        this.postEffect = effect;
    }

    public Camera getCamera() {
        return camera;
    }

    public OrthographicCamera getOrthographicCamera() {
        return cameraOrtho;
    }

    public SceneGraph getOrthoGraph() {
        return orthoGraph;
    }

    @Override
    public void render(GL2 gl, float time, float delta, List<TimelineScene> active) {
        // The camera matrices are rebuilt from the current position and orientation before
        // anything is drawn.
        camera.update();

        // Scenes are started and stopped before transforms are computed, so anything a newly
        // started scene adds under the world node is transformed in this same frame.
        startStopScenes(gl, active);
        sceneGraph.calculateTransformations();

        for (Effect effect : effects) {
            effect.onPreRender(gl, time, delta);
        }

        // With a post effect that needs the FBO, the scene goes to its target and is drawn onto
        // the screen afterward.
        if (this.postEffect == null || !this.postEffect.requireFBO()) {
            this.screenTarget.enable(gl);
        } else {
            this.postEffectTarget.enable(gl);
        }

        gl.glClearColor(0, 0, 0, 1f);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

        // r records whether the main graph has been drawn. If no active scene is below the layer
        // boundary, the graph is not drawn this frame.
        int r = 0;
        for (TimelineScene scene : active) {
            // render the main graph once, before the first scene below the sceneGraphLayer
            if (r == 0 && scene.getLayer() < sceneGraphLayer) {
                sceneGraph.render(gl, camera, null, false);
                r = 1;
            }

            // Scene-local time: with time 12 and an interval starting at 10, t is 2. alpha comes
            // from the interval at the global time.
            float t = time - scene.getInterval().from();
            float alpha = scene.getInterval().alpha(time);
            scene.getScene().onUpdate(gl, time, t, delta, alpha);
        }

        for (Effect effect : effects) {
            effect.onPostRender(gl, time, delta);
        }

        // The post effect draws onto the cleared screen. When it needs the FBO, the image rendered
        // this frame is bound as its texture 0.
        if (this.postEffect != null) {
            this.screenTarget.enable(gl);
            gl.glClearColor(0, 0, 0, 1f);
            gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

            if (this.postEffect.requireFBO()) {
                // The cast holds because configure is the only place that assigns this target, and
                // it always assigns an FBORenderTarget.
                int id = ((FBORenderTarget) this.postEffectTarget).getTextureId();
                this.postEffect.setTexture(0, id);
            }

            this.postEffect.onRender(gl, time, delta);
        }
    }

    /**
     * Compares the active list with the scenes started on earlier frames. New scenes get onStart
     * with the world node and their interval; scenes no longer listed get onStop and are dropped.
     * Example: with {A, B} running, an active list of [B, C] starts C and then stops A. A scene
     * listed twice is started only once.
     */
    private void startStopScenes(GL2 gl, List<TimelineScene> active) {
        missingScenes.clear();
        // Every running scene is first assumed missing; each one seen in the list is then struck
        // off.
        missingScenes.addAll(activeScenes);
        Node node = sceneGraph.getWorld();

        for (TimelineScene scene : active) {
            Scene s = scene.getScene();
            if (activeScenes.contains(s)) {
                missingScenes.remove(s);
            } else {
                activeScenes.add(s);
                s.onStart(node, scene.getInterval());
            }
        }

        //remove the rest
        for (Scene scene : missingScenes) {
            scene.onStop(node);
            activeScenes.remove(scene);
        }
    }

    @Override
    public void addEffect(Effect effect) {
        effects.add(effect);
    }

    @Override
    public void removeEffect(Effect effect) {
        effects.remove(effect);
    }

    @Override
    public SceneGraph getSceneGraph() {
        return sceneGraph;
    }

    @Override
    public float getRatio() {
        return ratio;
    }
}
