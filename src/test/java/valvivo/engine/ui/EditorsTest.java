/*
 * Drives the engine's Swing editors without a user. Synthetic mouse and key events go straight to
 * each component's listeners, and menu items and text fields are found by walking the component
 * tree. Views are painted into off-screen images first, because painting sets the grid scale that
 * maps screen pixels to values. Two tests build the engine through a Guice injector and share its
 * EventBus and ConfigurationManager with the views, so that firing an event reaches them.
 */
package valvivo.engine.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.inject.Guice;
import com.google.inject.Injector;

import braratec.BraratecModule;
import valvivo.engine.configuration.ConfigurationManager;
import valvivo.engine.configuration.TimelineManager;
import valvivo.engine.injection.EngineModuleRelease;

import valvivo.engine.math.CoordinateMapper;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.tween.PointType;
import valvivo.engine.math.tween.TweenPoint;
import valvivo.engine.parameter.ConstantFloatParameter;
import valvivo.engine.parameter.SplineVector3Parameter;
import valvivo.engine.parameter.Tween1fParameter;
import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.component.FloatTextField;
import valvivo.engine.ui.event.LayerEntrySelectedEvent;
import valvivo.engine.ui.event.ReloadActionEvent;
import valvivo.engine.ui.header.HeaderView;
import valvivo.engine.ui.parameter.ConstantFloatParameterUI;
import valvivo.engine.ui.parameter.Grid;
import valvivo.engine.ui.parameter.SplineEditorPanel;
import valvivo.engine.ui.timeline.TimelineView;
import valvivo.engine.ui.tween.TweenView;
import valvivo.engine.ui.tween.TweenViewDrawer;
import valvivo.engine.util.event.EventBus;

/**
 * The tween editor's popup menu needs a display, such as Xvfb.
 */
class EditorsTest {
    /**
     * Builds an event with time 0, one click and no popup trigger. A right button also sets
     * BUTTON3_DOWN_MASK in the modifiers, so handlers that read the modifiers see it held, and
     * every other button gets no modifiers.
     */
    private static MouseEvent mouse(Component source, int id, int x, int y, int button) {
        return new MouseEvent(source, id, 0, button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : 0, x, y, 1, false, button);
    }

