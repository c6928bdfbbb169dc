package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;
import ch.velsatec.jferret.Receiver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
   Text field plugin class, which wraps a javax.swing.JTextField.
   This displays an editable text field.
   <p>
   Attributes for this class are
   <ul>
   <li><i>name</i> The name of the sender to listen to.  If there is no name,
   the text never changes (except of course when being edited).
   <li><i>attribute</i> The attribute to which this component listens and
   on which it transmits.
   <li><i>attribute2</i> An attribute to which to listen so that a transmission to it will change the text in the field.
   <li><i>target</i> The component to which the text is transmitted.
   <li><i>value</i> The initial text of the field.  This
   changes when the text is entered.
   <li><i>columns</i> The number of characters wide across (counting the
   average character width). This defaults to 10.
   </ul>
   <p>
   If a target and attribute are given, this transmits the
   text on that attribute whenever the text in the field is entered.
   */
public class MyTextField extends LeafPlugin implements Receiver	{

    /**
       Pointer to the visual JTextField widget used to display this text field.
    */
    protected JTextField	field;

    /** 
    Name of the component to which this field listens.
    */
    private String name;

    /** 
       Attribute which we transmit to the target component and
       listen to on the named sender.
    */
    private String attribute;

    /** 
       Attribute which we change the field based on if it is received.  If
       this is non-null, we listen for the attribute on the named sender.
    */
    private String attribute2;

    /**
       Field which contains any value we are storing.
    */
    private String value;

    /**
       Name of the component to which the text is transmitted.
    */
    private String	target;

    /** 
	Handle the field's action and the popup menu commands.
	When the field's text is entered it is transmitted to the target;
	otherwise the menu item's command is cut, copy or paste.
    */
    public void actionPerformed(ActionEvent event) {
    	super.actionPerformed(event);
    	
	    // The field fires when Enter is pressed. Any other source is assumed to be a JMenuItem
	    // from populateMenu, and anything else fails the cast.
	    if (event.getSource() == this.field)	{
   			value = field.getText();
			db("field changed: "+this.name+" value: "+this.value);
			
			// Nothing is sent unless both target and attribute were configured.
			if (this.target != null && this.attribute != null && this.value != null) {
				Ether.transmit (target, attribute, value);
			}
		}
		else {
		    String popupcmd = ((JMenuItem) event.getSource()).getText();
		    if (popupcmd == "Cut") {
				field.cut();
			}
		    if (popupcmd == "Copy") {
				field.copy();
			}
		    if (popupcmd == "Paste") {
				field.paste();
			}
		}
    }

    /** 
       Create a Swing text field.
       Do the work for MyTextField.  Initialise the field, inserting
       in any text that was in the value parameter, add any
       listeners which are needed and listen for any transmissions if
       a name and attribute have been passed in via parameters.
       @return The visual component.
    */
    protected Component createVisualComponent() throws Exception {
    	db("createVisualComponent " + this);
    	
	    int columns = this.parameters.getValue("columns", 10);
    	this.name = this.parameters.getValue("name");
    	this.attribute = this.parameters.getValue("attribute");
    	this.attribute2 = this.parameters.getValue("attribute2");
    	this.value = this.parameters.getValue("value");
    	this.target = this.parameters.getValue("target");
		// A null 'value' parameter gives an empty field.
		this.field = new JTextField(value, columns);
		this.field.addActionListener(this);
		String text2set = null;
		// Listening needs a name. The attribute is listened to only when a target exists too,
		// because receive answers it by transmitting to that target.
		if(this.name != null)	{
			//we will update field`s text info by trying to listen to the value of the "name" component name 
			if(attribute != null && target != null){
				Ether.listen(name, attribute, this);
			}
			
			if(this.attribute2 != null){
				// The current value of attribute2 on the named sender, if any, replaces the
				// initial 'value' text.
				text2set = (String)Ether.listen(name, this.attribute2, this);
			}
		}
		if(text2set != null)	{
			field.setText(text2set);
		}
		return this.field;
    }

	public void mouseClicked(MouseEvent event) {
		db("mouseClicked in MyTextField");
		// A left click clears the field, discarding any text typed but not yet entered.
		if (event.getButton() == 1) {
			field.setText("");
		}
	}

    /**
       Fill popup with text field-specific commands.
       Adds items &quot;Cut&quot;, &quot;Copy&quot; and &quot;Paste&quot;
       to the menu.  If no text is selected, the cut and copy options are
       disabled.  All these commands are handled in
       actionPerformed(ActionEvent).
       @param popup The popup menu.
       @see #actionPerformed(ActionEvent)
    */
    public void populateMenu(JPopupMenu popup)            {
	    super.populateMenu(popup);
		JMenuItem jmi = popup.add("Cut");
		// Cut and Copy are enabled only while text is selected; Paste is always enabled.
		jmi.setEnabled(this.field.getSelectedText() != null);
		jmi.addActionListener(this);
		jmi = popup.add("Copy");
		jmi.setEnabled(this.field.getSelectedText() != null);
		jmi.addActionListener(this);
		jmi = popup.add("Paste");
		jmi.addActionListener(this);
    }

    /**
	Every component gets a receive() method which is called when,
	on a component to listen to, another component makes a transmission on the
	appropriate attribute.

    */
    public boolean receive (String name, String attribute, Object value) {
		db("received: " + name + "." + attribute + " = " + value);
		// A transmission on 'attribute' is answered by sending the field's current text to the
		// target, not the received value.
		if (attribute.equals(this.attribute))	{
			Ether.transmit (target, attribute, field.getText());
		} 
		else if (attribute.equals(this.attribute2))	{
			// The received value must be a String, or the cast throws.
			this.field.setText((String)value);
		}
		return true;
	}
}
