package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Debug;
import ch.velsatec.jferret.Parameters;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

/**
  * Default behaviour of all plugins: parameters, context, parent, the visual component made on
  * demand, and a popup menu filled by populateMenu.
  * @see ch.velsatec.jferret.plugin.LeafPlugin
  * @see ch.velsatec.jferret.plugin.ContainerPlugin
  */
public abstract class DefaultPlugin 
  implements Plugin, ActionListener, MouseListener
{

/**
  * Parameters of this plugin, the attributes of its element.
  */
protected Parameters parameters = new Parameters();
/**
  * Component made by createVisualComponent, on the first call of getVisualComponent.
  */
protected Component visualComponent;

private URL context;
private Plugin parent;
private boolean created = false;

/**
  * Creates a plugin with its no-argument constructor.
  * @param pluginClass Class of the plugin.
  * @param context URL of the layout file.
  * @param parameters Parameters of the plugin.
  * @return The plugin that init() returns.
  * @throws RuntimeException with the reason when the plugin cannot be made.
  */
public static Plugin create(Class pluginClass, URL context, Parameters parameters)
  {
  try {
    Plugin plugin = (Plugin)pluginClass.getDeclaredConstructor().newInstance();
    plugin.setContext(context);
    plugin.setParameters(parameters);
    return plugin.init();
    } catch(InvocationTargetException err) {
    throw new RuntimeException(err.getCause().toString(), err.getCause());
    } catch(RuntimeException err) {
    throw err;
    } catch(Exception err) {
    throw new RuntimeException(err.getMessage() != null ? err.getMessage() : err.toString(), err);
    }
  }

public void actionPerformed(ActionEvent event)
  {
  db("action: " + event.getActionCommand());
  }
/**
  * Sets the parent of a child plugin.
  * @param child Child plugin.
  */
public void add(Plugin child)
  {
  child.setParent(this);
  }
/**
  * Text in a plugin that takes none is reported.
  * @param text Text of the element.
  */
public void add(String text)
  {
  report("ignoring text in " + this + ": " + text);
  }

public void close()
  {
  db("close");
  }
/**
  * Makes the visual component.
  * @return Component, or null for none.
  */
protected Component createVisualComponent()
  throws Exception
  {
  return null;
  }

protected void db(String message)
  {
  Debug.println(this, message);
  }

public URL getContext()
  {
  return context;
  }

public String getName()
  {
  return parameters.getValue("name", getClass().getSimpleName());
  }
/**
  * Returns a parameter of this plugin, else of the nearest enclosing plugin that has it.
  * @param name Name of parameter.
  * @param defaultValue Value when no plugin has it.
  * @return Value of parameter.
  */
public String getParameterEnclosing(String name, String defaultValue)
  {
  for (Plugin plugin = this; plugin != null; plugin = (Plugin)plugin.getParent()) {
    String value = plugin.getParameters().getValue(name);
    if (value != null) {
      return value;
      }
    }
  return defaultValue;
  }

public Parameters getParameters()
  {
  return parameters;
  }

public TreeNode getParent()
  {
  return parent;
  }

public JPopupMenu getPopupMenu()
  {
  JPopupMenu popup = new JPopupMenu();
  populateMenu(popup);
  return popup;
  }

public String getTitle()
  {
  return parameters.getValue("title", getName());
  }
/**
  * Makes the visual component on the first call, sets its visual parameters and listens to its
  * mouse. A failure is reported and gives null.
  * @return Visual component.
  */
public synchronized Component getVisualComponent()
  {
  if (!created) {
    created = true;
    try {
      visualComponent = createVisualComponent();
      } catch(Exception err) {
      report("cannot create component", err);
      visualComponent = null;
      }
    if (visualComponent != null) {
      setVisualParameters();
      visualComponent.addMouseListener(this);
      }
    }
  return visualComponent;
  }

public Plugin init() throws Exception
  {
  return this;
  }

public void mouseClicked(MouseEvent event)
  {
  db("mouse clicked");
  }

public void mouseEntered(MouseEvent event)
  {
  db("mouse entered");
  }

public void mouseExited(MouseEvent event)
  {
  db("mouse exited");
  }

public void mousePressed(MouseEvent event)
  {
  showPopup(event);
  }

public void mouseReleased(MouseEvent event)
  {
  showPopup(event);
  }

public void populateMenu(JPopupMenu popup)
  {
  }

public void report(String message)
  {
  System.err.println(this + ": " + message);
  }

public void report(String message, Exception err)
  {
  System.err.println(this + ": " + message + ": " + err);
  }
/**
  * Resolves a URL relative to the context.
  * @param src URL text.
  * @return URL, or null when malformed.
  */
public URL resolve(String src)
  {
  try {
    return new URL(context, src);
    } catch(MalformedURLException err) {
    return null;
    }
  }

public void setContext(URL context)
  {
  this.context = context;
  }

public void setParameters(Parameters parameters)
  {
  this.parameters = parameters;
  }

public void setParent(Plugin parent)
  {
  this.parent = parent;
  }
/**
  * Sets the background colour given by the background parameter.
  */
protected void setVisualParameters()
  {
  Color background = parameters.getValue("background", (Color)null);
  if (background != null) {
    visualComponent.setBackground(background);
    }
  }

private void showPopup(MouseEvent event)
  {
  if (event.isPopupTrigger()) {
    JPopupMenu popup = getPopupMenu();
    if (popup.getComponentCount() > 0) {
      popup.show(event.getComponent(), event.getX(), event.getY());
      }
    }
  }

public String toString()
  {
  return getClass().getSimpleName() + ":" + getName();
  }
}
