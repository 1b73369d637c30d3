/*
 * Moves the render engine's camera. In edit mode, initialize hooks the mouse and keys on the
 * canvas: dragging rotates, w/a/s/d set key flags that update(delta) turns into movement, and 'q'
 * records the camera into two tween parameters. Outside edit mode, positionCamera replays those
 * tweens at time t. registerParameters must run first; recording uses the parameters without a
 * null check.
 */
package valvivo.engine.ui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.inject.Inject;
import javax.media.opengl.awt.GLCanvas;

import valvivo.engine.math.Quaternion;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.tween.PointType;
import valvivo.engine.math.tween.Tween;
import valvivo.engine.math.tween.TweenPoint;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.parameter.Tween3fParameter;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.camera.Camera;
import valvivo.engine.time.TimeManager;

public class CameraControlImpl implements CameraControl {
	private final RenderEngine renderEngine;
	private final TimeManager timeManager;
	private final ParameterFactory parameterFactory;
	private final float speed = 50.0f;
	/**
	 * Only toggleEditMode changes this flag; initialize's argument does not set it.
	 */
	private boolean editMode;

	private boolean pressed;
	private int referenceX;
	private int referenceY;

	/**
	 * Indexed by the low 8 bits of the key character, so 'w' and 'W' use different slots.
	 */
	private final boolean[] keystate = new boolean[256];

	private Tween3fParameter cameraDirection;
	private Tween3fParameter cameraPosition;
	/**
	 * Time at which this input's recording starts; recorded points are stored relative to it.
	 */
	private float t0;

	@Inject
	public CameraControlImpl(
		RenderEngine renderEngine,
		ParameterFactory parameterFactory,
		TimeManager timeManager
	) {
		this.renderEngine = renderEngine;
		this.parameterFactory = parameterFactory;
		this.timeManager = timeManager;
	}

	@Override
	public void initialize(final GLCanvas canvas, boolean editMode) {
		// Outside edit mode no listeners are added, so drags and keys do nothing.
		if (!editMode) {
			return;
		}

		// A fully transparent 16×16 image, used as a custom cursor to hide the pointer while
		// steering.
		BufferedImage cursorImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			cursorImage, new Point(0, 0),
			"blank cursor"
		);
		canvas.setCursor(blankCursor);

		canvas.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (!pressed) {
					return;
				}

				// Deltas are measured from the previous drag event, not from the press point.
				int deltaX = e.getX() - referenceX;
				int deltaY = e.getY() - referenceY;

				rotateCamera(deltaX, deltaY);

				referenceX = e.getX();
				referenceY = e.getY();
			}
		});

		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressed = true;
				referenceX = e.getX();
				referenceY = e.getY();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				pressed = false;
			}
		});

		canvas.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				keystate[e.getKeyChar() & 0xff] = true;
			}

			@Override
			public void keyReleased(KeyEvent e) {
				keystate[e.getKeyChar() & 0xff] = false;
			}

			@Override
			public void keyTyped(KeyEvent e) {
				// Records on the typed character, separately from the held-key flags.
				if (e.getKeyChar() == 'q') {
					recordCamera();
				}
			}
		});
	}

	protected void recordCamera() {
		// Each axis gets its own tween, 0 to 2 for x, y and z. A point is added at time t with the
		// current value, as a Curve point.
		float t = timeManager.getTime() - t0;
		Camera camera = renderEngine.getCamera();
		PointType type = PointType.Curve;

		Vector3f dir = camera.getDirection();
		List<Tween> tweens;
		tweens = cameraDirection.getTweens();
		tweens.get(0).addPoint(new TweenPoint(new Vector2f(t, dir.x), type));
		tweens.get(1).addPoint(new TweenPoint(new Vector2f(t, dir.y), type));
		tweens.get(2).addPoint(new TweenPoint(new Vector2f(t, dir.z), type));

		Vector3f vec = camera.getPosition();
		tweens = cameraPosition.getTweens();
		tweens.get(0).addPoint(new TweenPoint(new Vector2f(t, vec.x), type));
		tweens.get(1).addPoint(new TweenPoint(new Vector2f(t, vec.y), type));
		tweens.get(2).addPoint(new TweenPoint(new Vector2f(t, vec.z), type));
	}

	protected void rotateCamera(int deltaX, int deltaY) {
		Camera camera = renderEngine.getCamera();
		Vector3f origDir = new Vector3f(camera.getDirection());

		// The horizontal axis perpendicular to the view, used as the pitch axis.
		Vector3f left = camera.getDirection().cross(Vector3f.UNIT_Y).normalizeLocal();

		// Rotates 0.005 rad per pixel. A 100-pixel drag yaws 0.5 rad about world up, and vertical
		// drag pitches the opposite way about the side axis.
		Quaternion quatYaw = new Quaternion().fromAngleNormalAxis(0.005f * deltaX, Vector3f.UNIT_Y);
		Quaternion quatPitch = new Quaternion().fromAngleNormalAxis(-0.005f * deltaY, left);

		quatPitch.multLocal(quatYaw).multLocal(origDir);

		// Adds the position, so the rotated direction becomes a point ahead of the camera for
		// lookAt.
		origDir.addLocal(camera.getPosition());

		camera.lookAt(Vector3f.UNIT_Y, origDir);
	}

	@Override
	public void update(float delta) {
		if (keystate['w']) {
			Camera camera = renderEngine.getCamera();
			// Moves 50 units per second along the view direction, scaled by the frame delta.
			camera.getPosition().addLocal(camera.getDirection().mult(speed * delta));
			camera.update();
		}

		if (keystate['s']) {
			Camera camera = renderEngine.getCamera();
			camera.getPosition().addLocal(camera.getDirection().mult(-speed * delta));
			camera.update();
		}

		if (keystate['a']) {
			Camera camera = renderEngine.getCamera();
			// UNIT_Y × direction gives the sideways axis; strafing runs at half speed, 25 units
			// per second.
			Vector3f left = Vector3f.UNIT_Y.cross(camera.getDirection()).normalizeLocal();
			camera.getPosition().addLocal(left.mult((speed / 2.0f) * delta));
			camera.update();
		}

		if (keystate['d']) {
			Camera camera = renderEngine.getCamera();
			Vector3f left = Vector3f.UNIT_Y.cross(camera.getDirection()).normalizeLocal();
			camera.getPosition().addLocal(left.mult((-speed / 2.0f) * delta));
			camera.update();
		}
	}

	@Override
	public void registerParameters(Object owner, String inputName) {
		registerParameters(owner, inputName, 0);
	}

	@Override
	public void registerParameters(Object owner, String inputName, float t) {
		t0 = t;
		cameraDirection = (Tween3fParameter) (parameterFactory.tween3f(owner, inputName + "-cam-dir"));
		cameraPosition = (Tween3fParameter) (parameterFactory.tween3f(owner, inputName + "-cam-pos"));
	}

	@Override
	public void positionCamera(float t) {
		// Skips playback in edit mode and before registerParameters has set the tweens.
		if (editMode || cameraDirection == null) {
			return;
		}

		Camera camera = renderEngine.getCamera();

		camera
			.moveTo(cameraPosition.get(t))
			.lookIn(Vector3f.UNIT_Y, cameraDirection.get(t));

		camera.update();
	}

	@Override
	public void toggleEditMode() {
		editMode = !editMode;
	}
}
