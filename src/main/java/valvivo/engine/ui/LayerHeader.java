/*
 * A fixed-size bordered box showing one line of text, which the user can drag with AWT drag and
 * drop and which transfers itself as the data. Its static DataFlavor names this class as a
 * JVM-local object reference, so the transferred object stays within the same JVM. The constructor
 * builds the label and border, then wires a gesture recognizer for move gestures. That recognizer
 * starts a drag with this component as the Transferable and a source listener that sets the
 * cursor.
 */
package valvivo.engine.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LayerHeader extends JPanel implements Transferable {
	/**
	 * 200 by 40 pixels, used as the minimum, maximum and preferred size so layouts neither stretch
	 * nor shrink the header.
	 */
	public static final Dimension SIZE = new Dimension(200, 40);
	public static final DataFlavor FLAVOR;
	private final DragSource dragSource;
	private final DragGestureListener dragGestureListener;
	private final DragSourceListener dragSourceListener;

	static {
		// Building the DataFlavor resolves the named class, which is this very class. A static
		// initializer cannot throw a checked exception, so a ClassNotFoundException is rethrown
		// unchecked.
		try {
			FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref;class=\"" + LayerHeader.class.getName()
					+ "\"");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public LayerHeader(String text) {
		setLayout(new BorderLayout());
		add(new JLabel(text), BorderLayout.CENTER);
		setBorder(BorderFactory.createLineBorder(Color.black));
		setMinimumSize(SIZE);
		setMaximumSize(SIZE);
		setPreferredSize(SIZE);

		dragSourceListener = new DragSourceAdapter() {
            @Override
            public void dragEnter( DragSourceDragEvent dsde )
            {
                System.out.println("dragEnter");
                // On entering a drop target, the cursor switches to the default move-drop cursor.
                dsde.getDragSourceContext().setCursor( DragSource.DefaultMoveDrop );
            }

            @Override
            public void dragOver( DragSourceDragEvent dsde )
            {
            }

            @Override
            public void dropActionChanged( DragSourceDragEvent dsde )
            {
            }

            @Override
            public void dragDropEnd( DragSourceDropEvent dsde )
            {
                System.out.println("dragDropEnd");

                if( !dsde.getDropSuccess() )
                {
                    return;
                }

            }

            @Override
            public void dragExit( DragSourceEvent dse )
            {
            }
        };
		
		dragGestureListener = new DragGestureListener() {

            @Override
            public void dragGestureRecognized( DragGestureEvent dge )
            {
                System.out.println("dragGestureRecognized");
                try{
                    // The drag starts with the copy-no-drop cursor and this header as the data. If
                    // the system refuses the drag, for example because one is already running, the
                    // InvalidDnDOperationException is printed and the gesture is dropped.
                    dge.startDrag(DragSource.DefaultCopyNoDrop, LayerHeader.this, dragSourceListener);
                } catch ( InvalidDnDOperationException ex ){
                    System.err.println(ex);
                }            
            }
        };
		

		// The recognizer watches this component for move gestures only and forwards them to
		// dragGestureListener.
		dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(
        		this,
                DnDConstants.ACTION_MOVE,
                dragGestureListener );
	}

	/**
	 * Returns this header whatever flavor is passed and never throws UnsupportedFlavorException.
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// A new array is built on each call, so a caller that modifies it cannot affect later
		// calls.
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}
}
