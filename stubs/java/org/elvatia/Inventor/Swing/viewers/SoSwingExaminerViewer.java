/*
 * Stand-in for the Java binding of an Open Inventor renderer (org.elvatia.Inventor), which is not
 * to be had here. It renders nothing; it holds only the members that CDSPlugin calls.
 */
package org.elvatia.Inventor.Swing.viewers;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

import org.elvatia.Inventor.SoSceneManager;
import org.elvatia.Inventor.events.SoEvent;
import org.elvatia.Inventor.events.SoKeyboardEvent;

/**
 * Examiner viewer: a plain panel in the container where the renderer would draw. Keeps the
 * viewing mode, seek mode and draw style that its callers set.
 */
public class SoSwingExaminerViewer {
  private static final int keySeek = 's';
  private static final int keyHome = 0xFF50;

  private final SoSceneManager sceneManager = new SoSceneManager();
  private boolean viewing = true;
  private boolean seekMode = false;
  private int drawStyle = 0;

  public SoSwingExaminerViewer(Container container) {
    container.add(new JPanel(), BorderLayout.CENTER);
  }

  public void sendSoEvent(SoEvent event) {
    processSoEvent(event);
  }

  /** 's' turns seek mode on, Home goes to the home position. */
  protected boolean processSoEvent(SoEvent event) {
    if (!(event instanceof SoKeyboardEvent) || ((SoKeyboardEvent) event).getState() != 1) {
      return false;
    }
    int key = ((SoKeyboardEvent) event).getKey();
    if (key == keySeek) {
      seekMode = true;
      return true;
    }
    if (key == keyHome) {
      resetToHomePosition();
      return true;
    }
    return false;
  }

  public SoSceneManager getSceneManager() {
    return sceneManager;
  }

  public boolean isViewing() {
    return viewing;
  }

  public void setViewing(boolean viewing) {
    this.viewing = viewing;
  }

  public boolean isSeekMode() {
    return seekMode;
  }

  /** Ends seek mode; with nothing rendered there is no camera to move. */
  public void resetToHomePosition() {
    seekMode = false;
  }

  public void viewAll() {
  }

  public void saveHomePosition() {
  }

  public void setDrawStyle(int type, int style) {
    drawStyle = style;
  }

  public int getDrawStyle(int type) {
    return drawStyle;
  }
}
