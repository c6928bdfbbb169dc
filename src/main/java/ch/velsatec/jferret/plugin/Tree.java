/*
 * Shows the whole plugin tree, climbing parents up to the root and handing it to a JTree.
 */
package ch.velsatec.jferret.plugin;

import java.awt.Component;

import javax.swing.JTree;

public
class Tree extends LeafPlugin {

	public
	Component createVisualComponent() {
		Plugin top = this;
		while (top.getParent() != null)
			top = (Plugin) top.getParent();
		return new JTree(top);
	}

}
