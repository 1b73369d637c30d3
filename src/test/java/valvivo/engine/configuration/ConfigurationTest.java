/*
 * Exercises configuration loading against files in a temporary directory: a timeline JSON keyed by
 * layer number, one JSON file per parameter found by a glob pattern, saving through a
 * SaveActionEvent and reloading through a ReloadActionEvent fired on the EventBus. The test checks
 * that reloads update the objects already handed out instead of replacing them, and that a
 * parameter whose class does not resolve falls back to a default that is written to its file.
 */
package valvivo.engine.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import braratec.BraratecModule;
import braratec.scenes.SolidColorScene;
import braratec.scenes.auto.LocalTimeCameraAutomation;
import braratec.scenes.particles.ParticleScene;
import valvivo.engine.configuration.model.JsonTimeline;
import valvivo.engine.injection.EngineModuleRelease;
import valvivo.engine.math.tween.PointType;
import valvivo.engine.math.tween.Tween;
import valvivo.engine.math.tween.TweenPoint;
import valvivo.engine.math.Vector2f;
import valvivo.engine.parameter.ConstantColorParameter;
import valvivo.engine.parameter.Tween1fParameter;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.ui.event.ReloadActionEvent;
import valvivo.engine.ui.event.SaveActionEvent;
import valvivo.engine.util.event.EventBus;

class ConfigurationTest {
    /**
     * JUnit supplies a new temporary directory for each test method.
     */
    @TempDir
    Path dir;

