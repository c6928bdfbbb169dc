package ch.velsatec.jferret;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.swing.JPanel;

/**
 * Component playing one media source with JMF, a member of the group of its name.
 * @see MediaGroup
 */
public class MediaPlayer extends JPanel {
  private String name;
  private MediaGroup group;
  private Player player;

  public MediaPlayer(String name, int width, int height, MediaGroup group) {
    super(new BorderLayout());
    this.name = name;
    this.group = group;
    setPreferredSize(new Dimension(width, height));
  }

  public void play(URL url) throws Exception {
    play(new MediaLocator(url));
  }

  public void play(String src) throws Exception {
    play(new MediaLocator(src));
  }

  /** Makes a realized player for the source, shows its visual component and starts it. */
  private void play(MediaLocator locator) throws Exception {
    player = Manager.createRealizedPlayer(locator);
    player.addControllerListener(group);
    Component visual = player.getVisualComponent();
    if (visual != null) {
      add(visual, BorderLayout.CENTER);
    }
    player.start();
  }

  /** Stops and closes the player and leaves the group. */
  public void close() {
    if (player != null) {
      player.stop();
      player.close();
      player = null;
    }
    group.remove(this);
  }

  /** Starts when play is true, otherwise pauses. */
  void setPlaying(boolean play) {
    if (player == null) {
      return;
    }
    if (play) {
      player.start();
    } else {
      player.stop();
    }
  }

  boolean isPlaying() {
    return player != null && player.getState() == Controller.Started;
  }

  /** Media time in milliseconds. */
  int getTime() {
    return player == null ? 0 : (int) (player.getMediaNanoseconds() / 1000000);
  }

  void setTime(int milliSeconds) {
    if (player != null) {
      player.setMediaTime(new javax.media.Time(milliSeconds * 1000000L));
    }
  }

  public String toString() {
    return "MediaPlayer(" + name + ")";
  }
}
