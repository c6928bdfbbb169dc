/*
 * Stand-in for the Java binding of an Open Inventor renderer (org.elvatia.Inventor), which is not
 * to be had here. It renders nothing; it holds only the members that CDSPlugin calls.
 */
package org.elvatia.Inventor;

/** Type of an Inventor object, here the Java class that stands for it. */
public class SoType {
  private final Class type;

  public SoType(Class type) {
    this.type = type;
  }

  /** @return 1 when this type is the given one or derived from it, else 0. */
  public int isDerivedFrom(SoType parent) {
    return parent.type.isAssignableFrom(type) ? 1 : 0;
  }
}
