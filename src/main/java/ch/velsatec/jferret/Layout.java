package ch.velsatec.jferret;

import ch.velsatec.jferret.plugin.DefaultPlugin;
import ch.velsatec.jferret.plugin.ErrorPlugin;
import ch.velsatec.jferret.plugin.Plugin;

import java.net.URL;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Reads a layout file: each element is a plugin, named by the simple name of a class in the
 * plugin package or by a fully qualified class name, its attributes being the plugin's
 * parameters. Children are added to the enclosing plugin; the first element is the top plugin.
 */
public class Layout extends XML {
  private static final String pluginPackage = "ch.velsatec.jferret.plugin.";

  private URL url;
  private Plugin top;
  private Stack plugins = new Stack();
  private StringBuffer text = new StringBuffer();

  private Layout(URL url) {
    this.url = url;
  }

  /**
   * Parses a layout file.
   * @return The top plugin, or null when the file cannot be read or parsed.
   */
  public static Plugin load(URL url) {
    Layout layout = new Layout(url);
    try {
      layout.parse(url);
    } catch (Exception err) {
      System.err.println("Cannot load layout " + url + ": " + err.getMessage());
      return null;
    }
    return layout.top;
  }

  public void characters(char[] ch, int start, int length) {
    text.append(ch, start, length);
  }

  /** Hands the text gathered so far, trimmed, to the enclosing plugin. */
  private void flushText() {
    String s = text.toString().trim();
    text.setLength(0);
    if (s.length() > 0 && !plugins.empty()) {
      ((Plugin) plugins.peek()).add(s);
    }
  }

  /** &lt;pref NAME="VALUE"/&gt; adds its attributes to the enclosing plugin's parameters. */
  public void start_pref(Attributes attributes) {
    flushText();
    if (plugins.empty()) {
      error("<pref> outside a plugin");
      return;
    }
    Parameters parameters = ((Plugin) plugins.peek()).getParameters();
    for (int i = 0; i < attributes.getLength(); i++) {
      parameters.put(attributes.getQName(i), attributes.getValue(i));
    }
  }

  public void end_pref() {
    flushText();
  }

  public void startMethodNotFound(String namespaceURI, String localName, Attributes attributes) {
    flushText();
    Parameters parameters = new Parameters(attributes);
    String className = localName.indexOf('.') < 0 ? pluginPackage + localName : localName;
    Plugin plugin;
    try {
      plugin = DefaultPlugin.create(Class.forName(className), url, parameters);
    } catch (Throwable err) {
      String message = err instanceof ClassNotFoundException ?
          "No plugin called " + localName : err.getMessage();
      plugin = ErrorPlugin.create(message, parameters, url, new LocatorImpl(locator));
    }
    if (plugins.empty()) {
      top = plugin;
    } else {
      ((Plugin) plugins.peek()).add(plugin);
    }
    plugins.push(plugin);
  }

  public void endMethodNotFound(String namespaceURI, String localName) {
    flushText();
    plugins.pop();
  }
}
