/*
 * Builds a small Swing debug window: a toolbar of save, reload and play/pause buttons, and a
 * spring-laid-out area holding a content panel, a timeline panel under it and a tabbed properties
 * pane to its right. Button clicks become events fired on the injected EventBus. The frame also
 * listens on that same bus for PlayPauseEvent, which tells it whether playback is paused and which
 * icon the play/pause button should show. The play/pause button reads that paused flag to decide
 * which action to request next. Callers fill the exposed panels and show the window through the
 * getters.
 */
package valvivo.engine.ui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import valvivo.engine.ui.event.PlayPauseActionEvent;
import valvivo.engine.ui.event.PlayPauseEvent;
import valvivo.engine.ui.event.ReloadActionEvent;
import valvivo.engine.ui.event.SaveActionEvent;
import valvivo.engine.util.event.EventBus;

/**
 * <b>UI elements for the Debug Frame</b><br/>
 */
public class DebugFrame implements PlayPauseEvent.Handler {
    /**
     * Used both to publish toolbar actions and to receive play/pause state changes; the
     * constructor subscribes before any widget exists.
     */
    private final EventBus eventBus;
    /**
     * Mirrors the last PlayPauseEvent handled: true after a Pause, false after a Play. It starts
     * false, so the first click asks to pause, which matches the initial pause icon.
     */
    private boolean inPauseState = false;

    private JFrame frame;
    private JToolBar toolBar;
    private JPanel timelinePanel;
    private JPanel contentPanel;
    private JButton itemSave;
    private JButton itemReload;
    private JSeparator separator;
    private JButton itemPlayPause;
    private JTabbedPane eastTabbedPane;
    private JScrollPane propertyTab;
    private JPanel propertyPanel;

    /**
     * Subscribes to PlayPauseEvent, then builds every widget; the frame is created here but not
     * made visible.
     */
    @Inject
    public DebugFrame(EventBus eventBus) {
        this.eventBus = eventBus;
        this.eventBus.addHandler(PlayPauseEvent.TYPE, this);

        initialize();
    }

    /**
     * The window starts with an empty title, so this is the only way it gets one.
     */
    public void setTitle(String title) {
        frame.setTitle(title);
    }

