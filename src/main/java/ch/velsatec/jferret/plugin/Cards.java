package ch.velsatec.jferret.plugin;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
  * Card layout panel. This requires a mechanism for selecting cards,
  * which will be implemented in subclasses.
  */
public class Cards extends SelectPlugin {

private CardLayout cards = new CardLayout();

/**
  * Creates component for plugin.
  * @return Visual component for plugin.
  */
protected Component createVisualComponent()
  throws Exception
  {
  super.createVisualComponent();
  // The superclass result is discarded; only this panel uses the card layout.
  return new JPanel(cards);
  }
/**
  * Selects card for plugin to display. This should probably be
  * defined by having SelectPlugin have an attribute variable
  * and binding the attribute. In that case, this method should
  * be defined to respond.
  * Another way to implement this is that this is the callback
  * defined by an attribute binding. In that case, the names of
  * the individual cards must be the attribute values.
  **/
public void select(String element, Component component)
  {
  // The element is used as the card name; CardLayout.show does nothing if no card was added under
  // that name.
  cards.show(getContainer(), element);
  }
}
