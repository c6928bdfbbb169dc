/*
 * Realises small layouts of container plugins and checks the Swing components they build: box axes
 * for Column and Row, a titled border only when Panel has a title, Scroll's preferred size and
 * view, nested split panes, selection over Ether in Tabbed and Cards, and how a Timeline places
 * its streams and intervals.
 */
package ch.velsatec.jferret.plugin;

import static ch.velsatec.jferret.Layouts.*;
import static org.junit.Assert.*;

import ch.velsatec.jferret.Ether;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class ContainersTest {

  @Test
  public void columnAndRowLayTheirChildrenOut() throws Exception {
    Plugin top = realise("<Column><Row><Text/><Text/></Row><Text/></Column>");
    Container column = (Container) top.getVisualComponent();
    Container row = (Container) child(top, 0).getVisualComponent();
    // Column stacks its children along the Y axis and Row along the X axis, and the row's
    // component is the column's first child.
    assertEquals(BoxLayout.Y_AXIS, ((BoxLayout) column.getLayout()).getAxis());
    assertEquals(BoxLayout.X_AXIS, ((BoxLayout) row.getLayout()).getAxis());
    assertSame(row, column.getComponent(0));
    assertEquals(2, row.getComponentCount());
  }

  @Test
  public void panelHasATitledBorderOnlyWithATitle() throws Exception {
    Plugin top = realise("<Panel title=\"Box\"><Panel/></Panel>");
    assertEquals("Box", ((TitledBorder) ((JPanel) top.getVisualComponent()).getBorder()).getTitle());
    // The inner Panel has no title attribute and so gets no border.
    assertNull(((JPanel) child(top, 0).getVisualComponent()).getBorder());
  }

  @Test
  public void scrollHoldsItsChildrenInItsView() throws Exception {
    Plugin top = realise("<Scroll width=\"50\" height=\"60\"><Text/></Scroll>");
    JScrollPane scroll = (JScrollPane) top.getVisualComponent();
    assertEquals(new Dimension(50, 60), scroll.getPreferredSize());
    // The child is placed inside a container that serves as the viewport's view, not set as the
    // view itself.
    Container view = (Container) scroll.getViewport().getView();
    assertSame(child(top, 0).getVisualComponent(), view.getComponent(0));
  }

  @Test
  public void splitNestsAThirdChild() throws Exception {
    // Loaded without realising, so the test can see the component realise returns: with three
    // children the first two share an inner split that becomes the outer split's left side.
    Plugin top = load("<Split orientation=\"horizontal\"><Text name=\"a\"/><Text name=\"b\"/><Text name=\"c\"/></Split>");
    Component[] realised = new Component[1];
    onEdt(() -> realised[0] = top.realise());
    JSplitPane outer = (JSplitPane) realised[0];
    assertEquals(JSplitPane.HORIZONTAL_SPLIT, outer.getOrientation());
    JSplitPane inner = (JSplitPane) outer.getLeftComponent();
    assertSame(child(top, 0).getVisualComponent(), inner.getLeftComponent());
    assertSame(child(top, 1).getVisualComponent(), inner.getRightComponent());
    assertSame(child(top, 2).getVisualComponent(), outer.getRightComponent());
    assertSame(outer, top.getVisualComponent());
  }

  @Test
  public void tabbedAndCardsSwitchOverEther() throws Exception {
    Plugin tabs = realise("<Tabbed name=\"tabs\"><Text name=\"a\"/><Text name=\"b\"/></Tabbed>");
    Plugin cards = realise("<Cards name=\"cards\" exact=\"true\"><Text name=\"a\"/><Text name=\"b\"/></Cards>");
    JTabbedPane pane = (JTabbedPane) tabs.getVisualComponent();
    onEdt(() -> {
      // "bz" selects tab "b", while Cards with exact="true" needs the full name.
      Ether.transmit("tabs", "select", "bz");
      Ether.transmit("cards", "select", "b");
    });
    assertSame(child(tabs, 1).getVisualComponent(), pane.getSelectedComponent());
    assertTrue(child(cards, 1).getVisualComponent().isVisible());
    assertFalse(child(cards, 0).getVisualComponent().isVisible());
    // A name that no card has leaves card "b" showing.
    onEdt(() -> Ether.transmit("cards", "select", "zz"));
    assertTrue(child(cards, 1).getVisualComponent().isVisible());
  }

  @Test
  public void streamsArePlacedByIndexAndGrowWithTheirIntervals() throws Exception {
    Plugin top = realise("<Timeline msPerPixel=\"100\"><Stream/><Stream>"
        + "<Interval start=\"100.5\" end=\"300\"/><Interval start=\"500\" end=\"800\"/></Stream></Timeline>");
    Component stream = child(top, 1).getVisualComponent();
    // The second stream is placed at x 120, and its height of 80 reaches the end of its last
    // interval, which lies at y 50 with height 30.
    assertEquals(new Rectangle(120, 0, 40, 80), stream.getBounds());
    assertEquals(new Rectangle(0, 50, 40, 30), child(top, 1, 1).getVisualComponent().getBounds());
    // A click on the first interval seeks the default channel "media" to 1005, ten times its start
    // of 100.5.
    click(child(top, 1, 0).getVisualComponent(), 1, MouseEvent.BUTTON1);
    assertEquals("1005", Ether.get("media", "move"));
  }
}
