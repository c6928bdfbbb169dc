/*
 * Process-wide debug switch: on() and off() move a counter, and println writes a timestamped line
 * to standard error only while that counter is positive.
 */
package ch.velsatec.jferret;

import java.util.Date;

public class Debug {
  /**
   * A counter rather than a flag, so nested on/off pairs balance out.
   */
  private static int debugLevel = 0;
  public static void off() { debugLevel--; };
  public static void on() { debugLevel++; };
  public static void println(Object object, String message) {
    if (debugLevel <= 0) {
      return;
    }
    System.err.println(new Date()+":\t"+object+":\t"+message);
  }
}
