package ch.velsatec.jferret;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Named string values of a plugin, in attribute order, with typed reads that fall back to a
 * default when a value is absent or cannot be read.
 */
public class Parameters {
  private LinkedHashMap values = new LinkedHashMap();

  public Parameters() {
  }

  public Parameters(Attributes attributes) {
    for (int i = 0; i < attributes.getLength(); i++) {
      put(attributes.getQName(i), attributes.getValue(i));
    }
  }

  public void put(String name, String value) {
    values.put(name, value);
  }

  /** Returns the value, or null when absent. */
  public String getValue(String name) {
    return (String) values.get(name);
  }

  public String getValue(String name, String defaultValue) {
    String value = getValue(name);
    return value != null ? value : defaultValue;
  }

  public int getValue(String name, int defaultValue) {
    try {
      return Integer.parseInt(getValue(name).trim());
    } catch (Exception err) {
      return defaultValue;
    }
  }

  public double getValue(String name, double defaultValue) {
    try {
      return Double.parseDouble(getValue(name).trim());
    } catch (Exception err) {
      return defaultValue;
    }
  }

  public boolean getValue(String name, boolean defaultValue) {
    String value = getValue(name);
    if ("true".equalsIgnoreCase(value)) {
      return true;
    } else if ("false".equalsIgnoreCase(value)) {
      return false;
    }
    return defaultValue;
  }

  /** Reads colours such as "#rrggbb", as Color.decode does. */
  public Color getValue(String name, Color defaultValue) {
    try {
      return Color.decode(getValue(name).trim());
    } catch (Exception err) {
      return defaultValue;
    }
  }

  /** Writes each value as an XML attribute, escaped so that the output parses back. */
  public void generate(IndentedPrintStream out) {
    for (Iterator i = values.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      out.print(" " + entry.getKey() + "=\"" + escape((String) entry.getValue()) + "\"");
    }
  }

  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;");
  }
}
