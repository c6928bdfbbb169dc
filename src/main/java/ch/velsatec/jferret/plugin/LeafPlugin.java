package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.IndentedPrintStream;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
    LeafPlugin serves as a convenience superclass for those
    concrete subclasses which cannot contain child plugins.  The
    difference to <A HREF="DefaultPlugin.html">DefaultPlugin</A> is
    that LeafPlugin implements <A
    HREF="TreeNode.html">TreeNode</A> methods which indicate that no
    child nodes can be created.
*/
public abstract class LeafPlugin extends DefaultPlugin {
    /**
       Add a child plugin - always fails.
       @param child The plugin to be added.
    */
    public synchronized void add(Plugin child) {
	// The refusal is only reported. The child is still passed on to the superclass add.
	report(this + " cannot contain other plugins");
	super.add(child);
    }

    /**
       List any children of this plugin - none.
       @return a null Enumeration.
    */
    public Enumeration children() {
	// Returns null rather than an empty Enumeration, so callers must check for null before
	// iterating.
	return null;
    }

    /**
       Close a child plugin - always fails.  (Leaf plugins cannot
       contain children.)
       @param child The plugin to be closed.
    */
    public synchronized void close(Plugin child) {
	report("Attempt to close a child I don't have!");
	return;
    }

    /**
       Generate an XML description of this component.
       @param out An indented print stream.
    */
    public void generate(IndentedPrintStream out) {
	// The tag is the fully qualified class name, and the element is self-closing because a leaf
	// has no children to nest.
	String tag = getClass().getName();
	out.print("<" + tag);
	parameters.generate(out);
	out.println("/>");
	return;
    }

    /**
       Indicate whether children are allowed - none.
       @return False.
    */
    public boolean getAllowsChildren() {
	return false;
    }

    /**
       Return the child at a specified index - none.
       @param index The index of the desired child.
       @return A null TreeNode.
    */
    public TreeNode getChildAt(int index) {
	return null;
    }

    /**
       Count the child plugins - none.
       @return A zero.
    */
    public int getChildCount() {
	return 0;
    }

    /**
       Return the index of the given child - none.
       @param child The child plugin to be indexed.
       @return The value -1 (because that was specified by Javadoc).
    */
    public int getIndex(TreeNode child) {
	return -1;
    }

    /**
       Indicate whether this plugin is a leaf - always true.
       @return True.
    */
    public boolean isLeaf() {
	return true;
    }

    /**
	Make a visual component - default implementation (overrides Plugin).
	Just return the visual component which was constructed by the
	initialise method.
	@return A visual component for the Swing or AWT package (or
	whatever).
    */
    public synchronized Component realise() {
	// Builds nothing new. It returns the component made during initialisation.
	return getVisualComponent();
    }
}
