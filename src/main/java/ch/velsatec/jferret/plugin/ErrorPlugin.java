package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Parameters;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.xml.sax.Locator;

/**
  * Pops up errors in the plugin tree.
  */
public class ErrorPlugin extends ContainerPlugin {

/**
  * The location at which the error occurs.
  * Initialised at plugin creation.
  * @see ch.velsatec.jferret.plugin.ErrorPlugin#create
  * @see org.xml.sax.Locator
  */
private Locator locator;

/**
  * The error message.
  * Initialised at plugin creation.
  * @see ch.velsatec.jferret.plugin.ErrorPlugin#create
  */
private String message;
/**
  * The source URL.
  * Initialised at plugin creation.
  * @see ch.velsatec.jferret.plugin.ErrorPlugin#create
  */
private URL source;
/**
  * Creates error plugin.
  * @param message Error message,
  * @param parameters Parameters to pass to plugin.
  * @param source Source of XML that caused error.
  * @param locator Location of error.
  * @return ErrorPlugin object.
  * @see ch.velsatec.jferret.plugin.ErrorPlugin#message
  * @see ch.velsatec.jferret.plugin.ErrorPlugin#source
  * @see ch.velsatec.jferret.plugin.ErrorPlugin#locator
  */
public static Plugin create(String message, Parameters parameters, 
                            URL source, Locator locator)
  {
  ErrorPlugin plugin = (ErrorPlugin)DefaultPlugin.create(ErrorPlugin.class, source, parameters);
  // Each error plugin keeps its own message, source and location.
  plugin.message = message;
  plugin.source = source;
  plugin.locator = locator;
  return plugin;
  }
/**
  * Creates a label showing error message.
  * @return Component for plugin.
  */
protected Component createVisualComponent()
  throws Exception
  {
  // The message and source go into the HTML as given, so any markup in them is rendered by the
  // label.
  JLabel report = new JLabel(
    "<HTML>" +
    "<BODY>" +
    "<H3>Error</H3>" + message + "<BR>" +
    "in <i>\"" + source + "\"</i><BR>" +
    "(" + location() + ")" +
    "</BODY>" +
    "</HTML>");
  report.setBorder(BorderFactory.createLineBorder(Color.black));
  report.setOpaque(true);
  report.setBackground(Color.red);
  return report;
  }
/**
  * Spits out location of error as shown by Locator.
  * @return Location of (start of) error.
  */
public String location()
  {
  String column = locator.getColumnNumber() != -1 ?
     " in column " + locator.getColumnNumber() : "";
  String line = locator.getLineNumber() != -1 ?
      " at line " + locator.getLineNumber() : " at end";
  String file  = locator.getSystemId() != null ?
      " of \"" + locator.getSystemId() + "\": " : " of file.";
  // substring(1) drops the leading space. Column 5, line 3 and no system id give "in column 5 at
  // line 3 of file."; with no column the result is "at line 3 of file.".
  return (column + line + file).substring(1);
  }
}
