import ch.velsatec.jferret.JFerret;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Does the applet host's part for JFerret: parameters from the command line (NAME=VALUE, such as
 * layout=data/search.xml), the working directory as document base, then init() and start() in a
 * frame.
 */
public class AppletHost {
  public static void main(String[] args) throws Exception {
    final Map<String, String> parameters = new HashMap<String, String>();
    for (String arg : args) {
      int eq = arg.indexOf('=');
      parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
    }
    final URL base = new File(System.getProperty("user.dir")).toURI().toURL();
    JFerret applet = new JFerret();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public String getParameter(String name) { return parameters.get(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    applet.init();
    applet.start();
    JFrame frame = new JFrame("JFerret");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(applet);
    frame.pack();
    frame.setVisible(true);
  }
}
