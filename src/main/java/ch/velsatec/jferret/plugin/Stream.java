package ch.velsatec.jferret.plugin;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public
class Stream extends ContainerPlugin {

	/**
	 * Columns are placed by index, 70 + i * 50 pixels from the left and 40 wide; index 2 starts at
	 * x = 170.
	 */
	static final int leftMargin = 70;
	static final int pitch = 50;
	static final int rightMargin = 10;
	static final int width = 40;

	protected synchronized
	Component add(Component subComponent) {
		// first, expand visual component to incorporate this one
		Rectangle me = visualComponent.getBounds();
		Rectangle sub = subComponent.getBounds();
		sub.translate(me.x, me.y);
		me.add(sub);
		visualComponent.setBounds(me);
		// now call super to add subComponent
		return super.add(subComponent);
	}

	protected
	Component createVisualComponent() {
		int i = getParent().getIndex(this);
		JPanel panel = new JPanel(null);
		// transparent panel, so no background is painted
		panel.setOpaque(false);
		// Height starts at 0 and grows as children are added.
		panel.setBounds(leftMargin + i * pitch, 0, width, 0);
		return panel;
	}

	/**
	 * A click that lands on no Interval goes to the timeline beneath, which seeks there.
	 */
	public
	void mouseClicked(MouseEvent e) {
		Component base = visualComponent.getParent();
		base.dispatchEvent(SwingUtilities.convertMouseEvent(visualComponent, e, base));
	}

}
