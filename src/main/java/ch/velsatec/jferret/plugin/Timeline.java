/*
 * Builds a TimeBase from the plugin's parameters, first replacing a non-positive msPerPixel or
 * duration with its default, reporting it and writing the corrected value back into the
 * parameters. The context menu gains Zoom in and Zoom out entries; choosing either sends its
 * command text on the Ether as time.scale, while every other command goes to the superclass.
 */
package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;
import ch.velsatec.jferret.TimeBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public
class Timeline extends ContainerPlugin {

	// zoom menu commands
	private static final String zoomInCommand = "Zoom in";
	private static final String zoomOutCommand = "Zoom out";
	static final int durationDefault = 3600;
	static final Color gridColorDefault = new Color(224, 224, 255);
	static final int msPerPixelDefault = 1000;
	static final String nameDefault = "media";
	static final boolean trackCursorDefault = false;
	private TimeBase base;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ch.velsatec.jferret.plugin.ContainerPlugin#actionPerformed(java.awt.event
	 * .ActionEvent)
	 */
	public
	void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		db("command: " + cmd);
		// Matching is by text, so these constants must also be the labels used in populateMenu; a
		// JMenuItem's action command defaults to its label.
		if (zoomInCommand.equals(cmd) || zoomOutCommand.equals(cmd)) {
			// send this command via Ether and be done with it
			Ether.transmit("time", "scale", cmd);
			return;
		}
		// any other command is left to super
		super.actionPerformed(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.velsatec.jferret.plugin.Plugin#createVisualComponent()
	 */
	protected
	Component createVisualComponent() throws Exception {
		// get all parameters we may need
		String name = parameters.getValue("name", nameDefault);
		String listen = parameters.getValue("attribute", "state");
		String change = parameters.getValue("value", "pause");
		String send1 = parameters.getValue("sendAttribute1", "media");
		String send2 = parameters.getValue("sendAttribute2", "media");
		String target = parameters.getValue("target", "media");
		int msPerPixel = parameters.getValue("msPerPixel", msPerPixelDefault);
		int duration = parameters.getValue("duration", durationDefault);
		Color gridColor = parameters.getValue("gridColor", gridColorDefault);
		boolean trackCursor = parameters.getValue("trackCursor",
				trackCursorDefault);
		db("createVisualComponent, duration: " + duration + "s"
				+ ", msPerPixel: " + msPerPixel);
		// if we have parameters we can't cope with, reset them here before
		// constructor is called
		if (msPerPixel <= 0) {
			report("" + this + ": msPerPixel must be strictly positive "
					+ "(setting to " + msPerPixelDefault + ")");
			msPerPixel = msPerPixelDefault;
			// Writing the corrected value back means later reads of msPerPixel see the value
			// actually passed to TimeBase.
			parameters.put("msPerPixel", String.valueOf(msPerPixel));
		}
		if (duration <= 0) {
			report("duration must be strictly positive " + "(setting to "
					+ durationDefault + ")");
			duration = durationDefault;
			parameters.put("duration", String.valueOf(duration));
		}
		// Duration is given in seconds and converted to milliseconds here, so the default 3600
		// becomes 3600000; msPerPixel is passed unchanged.
		return new TimeBase(name, listen, change, send1, send2, target,
				duration * 1000, msPerPixel, gridColor, trackCursor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ch.velsatec.jferret.plugin.ContainerPlugin#populateMenu(javax.swing.JPopupMenu
	 * )
	 */
	public
	void populateMenu(JPopupMenu menu) {

		super.populateMenu(menu);

		// add zoom in and out
		JMenuItem item = menu.add(zoomInCommand);
		item.addActionListener(this);
		item = menu.add(zoomOutCommand);
		item.addActionListener(this);
	}

}
