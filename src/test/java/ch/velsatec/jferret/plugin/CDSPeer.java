package ch.velsatec.jferret.plugin;

import static ch.velsatec.jferret.Layouts.*;

import java.awt.Container;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The second program of a collaboration test: a CDSPlugin that connects as client to 127.0.0.1 on
 * the port given first, listening on the second; prints its computer list and "VIEWER" once it
 * has been started.
 */
public class CDSPeer {
  public static void main(String[] args) throws Exception {
    CDSPlugin cds = (CDSPlugin) show("<CDSPlugin/>");
    Container c = (Container) cds.getVisualComponent();
    onEdt(() -> {
      button(c, "Run Client").doClick();
      List<JTextField> fields = components(c, JTextField.class);
      fields.get(1).setText("127.0.0.1");
      fields.get(2).setText(args[0]);
      fields.get(3).setText(args[1]);
      button(c, "Ok").doClick();
    });
    JTextArea list = components(c, JTextArea.class).get(0);
    JPanel viewer = (JPanel) field(cds, "viewerPanel");
    for (int i = 0; i < 300 && !viewer.isVisible(); i++) {
      System.out.println("LIST " + list.getText().replace('\n', ' '));
      Thread.sleep(100);
    }
    System.out.println(viewer.isVisible() ? "VIEWER" : "NO VIEWER");
    System.exit(0);
  }
}
