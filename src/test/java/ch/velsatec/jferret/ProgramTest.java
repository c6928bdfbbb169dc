/*
 * Starts JFerret in a separate JVM with this test's classpath to check its failing exits, and
 * checks that a SplashWindow hides after its timeout or on a mouse press.
 */
package ch.velsatec.jferret;

import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.Test;

public class ProgramTest {

  static String run(String... args) throws Exception {
    // The command is the java binary, -cp with the current classpath and the main class, followed
    // by the given arguments from index 4.
    String[] command = new String[args.length + 4];
    command[0] = System.getProperty("java.home") + "/bin/java";
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = JFerret.class.getName();
    System.arraycopy(args, 0, command, 4, args.length);
    // Error output is merged into standard output, so usage and error messages land in the
    // returned text.
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    String out = new String(p.getInputStream().readAllBytes());
    // Every call is expected to exit with a nonzero status within 30 s; the output is the failure
    // message if not.
    assertTrue(out, p.exitValue() != 0);
    return out;
  }

  @Test
  public void jferretFailsWithoutALayoutOrWithAMissingOne() throws Exception {
    assertTrue(run().contains("Usage"));
    assertTrue(run(new File(Layouts.dir, "missing.xml").getPath()).contains("nothing to show"));
  }

  @Test
  public void splashClosesOnTimeAndOnAClick() throws Exception {
    SplashWindow timed = new SplashWindow(new JLabel("timed"), 300);
    assertTrue(Layouts.await(timed::isVisible));
    assertTrue(Layouts.await(() -> !timed.isVisible()));
    SplashWindow clicked = new SplashWindow(new JLabel("clicked"), 60000);
    assertTrue(Layouts.await(clicked::isVisible));
    Layouts.onEdt(() -> clicked.dispatchEvent(new java.awt.event.MouseEvent(clicked,
        java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
    // The press is handled during dispatchEvent, so the window must already be hidden when onEdt
    // returns.
    assertFalse(clicked.isVisible());
  }
}
