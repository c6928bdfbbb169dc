/*
 * Tests for the leaf plugins, each building a layout from a markup string and checking the
 * resulting Swing component. They cover image sizing and loading, values sent through Ether on
 * clicks and entries, link following, the tree model and popup menu items. Ether is state shared
 * across tests: values written with transmit are read back with get, and plugins listening on a
 * target and attribute react to them.
 */
package ch.velsatec.jferret.plugin;

import static ch.velsatec.jferret.Layouts.*;
import static org.junit.Assert.*;

import ch.velsatec.jferret.Ether;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class LeavesTest {

  /**
   * Casts the visual component to JLabel, so it only suits plugins shown as labels; any other
   * component throws ClassCastException.
   */
  static Icon icon(Plugin p) {
    return ((JLabel) p.getVisualComponent()).getIcon();
  }

  @Test
  public void imgKeepsItsSizeOrScalesToOneSideOrLoadsLater() throws Exception {
    image("pic.png", 40, 20);
    String src = "src=\"" + dir.toURI() + "pic.png\"";
    Plugin top = realise("<Column><Img " + src + "/><Img " + src + " height=\"10\"/>"
        + "<Img " + src + "><pref asynch=\"true\"/></Img></Column>");
    assertEquals(40, icon(child(top, 0)).getIconWidth());
    // The Img with height 10 scales its 40 by 20 source to keep its proportions: 40 * 10 / 20
    // gives a width of 20.
    assertEquals(20, icon(child(top, 1)).getIconWidth());
    assertEquals(10, icon(child(top, 1)).getIconHeight());
    // The asynch Img has no icon until loading ends, so the check polls instead of reading the
    // icon at once.
    assertTrue(await(() -> icon(child(top, 2)) != null));
    assertEquals(20, icon(child(top, 2)).getIconHeight());
    // Port 0 takes a free port, and this server accepts but never answers, so the image load
    // stalls on an open connection.
    try (ServerSocket slow = new ServerSocket(0)) {
      realise("<Img src=\"http://localhost:" + slow.getLocalPort() + "/pic.png\" asynch=\"true\"/>");
      // accept returns once the plugin has begun loading, so the check below runs while the load
      // is still hanging.
      try (Socket loading = slow.accept()) {
        CountDownLatch free = new CountDownLatch(1);
        SwingUtilities.invokeLater(free::countDown);
        // A task queued on the event thread must run within 5 seconds, which holds only if the
        // stalled load does not block that thread.
        assertTrue("the event thread waits for the image", free.await(5, TimeUnit.SECONDS));
      }
    }
  }

  @Test
  public void slideClickSendsItsValue() throws Exception {
    image("slide.png", 4, 4);
    Plugin top = realise("<Panel><Slide src=\"slide.png\" value=\"0001000\" target=\"slides\" attribute=\"move\"/></Panel>");
    click(child(top, 0).getVisualComponent(), 1, MouseEvent.BUTTON1);
    assertEquals("0001000", Ether.get("slides", "move"));
  }

  @Test
  public void htmlFollowsALink() throws Exception {
    URL second = write("second.html", "<html><body>second page</body></html>");
    write("first.html", "<html><body><a href=\"second.html\">go</a></body></html>");
    Plugin top = realise("<Html src=\"first.html\"/>");
    JEditorPane pane = (JEditorPane) top.getVisualComponent();
    // Calls hyperlinkUpdate directly with an ACTIVATED event for the second page, in place of a
    // real click on the link.
    onEdt(() -> ((Html) top).hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, second)));
    String[] text = new String[1];
    assertTrue(await(() -> {
      try {
        // The pane text is read on the event thread on each poll, and an exception counts as not
        // yet loaded.
        onEdt(() -> text[0] = pane.getText());
      } catch (Exception e) {
        return false;
      }
      return text[0].contains("second page");
    }));
  }

  @Test
  public void buttonSendsAndGreysOutWhileItsValueIsCurrent() throws Exception {
    Plugin top = realise("<Row><Button title=\"Play\" target=\"b\" attribute=\"state\" value=\"play\"/>"
        + "<NoListenButton title=\"Go\" target=\"n\" attribute=\"go\" value=\"yes\"/>"
        + "<Button title=\"Off\" enabled=\"false\" target=\"b\" attribute=\"state\" value=\"stop\"/></Row>");
    JButton play = (JButton) child(top, 0).getVisualComponent();
    assertTrue(play.isEnabled());
    onEdt(play::doClick);
    assertEquals("play", Ether.get("b", "state"));
    // After sending "play" the button is disabled while that value is current; sending "pause" or
    // null enables it again.
    assertFalse(play.isEnabled());
    onEdt(() -> Ether.transmit("b", "state", "pause"));
    assertTrue(play.isEnabled());
    assertFalse(child(top, 2).getVisualComponent().isEnabled());
    onEdt(() -> Ether.transmit("b", "state", null));
    assertTrue(play.isEnabled());
    onEdt(((JButton) child(top, 1).getVisualComponent())::doClick);
    assertEquals("yes", Ether.get("n", "go"));
  }

  @Test
  public void textFieldSendsWhatIsEnteredAndShowsWhatIsSent() throws Exception {
    Plugin top = realise("<TextField name=\"tf\" attribute=\"text\" value=\"a\"/>");
    JTextField field = (JTextField) top.getVisualComponent();
    onEdt(() -> { field.setText("typed"); field.postActionEvent(); });
    assertEquals("typed", Ether.get("tf", "text"));
    onEdt(() -> Ether.transmit("tf", "text", "sent"));
    assertEquals("sent", field.getText());
  }

  @Test
  public void myTextFieldSendsOnEnterTakesAttribute2AndClearsOnLeftClick() throws Exception {
    Plugin top = realise("<MyTextField name=\"mtf\" target=\"kwsTest\" attribute=\"showKWS\" attribute2=\"setText\"/>");
    JTextField field = (JTextField) top.getVisualComponent();
    onEdt(() -> { field.setText("word"); field.postActionEvent(); });
    assertEquals("word", Ether.get("kwsTest", "showKWS"));
    // The field sends to target kwsTest but is updated through its own name and attribute2.
    onEdt(() -> Ether.transmit("mtf", "setText", "other"));
    assertEquals("other", field.getText());
    // A right click (BUTTON3) keeps the text and only a left click clears it.
    click(field, 1, MouseEvent.BUTTON3);
    assertEquals("other", field.getText());
    click(field, 1, MouseEvent.BUTTON1);
    assertEquals("", field.getText());
  }

  @Test
  public void treeShowsTheWholeLayout() throws Exception {
    Plugin top = realise("<Column><Text/><Tree/></Column>");
    JTree tree = (JTree) child(top, 1).getVisualComponent();
    // The tree's model uses the top plugin itself as its root, and its two children are the
    // Column's Text and Tree.
    assertSame(top, tree.getModel().getRoot());
    assertEquals(2, tree.getModel().getChildCount(top));
  }

  @Test
  public void popupMenusHoldTheirPluginsItems() throws Exception {
    Plugin top = realise("<Column><Text/><TextField/><Timeline/><NoListenButton/></Column>");
    assertEquals("[Copy text]", items(child(top, 0).getPopupMenu()));
    assertEquals("[Cut, Copy, Paste]", items(child(top, 1).getPopupMenu()));
    assertEquals("[Zoom in, Zoom out]", items(child(top, 2).getPopupMenu()));
    JPopupMenu press = child(top, 3).getPopupMenu();
    assertEquals("[Press Me!]", items(press));
    assertEquals(0, top.getPopupMenu().getComponentCount());
  }

  static String items(JPopupMenu menu) {
    StringBuilder s = new StringBuilder();
    for (Component c : menu.getComponents()) {
      // Each component is cast to JMenuItem, so any other kind of menu entry would throw; an empty
      // menu gives "[]".
      s.append(s.length() == 0 ? "" : ", ").append(((JMenuItem) c).getText());
    }
    return "[" + s + "]";
  }
}
