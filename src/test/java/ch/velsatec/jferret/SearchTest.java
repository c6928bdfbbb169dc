/*
 * Starts kws.Searcher once, serving the files in stubs/kws on a free local port, then builds
 * SearchPlugin windows that reach it through pc and port or read a dataPath directly. The helpers
 * type words, press Search and collect the result rows the window then shows. Other tests call
 * KWS.parse on raw hypothesis text, open the slide viewer and the replay frame from a row, and
 * follow what a KWSPlugin sends on the meeting1 Ether channel.
 */
package ch.velsatec.jferret;

import static ch.velsatec.jferret.Layouts.*;
import static org.junit.Assert.*;

import ch.velsatec.jferret.plugin.Plugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Keyword search through the searcher stand-in, as server on a free port and as LSEsearch.exe. */
public class SearchTest {
  static int port;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 lets the system pick a free port; the socket stays open and is handed to the server,
    // so nothing else can bind the port in between.
    ServerSocket server = new ServerSocket(0);
    port = server.getLocalPort();
    Thread t = new Thread(() -> {
      try {
        kws.Searcher.serve(server, new File("stubs/kws"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    // Daemon, so the serving loop does not keep the JVM alive after the tests; a failure is only
    // printed.
    t.setDaemon(true);
    t.start();
  }

  static Container searchWindow(String searcher) throws Exception {
    // The searcher text is pasted into the tag as raw attributes, so an empty string gives a
    // SearchPlugin with no searcher configured.
    return (Container) show("<SearchPlugin " + searcher + "/>").getVisualComponent();
  }

  static Container server() throws Exception {
    return searchWindow("pc=\"localhost\" port=\"" + port + "\"");
  }

  /** Types the words, presses Search and returns the rows shown, or null when none are. */
  static List<SearchBase> search(Container window, String words) throws Exception {
    onEdt(() -> {
      // Setting the text and clicking in one event-thread task makes the search run with exactly
      // these words.
      components(window, JTextField.class).get(0).setText(words);
      button(window, "Search").doClick();
    });
    Component results = window.getComponent(1);
    // After a search the window's second child holds the rows only when it is a scroll pane;
    // anything else counts as no result.
    return results instanceof JScrollPane ? components(results, SearchBase.class) : null;
  }

  static String text(Component row) {
    StringBuilder s = new StringBuilder();
    for (JLabel l : components(row, JLabel.class)) {
      // Each label ends with '|', so a row compares as one string such as
      // "meeting1|(00:18-00:24)|Confidence: 0.95|".
      s.append(l.getText()).append('|');
    }
    return s.toString();
  }

  static void select(Container window, int box, String item) throws Exception {
    // The box number indexes the combo boxes in the order components returns them.
    onEdt(() -> components(window, JComboBox.class).get(box).setSelectedItem(item));
  }

  static void field(Container window, int index, String value) throws Exception {
    onEdt(() -> components(window, JTextField.class).get(index).setText(value));
  }

  @Test
  public void searchPluginRunsWordsThroughTheServerAndLSEsearch() throws Exception {
    List<SearchBase> rows = search(server(), "recognition");
    assertEquals(2, rows.size());
    assertTrue(text(rows.get(0)), text(rows.get(0)).startsWith("meeting1|(00:18-00:24)|Confidence: 0.95|"));
    BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    // The pixel at the middle of a 10 by 10 painting of the first row must have the colour that
    // Keyword gives to confidence 0.95.
    onEdt(() -> rows.get(0).paint(image.getGraphics()));
    Keyword sure = new Keyword("X", "m", 0);
    sure.setConfidence(0.95);
    assertEquals(sure.getConfColor().getRGB(), image.getRGB(5, 5));
    // A dataPath instead of a server gives the same two hits.
    assertEquals(2, search(searchWindow("dataPath=\"stubs/kws/\""), "recognition").size());
    assertEquals(0, KWS.runSearcher("stubs/kws/", "RECOGNITION", new String[] {"meeting2"}, true, "",
        "unfilled", "unfilled", "unfilled", "unfilled", 1, 25, 15, 3, 3, "10").length);
    // Without pc, port or dataPath, no result rows are shown.
    assertNull(search(searchWindow(""), "recognition"));
  }

  @Test
  public void advancedFormShowsHidesAndShapesTheQuery() throws Exception {
    Container window = server();
    Container form = (Container) window.getComponent(1);
    onEdt(button(window, "advanced Search >>>")::doClick);
    assertTrue(form.isVisible());
    onEdt(button(window, "basic Search <<<")::doClick);
    assertFalse(form.isVisible());

    // Two words give 11 hits; picking the second radio button of the advanced form cuts them to 1.
    assertEquals(11, search(window, "search the").size());
    onEdt(() -> components(form, JRadioButton.class).get(1).setSelected(true));
    assertEquals(1, search(window, "search the").size());
    onEdt(() -> components(form, JRadioButton.class).get(0).setSelected(true));
    // The second combo box switches "search meetings" between 1 hit for "before" and 0 for
    // "after".
    select(form, 1, "before");
    assertEquals(1, search(window, "search meetings").size());
    select(form, 1, "after");
    assertEquals(0, search(window, "search meetings").size());
    // Setting the fourth combo to "5" leaves no hit; resetting it and setting the sixth to "5"
    // gives 9.
    select(form, 3, "5");
    assertEquals(0, search(window, "the").size());
    select(form, 3, "unfilled");
    select(form, 5, "5");
    assertEquals(9, search(window, "the").size());
    select(form, 0, "meeting1");
    field(form, 1, "2");
    field(form, 3, "0");
    field(form, 4, "0");
    // With meeting1 chosen and the form fields set to 2, 0 and 0, two rows remain and the first
    // shows only ellipses around THE.
    List<SearchBase> rows = search(window, "the");
    assertEquals(2, rows.size());
    assertTrue(text(rows.get(0)), text(rows.get(0)).endsWith("|...  |THE| ...|"));
    field(form, 1, "many");
    // A non-number in the field fails inside the event-thread task, and onEdt passes the
    // NumberFormatException on wrapped in InvocationTargetException.
    try {
      search(window, "the");
    } catch (InvocationTargetException noNumber) {
      assertTrue(noNumber.getCause() instanceof NumberFormatException);
    }
    // The failed search leaves the previous two rows in place.
    assertEquals(2, components(window.getComponent(1), SearchBase.class).size());
  }

  @Test
  public void parseReadsMeetingChannelKeywordAndContextSortedByConfidence() {
    // Each HYPOTHESIS line names the channel by its file name without path and ".binlat"; its KWD
    // line gives the keyword and the WORD lines give the context around it.
    Object[] hits = KWS.parse("HYPOTHESIS: /talk-ch2.binlat NUM_KWDS 1\n"
        + "KWD B START 2.00 END 2.50 CONF 0.40\n"
        + "WORD A START 1.00 END 1.50 CONF 0.90\nWORD B START 2.00 END 2.50 CONF 0.40\n"
        + "WORD C START 3.00 END 3.50 CONF 0.80\n"
        + "HYPOTHESIS: /talk-ch3.binlat NUM_KWDS 1\n"
        + "KWD C START 70.00 END 70.50 CONF 0.60\nWORD C START 70.00 END 70.50 CONF 0.60\n");
    Keyword first = (Keyword) hits[0], second = (Keyword) hits[1];
    // Hits come sorted by confidence, highest first, so C at 0.60 comes before B at 0.40; 70 s is
    // labelled "01:10".
    assertEquals("C in talk-ch3 at 70.0", first.toString());
    assertEquals("01:10", first.getTimeTextStartLabel());
    assertEquals("B", second.getKWD());
    assertEquals("A B C", second.getText());
    // The context span runs from the first WORD start, 1.0, to the last WORD end, 3.5.
    assertEquals(1.0, second.getTimeTextStart(), 0);
    assertEquals(3.5, second.getTimeTextEnd(), 0);
    Object[] bare = KWS.parse("HYPOTHESIS: /talk.binlat NUM_KWDS 1\nKWD A START 1.00 END 1.50 CONF 0.90\n"
        + "HYPOTHESIS: /talk-ch1.binlat NUM_KWDS 1\nKWD D START 4.00 END 4.50 CONF 0.70\n");
    // The hypothesis named "talk", with no channel part, yields no hit; D, which has no WORD
    // lines, has the keyword alone as its text.
    assertEquals(1, bare.length);
    assertEquals("D", ((Keyword) bare[0]).getText());
    Font font = new Font("Dialog", Font.PLAIN, 12);
    // The context is split into three labels around the keyword: "... A B C ", "D" and " ...".
    assertEquals("... A B C |D| ...|", text(KWS.getTextContainer("A B C", "D", font, font, 500, null, null)));
  }

  @Test
  public void showSlideOpensTheCoveringSlideWhoseButtonsChangeIt() throws Exception {
    List<SearchBase> rows = search(server(), "recognition");
    onEdt(button(rows.get(0), "Show slide")::doClick);
    ShowImage slide = null;
    // The last visible ShowImage frame is taken as the one the button opened.
    for (Frame f : Frame.getFrames()) {
      if (f instanceof ShowImage && f.isVisible()) {
        slide = (ShowImage) f;
      }
    }
    // The hit at 00:18 opens the slide whose title spans 00:00 to 00:20.
    assertEquals("Slide meeting1 (00:00-00:20)", slide.getTitle());
    File slides = new File("data/meetings/meeting1/slides");
    // resolveImg picks the file whose name covers the time: 50 s falls in 40_-60, 30 s in 20_-40.
    assertTrue(slide.resolveImg("meeting1", 50, slides).endsWith("40_-60.png"));
    assertTrue(slide.resolveImg("meeting1", 30, slides).endsWith("20_-40.png"));
    DisplayPanel panel = slide.displayPanel;
    // The slide panel is sized to its preferred height.
    assertEquals(panel.getPreferredSize().height, panel.getHeight());
    int before = pixel(panel);
    onEdt(button(slide, "Brightness <<")::doClick);
    // Brightness down lowers the red value of the sampled pixel and brightness up restores it
    // exactly; after contrast up and down the red value may differ by 1.
    assertTrue(pixel(panel) < before);
    onEdt(button(slide, "Brightness >>")::doClick);
    assertEquals(before, pixel(panel));
    onEdt(button(slide, "Contrast >>")::doClick);
    assertTrue(pixel(panel) > before);
    onEdt(button(slide, "Contrast <<")::doClick);
    assertEquals(before, pixel(panel), 1);
    onEdt(slide::dispose);
  }

  static int pixel(DisplayPanel panel) throws Exception {
    BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
    // Paints the panel into an offscreen image and returns the red value at (5, 5).
    onEdt(() -> panel.paint(image.getGraphics()));
    return new Color(image.getRGB(5, 5)).getRed();
  }

  static void clickLabel(Component row) throws Exception {
    click(components(row, JLabel.class).get(0), 1, MouseEvent.BUTTON1);
  }

  @Test
  public void aClickedHitOpensTheReplayThatClosesOnItsOwn() throws Exception {
    List<SearchBase> rows = search(server(), "report");
    // Clicking the report hit opens a frame titled meeting1 holding one KWSBase row and seeks
    // meeting1 to 10000 ms.
    clickLabel(rows.get(0));
    JFrame replay = null;
    for (Frame f : Frame.getFrames()) {
      if ("meeting1".equals(f.getTitle()) && f.isVisible()) {
        replay = (JFrame) f;
      }
    }
    assertEquals(1, components(replay, KWSBase.class).size());
    assertEquals("10000", Ether.get("meeting1", "move"));
    JFrame window = replay;
    onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
    // A WINDOW_CLOSING event alone disposes the replay frame, so it is no longer displayable.
    assertFalse(replay.isDisplayable());
  }

  @Test
  public void kwsPluginListsTheMeetingsHitsAndPlaysAClickedOne() throws Exception {
    // The text field sends its text to the target "kws" as attribute showKWS; the KWSPlugin
    // queries the server and lists the hits for meeting1.
    Plugin top = realise("<Column><MyTextField name=\"ASRTextField\" attribute2=\"setText\" target=\"kws\" attribute=\"showKWS\"/>"
        + "<KWSPlugin target=\"meeting1\" pc=\"localhost\" port=\"" + port + "\"/></Column>");
    JTextField field = (JTextField) child(top, 0).getVisualComponent();
    onEdt(() -> { field.setText("report"); field.postActionEvent(); });
    // Enter upper-cases the typed word before it is sent.
    assertEquals("REPORT", field.getText());
    List<KWSBase> rows = components(child(top, 1).getVisualComponent(), KWSBase.class);
    assertEquals(1, rows.size());
    clickLabel(rows.get(0));
    // The click seeks to 12100 ms, 2100 ms before the keyword start of 14.2 s, plays, sets a stop
    // at 0016930, and sends the keyword as searchKWD while search gets a value that is not a
    // Keyword.
    assertEquals("12100", Ether.get("meeting1", "move"));
    assertEquals("play", Ether.get("meeting1", "state"));
    assertEquals("0016930", Ether.get("meeting1", "time-move"));
    assertEquals(14.2, ((Keyword) Ether.get("meeting1", "searchKWD")).getTimeStart(), 0);
    assertFalse(Ether.get("meeting1", "search") instanceof Keyword);
  }
}