    @Override
    public void onPlayPause(final PlayPauseEvent event) {
        // Modify the properties in the EDT (Event Dispatch Thread)
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The icon shows the action the button will request next, so a Pause installs
                // play.png and a Play installs pause.png.
                switch (event.getAction()) {
                    case Pause:
                        inPauseState = true;
                        itemPlayPause.setIcon(new ImageIcon(DebugFrame.class.getResource("/icons/play.png")));
                        break;
                    case Play:
                        inPauseState = false;
                        itemPlayPause.setIcon(new ImageIcon(DebugFrame.class.getResource("/icons/pause.png")));
                        break;
                }
            }
        });
    }

    /**
     * Called once from the constructor, so every widget field is non-null once construction
     * returns.
     */
    private void initialize() {
        frame = new JFrame("");
        // The initial window is 320 by 240 at the screen origin, and closing it disposes only this
        // frame instead of exiting the JVM.
        frame.setBounds(0, 0, 320, 240);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        SpringLayout layout = new SpringLayout();
        JPanel panel = new JPanel(layout);
        frame.getContentPane().add(panel, BorderLayout.CENTER);

        toolBar = new JToolBar();
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);

        // Each toolbar button has an empty label, an icon loaded from /icons at the classpath
        // root, and a mnemonic (S, R or P).
        itemSave = new JButton("");
        itemSave.setMnemonic('S');
        itemSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // eventBus is final and assigned before initialize runs, so this check only
                // matters if null was injected; in that case clicks do nothing.
                if (eventBus != null) {
                    eventBus.fireEvent(new SaveActionEvent());
                }
            }
        });
        itemSave.setIcon(new ImageIcon(DebugFrame.class.getResource("/icons/save.png")));
        toolBar.add(itemSave);

        itemReload = new JButton("");
        itemReload.setMnemonic('R');
        itemReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (eventBus != null) {
                    eventBus.fireEvent(new ReloadActionEvent());
                }
            }
        });
        itemReload.setIcon(new ImageIcon(DebugFrame.class.getResource("/icons/refresh.png")));
        toolBar.add(itemReload);

        separator = new JSeparator(SwingConstants.VERTICAL);
        toolBar.add(separator);

        itemPlayPause = new JButton("");
        itemPlayPause.setMnemonic('P');
        itemPlayPause.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (eventBus != null) {
                    // Requests the opposite of the current state: it asks for Play while paused
                    // and for Pause otherwise. The flag and icon change only when a PlayPauseEvent
                    // comes back through onPlayPause, not on the click itself.
                    PlayPauseEvent.Action action = (inPauseState) ? PlayPauseEvent.Action.Play : PlayPauseEvent.Action.Pause;
                    eventBus.fireEvent(new PlayPauseActionEvent(action));
                }
            }
        });
        // The button starts with the pause icon because inPauseState starts false, meaning
        // playback is treated as running.
        itemPlayPause.setIcon(new ImageIcon(DebugFrame.class.getResource("/icons/pause.png")));
        toolBar.add(itemPlayPause);

        timelinePanel = new JPanel();
        timelinePanel.setLayout(new BorderLayout());
        panel.add(timelinePanel);

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setMinimumSize(contentPanel.getSize());
        panel.add(contentPanel);

        eastTabbedPane = new JTabbedPane(SwingConstants.TOP);
        panel.add(eastTabbedPane);

        propertyPanel = new JPanel(new BorderLayout());
        propertyTab = new JScrollPane(propertyPanel);
        eastTabbedPane.addTab("Properties", null, propertyTab, null);

        // Upper toolbar
        JPanel parentPanel = panel;
        // Every child is placed 5 pixels from the panel's west and north edges. The panel's east
        // edge is kept 5 pixels past the toolbar and the tabbed pane, and its south edge 5 pixels
        // below the timeline.
        layout.putConstraint(SpringLayout.WEST, toolBar, 5, SpringLayout.WEST, parentPanel);
        layout.putConstraint(SpringLayout.NORTH, toolBar, 5, SpringLayout.NORTH, parentPanel);
        layout.putConstraint(SpringLayout.EAST, parentPanel, 5, SpringLayout.EAST, toolBar);

        layout.putConstraint(SpringLayout.WEST, contentPanel, 5, SpringLayout.WEST, parentPanel);
        layout.putConstraint(SpringLayout.NORTH, contentPanel, 5, SpringLayout.NORTH, parentPanel);

        layout.putConstraint(SpringLayout.WEST, timelinePanel, 5, SpringLayout.WEST, parentPanel);
        // The timeline sits 5 pixels under the content panel and stretches to 5 pixels inside the
        // panel's east edge, so it spans the full width.
        layout.putConstraint(SpringLayout.NORTH, timelinePanel, 5, SpringLayout.SOUTH, contentPanel);
        layout.putConstraint(SpringLayout.EAST, timelinePanel, -5, SpringLayout.EAST, parentPanel);
        layout.putConstraint(SpringLayout.SOUTH, parentPanel, 5, SpringLayout.SOUTH, timelinePanel);

        // The tabbed pane starts 5 pixels right of the content panel and shares its bottom edge,
        // so the two form the upper row above the timeline.
        layout.putConstraint(SpringLayout.WEST, eastTabbedPane, 5, SpringLayout.EAST, contentPanel);
        layout.putConstraint(SpringLayout.NORTH, eastTabbedPane, 5, SpringLayout.NORTH, parentPanel);
        layout.putConstraint(SpringLayout.EAST, parentPanel, 5, SpringLayout.EAST, eastTabbedPane);
        layout.putConstraint(SpringLayout.SOUTH, eastTabbedPane, 0, SpringLayout.SOUTH, contentPanel);
    }

    /**
     * These getters return the live components built in initialize, so callers can add their own
     * children to the panels.
     */
    public JFrame getFrame() {
        return frame;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public JPanel getPropertyPanel() {
        return propertyPanel;
    }

    public JPanel getTimelinePanel() {
        return timelinePanel;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }
}
