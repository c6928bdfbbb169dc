/*
 * Stand-in for the Java binding of an Open Inventor renderer (org.elvatia.Inventor), which is not
 * to be had here. It renders nothing; it holds only the members that CDSPlugin calls.
 */
package org.elvatia.Inventor;

import java.util.Vector;

import org.elvatia.Inventor.nodes.SoGroup;
import org.elvatia.Inventor.nodes.SoNode;

/** Holds the scene graph that a viewer shows. */
public class SoSceneManager {
  private final SoGroup sceneGraph = new SoGroup();

  public Vector getCxxwrapImpl() {
    return sceneGraph.getCxxwrapImpl();
  }

  public SoNode getSceneGraph() {
    return sceneGraph;
  }
}
