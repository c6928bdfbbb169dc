package ch.velsatec.jferret.plugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
   ScrollPane - contain various elements.
   This allows a component a fixed size which can be scrolled through
   to view all the components it contains.</p>
   Scrollbars, vertical and horizontal, are shown as needed.
   Attributes other than name and class:
   <ul>
   <li><i>width</i> Width as an integer number of pixels. 
   <li><i>height</i> Height as an integer number of pixels.
   </ul>
   Include your plugins in a Scroll if you want to set up a scrolling
   panel with within them.
*/
public class Scroll extends ContainerPlugin {
	/**  
	 Panel to contain the components being shown in this scroll pane.	
	 */
	protected JPanel panel;

	/**
	 Initialise the visual component.
	 Create a JScrollPane to show all the children added to this plugin.
	 Its preferred size is taken from the width and height parameters.
	 The children are added to a JPanel inside the scroll pane, where
	 they are laid out in a centered flow.
	 @return The visual component.
	 */
	protected Component createVisualComponent() {
		// A missing width or height defaults to -1 and is passed unchanged into the preferred
		// size.
		int width = parameters.getValue("width", -1);
		int height = parameters.getValue("height", -1);
		db("scroll: " + width + "x" + height);
		// A centred FlowLayout with zero horizontal and vertical gaps places the children edge to
		// edge.
		panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		
		JScrollPane scroll = new JScrollPane(panel,
										JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
										JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setPreferredSize(new Dimension(width, height));
		db("scroll viewport is " + scroll.getViewport());
		// Null backgrounds on the viewport and the panel let the parent's background show through.
		scroll.getViewport().setBackground(null);
		panel.setBackground(null);
		return scroll;
	}

	/**
	 * Children go into the inner panel, which is the scroll pane's view, not into the scroll pane
	 * itself.
	 */
	protected Container getContainer() {
		return panel;
	}
}
