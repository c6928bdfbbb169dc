/*
 * Stand-in for the Java binding of an Open Inventor renderer (org.elvatia.Inventor), which is not
 * to be had here. It renders nothing; it holds only the members that CDSPlugin calls.
 */
package org.elvatia.Inventor.nodes;

import java.util.Vector;

/** A scene graph node: a wrapper of its native object, here the list of its children. */
public class SoNode {
  protected final Vector impl;

  public SoNode(Vector impl) {
    this.impl = impl;
  }

  public Vector getCxxwrapImpl() {
    return impl;
  }
}
