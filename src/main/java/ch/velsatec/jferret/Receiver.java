package ch.velsatec.jferret;

/**
 * Recipient of Ether transmissions.
 * @see Ether#listen(String, String, Receiver)
 */
public interface Receiver {
  /**
   * Called with each value transmitted on a channel this recipient listens to.
   * @return false to be dropped from the channel.
   */
  public boolean receive(String source, String attribute, Object value);
}
