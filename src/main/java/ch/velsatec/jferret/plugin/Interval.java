package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Debug;
import ch.velsatec.jferret.Ether;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
  * Plugin to represent a speech sound bite, drawn as a rounded
  * rectangle with a time label and a text label.
  * Perhaps plugin should just be "transcription", and interval used
  * internally within plugin.
  */
public class Interval extends LeafPlugin {

protected Color color;

protected static final Color rectColourDefault = Color.gray;
protected int start;
protected int msPerPixel;
protected String textLabel;
protected iWidget widget = new iWidget(this);
protected String timeLabel;
/**
 * Draws the interval as a filled rounded rectangle with the time and text labels. A null layout
 * means positions are absolute.
 */
private static class iWidget extends JPanel {
  boolean selected;
  private final Interval owner;
  iWidget(Interval owner)
    {
    super(null); // null means absolute positioning, get your own layout
    this.owner = owner;
    selected = false;
    setOpaque(false);
    }
  public void paint(Graphics g) {
    g.setColor(owner.color);
    g.fillRoundRect(0, 0, width, owner.height, rectCornerRadius, rectCornerRadius);
    if (owner.timeLabel != null) {
      g.setColor(owner.distinctColor(owner.color, 0.5F));
      g.setFont(font);
      // With topMargin 1 and font sizes 9 and 12, the time baseline sits at y 10 and the text
      // baseline at y 22.
      g.drawString(owner.timeLabel, leftMargin, topMargin + timeFontSize);
    }
    if (owner.textLabel != null) {
      g.setColor(owner.distinctColor(owner.color, 0.5F));
      g.setFont(font);
      g.drawString(owner.textLabel, leftMargin, topMargin + textFontSize + timeFontSize);
    }
    // The border is red while the mouse is over the widget.
    g.setColor(selected ? Color.red: owner.color.darker());
    // The one-pixel inset keeps the outline inside the bounds.
    g.drawRoundRect(0, 0, width-1, owner.height-1, rectCornerRadius, rectCornerRadius);
    }
  public void setSelected(boolean selected) { this.selected = selected; repaint();}
}

protected static final Color textColour = Color.yellow;
protected static final Color timeColour = Color.yellow;
protected static final int textFontSize = 12, timeFontSize=9;
protected static final int rectCornerRadius=10;
protected static final int width=40, topMargin=1, leftMargin=5;
protected int height;
protected static final Font font =
  Font.decode("Comic Sans MS-PLAIN-9");
/**
  * Creates component for plugin.
  * @return Visual component for plugin.
  */
protected Component createVisualComponent()
  {
  start = (int)(parameters.getValue("start", 0.0)*10);
  int end = (int)(parameters.getValue("end", 0.0)*10);
  timeLabel = parameters.getValue("timelabel", "time?");
  textLabel = parameters.getValue("textlabel", "text?");
  Color colour = parameters.getValue("colour", Color.gray);
  // "color" overrides "colour", which defaults to gray.
  color = parameters.getValue("color", colour);
  // parent should have this
  String msPerPixel = getParameterEnclosing("msPerPixel", "1000");
  try {
    this.msPerPixel = Integer.parseInt(msPerPixel);
  } catch(java.lang.NumberFormatException err) {
    report("Number not recognised: " + msPerPixel, err);
    this.msPerPixel = 1000;
  }
  widget.setToolTipText(timeLabel + " " + textLabel);
    
  // With msPerPixel 10, start 20 and end 50 give a height of 3 at y 2.
  height = timeToPixels(end-start);
  widget.setBounds(0, timeToPixels(start), width, height);
  return widget;
  }

protected void db(String message)
  {
  Debug.println(this, message);
  }
/**
  * Returns a colour with shifted hue, darker for light colours and
  * brighter for dark ones.
  **/
private Color distinctColor(Color color, float difference)
  {
  float[] hsb = Color.RGBtoHSB(
    color.getRed(), color.getGreen(), color.getBlue(), null);
  // Hue wraps around: Color.getHSBColor uses only the fractional part, so 0.75 + 0.5 acts as 0.25.
  hsb[0] += difference;
  Color result = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
  // Brightness above 0.5 darkens the result and anything else brightens it, so the labels stand
  // out from the fill.
  return hsb[2] > 0.5f ? result.darker() : result.brighter();
  }
/**
  * Moves the media to the start of the interval and asks the ASR
  * plugin to search for the time label.
  **/
public void mouseClicked(MouseEvent event)
  {
  // Moves the media plugin (default "media") to the start, then sends the bracketed time label,
  // e.g. "[12.5]", to plugin "asr" as searchASR.
  Ether.transmit(getParameterEnclosing("name", "media"),
    "move", String.valueOf(start));
  String name = "asr";
  String ether = "searchASR";
  String arg = "[" + timeLabel + "]";
  db("mouse clicked... " + name + " attribute: " + ether +
     " time: " + arg);
  Ether.transmit(name, ether, arg);
  }
public void mouseEntered(MouseEvent event)
  {
  widget.setSelected(true);
  }
public void mouseExited(MouseEvent event)
  {
  widget.setSelected(false);
  }

protected int pixelsToTime(int pixels)
  {
  return pixels * msPerPixel;
  }

protected int timeToPixels(int milliSeconds)
  {
  // Integer division truncates: 2500 ms at 1000 ms per pixel is 2 pixels. A msPerPixel of 0 throws
  // ArithmeticException.
  return milliSeconds / msPerPixel;
  }

}
