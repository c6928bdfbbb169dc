/*
 * Tests that Layout turns XML into a plugin tree: simple or full class names, attributes as
 * parameters, text and pref routed to the enclosing plugin, unknown names as error plugins that
 * keep their children, included files, null for unreadable input, and generated XML that loads
 * back. Each test writes its XML to a temporary file through the Layouts helpers, and realises it
 * on the event thread where components are read.
 */
package ch.velsatec.jferret;

import static ch.velsatec.jferret.Layouts.*;
import static org.junit.Assert.*;

import ch.velsatec.jferret.plugin.Column;
import ch.velsatec.jferret.plugin.ErrorPlugin;
import ch.velsatec.jferret.plugin.Plugin;
import ch.velsatec.jferret.plugin.Text;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.JLabel;

import org.junit.Test;

public class LayoutTest {

  @Test
  public void simpleAndFullNamesAttributesAndText() throws Exception {
    // Text is trimmed, so " Hello " gives "Hello"; pref flushes "A" before naming the second Text,
    // and "B" is flushed at its end tag, which the test expects to read as "AB".
    Plugin top = realise("<Column name=\"c\" title=\"T\">"
        + "<ch.velsatec.jferret.plugin.Text color=\"#ff0000\"> Hello </ch.velsatec.jferret.plugin.Text>"
        + "<Text>A<pref name=\"second\"/>B</Text></Column>");
    assertTrue(top instanceof Column);
    assertEquals("c", top.getName());
    assertEquals("T", top.getTitle());
    assertEquals(2, top.getChildCount());
    JLabel first = (JLabel) child(top, 0).getVisualComponent();
    assertEquals("Hello", first.getText());
    assertEquals(Color.red, first.getForeground());
    assertEquals("second", child(top, 1).getName());
    assertEquals("AB", ((JLabel) child(top, 1).getVisualComponent()).getText());
    assertSame(top, child(top, 1).getParent());
  }

  @Test
  public void unknownElementBecomesErrorPluginHoldingItsChildren() throws Exception {
    // Class.forName fails for NoSuchPlugin in the plugin package, so an ErrorPlugin is made and
    // still pushed, making the nested Text its child.
    Plugin top = realise("<Column><NoSuchPlugin><Text>x</Text></NoSuchPlugin><OtherPlugin/></Column>");
    Plugin error = child(top, 0);
    assertTrue(error instanceof ErrorPlugin);
    assertTrue(child(error, 0) instanceof Text);
    String report = ((JLabel) error.getVisualComponent()).getText();
    // Passing report as the message shows the actual text when the check fails.
    assertTrue(report, report.contains("NoSuchPlugin") && report.contains("line 1"));
    assertTrue(((JLabel) child(top, 1).getVisualComponent()).getText().contains("OtherPlugin"));
  }

  @Test
  public void sourceIncludesAFileAndReportsAMissingOne() throws Exception {
    write("inner.xml", "<Text name=\"inner\">in</Text>");
    Plugin top = load("<Column><Source src=\"inner.xml\"/><Source src=\"missing.xml\"/></Column>");
    assertEquals("inner", child(top, 0).getName());
    assertTrue(child(top, 1) instanceof ErrorPlugin);
  }

  @Test
  public void unreadableFilesGiveNull() throws Exception {
    assertNull(Layout.load(new File(dir, "none.xml").toURI().toURL()));
    // The unclosed Text makes parsing throw, so load returns null.
    assertNull(load("<Column><Text></Column>"));
  }

  @Test
  public void generatedXmlLoadsBack() throws Exception {
    // After generate escapes the decoded title again, the reloaded title must match it exactly.
    Plugin top = load("<Column title='a &quot;b&quot; &amp; &lt;c&gt;'><Row><Text name=\"t\"/></Row></Column>");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    IndentedPrintStream out = new IndentedPrintStream(bytes);
    top.generate(out);
    out.flush();
    Plugin again = load(bytes.toString());
    assertEquals("a \"b\" & <c>", again.getTitle());
    assertEquals("t", child(again, 0, 0).getName());
    assertTrue(child(again, 0, 0) instanceof Text);
  }
}
