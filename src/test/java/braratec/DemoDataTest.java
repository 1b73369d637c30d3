/*
 * Checks the shipped demo data against the compiled code. The timeline must instantiate exactly
 * the concrete Scene classes compiled under braratec/scenes, and its interval must end at the
 * length passed to load. Every file in resources/parameters must have been requested and cached
 * under its file name. The shipped font must have a glyph with positive advance for each character
 * of a fixed text. Scene classes are found by walking compiled class files, so the project must be
 * compiled first.
 */
package braratec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import valvivo.engine.configuration.ConfigurationManager;
import valvivo.engine.configuration.TimelineScene;
import valvivo.engine.injection.EngineModuleRelease;
import valvivo.engine.rendering.font.Font;
import valvivo.engine.rendering.font.FontBuilder;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.resource.FileSystemResourceManager;
import valvivo.engine.resource.GsonJsonSerializer;

class DemoDataTest {
    private static Set<String> sceneClasses() throws IOException {
        // Relative path, resolved against the working directory, so the test expects to run from
        // the project root after compilation.
        Path classes = Paths.get("target/classes");
        // Files.walk descends into nested packages, and its stream holds open directories, so
        // try-with-resources closes it.
        try (Stream<Path> files = Files.walk(classes.resolve("braratec/scenes"))) {
            // A sorted set lets the comparison with the loaded scenes ignore order and duplicates.
            Set<String> result = new TreeSet<>();
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                // For example braratec/scenes/particles/ParticleScene.class becomes
                // braratec.scenes.particles.ParticleScene; nested classes keep their $ name.
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                Class<?> type;
                try {
                    type = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // Interfaces, abstract bases and anonymous subclasses are dropped, so the expected
                // set holds only concrete, named scene classes.
                if (Scene.class.isAssignableFrom(type) && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())
                        && !type.isAnonymousClass()) {
                    result.add(name);
                }
            }
            return result;
        }
    }

    @Test
    void shippedTimelineBuildsEveryScenePlayingEachWithItsParameterFiles() throws IOException {
        Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());
        ConfigurationManager configuration = injector.getInstance(ConfigurationManager.class);
        // The third argument, 170, is checked below as the end of the timeline interval.
        configuration.load(injector, "resources/timeline.json", 170);

        Set<String> loaded = configuration.getTimelineManager().getScenes().stream()
                .map(TimelineScene::getScene).map(scene -> scene.getClass().getName()).collect(Collectors.toCollection(TreeSet::new));
        assertEquals(sceneClasses(), loaded);
        assertEquals(170, configuration.getTimelineManager().getInterval().to());

        // Every file was asked for, and each is cached under its own file name.
        Set<String> files;
        try (Stream<Path> list = Files.list(Paths.get("resources/parameters"))) {
            // Strips a trailing .json to get the parameter name; a file without that suffix keeps
            // its full name and would make the equality fail.
            files = list.map(f -> f.getFileName().toString().replaceAll("\\.json$", "")).collect(Collectors.toCollection(TreeSet::new));
        }
        Set<String> requested = configuration.getParameterManager().getAll().stream()
                .map(pair -> pair.getFirst()).collect(Collectors.toCollection(TreeSet::new));
        assertEquals(files, requested);
    }

    @Test
    void shippedFontHasAGlyphForEveryCharacterTheScenesDraw() {
        String data = new String(new FileSystemResourceManager(new GsonJsonSerializer()).load("resources/font/font.fnt"));
        Font font = FontBuilder.create(null, data);
        // Characters may repeat; the spaces are included, so the space glyph must also exist and
        // advance.
        String drawn = "VELMORA Today quillon marrowby KING PANDA DESIGN VORTEXA WHAZZAH GRUNKAN 2013 FAIRLIGHT"
                + " Someone ENOUGH carry Bullet BLOOD SYN KAT MED MU SIK";
        for (char c : drawn.toCharArray()) {
            assertNotNull(font.get(c), "glyph for '" + c + "'");
            assertTrue(font.get(c).getAdvance() > 0);
        }
    }
}
