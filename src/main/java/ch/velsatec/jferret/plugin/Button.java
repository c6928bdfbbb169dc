package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;
import ch.velsatec.jferret.Receiver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
  * Button plugin for remote control. A button pops up as a result
  * of the plugin.
  */
public class Button extends LeafPlugin 
  implements ActionListener, Receiver
{

String attribute;
String target;
String title;
String value;

/**
  * Callback for button events.
  * @param event Button event.
  */
public void actionPerformed(ActionEvent event) 
  {
  db("button pressed: " + event.getActionCommand() +
     " from: " + event.getSource());
  super.actionPerformed(event);
  // Sends only when target, attribute and value are all set.
  if (target != null && attribute != null && value != null) {
    Ether.transmit(target, attribute, value);
  } else { 
    report(this + " pressed, but nothing to send.");
    }
  }
/**
  * Creates component for plugin.
  * @return Visual component for plugin.
  */
protected Component createVisualComponent()
  {
  title = parameters.getValue("title");
  String source = parameters.getValue("src");
  String toolTip = parameters.getValue("tooltip");
  String enabled = parameters.getValue("enabled", "auto");
  target = parameters.getValue("target");
  attribute = parameters.getValue("attribute");
  value = parameters.getValue("value");
  
  ImageIcon icon = null;
  if (source != null) {
    URL url = resolve(source);
    if (url != null) {
      icon = new ImageIcon(url);
      }
    }
  JButton button = new JButton(title, icon);
  button.setVerticalTextPosition(SwingConstants.BOTTOM);
  button.setHorizontalTextPosition(SwingConstants.CENTER);
  button.setBackground(null);
  button.setToolTipText(toolTip);
  button.setActionCommand(value);
  button.setAlignmentX(0.5F);
  button.setAlignmentY(0.5F);
  button.addActionListener(this);
  String current = null;
  // Without both a target and an attribute, current stays null.
  if (target != null && attribute != null) {
    /* Registers for changes of the attribute and gets its current value. */
    current = (String)Ether.listen(target, attribute, this);
    }
  // In "auto" mode the button is disabled while the attribute already holds this button's value,
  // so that value cannot be sent again. "false" disables it; any other setting, or "auto" with no
  // value, enables it.
  if (enabled.equals("auto") && value != null) {
    button.setEnabled(!value.equals(current));
  } else {
    button.setEnabled(!enabled.equals("false"));
    }
  return button;
  }

public void populateMenu(JPopupMenu menu)
  {
  super.populateMenu(menu);
  JMenuItem item = menu.add("Press Me!");
  // Copies the button's state when the menu is filled and does not follow later changes.
  item.setEnabled(visualComponent.isEnabled());
  item.addActionListener(this);
  }
/**
  * Remote control callback.
  **/
public boolean receive(String sender, String attribute, Object value) {
  // Applies the "auto" rule from createVisualComponent on every change; a button set enabled or
  // disabled keeps that setting.
  if (parameters.getValue("enabled", "auto").equals("auto") && this.value != null) {
    visualComponent.setEnabled(!this.value.equals(value));
    }
  return true;
  }

public String toString() 
  {
  String name = title != null ? ("(\"" + title + "\")") : "";
  return super.toString() + name;
  }
}
