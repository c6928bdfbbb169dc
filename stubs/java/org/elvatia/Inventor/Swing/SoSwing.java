/*
 * Stand-in for the Java binding of an Open Inventor renderer (org.elvatia.Inventor), which is not
 * to be had here. It renders nothing; it holds only the members that CDSPlugin calls.
 */
package org.elvatia.Inventor.Swing;

import java.awt.Container;

/** Start and end of the renderer's event loop; with nothing to render, there is no loop. */
public class SoSwing {
  public static void init(Container container) {
  }

  /** Returns at once: CDSPlugin calls it on the event thread. */
  public static void mainLoop() {
  }

  public static void exitMainLoop() {
  }
}
