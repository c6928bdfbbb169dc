package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;
import ch.velsatec.jferret.Receiver;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public
class TextField extends LeafPlugin implements Receiver {

	String name, attribute, value;

	protected JTextField field;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ch.velsatec.jferret.plugin.ContainerPlugin#actionPerformed(java.awt.event
	 * .ActionEvent)
	 */
	public
	void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);

		// if entered, update our value and send to ether
		if (e.getSource() == field) {
			value = field.getText();
			db("field changed: " + name + " value: " + value);
			// Nothing is sent unless both name and attribute were given.
			if (name == null || attribute == null || value == null)
				return;
			Ether.transmit(name, attribute, value);
			return;
		}

		// Any source other than the field is cast to a menu item.
		String command = ((JMenuItem) e.getSource()).getText();
		// handle menu commands
		if (command == "Cut")
			field.cut();
		if (command == "Copy")
			field.copy();
		if (command == "Paste")
			field.paste();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.velsatec.jferret.plugin.Plugin#createVisualComponent()
	 */
	protected
	Component createVisualComponent() throws Exception {
		// set up fields from attributes and params
		int columns = parameters.getValue("columns", 10);
		name = parameters.getValue("name");
		attribute = parameters.getValue("attribute");
		value = parameters.getValue("value");
		field = new JTextField(value, columns);
		field.addActionListener(this);
		// listen to Ether for initial value change
		String current = null;
		if (name != null && attribute != null)
			current = (String) Ether.listen(name, attribute, this);
		// set field to current value (will be null if none)
		if (current != null)
			field.setText(current);
		return field;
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

		// add cut, copy, paste options
		JMenuItem item = menu.add("Cut");
		// The field must already exist, so this needs createVisualComponent to have run.
		item.setEnabled(field.getSelectedText() != null);
		item.addActionListener(this);
		item = menu.add("Copy");
		item.setEnabled(field.getSelectedText() != null);
		item.addActionListener(this);
		item = menu.add("Paste");
		item.addActionListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.velsatec.jferret.Receiver#receive(java.lang.String, java.lang.String,
	 * java.lang.Object)
	 */
	public
	boolean receive(String name, String attribute, Object value) {
		db("received: " + this.name + "." + attribute + " = " + value);
		// The received value is cast to String and replaces the field text.
		field.setText((String) value);
		return true;
	}

}
