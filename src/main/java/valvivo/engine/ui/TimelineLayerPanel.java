/*
 * Builds the timeline area of the UI: a clock corner, a timeline strip, layer headers, a layer
 * view and two scroll bars, placed with one SpringLayout. The corner's labels are refreshed from
 * each TimeTickEvent on the shared event bus. The timeline is built first because the header view
 * takes it as an argument and then supplies the layer view. The timeline provides the horizontal
 * scroll bar and the headers provide the vertical one.
 */
package valvivo.engine.ui;

import com.google.inject.Inject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import valvivo.engine.configuration.TimelineManager;
import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.event.TimeTickEvent;
import valvivo.engine.ui.header.HeaderView;
import valvivo.engine.ui.layer.LayerView;
import valvivo.engine.ui.timeline.TimelineView;
import valvivo.engine.util.event.EventBus;

public class TimelineLayerPanel extends JPanel {

    private final JPanel corner;
    private final TimelineView timeline;
    private final HeaderView headers;
    private final LayerView layers;

    @Inject
    public TimelineLayerPanel(final EventBus bus, final TimeManager timeManager, TimelineManager timelineManager) {
        // The corner's minimum, preferred and maximum sizes are all the same, so the layout cannot
        // stretch it: with the header width of 200 it is 220 by 35 pixels.
        final Dimension cornerSize = new Dimension(UISize.Header.w + 20, UISize.Timeline.h);
        corner = new JPanel(new BorderLayout());
        corner.setMinimumSize(cornerSize);
        corner.setPreferredSize(cornerSize);
        corner.setMaximumSize(cornerSize);

        final JLabel symbol = new JLabel();
        symbol.setHorizontalAlignment(SwingConstants.CENTER);
        symbol.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 24));

        final JLabel time = new JLabel();

        corner.add(symbol, BorderLayout.CENTER);
        corner.add(time, BorderLayout.PAGE_END);

        bus.addHandler(TimeTickEvent.TYPE, new TimeTickEvent.Handler() {
            @Override
            public void onTimeTick(TimeTickEvent event) {
                // The time in seconds is split into minutes, seconds and hundredths, each
                // truncated rather than rounded: 125.37 gives m = 2, s of about 5.37, shown as
                // "2:05.37".
                int m = (int) (event.getTime() / 60f);
                float s = event.getTime() - m * 60;

                symbol.setText(String.format("%d:%02d.%02d", m, (int) s, (int) ((s - (int) s) * 100f)));
                symbol.setToolTipText(String.format("%.2f seconds", event.getTime()));
                // The frame rate is shown with no decimals.
                time.setText(String.format("fps: %.0f", event.getFps()));
            }
        });

        add(corner);

        timeline = new TimelineView(bus, timelineManager, timeManager);
        headers = new HeaderView(bus, timelineManager, timeline, timeManager);
        // The layer view comes from the headers, so it must be read after they are built.
        layers = headers.getLayerView();
        JScrollBar horizontalScrollBar = timeline.getScrollBar();
        JScrollBar verticalScrollBar = headers.getScrollBar();

        add(verticalScrollBar);
        add(horizontalScrollBar);
        add(timeline);
        add(headers);
        add(layers);

        SpringLayout layout = new SpringLayout();
        layout.putConstraint(SpringLayout.WEST, corner, 0, SpringLayout.WEST, this);
        layout.putConstraint(SpringLayout.NORTH, corner, 0, SpringLayout.NORTH, this);

        // The timeline runs from 2 pixels right of the corner to the panel's right edge, and its
        // bottom matches the corner's, so it takes the corner's height.
        layout.putConstraint(SpringLayout.WEST, timeline, 2, SpringLayout.EAST, corner);
        layout.putConstraint(SpringLayout.NORTH, timeline, 0, SpringLayout.NORTH, this);
        layout.putConstraint(SpringLayout.EAST, timeline, 0, SpringLayout.EAST, this);
        layout.putConstraint(SpringLayout.SOUTH, timeline, 0, SpringLayout.SOUTH, corner);

        // The vertical bar fills the left column from 2 pixels below the corner down to the top of
        // the horizontal bar.
        layout.putConstraint(SpringLayout.WEST, verticalScrollBar, 0, SpringLayout.WEST, this);
        layout.putConstraint(SpringLayout.NORTH, verticalScrollBar, 2, SpringLayout.SOUTH, corner);
        layout.putConstraint(SpringLayout.SOUTH, verticalScrollBar, 0, SpringLayout.NORTH, horizontalScrollBar);

        layout.putConstraint(SpringLayout.WEST, horizontalScrollBar, 0, SpringLayout.EAST, verticalScrollBar);
        // The panel's right edge is tied to the right edge of the horizontal bar, whose left edge
        // sits against the vertical bar.
        layout.putConstraint(SpringLayout.EAST, this, 0, SpringLayout.EAST, horizontalScrollBar);
        layout.putConstraint(SpringLayout.SOUTH, horizontalScrollBar, 0, SpringLayout.SOUTH, this);

        // The headers end at the corner's right edge, so the header column stays as wide as the
        // corner; they stop 2 pixels above the bottom of the vertical bar.
        layout.putConstraint(SpringLayout.WEST, headers, 2, SpringLayout.EAST, verticalScrollBar);
        layout.putConstraint(SpringLayout.NORTH, headers, 2, SpringLayout.SOUTH, timeline);
        layout.putConstraint(SpringLayout.EAST, headers, 0, SpringLayout.EAST, corner);
        layout.putConstraint(SpringLayout.SOUTH, headers, -2, SpringLayout.SOUTH, verticalScrollBar);

        // The layers share the headers' top and bottom edges, so each row lines up with its
        // header.
        layout.putConstraint(SpringLayout.WEST, layers, 2, SpringLayout.EAST, headers);
        layout.putConstraint(SpringLayout.NORTH, layers, 2, SpringLayout.SOUTH, timeline);
        layout.putConstraint(SpringLayout.EAST, layers, 0, SpringLayout.EAST, this);
        layout.putConstraint(SpringLayout.SOUTH, layers, -2, SpringLayout.SOUTH, verticalScrollBar);

        setLayout(layout);
    }
}
