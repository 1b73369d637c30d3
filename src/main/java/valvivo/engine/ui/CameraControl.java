/*
 * Camera control with an edit mode for flying and recording, and a playback mode that follows
 * recorded tweens.
 */
package valvivo.engine.ui;

import javax.media.opengl.awt.GLCanvas;

public interface CameraControl {
	void initialize(final GLCanvas canvas, boolean editMode);

	void update(float delta);

	void registerParameters(Object owner, String inputName);

	void registerParameters(Object owner, String inputName, float t);

	void positionCamera(float t);

	void toggleEditMode();
}
