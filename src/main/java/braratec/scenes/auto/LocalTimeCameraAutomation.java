package braratec.scenes.auto;

import javax.inject.Inject;
import javax.media.opengl.GL2;

import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.ui.CameraControl;

/**
 * Drives the camera from the scene's local time rather than global time, so the camera
 * path restarts with each scene.
 */
public class LocalTimeCameraAutomation extends AutomationScene {

    private final CameraControl cameraControl;

    @Inject
    public LocalTimeCameraAutomation(ParameterFactory factory, CameraControl cameraControl) {
        this.cameraControl = cameraControl;
    }

    @Override
    public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
        cameraControl.positionCamera(time);
    }
}