    /**
     * JUnit creates a new test instance per method by default, so each test gets its own injector
     * and its own singleton managers.
     */
    private final Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());

    private void write(String name, String text) throws IOException {
        // Creates parent folders so names such as parameters/level.json work in a fresh directory.
        Files.createDirectories(dir.resolve(name).getParent());
        Files.writeString(dir.resolve(name), text);
    }

    /**
     * Builds a parameter file whose data is a single tween on x with one Step point at x 0; for
     * value 0.5 the data is {"x": {"points": [{"point": {"x": 0, "y": 0.5}, "type": "Step"}]}}.
     */
    private static String parameter(String name, String classname, float value) {
        String data = "{\"x\": {\"points\": [{\"point\": {\"x\": 0, \"y\": " + value + "}, \"type\": \"Step\"}]}}";
        // The data is JSON stored as a JSON string, so its quotes are escaped.
        return "{\"name\": \"" + name + "\", \"classname\": \"" + classname + "\", \"data\": \"" + data.replace("\"", "\\\"") + "\"}";
    }

    @Test
    void timelineLoadsScenesByLayerMovesThemAndSavesAFileThatLoadsBack() throws IOException {
        // Keys are layers: the particle scene sits on layer 0 over [0, 10], the camera automation
        // on layer 3 over [5, 40].
        write("timeline.json", "{\"scenes\": {"
                + "\"0\": [{\"className\": \"braratec.scenes.particles.ParticleScene\", \"interval\": [0, 10]}],"
                + "\"3\": [{\"className\": \"braratec.scenes.auto.LocalTimeCameraAutomation\", \"interval\": [5, 40]}]}}");
        String file = dir.resolve("timeline.json").toString();
        TimelineManager timeline = injector.getInstance(TimelineManager.class);
        injector.getInstance(ConfigurationManager.class).load(injector, file, 30);

        // The interval ends at 40, the latest scene end, not at the 30 passed to load.
        assertEquals(40, timeline.getInterval().to());
        // At time 6 both scenes run, and the automation (layer 3) is listed before the particle
        // scene (layer 0).
        List<TimelineScene> active = timeline.getScenes(6);
        assertEquals(2, active.size());
        assertInstanceOf(LocalTimeCameraAutomation.class, active.get(0).getScene());
        assertInstanceOf(ParticleScene.class, active.get(1).getScene());
        // At time 10 only the automation is left, since the particle interval [0, 10) excludes its
        // end.
        assertEquals(1, timeline.getScenes(10).size());

        TimelineScene automation = active.get(0);
        // A move from layer 3 to 7 is expected to be refused; the move to layer 0 succeeds and
        // changes the scene's layer.
        assertFalse(timeline.move(automation, new SceneLayer(3), new SceneLayer(7)));
        assertTrue(timeline.move(automation, new SceneLayer(3), new SceneLayer(0)));
        assertEquals(0, automation.getLayer());

        // Saving writes the timeline back to the file it was loaded from, which is read back as a
        // JsonTimeline below.
        injector.getInstance(EventBus.class).fireEvent(new SaveActionEvent());
        JsonTimeline saved = injector.getInstance(ResourceManager.class).load(file, JsonTimeline.class);
        // Both scenes are now under layer 0, with the moved automation second and its start of 5
        // kept.
        assertEquals(2, saved.getScenes().get(0).size());
        assertEquals(LocalTimeCameraAutomation.class.getName(), saved.getScenes().get(0).get(1).getClassName());
        assertEquals(5, saved.getScenes().get(0).get(1).getInterval()[0]);
    }

    @Test
    void parametersAreReadFromTheirFilesAndSavedBack() throws IOException {
        write("parameters/level.json", parameter("level", Tween1fParameter.class.getName(), 0.5f));
        // This file names a class that does not exist, for the default case below.
        write("parameters/fresh.json", parameter("fresh", "no.such.Parameter", 0.5f));
        ParameterManager parameters = injector.getInstance(ParameterManager.class);
        // A glob pattern selects every JSON file in the parameters folder.
        parameters.load(dir.resolve("parameters/*.json").toString());
        Object owner = new Object();

        Tween1fParameter level = parameters.getParameter(owner, "level", Tween1fParameter.class);
        // The single Step point at x 0 holds 0.5 for every later time, so time 3 gives 0.5.
        assertEquals(0.5f, level.get(3));
        assertSame(level, parameters.getParameters(owner).get("level"));
        // Parameters are shared by name: another owner gets the same instance.
        assertSame(level, parameters.getParameter(new Object(), "level", Tween1fParameter.class));

        // A Step point at (2, 4) makes time 3 read 4; saveAll then reload must keep it, which
        // shows the point was written.
        level.getTweens().get(0).addPoint(new TweenPoint(new Vector2f(2, 4), PointType.Step));
        parameters.saveAll();
        parameters.reload();
        Tween1fParameter reread = parameters.getParameter(owner, "level", Tween1fParameter.class);
        assertEquals(4f, reread.get(3));
        // A changed file is read into the tweens that an open tween editor window holds.
        Tween tween = level.getTweens().get(0);
        write("parameters/level.json", parameter("level", Tween1fParameter.class.getName(), 0.25f));
        parameters.reload();
        assertEquals(0.25f, tween.get(3));

        // A class that does not resolve gives a default, written over the file.
        Tween1fParameter fresh = parameters.getParameter(owner, "fresh", Tween1fParameter.class);
        // The default starts at 0, and the file is rewritten with the requested class name.
        assertEquals(0f, fresh.get(0));
        assertTrue(Files.readString(dir.resolve("parameters/fresh.json")).contains(Tween1fParameter.class.getName()));
        // The default is the one handed out from then on, and the one saved.
        assertSame(fresh, parameters.getParameter(new Object(), "fresh", Tween1fParameter.class));
        // A Step point at (0, 6) is saved and reloaded, so the value at 0 becomes 6.
        fresh.getTweens().get(0).addPoint(new TweenPoint(new Vector2f(0, 6), PointType.Step));
        parameters.saveAll();
        parameters.reload();
        assertEquals(6f, fresh.get(0));
    }

    @Test
    void aFilePatternSelectsTheFilesOfItsOwnFolder() throws IOException {
        // Only parameters/level.json should match: the copy in the subfolder old and the .txt file
        // are excluded, and the result is full path strings.
        write("parameters/level.json", "{}");
        write("parameters/old/level.json", "{}");
        write("parameters/notes.txt", "");
        List<String> found = injector.getInstance(ResourceManager.class).find(dir.resolve("parameters/*.json").toString());
        assertEquals(List.of(dir.resolve("parameters/level.json").toString()), found);
    }

    @Test
    void reloadReadsTheChangedTimelineAndParameterFilesKeepingTheScenes() throws IOException, ReflectiveOperationException {
        // Template for a ConstantColorParameter file whose data is {"color": N}, with %d filled by
        // the colour as a decimal integer.
        String background = "{\"name\": \"background\", \"classname\": \"" + ConstantColorParameter.class.getName() + "\", \"data\": \"{\\\"color\\\": %d}\"}";
        write("timeline.json", "{\"scenes\": {\"0\": [{\"className\": \"braratec.scenes.SolidColorScene\", \"interval\": [0, 10]}]}}");
        write("parameters/background.json", String.format(background, 0x101828));
        injector.getInstance(ConfigurationManager.class).load(injector, dir.resolve("timeline.json").toString(), 30);
        TimelineManager timeline = injector.getInstance(TimelineManager.class);
        ParameterManager parameters = injector.getInstance(ParameterManager.class);
        // Captured so the checks after the reload can show the same TimelineScene was kept and
        // changed.
        TimelineScene solid = timeline.getScenes().get(0);

        // The new timeline moves the same scene class to layer 2 over [20, 40].
        write("timeline.json", "{\"scenes\": {\"2\": [{\"className\": \"braratec.scenes.SolidColorScene\", \"interval\": [20, 40]}]}}");
        write("parameters/background.json", String.format(background, 0xff0000));
        injector.getInstance(EventBus.class).fireEvent(new ReloadActionEvent());

        assertEquals(List.of(solid), timeline.getScenes());
        assertEquals(2, solid.getLayer());
        assertEquals(20, solid.getInterval().from());
        assertEquals(40, timeline.getInterval().to());
        // The parameter that the running scene holds has the colour that is now in the file, and
        // it is the one the editor lists and edits.
        Field field = SolidColorScene.class.getDeclaredField("color");
        field.setAccessible(true);
        ConstantColorParameter held = (ConstantColorParameter) field.get(solid.getScene());
        // Time 25 lies inside the new interval; the value is the colour from the rewritten file.
        assertEquals(0xff0000, held.get(25));
        assertSame(held, parameters.getParameters(solid.getScene()).get("background"));
        held.setValue(0x00ff00);
        injector.getInstance(EventBus.class).fireEvent(new SaveActionEvent());
        // 0x00ff00 is written as the decimal 65280, which is what String.valueOf gives.
        assertTrue(Files.readString(dir.resolve("parameters/background.json")).contains(String.valueOf(0x00ff00)));
    }
}
