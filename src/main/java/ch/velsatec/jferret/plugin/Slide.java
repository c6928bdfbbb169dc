package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * <code>Slide</code> class extends <code>Img</code> class 
 * to implement a menu displayer by using an Ether.
 * When a Slide is clicked the corresponding message
 * is broadcasted in the <code>Ether</code>.
 * <br>
 *
 * @see Img
 * @see Ether
 * @see Ether#transmit(String, String, Object)
 */
public class Slide extends Img
{
	protected Component createVisualComponent() throws Exception {
		JLabel lab = (JLabel) super.createVisualComponent();
		Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		lab.setBorder(border);
		return lab;
	}

	/**
	 * The name is taken from "value", so it matches what a click transmits. It falls back to the
	 * inherited name.
	 */
	public String getName() {
		return parameters.getValue("value", super.getName());
	}

	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		String dest = parameters.getValue("target");
		String att = parameters.getValue("attribute");
		String value = parameters.getValue("value");
		// Without a target or attribute, a click gets only the parent's handling. A null value is
		// transmitted unchanged.
		if(dest == null || att == null) {
			return;
		}
		Ether.transmit(dest, att, value);
	}
}
