/*
 * Builds a JLabel styled from the font, style, size, color, align and tooltip parameters, whose
 * text is built up piece by piece through add. Its context menu gains a Copy text entry.
 */
package ch.velsatec.jferret.plugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public
class Text extends LeafPlugin {

	// defaults for attributes
	public final static String alignDefault = "center";
	public final static Color colorDefault = Color.black;
	public final static String fontFamilyDefault = "Comic Sans MS";
	public final static int fontSizeDefault = 12;
	public final static String fontStyleDefault = "plain";

	// this has no children so contains only a Swing component
	JLabel label = new JLabel();

	public
	void add(String text) {
		db("adding text: " + text);
		// Appends rather than replaces, so repeated calls concatenate; a new JLabel starts with
		// empty text.
		label.setText(label.getText() + text);
	}

	protected
	Component createVisualComponent() {
		// set up font and color
		String align = parameters.getValue("align", alignDefault);
		String family = parameters.getValue("font", fontFamilyDefault);
		String style = parameters.getValue("style", fontStyleDefault);
		int size = parameters.getValue("size", fontSizeDefault);
		Color color = parameters.getValue("color", colorDefault);
		String tooltip = parameters.getValue("tooltip");
		// With all defaults the decoded string is "Comic Sans MS-plain-12".
		Font font = Font.decode(family + "-" + style + "-" + size);
		label.setFont(font);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setOpaque(true);
		label.setForeground(color);
		// A null background makes the label use its parent's background, so the opaque fill
		// matches the surrounding container.
		label.setBackground(null);
		label.setToolTipText(tooltip);
		label.setAlignmentX(0.5F); // always centred
		// do alignment (special rules)
		label.setHorizontalAlignment(align.equals("left") ? SwingConstants.LEFT
				: align.equals("right") ? SwingConstants.RIGHT
						: SwingConstants.CENTER);
		// Any align value other than left or right, including the default, centres the text.
		return label;
	}

	// add copy text item to context menu
	public
	void populateMenu(JPopupMenu menu) {

		super.populateMenu(menu);

		// add copy text option
		JMenuItem item = menu.add("Copy text");
		// Added disabled and with no listener, so the entry shows but does nothing when chosen.
		item.setEnabled(false);
	}

}
