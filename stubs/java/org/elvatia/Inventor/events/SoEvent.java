/*
 * Stand-in for the Java binding of an Open Inventor renderer (org.elvatia.Inventor), which is not
 * to be had here. It renders nothing; it holds only the members that CDSPlugin calls.
 */
package org.elvatia.Inventor.events;

import org.elvatia.Inventor.SoType;

public class SoEvent {
  public SoType getTypeId() {
    return new SoType(getClass());
  }
}
