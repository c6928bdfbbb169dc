package ch.velsatec.jferret.plugin;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
   Panel - contain various elements.
   This is simply a JPanel with a TitledBorder.
   Attributes other than name and class:
   <ul>
   <li> <i>title</i> - if this is not given, it's a
   JPanel with no border.
   </ul>
   <p>
   Include your plugins in a Panel if you want them to be grouped
   together in your display, to separate them from other plugins in a
   row or column, for example.
*/
public class Panel extends SelectPlugin	{

    /**
       Create a visual component.
       Call the superclass and then create a JPanel.  If no title
       is given, this is just a plain JPanel, otherwise it gets a
       TitledBorder with that title.
       @return The visual component.
    */
    protected Component createVisualComponent() throws Exception {
	// The superclass result is discarded; only its side effects are kept.
	super.createVisualComponent();
	String title = this.parameters.getValue("title");
	JPanel ret = new JPanel();
	// Without a title the panel has no border at all.
	if (title == null)	{
	    return ret;
	}
	TitledBorder border = new TitledBorder(title);
	ret.setBorder(border);
	return ret;
    }

    /** 
	Scroll to the selected component.
	Scrolls to the component just clicked by the user.
	Call scrollRectToVisible() on it.
    */
    public void select(String name, Component child)	{
	// The child's bounds are in this panel's coordinates, which is what scrollRectToVisible
	// expects. The visual component must be a JComponent.
	db("scroll to: " + child);
	((JComponent) this.visualComponent).scrollRectToVisible(child.getBounds());
	return;
    }
}
