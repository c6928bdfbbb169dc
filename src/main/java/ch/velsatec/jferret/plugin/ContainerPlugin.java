package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.IndentedPrintStream;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
  * Plugin that needs to contain other plugins.
  */
public abstract class ContainerPlugin extends DefaultPlugin {

/**
 * Child plugins in insertion order. This order drives realise, generate and the tree indices.
 */
protected Vector children = new Vector();

/**
  * Adds component to visual component, with properties.
  * @param name Name of property. Not used.
  * @param title Name of title. Not used.
  * @param component Component to add to visual component.
  * @return Added component.
  */
protected synchronized Component add
       (Component component, String name, String title)
  {
  // better do something with name and title
  return add(component);
  }
/**
  * Adds component to visual component.
  * @param component Component to add to visual component.
  * @return Added component.
  */
protected synchronized Component add(Component component)
  {
  db("adding component: " + component.getClass().getName());
  // With no visual component yet, the caller gets null instead of an exception.
  if (getContainer() == null) {
    report("Cannot add components to " + this);
    return null;
  } else {
    return getContainer().add(component);
    }
  }
/**
  * Adds plugin to be a child of this one, and adds the plugin's component.
  * @param plugin Plugin to add.
  */
public synchronized void add(Plugin plugin) 
  {
  db("adding plugin: " + plugin);
  children.add(plugin);
  super.add(plugin);
  }
/**
  * Returns enumeration of children.
  * @return Enumeration of children.
  */
public Enumeration children()
  {
  return children.elements();
  }
/**
  * Closes all children, then this component.
  */
public void close()
  {
  db("close");
  // Children are closed before this plugin itself.
  for (int i=0; i<getChildCount(); i++) {
    Plugin child = (Plugin)getChildAt(i);
    child.close();
    }
  super.close();
  }
/**
  * Removes child from plugin.
  * @param child Child plugin.
  */
public synchronized void close(Plugin child)
  {
  db("close: " + child);
  children.remove(child);
  Container container = getContainer();
  // Removes only the child's component and lays out again; the child's own close is not called
  // here.
  container.remove(child.getVisualComponent());
  container.validate();
  }
/**
  * Generates XML for plugin.
  * @param out Stream to write to.
  */
public void generate(IndentedPrintStream out)
  {
  // Writes an element named by the full class name, with the parameters as attributes and the
  // children nested one indent deeper, e.g. <ch.velsatec.jferret.plugin.Column ...>.
  String start = getClass().getName();
  out.print("<" + start);
  parameters.generate(out);
  out.println(">");
  out.indent();
  for (int i=0, n=children.size(); i<n; i++) {
    Plugin child = (Plugin)children.elementAt(i);
    child.generate(out);
    }
  out.outdent();
  out.println("</" + start + ">");
  }
/**
  * Returns indication that plugin allows children. (Always true.)
  * @return True.
  */
public boolean getAllowsChildren()
  {
  return true;
  }
/**
  * Returns child Plugin at index.
  * @param index Index of child.
  * @return Child Plugin object at index.
  */
public TreeNode getChildAt(int index) 
  { 
  return (Plugin)children.elementAt(index);
  }
/**
  * Returns number of children
  * @return Number of children.
  */
public int getChildCount() 
  { 
  return children.size();
  }
/**
  * Returns container of component (may actually be a subtree),
  * always same as <I>(Container)component</I>.
  * @return Container of visual component.
  */
protected Container getContainer()
  {
  // Null while there is no visual component; a component that is not a Container throws
  // ClassCastException.
  return (Container)visualComponent;
  }
/**
  * Returns index of child.
  * @return Index of child.
  */
public int getIndex(TreeNode child) 
  { 
  // Returns -1 when the node is not a child.
  return children.indexOf(child);
  }
/**
  * Returns true if tree is leaf, in other words, has no children.
  * @return True if there are no children.
  */
public boolean isLeaf()
  {
  return getChildCount() == 0;
  }
/**
  * Realises component and adds children.
  * @return Visual component.
  */
public synchronized Component realise()
  {
  // Children are realised in order and added to this component. A child that yields null, such as
  // Audio, is skipped, and the name and title passed to add are unused.
  Component component = getVisualComponent();
  for (int i=0; i<children.size(); i++) {
    Plugin plugin = (Plugin)getChildAt(i);
    Component subComponent = plugin.realise();
    if (subComponent != null) {
      add(subComponent, plugin.getName(), plugin.getTitle());
      }
    }
  return component;
  }
}
