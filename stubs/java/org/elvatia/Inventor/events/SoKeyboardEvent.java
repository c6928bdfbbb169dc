/*
 * Stand-in for the Java binding of an Open Inventor renderer (org.elvatia.Inventor), which is not
 * to be had here. It renders nothing; it holds only the members that CDSPlugin calls.
 */
package org.elvatia.Inventor.events;

import org.elvatia.Inventor.SoType;

/** A key press (state 1) or release (state 0); keys are X11 key symbols. */
public class SoKeyboardEvent extends SoEvent {
  private int key;
  private int state;

  public static SoType getClassTypeId() {
    return new SoType(SoKeyboardEvent.class);
  }

  public int getKey() {
    return key;
  }

  public void setKey(int key) {
    this.key = key;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }
}
