/*
 * Shows its children as tabs of one JTabbedPane, recording each child under its name in the
 * inherited index; select switches tabs by the child component, not by name.
 */
package ch.velsatec.jferret.plugin;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public
class Tabbed extends SelectPlugin {

	JTabbedPane pane = new JTabbedPane();

	protected synchronized
	Component add(Component child, String name, String title) {
		getContainer().add(child, title);
		index.put(name, child);
		db("map: added " + name + ", now have: " + index.size() + " elements");
		return child;
	}

	protected
	Component createVisualComponent() throws Exception {
		super.createVisualComponent();
		String placement = parameters.getValue("placement", "top");
		// Any placement other than top, bottom, left or right, for example "center", falls back to
		// TOP.
		int p = ("top".equals(placement) ? SwingConstants.TOP : (("bottom"
				.equals(placement) ? SwingConstants.BOTTOM : (("left"
				.equals(placement) ? SwingConstants.LEFT : (("right"
				.equals(placement) ? SwingConstants.RIGHT : SwingConstants.TOP)))))));
		pane.setTabPlacement(p);
		return pane;
	}

	// make the given child the selected tab
	public
	void select(String name, Component child) {
		pane.setSelectedComponent(child);
	}

}