    /**
     * Collects every component of the type at any depth, searching depth first. A matching
     * container is still searched inside, and the caller's list is filled and returned so the call
     * can be chained.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                find((Container) component, type, found);
            }
        }
        return found;
    }

    @Test
    void tweenViewAddsAndDeletesPointsOfItsParameter() throws Exception {
        Tween1fParameter parameter = new Tween1fParameter();
        parameter.getTweens().get(0).addPoint(new TweenPoint(new Vector2f(0, 0), PointType.Interpolation));
        parameter.getTweens().get(0).addPoint(new TweenPoint(new Vector2f(10, 1), PointType.Interpolation));
        JFrame frame = new JFrame();
        // An assertion error thrown on the event thread comes back out of invokeAndWait wrapped in
        // an InvocationTargetException, which the throws clause passes on so that the test fails.
        SwingUtilities.invokeAndWait(() -> {
            TweenView view = new TweenView(parameter.getTweens());
            frame.add(view);
            frame.setSize(400, 200);
            // Showing the frame lays out the view and gives it the width and height that the pixel
            // positions below are computed from.
            frame.setVisible(true);
            view.recalibrate();
            // Painting sets the grid's scale: time -1..11 across, value -0.1..1.1 up.
            view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            // Time 5 lies 6/12 of the way across -1..11, and value 1 lies 1.1/1.2 of the way up
            // from -0.1. Screen y grows downward, hence the subtraction from the height.
            int x = Math.round((5 + 1) / 12f * view.getWidth());
            int y = Math.round(view.getHeight() - 1.1f / 1.2f * view.getHeight());

            // Key 1 adds a point to the first tween where the mouse is: (5, 1).
            for (MouseMotionListener listener : view.getMouseMotionListeners()) {
                listener.mouseMoved(mouse(view, MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON));
            }
            for (KeyListener listener : view.getKeyListeners()) {
                listener.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_1, '1'));
            }
            // The tolerance covers the rounding of the mouse position to whole pixels.
            assertEquals(1, parameter.get(5), 0.02);

            // A right click on it opens the menu, whose Delete removes it.
            for (MouseListener listener : view.getMouseListeners()) {
                listener.mousePressed(mouse(view, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON3));
            }
            // A popup that fits inside the frame is placed as a lightweight component in the
            // frame's layered pane, so its items are searched for there.
            for (AbstractButton item : find(frame.getLayeredPane(), AbstractButton.class, new ArrayList<>())) {
                if ("Delete".equals(item.getText())) {
                    item.doClick();
                }
            }
            // With the new point gone, only (0, 0) and (10, 1) remain, and time 5 is halfway
            // between them.
            assertEquals(0.5f, parameter.get(5), 1e-5);
            frame.dispose();
        });
    }

    @Test
    void splineEditorMovesTheDraggedNodeInTheTwoAxesItShows() {
        SplineVector3Parameter parameter = new SplineVector3Parameter();
        Vector3f node = new Vector3f(0.5f, 7, 0.5f);
        parameter.getCurve().add(node);
        // The mapper puts X across and Z up, and leaves Y as the third axis, which a drag must not
        // change.
        SplineEditorPanel panel = new SplineEditorPanel("X/Z", parameter,
                new CoordinateMapper(CoordinateMapper.Axis.X, CoordinateMapper.Axis.Z, CoordinateMapper.Axis.Y));
        panel.setSize(200, 200);
        // The grid shows -1..1 on both axes, so x 0.5 and z 0.5 are at (150, 50).
        panel.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics());

        // The hover picks the node under the mouse, and the drags move it. The last drag ends at
        // (100, 150), which on the -1..1 grid is x 0 and z -0.5.
        for (MouseMotionListener listener : panel.getMouseMotionListeners()) {
            listener.mouseMoved(mouse(panel, MouseEvent.MOUSE_MOVED, 150, 50, MouseEvent.NOBUTTON));
            listener.mouseDragged(mouse(panel, MouseEvent.MOUSE_DRAGGED, 151, 51, MouseEvent.NOBUTTON));
            listener.mouseDragged(mouse(panel, MouseEvent.MOUSE_DRAGGED, 100, 150, MouseEvent.NOBUTTON));
        }
        assertEquals(0, node.x, 1e-5);
        assertEquals(7, node.y, 1e-5);
        assertEquals(-0.5f, node.z, 1e-5);
        // The curve's first point equals the moved node, so the change shows through the parameter
        // too.
        assertEquals(node, parameter.get(0));
    }

    @Test
    void floatEditorWritesWhatIsTypedIntoItsParameter() {
        ConstantFloatParameter parameter = new ConstantFloatParameter();
        ConstantFloatParameterUI editor = new ConstantFloatParameterUI(parameter);
        // A comma is taken as the decimal separator. Setting the text alone updates the parameter,
        // with no Enter or loss of focus.
        find(editor, FloatTextField.class, new ArrayList<>()).get(0).setText("2,5");
        assertEquals(2.5f, parameter.getValue());
    }

    @Test
    void parameterViewShowsTheValuesThatTheReloadReads(@TempDir Path dir) throws IOException {
        // Each parameter file gives a name, the class to create and, as an escaped JSON string,
        // its data, whose value is filled in by the format.
        String file = "{\"name\": \"gravity\", \"classname\": \"" + ConstantFloatParameter.class.getName() + "\", \"data\": \"{\\\"value\\\": %s}\"}";
        Files.writeString(dir.resolve("gravity.json"), String.format(file, "0.3"));
        Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());
        EventBus bus = injector.getInstance(EventBus.class);
        ConfigurationManager configuration = injector.getInstance(ConfigurationManager.class);
        // The pattern loads every JSON file in the temporary directory.
        configuration.getParameterManager().load(dir.resolve("*.json").toString());
        Object scene = new Object();
        // Asking for the parameter under the scene key ties it to that scene, so the selection
        // event below makes the view show its editor.
        configuration.getParameterManager().getParameter(scene, "gravity", ConstantFloatParameter.class);
        ParameterView view = new ParameterView(bus, configuration);
        bus.fireEvent(new LayerEntrySelectedEvent(scene));

        // The file changes after the editor is built, so the field shows 2.5 only if the reload
        // reads the file again and the view takes the new value.
        Files.writeString(dir.resolve("gravity.json"), String.format(file, "2.5"));
        bus.fireEvent(new ReloadActionEvent());
        assertEquals(2.5f, find(view, FloatTextField.class, new ArrayList<>()).get(0).getValue());
    }

    @Test
    void tweenCurvesAreDrawnUpToTheirEndPoint() {
        Grid grid = new Grid();
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setClip(0, 0, 200, 200);
        // Drawing the grid sets its scale: -1..1 on both axes.
        grid.draw(graphics);
        // Black paint after the grid keeps the scale the grid set but clears its lines from the
        // pixels checked.
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, 200, 200);
        TweenPoint end = new TweenPoint(new Vector2f(0.5f, 0.5f), PointType.Curve);
        // A handle of one pixel, so that its line does not cover the curve.
        end.getLeft().x = -0.01f;
        // On the -1..1 grid over 200 pixels, x -0.5 maps to 50, x 0.5 to 150 and y 0.5 to 50, so
        // the flat curve lies on row 50. Pixel 144 is just short of the end token, so it holds the
        // darker white only if the curve is drawn up to the token.
        new TweenViewDrawer(3, grid, Color.WHITE).draw(graphics, List.of(new TweenPoint(new Vector2f(-0.5f, 0.5f), PointType.Interpolation), end));
        // The flat curve runs from (50, 50) to the token of its end point at (150, 50).
        assertEquals(Color.WHITE.darker().getRGB(), image.getRGB(144, 50));
    }

    @Test
    void layerRowsKeepTheirPlaceInPartialRepaintsAndScrollBackWhenTheyAllFit() {
        Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());
        EventBus bus = injector.getInstance(EventBus.class);
        ConfigurationManager configuration = injector.getInstance(ConfigurationManager.class);
        // The timeline file provides the layers that the header and layer views draw.
        configuration.load(injector, "resources/timeline.json", 170);
        TimelineManager timeline = configuration.getTimelineManager();
        TimeManager time = configuration.getTimeManager();
        HeaderView header = new HeaderView(bus, timeline, new TimelineView(bus, timeline, time), time);
        // Without a frame nothing lays the views out, so sizes are set by hand and doLayout is
        // called before painting.
        header.setSize(120, 300);
        header.doLayout();
        header.getLayerView().setSize(600, 300);

        // Each view is painted once whole and once clipped to a band starting at (10, 45). Every
        // pixel inside the band must match, so rows are placed by their absolute position, not
        // relative to the clip.
        for (Component view : List.of(header, header.getLayerView())) {
            BufferedImage whole = new BufferedImage(view.getWidth(), 300, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = whole.getGraphics();
            graphics.setClip(0, 0, view.getWidth(), 300);
            view.paint(graphics);
            BufferedImage part = new BufferedImage(view.getWidth(), 300, BufferedImage.TYPE_INT_RGB);
            graphics = part.getGraphics();
            graphics.setClip(10, 45, view.getWidth() - 20, 100);
            view.paint(graphics);
            for (int x = 10; x < view.getWidth() - 10; x++) {
                for (int y = 45; y < 145; y++) {
                    assertEquals(whole.getRGB(x, y), part.getRGB(x, y), view.getClass().getSimpleName() + " at " + x + ", " + y);
                }
            }
        }

        // Five layers of 30 pixels overflow a 100 pixel view, which is then scrolled down.
        header.setSize(120, 100);
        header.doLayout();
        // A value of 40 keeps the last of the 150 pixels of layers in the 100-pixel view.
        header.getScrollBar().setValue(40);
        // At 300 pixels all 150 pixels of layers fit, so the scroll bar must go back to 0 rather
        // than keep its offset of 40.
        header.setSize(120, 300);
        header.doLayout();
        assertEquals(0, header.getScrollBar().getValue());
    }
}
