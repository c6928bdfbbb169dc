package ch.velsatec.jferret.plugin;

import java.awt.Component;
import java.awt.Container;

import javax.swing.BoxLayout;

/**
   Visual component to show components in a row.
   Laying out in a row means that every new component is added across
   as it's added.
   @see <A HREF="Column.html">Column</A>
*/
public class Row extends Panel	{

    /**
       Initialise the visual component.
       Call the superclass and then set the layout to
       BoxLayout.X_AXIS so that each new component is added
       horizontally.
       @return The visual component.
    */
    protected Component createVisualComponent() throws Exception {
	// The cast relies on Panel returning a Container. BoxLayout must be given the same container
	// it is installed on.
	Container ret = (Container) super.createVisualComponent();
	ret.setLayout(new BoxLayout(ret, BoxLayout.X_AXIS));
	return ret;
    }
}
