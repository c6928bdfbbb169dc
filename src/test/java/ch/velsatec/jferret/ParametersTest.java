/*
 * Checks that each typed getValue overload parses the stored text by the type of its default (int,
 * double, boolean, Color, String) and returns the default when the text fails to parse or the key
 * is absent.
 */
package ch.velsatec.jferret;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class ParametersTest {

  @Test
  public void typedReadsFallBackToTheirDefaults() {
    Parameters p = new Parameters();
    p.put("n", "12");
    p.put("d", "2.5");
    // "TRUE" in capitals still reads as true, and "#00ff00" reads as a colour equal to
    // Color.green.
    p.put("b", "TRUE");
    p.put("c", "#00ff00");
    p.put("bad", "x");
    assertEquals(12, p.getValue("n", 0));
    assertEquals(2.5, p.getValue("d", 0.0), 0);
    assertTrue(p.getValue("b", false));
    assertEquals(Color.green, p.getValue("c", Color.black));
    assertEquals(7, p.getValue("bad", 7));
    assertEquals(1.5, p.getValue("bad", 1.5), 0);
    assertTrue(p.getValue("bad", true));
    assertEquals(Color.blue, p.getValue("bad", Color.blue));
    assertEquals(3, p.getValue("absent", 3));
    // The String overload hands back the stored text as it is, even text that the other types
    // rejected.
    assertEquals("x", p.getValue("bad", "y"));
    assertEquals("y", p.getValue("absent", "y"));
    assertNull(p.getValue("absent"));
  }
}
