package ch.velsatec.jferret;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.StartEvent;
import javax.swing.Timer;

/**
 * The players of one media name. Receives NAME.move (milliseconds) and NAME.state ("play" plays,
 * anything else pauses) and applies them to all its players; sends NAME.time, padded to seven
 * digits, from the master player while it plays and after each move. Tells NAME.state as the
 * buttons read it: "play" when a player starts, "pause" when one reaches the end of its media.
 */
public class MediaGroup implements Receiver, ActionListener, ControllerListener {
  private static final int timeInterval = 200;
  private static HashMap groups = new HashMap();

  private String name;
  private Vector players = new Vector();
  private MediaPlayer master;
  private Timer timer = new Timer(timeInterval, this);

  private MediaGroup(String name) {
    this.name = name;
    Ether.listen(name, "move", this);
    Ether.listen(name, "state", this);
    timer.start();
  }

  public static synchronized MediaGroup findOrCreateGroup(String name) {
    MediaGroup group = (MediaGroup) groups.get(name);
    if (group == null) {
      group = new MediaGroup(name);
      groups.put(name, group);
    }
    return group;
  }

  /** The first player of a group, or one added as master, is the master. */
  public static void add(MediaPlayer player, boolean master, String name) {
    MediaGroup group = findOrCreateGroup(name);
    group.players.add(player);
    if (master || group.master == null) {
      group.master = player;
    }
  }

  synchronized void remove(MediaPlayer player) {
    players.remove(player);
    if (master == player) {
      master = players.isEmpty() ? null : (MediaPlayer) players.firstElement();
    }
  }

  public boolean receive(String source, String attribute, Object value) {
    Debug.println(this, "received: " + attribute + " = " + value);
    if (attribute.equals("move")) {
      int time = Integer.parseInt((String) value);
      for (int i = 0; i < players.size(); i++) {
        ((MediaPlayer) players.get(i)).setTime(time);
      }
      sendTime();
    } else if (attribute.equals("state")) {
      for (int i = 0; i < players.size(); i++) {
        ((MediaPlayer) players.get(i)).setPlaying("play".equals(value));
      }
    }
    return true;
  }

  public void actionPerformed(ActionEvent e) {
    if (master != null && master.isPlaying()) {
      sendTime();
    }
  }

  public void controllerUpdate(ControllerEvent event) {
    String state = event instanceof StartEvent ? "play" : event instanceof EndOfMediaEvent ? "pause" : null;
    if (state != null && !state.equals(Ether.get(name, "state"))) {
      Ether.transmit(name, "state", state);
    }
  }

  private void sendTime() {
    if (master == null) {
      return;
    }
    String time = String.valueOf(master.getTime());
    while (time.length() < 7) {
      time = "0" + time;
    }
    Ether.transmit(name, "time", time);
  }

  public String toString() {
    return "MediaGroup(" + name + ")";
  }
}
