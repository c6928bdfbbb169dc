/*
 * Starts the program either as a standalone window, from a layout path given on the command line,
 * or as an applet, from page parameters. Both read the debug and look-and-feel settings, load the
 * layout from a URL into a root plugin, realise it into a Swing component and add that to the
 * window or the applet. Any failure prints a message and ends the process.
 */
package ch.velsatec.jferret;

import ch.velsatec.jferret.plugin.Plugin;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

public class JFerret extends JApplet {
  private static final String applicationName = "JFerret";

  private static final String layoutParamName = "layout";
  private static final String debugParamName = "debug";
  private static final String lafParamName = "laf";

  private static final String lafPropertyName   = "ch.velsatec.jferret.laf";
  private static final String debugPropertyName = "ch.velsatec.jferret.debug";

  private static final String debugDefault = "false";
  private static final String lafDefault   = "native";

  private JFrame frame;

  protected Plugin root;

  public static void main(String args[]) {
    // fatalError exits, so args[0] below is only reached with exactly one argument.
    if (args.length != 1) {
      fatalError("Usage: JFerret<layout>");
    }

    // Debug turns on only for the exact string "true"; here settings come from system properties,
    // in init() from applet parameters.
    if (System.getProperty(debugPropertyName, debugDefault).equals("true")) {
      Debug.on();
    }
    LookAndFeel.setLookAndFeel(System.getProperty(lafPropertyName, lafDefault));
    JFrame.setDefaultLookAndFeelDecorated(true);
    JFerret bean = new JFerret();
    bean.init(args[0]);
  }

  private void init(String layoutPath) {
    // The layout path resolves against the working directory, so "demo/layout.xml" run in /work
    // loads file:/work/demo/layout.xml.
    File cwd = new File(System.getProperty("user.dir"));

    frame = new JFrame(applicationName);
    try {
      URL base = cwd.toURL();
      Component c = construct(new URL(base, layoutPath));
      if (c != null) {
        frame.getContentPane().add(c);
      }
    } catch (MalformedURLException mue) {
      fatalError("malformed layout URL: " + mue.getMessage());
    } catch (IOException ioe) {
      fatalError("IO problem: " + ioe.getMessage());
    } catch (Exception e) {
      fatalError(e.getMessage());
    }
    // Closing the window ends the whole process.
    frame.setDefaultCloseOperation(frame.EXIT_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);
    // The applet start() hook runs only after the frame is visible, the order a browser uses after
    // init().
    JFerret.this.start();
  }

  /**
   * Same steps as the path-based init, for a caller that already has the layout URL.
   */
  public void init(URL layoutURL) {
    frame = new JFrame(applicationName);

    try {
      Component c = construct(layoutURL);
      if (c != null) {
        frame.getContentPane().add(c);
      }
    } catch (MalformedURLException mue) {
      fatalError("malformed layout URL: " + mue.getMessage());
    } catch (IOException ioe) {
      fatalError("IO problem: " + ioe.getMessage());
    } catch (Exception e) {
      fatalError(e.getMessage());
    }
    frame.setDefaultCloseOperation(frame.EXIT_ON_CLOSE);
    frame.pack();
    frame.setVisible(true);

    JFerret.this.start();
  }

  /**
   * Called by the browser or applet viewer to inform
   * this JApplet that it has been loaded into the system.
   */
  public void init() {
    String layout;

    // Set up parameters
    layout = getParameter(layoutParamName);
    if (layout == null) {
      fatalError("no layout specified");
    }

    String debug = getParameter(debugParamName);
    if (debug == null) {
      debug = debugDefault;
    }
    if (debug.equals("true")) {
      Debug.on();
    }

    String laf = getParameter(lafParamName);
    if (laf == null) {
      laf = lafDefault;
    }
    LookAndFeel.setLookAndFeel(laf);

    try {
      // Construct layout
      Component c = construct(new URL(getDocumentBase(), layout));

      // The applet has no frame, so the component goes into the applet's own content pane and any
      // title parameter is ignored.
      getContentPane().add(c);
    } catch (MalformedURLException mue) {
      fatalError("malformed layout URL: "+mue.getMessage());
    } catch (IOException ioe) {
      fatalError("IO problem: "+ioe.getMessage());
    } catch (Exception e) {
      fatalError("problem: "+e.getMessage());
    }
  }

  protected Component construct(URL layoutURL) throws Exception {
    // Set before any component is built, so popups created later are heavyweight and can show
    // above heavyweight components in the layout.
    JPopupMenu.setDefaultLightWeightPopupEnabled(false);

    // Kept in a field so subclasses can reach the loaded plugin tree.
    root = Layout.load(layoutURL);
    if (root == null) {
      fatalError("nothing to show");
    }
    // A "title" parameter on the root plugin renames the window.
    String title = root.getParameters().getValue("title");
    if (title != null && frame != null) {
      frame.setTitle(title);
    }
    return root.realise();
  }

  private static void fatalError(String message) {
    System.err.println(applicationName+": "+message);
    // Exits with status -1 whatever the cause.
    System.exit( -1);
  }
}
