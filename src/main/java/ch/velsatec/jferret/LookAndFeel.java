package ch.velsatec.jferret;

import javax.swing.UIManager;

public class LookAndFeel {
  /**
   * Sets the look and feel: "native" is the platform's, otherwise the name of an installed look
   * and feel or a class name. An unknown one is reported and the current one kept.
   */
  public static void setLookAndFeel(String name) {
    String className = name;
    if (name.equals("native")) {
      className = UIManager.getSystemLookAndFeelClassName();
    }
    UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
    for (int i = 0; i < installed.length; i++) {
      if (installed[i].getName().equalsIgnoreCase(name)) {
        className = installed[i].getClassName();
      }
    }
    try {
      UIManager.setLookAndFeel(className);
    } catch (Exception err) {
      System.err.println("JFerret: unknown look and feel: " + name);
    }
  }
}
