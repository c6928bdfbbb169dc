/*
 * Named broadcast channels keyed by source and attribute. A transmit stores the value on its
 * channel and pushes it to each current listener, and get or listen hands back the last value
 * stored. Channels are created on first mention and kept in a static map for the life of the
 * process. Listeners are held in a WeakHashMap, so a listener no longer referenced elsewhere can
 * drop out. A receiver that returns false from receive is removed during that transmit.
 */
package ch.velsatec.jferret;

import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

public class Ether {
  /**
   * Maps "source.attribute" to its channel; the shown code only ever adds entries.
   */
  private static HashMap channels = new HashMap();

  private String source;
  private String attribute;
  private WeakHashMap recipients = new WeakHashMap();
  private Object value;

  private Ether(String source, String attribute, Object value) {
    this.source = source;
    this.attribute = attribute;
    this.value = value;
  }

  private void db(String message) {
    Debug.println(this, message);
  }

  public static Object get(String source, String attribute) {
    // Before any transmit this returns null, and it still creates the channel.
    return getChannel(source, attribute).value;
  }

  private static Ether getChannel(String source, String attribute) {
    // Joining with a dot means source "a.b" with attribute "c" and source "a" with attribute "b.c"
    // share one channel.
    String name =source+"."+attribute;
    Ether channel = (Ether) channels.get(name);
    if (channel == null) {
      channel = new Ether(source, attribute, null);
      channels.put(name, channel);
    }
    return channel;
  }

    public static Object listen(String source, String attribute, Receiver recipient) {
    return getChannel(source, attribute).listen(recipient);
  }

  /** Add recipient to this channel.  Return current value.  */
    private synchronized Object listen(Receiver recipient) {
    db(""+recipient+" listening to: "+source+" for: "+attribute);
    // Only the keys matter, so a repeated listen stores the recipient once.
    recipients.put(recipient, null);
    return value;
  }


  public static Object transmit(String source, String attribute, Object value) {
    return getChannel(source, attribute).transmit(value);
  }

  /** Push to all recipients, dropping those that want no more.  Return sent value. */
  private synchronized Object transmit(Object value) {
    // The value is stored before the loop, so a later get or listen sees it even when no recipient
    // exists.
    this.value = value;
    for (Iterator i=recipients.keySet().iterator(); i.hasNext(); ) {
      Receiver recipient = (Receiver) i.next();
      boolean more = recipient.receive(source, attribute, value);
      if (!more) {
        // Removing through the iterator lets the key set shrink during the walk without a
        // ConcurrentModificationException.
        i.remove();
      }
    }
    return value;
  }

  public static void unlisten(String source, String attribute, Receiver recipient) {
    getChannel(source, attribute).unlisten(recipient);
  }
  private synchronized void unlisten(Receiver recipient) {
    db(""+recipient+" unlistening to: "+source+" for: "+attribute);
    recipients.remove(recipient);
  }
}
