package ch.velsatec.jferret.plugin;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public
class Split extends ContainerPlugin {

	Container lastSplit = null;

	/**
	 * Callers must run createVisualComponent first, or lastSplit is null here.
	 */
	protected synchronized
	Component add(Component subComponent) {
		db("add: " + subComponent);
		// we can only hold two components at a time, so push down left if necessary
		if (lastSplit.getComponentCount() >= 3)
			pushDownLeft();
		return super.add(subComponent);
	}

	// create: if we have no children, there is nothing to show.
	// if we have one, create a plain panel to hold it.
	// if we have more than one, create a split pane without any
	// children; it takes two children, further ones are pushed
	// downwards into nested panes when added.
	public
	Component createVisualComponent() {
		db("createVisualComponent....");
		if (getChildCount() == 0)
			return null;
		if (getChildCount() == 1) {
			lastSplit = new JPanel();
			return lastSplit;
		}
		// else we have more than one
		String orientation = parameters.getValue("orientation", "vertical");
		boolean continuous = parameters.getValue("continuous", true);
		boolean oneTouch = parameters.getValue("oneTouch", true);
		int split = ((orientation.equals("horizontal")) ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
		JSplitPane pane = new JSplitPane(split, continuous);
		pane.setOneTouchExpandable(oneTouch);
		lastSplit = pane;
		visualComponent = pane;
		setVisualParameters();
		return lastSplit;
	}

	protected
	Container getContainer() {
		return lastSplit;
	}

	// push the left component down into a deeper pane
	private
	void pushDownLeft() {
		db("pushDownLeft...");
		Component left = lastSplit.getComponent(1);
		Component right = lastSplit.getComponent(2);
		lastSplit.remove(left);
		lastSplit.remove(right);
		Container pushedSplit = lastSplit;
		Component outer = visualComponent;
		// This call sets lastSplit and visualComponent to the fresh pane, so the outer pane is kept
		// in pushedSplit and the plugin's component in outer first.
		createVisualComponent();
		visualComponent = outer;
		pushedSplit.add(lastSplit);
		lastSplit.add(left);
		lastSplit.add(right);
		// set lastSplit to be the pushed down one now
		lastSplit = pushedSplit;
		db("pushDownLeft done.");
	}

}
