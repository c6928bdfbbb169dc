/*
 * Drives the sample meeting's layout, opened once for the class, mainly through the Ether channel
 * "meeting1". Tests send attributes such as state, move, time, time-move and search, then read
 * back what the plugins answered or inspect the Swing widgets that find locates by plugin class.
 * All tests share one open tree and one playing media, so several first send state "pause" instead
 * of relying on what an earlier test left. Times on the channel appear as seven-digit zero-padded
 * milliseconds, so 30000 ms reads as 0030000.
 */
package ch.velsatec.jferret;

import static ch.velsatec.jferret.Layouts.*;
import static org.junit.Assert.*;

import ch.velsatec.jferret.plugin.Button;
import ch.velsatec.jferret.plugin.HtmlTime;
import ch.velsatec.jferret.plugin.Interval;
import ch.velsatec.jferret.plugin.MediaTime;
import ch.velsatec.jferret.plugin.MyHtmlTime;
import ch.velsatec.jferret.plugin.Plugin;
import ch.velsatec.jferret.plugin.Slide;
import ch.velsatec.jferret.plugin.Stream;
import ch.velsatec.jferret.plugin.Timeline;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.junit.BeforeClass;
import org.junit.Test;

/** The sample meeting's media, timeline, transcript and slides, as the program joins them. */
public class MeetingTest {
  /**
   * Relative path, so the tests must run from the directory that holds data/meetings.
   */
  static final File meeting = new File("data/meetings/meeting1");
  /**
   * Root of the shared layout, set once by open and read by every test.
   */
  static Plugin top;

  @BeforeClass
  public static void open() throws Exception {
    top = show(new File(meeting, "layout.xml").toURI().toURL());
  }

  static void send(String attribute, Object value) throws Exception {
    // Transmits on the event thread; the assertions written straight after a send expect the
    // listeners to have run by the time onEdt returns.
    onEdt(() -> Ether.transmit("meeting1", attribute, value));
  }

  static Object get(String attribute) {
    return Ether.get("meeting1", attribute);
  }

