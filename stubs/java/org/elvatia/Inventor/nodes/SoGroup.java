/*
 * Stand-in for the Java binding of an Open Inventor renderer (org.elvatia.Inventor), which is not
 * to be had here. It renders nothing; it holds only the members that CDSPlugin calls.
 */
package org.elvatia.Inventor.nodes;

import java.util.Vector;

/** A node with children; wrappers made on one native object share its children. */
public class SoGroup extends SoNode {
  public SoGroup() {
    super(new Vector());
  }

  public SoGroup(Vector impl) {
    super(impl);
  }

  public void insertChild(SoNode child, int index) {
    impl.insertElementAt(child, index);
  }
}
