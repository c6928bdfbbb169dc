package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.IndentedPrintStream;
import ch.velsatec.jferret.Parameters;

import java.awt.Component;
import java.net.URL;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

/**
   Plugin interface from which all Plugin classes should be subclassed.
   Any classes which form a plugin for JFerret should extend this class.
   @see ch.velsatec.jferret.plugin.DefaultPlugin
*/
public interface Plugin extends TreeNode	{
    /**
       Add a plugin.
       @param child The plugin to be added.
    */
    public void add(Plugin child);

    /**
       Add a plugin.
       @param type The plugin to be added.
    */
    public void add(String type);

    /**
       Close a plugin.
       @param child The plugin to be closed.
    */
    public void close(Plugin child);

    /**
       Close this plugin.
    */
    public void close();

    /** 
	Generate an XML description of this component.
	@param out An indented print stream.
    */
    public void generate(IndentedPrintStream out);

    /** 
    Return the context (URL in the .ferret file).	
    */
    public URL getContext();

    /** 
    Return this plugin's class name and name.	
    */
    public String getName();

    /** 
    Return the parameter map.	
    */
    public Parameters getParameters();

    /** 
    Return the parent plugin.	
    */
    public TreeNode getParent();

    /** 
    Return title of this component.	
    Can call this after initialise.
    */
    public String getTitle();

    /** 
	Return the visual component associated with this plugin.
	@return The visual component.
    */
    public Component getVisualComponent();

    /** 
	Initialise the plugin.
	@return The initialised Plugin.
    */
    public Plugin init() throws Exception;

    /** 
    Create a Swing popup menu from the plugin.	
    */
    public JPopupMenu getPopupMenu();

    /** 
    Add a popup menu to the plugin.  
    Call this after constructor and initialise.
    @param popup The popup menu to add the items to.
    */
    public void populateMenu(JPopupMenu popup);

    /** 
	Make a visual component.
	@return A visual component for the Swing or AWT package (or
	whatever).
    */
    public Component realise();

    /** 
	Set the context (URL of the .jferret file).
	Do this before the plugin is added to any container.
    @param context The new context.
    */
    public void setContext(URL context);

    /** 
	Set the parameter map for this component.
	Do this before the plugin is added to any container.
    @param parameters The new map.
    */
    public void setParameters(Parameters parameters);

    /** 
	Set the parent of this JFerret plugin.  It can be null.
    @param parent The new parent.
    */
    public void setParent(Plugin parent);
}