  static void followLink(Plugin html, URL url) throws Exception {
    JEditorPane pane = (JEditorPane) html.getVisualComponent();
    // Builds the ACTIVATED event that clicking the link would produce and hands it straight to
    // hyperlinkUpdate, so no mouse position or laid-out text is needed.
    onEdt(() -> ((HtmlTime) html).hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url)));
  }

  @Test
  public void videoPlaysSeeksPausesAndSendsItsTime() throws Exception {
    JButton play = (JButton) find(top, Button.class).getVisualComponent();
    JLabel shown = (JLabel) find(top, MediaTime.class).getVisualComponent();
    // Pausing first keeps the time at the seek target; the regex accepts any 0030000 to 0039999
    // because the player may report a time just after the target.
    send("state", "pause");
    send("move", "30000");
    assertTrue((String) get("time"), ((String) get("time")).matches("003\\d{4}"));
    assertEquals("0:00:30", shown.getText());
    assertTrue(play.isEnabled());
    // Two readings half a second apart must match, which shows the paused media does not advance.
    Thread.sleep(500);
    String paused = (String) get("time");
    Thread.sleep(500);
    assertEquals(paused, get("time"));
    onEdt(play::doClick);
    assertFalse(play.isEnabled());
    // String order works as number order here because both values have the same seven zero-padded
    // digits.
    assertTrue(await(() -> ((String) get("time")).compareTo(paused) > 0));
    send("move", "59500");
    // After a seek to 59500 ms the test waits for the state to fall back to pause and the play
    // button to be enabled again.
    assertTrue(await(() -> "pause".equals(get("state")) && play.isEnabled()));
  }

  @Test
  public void audioPlaysUnseenUntilItsTreeCloses() throws Exception {
    Plugin audio = realise("<Column><Audio name=\"audio1\" src=\"" + new File(meeting, "video.avi").toURI() + "\"/></Column>");
    // The audio plugin contributes a container with no children, so nothing of it is visible.
    assertEquals(0, ((java.awt.Container) audio.getVisualComponent()).getComponentCount());
    // No state is sent to the channel "audio1", yet time appears and state is "play".
    assertTrue(await(() -> Ether.get("audio1", "time") != null));
    assertEquals("play", Ether.get("audio1", "state"));
    onEdt(audio::close);
    // The 300 ms pause lets a time report still in flight land before the sample; an unchanged
    // value 500 ms later shows playback stopped with the tree.
    Thread.sleep(300);
    Object closed = Ether.get("audio1", "time");
    Thread.sleep(500);
    assertEquals(closed, Ether.get("audio1", "time"));
  }

  @Test
  public void timelineCursorClicksAndPauseAtTheEndTime() throws Exception {
    TimeBase base = (TimeBase) find(top, Timeline.class).getVisualComponent();
    send("state", "pause");
    send("time", "0012000");
    // 12000 ms at cursor y 120 means 100 ms per pixel in this timeline; the clicks below use the
    // same scale (250 px gives 25000 ms, 200 px gives 20000 ms).
    assertEquals(120, base.cursor.getY());
    click(base, 250, MouseEvent.BUTTON1);
    assertEquals("25000", get("move"));
    // Besides the seek, a click on the timeline sends the clicked time as a bracketed "[mm:ss]"
    // search string.
    assertEquals("[00:25]", get("search"));
    click(find(top, Stream.class).getVisualComponent(), 200, MouseEvent.BUTTON1);
    assertEquals("20000", get("move"));
    // time-move sets a stop point: while playing, a time of 15300 past the stop at 15000 flips the
    // state to pause.
    send("state", "play");
    send("time-move", "0015000");
    send("time", "0015300");
    assertEquals("pause", get("state"));
    // Clearing time-move first, so the jump to 45000 only moves the cursor; the viewport must then
    // scroll down to keep it in view.
    send("time-move", null);
    send("time", "0045000");
    JViewport view = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, base);
    assertTrue(view.getViewPosition().y > 0);
    Interval interval = (Interval) find(top, Interval.class);
    click(interval.getVisualComponent(), 1, MouseEvent.BUTTON1);
    assertEquals("2000", get("move"));
  }

  @Test
  public void htmlTimeLinksSendMoves() throws Exception {
    Plugin html = realise("<HtmlTime name=\"ht\" src=\"" + new File(meeting, "transcript.html").toURI() + "\"/>");
    // The fragment is read as seconds: "#12.5" becomes move 12500 on the plugin's own name "ht".
    followLink(html, new URL(html.getContext(), "#12.5"));
    assertEquals("12500", Ether.get("ht", "move"));
    Plugin transcript = find(top, MyHtmlTime.class);
    send("time-move", "0001000");
    // Following a link on the transcript clears the pending time-move, as well as seeking to 10 s.
    followLink(transcript, new URL(transcript.getContext(), "transcript.html#10"));
    assertNull(get("time-move"));
    assertEquals("10000", get("move"));
  }

  /** Starts of the red highlights that MyHtmlTime draws, not of the selection. */
  static int[] highlights(JEditorPane pane) {
    // Compared by identity with Color.red; sorting makes the result independent of the order in
    // which the highlights were added.
    return java.util.Arrays.stream(pane.getHighlighter().getHighlights())
        .filter(h -> ((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor() == Color.red)
        .mapToInt(Highlighter.Highlight::getStartOffset).sorted().toArray();
  }

  @Test
  public void transcriptHighlightsTextsAndKeywords() throws Exception {
    JEditorPane pane = (JEditorPane) find(top, MyHtmlTime.class).getVisualComponent();
    // Upper-cased copy of the document text, so indexOf finds the words case-insensitively at the
    // same offsets the highlighter uses.
    String text = pane.getDocument().getText(0, pane.getDocument().getLength()).toUpperCase();
    int first = text.indexOf("RECOGNITION");
    send("search", "recognition");
    assertArrayEquals(new int[] {first}, highlights(pane));
    // Repeating the same search advances to the next occurrence, so only the second RECOGNITION is
    // highlighted.
    send("search", "recognition");
    assertArrayEquals(new int[] {text.indexOf("RECOGNITION", first + 1)}, highlights(pane));
    send("search", "zebra");
    // A word not in the text leaves no red highlight and puts the caret back at 0.
    assertEquals(0, highlights(pane).length);
    assertEquals(0, pane.getCaretPosition());
    Keyword word = new Keyword("REPORT", "meeting1", 1);
    word.setTimeStart(13.9);
    send("searchKWD", word);
    // With a start of 13.9 s the keyword highlights the "[00:10]" time mark as well as the word.
    assertArrayEquals(new int[] {text.indexOf("[00:10]"), text.indexOf("REPORT")}, highlights(pane));
    word.setTimeStart(5);
    send("searchKWD", word);
    // With a start of 5 s only the word stays highlighted.
    assertArrayEquals(new int[] {text.indexOf("REPORT")}, highlights(pane));
  }

  @Test
  public void slidesFollowTheMediaAndMoveItOnAClick() throws Exception {
    Plugin slide = find(top, Slide.class);
    JViewport view = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, slide.getVisualComponent());
    send("state", "pause");
    send("time", "0045000");
    // At 45 s the slide strip must have scrolled right; at 1 s it must be back at x 0.
    assertTrue(view.getViewPosition().x > 0);
    send("time", "0001000");
    assertEquals(0, view.getViewPosition().x);
    click(slide.getVisualComponent(), 1, MouseEvent.BUTTON1);
    // A click at x 1 on the slides seeks the media; a time starting with "000" means under 10000
    // ms.
    assertTrue((String) get("time"), ((String) get("time")).startsWith("000"));
  }
}
