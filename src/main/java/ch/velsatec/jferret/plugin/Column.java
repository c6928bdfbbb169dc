package ch.velsatec.jferret.plugin;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BoxLayout;

/**
  * Displays the plugin's child plugins each vertically on separate rows.
  */
public class Column extends Panel 
{

/**
  * Creates component for plugin, a panel with a top to bottom
  * layout.
  * @return Visual component for plugin.
  */
protected Component createVisualComponent()
  throws Exception
  {
  Container panel = (Container)super.createVisualComponent();
  // BoxLayout has to be given the same container it lays out, or layout fails with an AWTError.
  panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
  return panel;
  }
}
