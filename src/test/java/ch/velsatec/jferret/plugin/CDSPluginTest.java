/*
 * Realises CDSPlugin, a panel of cards (viewer, options, connect, waiting) around an Inventor
 * examiner viewer, and drives it by clicking buttons found by their text and reading its private
 * fields through field. Buttons that open a modal dialog are clicked with invokeLater so the test
 * thread can find the dialog among the windows, read its message and dispose it. Pressing Ok
 * writes CveGlue.ini in the working directory, which the next CDSPlugin reads and which is deleted
 * after the class. The last test starts CDSPeer in a second JVM that connects to this plugin as a
 * client.
 */
package ch.velsatec.jferret.plugin;

import static ch.velsatec.jferret.Layouts.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.elvatia.Inventor.Swing.viewers.SoSwingExaminerViewer;
import org.junit.AfterClass;
import org.junit.Test;

/** The collaboration plugin as a layout realises it; its other side is a second program. */
public class CDSPluginTest {
  /**
   * Relative path: the file sits in the working directory of the test run.
   */
  static final File config = new File("CveGlue.ini");

  @AfterClass
  public static void removeConfig() {
    config.delete();
  }

  static int freePort() throws Exception {
    // Opens a socket on port 0 and closes it at once, returning the number the system picked.
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  static void click(Container c, String text) throws Exception {
    onEdt(button(c, text)::doClick);
  }

  /** Clicks later, waits for the modal dialog the click opens, and returns it. */
  static JDialog dialog(Container c, String text) throws Exception {
    AbstractButton b = button(c, text);
    // doClick on a button that opens a modal dialog blocks until the dialog closes, so it is
    // queued instead of run through onEdt, which would wait for it.
    SwingUtilities.invokeLater(b::doClick);
    return awaitDialog();
  }

  static JDialog awaitDialog() throws Exception {
    JDialog[] found = new JDialog[1];
    // Scans all windows until a visible JDialog appears; the array lets the lambda store the one
    // it found.
    assertTrue(await(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isVisible()) {
          found[0] = (JDialog) w;
        }
      }
      return found[0] != null;
    }));
    return found[0];
  }

  static String message(JDialog d) throws Exception {
    String message = (String) components(d, JOptionPane.class).get(0).getMessage();
    // Disposing the dialog ends the blocked click that opened it.
    onEdt(d::dispose);
    return message;
  }

  static List<JTextField> fields(Container c) {
    return components(c, JTextField.class);
  }

  static boolean visible(CDSPlugin cds, String panel) {
    // isShowing needs the panel and all its ancestors visible, so it tells which card is in front.
    return ((JPanel) field(cds, panel)).isShowing();
  }

  @Test
  public void viewerTakesSeekAndHomeAndLoadsInventorFiles() throws Exception {
    CDSPlugin cds = (CDSPlugin) show("<CDSPlugin/>");
    Container c = (Container) cds.getVisualComponent();
    // The viewer field is filled later than show returns, so the test waits for it.
    assertTrue(await(() -> field(cds, "viewer") != null));
    SoSwingExaminerViewer viewer = (SoSwingExaminerViewer) field(cds, "viewer");
    assertTrue(visible(cds, "viewerPanel"));
    click(c, "Seek");
    assertTrue(viewer.isSeekMode());
    click(c, "Home");
    assertFalse(viewer.isSeekMode());

    // A minimal Inventor ASCII scene in a temporary directory; loading it while in seek mode must
    // end seek mode, and the file is deleted even if that fails.
    File model = new File(Files.createTempDirectory("model").toFile(), "cds-test.iv");
    Files.write(model.toPath(), "#Inventor V2.1 ascii\nSeparator { }\n".getBytes());
    try {
      click(c, "Seek");
      choose(c, model);
      assertTrue(await(() -> !viewer.isSeekMode()));
    } finally {
      model.delete();
    }
    choose(c, new File("pom.xml"));
    // pom.xml is not an Inventor file, so loading it opens an error dialog naming it.
    assertEquals("Can not load file pom.xml.", message(awaitDialog()));
  }

  static void choose(Container c, File file) throws Exception {
    JDialog chooser = dialog(c, "Load");
    JFileChooser files = components(chooser, JFileChooser.class).get(0);
    onEdt(() -> {
      // Selecting and approving on the event thread closes the chooser and starts the load.
      files.setSelectedFile(file.getAbsoluteFile());
      files.approveSelection();
    });
  }

  @Test
  public void optionsSwitchTheViewAndTheDrawStyle() throws Exception {
    CDSPlugin cds = (CDSPlugin) show("<CDSPlugin/>");
    Container c = (Container) cds.getVisualComponent();
    // Waits until the panel is on screen so that the isShowing checks mean something.
    assertTrue(await(() -> c.isShowing()));
    click(c, "Options");
    assertTrue(visible(cds, "optionsPanel"));
    assertFalse(visible(cds, "viewerPanel"));
    click(c, "Wireframe");
    // Wireframe toggles the viewer's draw style 0 between 10 and 0; the two other options leave it
    // at 0.
    assertEquals(10, ((SoSwingExaminerViewer) field(cds, "viewer")).getDrawStyle(0));
    click(c, "Wireframe");
    assertEquals(0, ((SoSwingExaminerViewer) field(cds, "viewer")).getDrawStyle(0));
    click(c, "Synchronize views");
    click(c, "Low performance requirements");
    assertEquals(0, ((SoSwingExaminerViewer) field(cds, "viewer")).getDrawStyle(0));
    // The viewer button brings the viewer card back, and an options button is then present.
    click(c, "viewer");
    assertTrue(visible(cds, "viewerPanel"));
    assertNotNull(button(c, "options"));
  }

  @Test
  public void connectCardsRefuseMissingOrBusyPortsAndCancelStopsListening() throws Exception {
    CDSPlugin cds = (CDSPlugin) show("<CDSPlugin/>");
    Container c = (Container) cds.getVisualComponent();
    click(c, "Connect");
    assertTrue(visible(cds, "connectPanel"));
    // A viewer button is present on the connect card; each of the three radio buttons below brings
    // its own box to the front.
    assertNotNull(button(c, "viewer"));
    click(c, "Run Client");
    assertTrue(visible(cds, "clientBox"));
    click(c, "Run app without CVE");
    assertTrue(visible(cds, "standaloneBox"));
    click(c, "Run Server");
    assertTrue(visible(cds, "serverBox"));
    onEdt(() -> fields(c).get(0).setText(""));
    assertEquals("Port is not specified.", message(dialog(c, "Ok")));
    // The port is held open by the try resource, so listening on it must fail with the port named
    // in the message.
    try (ServerSocket busy = new ServerSocket(0)) {
      onEdt(() -> fields(c).get(0).setText("" + busy.getLocalPort()));
      assertEquals("Can not listen at port " + busy.getLocalPort() + ".", message(dialog(c, "Ok")));
    }
    int port = freePort();
    onEdt(() -> fields(c).get(0).setText("" + port));
    click(c, "Ok");
    assertTrue(visible(cds, "waitingPanel"));
    assertEquals("Waiting connections at port " + port + " ...", ((JLabel) field(cds, "wpLabel1")).getText());
    String ips = ((JLabel) field(cds, "wpLabel2")).getText();
    // The second label lists the host addresses, which must include 127.0.0.1.
    assertTrue(ips, ips.matches("\\(Host IPs: [\\d., ]*127\\.0\\.0\\.1[\\d., ]*\\)"));
    // a tick of the timer whose work is still queued when Cancel is pressed
    CountDownLatch cancelled = new CountDownLatch(1);
    // The timer tick and Cancel run in one event-thread task, so Cancel is pressed while work
    // queued by the tick is still pending; the latch waits up to 5 s for both.
    SwingUtilities.invokeLater(() -> {
      ((ActionListener) field(cds, "timerTask")).actionPerformed(null);
      button((Container) field(cds, "waitingPanel"), "Cancel").doClick();
      cancelled.countDown();
    });
    assertTrue(cancelled.await(5, TimeUnit.SECONDS));
    assertTrue(visible(cds, "connectPanel"));
    // Binding the port again fails unless Cancel released it.
    new ServerSocket(port).close();
    int listen = freePort();
    onEdt(() -> {
      button(c, "Run Client").doClick();
      fields(c).get(1).setText("127.0.0.1");
      fields(c).get(2).setText("" + port);
      fields(c).get(3).setText("" + listen);
    });
    // The client's target port has no listener now, so each of ten presses of Ok must fail with
    // the same message.
    for (int retry = 0; retry < 10; retry++) {
      assertEquals("Can not connect to 127.0.0.1:" + port + ".", message(dialog(c, "Ok")));
    }
  }

  @Test
  public void okWritesTheConfigurationThatTheNextStartReads() throws Exception {
    CDSPlugin cds = (CDSPlugin) show("<CDSPlugin/>");
    Container c = (Container) cds.getVisualComponent();
    onEdt(() -> {
      button(c, "Run app without CVE").doClick();
      fields(c).get(0).setText("1");
      fields(c).get(1).setText("host");
      fields(c).get(2).setText("3");
      fields(c).get(3).setText("4");
      button(c, "Ok").doClick();
    });
    // The file holds a first line followed by the four field values in order, each ending in a
    // newline.
    assertEquals("3\n1\nhost\n3\n4\n", new String(Files.readAllBytes(config.toPath())));
    CDSPlugin next = (CDSPlugin) show("<CDSPlugin/>");
    Container n = (Container) next.getVisualComponent();
    // The next CDSPlugin reads the file back: the same radio button is selected, its box is
    // visible and the fields hold the saved values.
    assertTrue(button(n, "Run app without CVE").isSelected());
    assertTrue(((JPanel) field(next, "standaloneBox")).isVisible());
    assertEquals("host", fields(n).get(1).getText());
    assertEquals("4", fields(n).get(3).getText());
  }

  @Test
  public void aClientProgramConnectsAndStartReachesBoth() throws Exception {
    CDSPlugin cds = (CDSPlugin) show("<CDSPlugin/>");
    Container c = (Container) cds.getVisualComponent();
    int port = freePort(), peerPort = freePort();
    onEdt(() -> {
      button(c, "Connect").doClick();
      button(c, "Run Server").doClick();
      fields(c).get(0).setText("" + port);
      button(c, "Ok").doClick();
    });
    File dir = Files.createTempDirectory("peer").toFile();
    // The peer gets the native library directory and a temporary working directory, so any
    // CveGlue.ini it writes lands there; the arguments are the port it connects to and the port it
    // listens on.
    Process peer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
        "-cp", System.getProperty("java.class.path"), CDSPeer.class.getName(), "" + port, "" + peerPort)
        .directory(dir).redirectErrorStream(true).start();
    // StringBuffer because the reader thread appends while the test thread reads.
    StringBuffer out = new StringBuffer();
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()))) {
        for (String line; (line = in.readLine()) != null; ) {
          out.append(line).append('\n');
        }
      } catch (Exception e) {
        // the peer ended
      }
    });
    reader.start();
    JTextArea list = (JTextArea) field(cds, "wpCompList");
    // Each side must list the other: this plugin shows the peer's listening port and the peer
    // prints this server's port.
    assertTrue(list.getText(), await(() -> list.getText().contains("127.0.0.1:" + peerPort)));
    assertTrue(out.toString(), await(() -> out.indexOf("127.0.0.1:" + port) >= 0));
    // Start must bring up the viewer here and in the peer, which prints VIEWER and exits within 30
    // s.
    click(c, "Start");
    assertTrue(await(() -> visible(cds, "viewerPanel")));
    assertTrue(peer.waitFor(30, TimeUnit.SECONDS));
    reader.join();
    assertTrue(out.toString(), out.toString().contains("VIEWER\n"));
    CDSApp.stopCVE();
  }
}
