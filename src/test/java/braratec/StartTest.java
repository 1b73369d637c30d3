package braratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.junit.jupiter.api.Test;

import valvivo.engine.Engine;
import valvivo.engine.injection.EngineModuleRelease;
import valvivo.engine.time.TimeManager;

/**
 * Needs a display for the engine's OpenGL set-up, such as Xvfb.
 */
class StartTest {
    @Test
    void soundtrackDecodesTheShippedMp3AndSeeksTheEngineClock() {
        Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());
        Engine engine = injector.getInstance(Engine.class);
        engine.configure(injector, "resources/timeline.json", new String[0], 170, false);
        Mp3Component soundtrack = injector.getInstance(Mp3Component.class);
        engine.addExternalComponent(soundtrack);
        // The soundtrack is one shared instance, so the component added to the engine is the one
        // the test drives.
        assertSame(soundtrack, injector.getInstance(Mp3Component.class));

        // The first frame has no frame before it to measure from.
        injector.getInstance(TimeManager.class).frame();
        assertEquals(0, injector.getInstance(TimeManager.class).getDeltaTime());

        // As the engine's preloader and first frame call it.
        soundtrack.onPrecalc();
        soundtrack.onSetTime(10);
        // The clock snaps to the end of the frame holding 10 s: frames are 1152 samples at 44.1 kHz.
        float frame = 1152f / 44100f;
        // frame = 1152 / 44100 ≈ 0.026122 s. 10 / frame = 382.8, truncated to 382, plus 1 gives
        // 383 frames ≈ 10.0049 s.
        assertEquals(((int) (10 / frame) + 1) * frame, injector.getInstance(TimeManager.class).getTime(), 1e-3);

        // Past the decoded end the clock is left alone.
        soundtrack.onSetTime(500);
        assertEquals(((int) (10 / frame) + 1) * frame, injector.getInstance(TimeManager.class).getTime(), 1e-3);
    }
}
