package ch.velsatec.jferret;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Opens a meeting's layout in a window of its own, lists the meeting's hits and brings up the
 * clicked one. Closing the window closes its plugins and leaves the program running.
 */
public class MyJFerret extends JFerret {
  private JFrame frame;

  public void init(String layoutPath, Vector kwds, Keyword word) {
    frame = new JFrame(word.getMeetingName());
    try {
      URL base = new File(System.getProperty("user.dir")).toURI().toURL();
      Component c = construct(new URL(base, layoutPath));
      if (c != null) {
        frame.getContentPane().add(c);
      }
    } catch (Exception e) {
      System.err.println("MyJFerret: cannot open " + layoutPath + ": " + e);
      return;
    }
    String title = root.getParameters().getValue("title");
    if (title != null) {
      frame.setTitle(title);
    }
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        root.close();
      }
    });
    frame.pack();
    frame.setVisible(true);

    Ether.transmit("kws", "showLastKWS", kwds);
    String meeting = word.getMeetingName();
    Ether.transmit(meeting, "move", String.valueOf((int) (word.getTimeTextStart() * 1000)));
    Ether.transmit(meeting, "searchKWD", word);
  }
}
