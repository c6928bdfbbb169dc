/*
 * Draws a vertical timeline in which time runs downward at msPerPixel milliseconds per pixel, with
 * grid lines and minor ticks every 10 s and labelled major ticks every minute. A one-pixel red
 * cursor panel marks the current time. It subscribes through Ether to "time" and "time-move" under
 * its own name: "time" moves the cursor, while "time-move" arms a one-time scroll and records a
 * four-character pause prefix. When a later "time" carries that same prefix, the configured
 * attribute/value pair is transmitted. Clicks send the clicked time in milliseconds and as a
 * bracketed mm:ss string, and added components enlarge the preferred size so the panel can scroll.
 */
package ch.velsatec.jferret;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class TimeBase extends JPanel implements Receiver, MouseListener
{
  final static int marginX = 5;
  final static int marginY = 5;
  /**
   * 60000 ms, so one labelled tick per minute.
   */
  final static int majorTickInterval = 1000 * 60 * 1;    // Major grid interval in ms.
  final static int minorTickInterval = 1000 * 10;        // Minor grid interval in ms.
  /**
   * Equal to minorTickInterval, so every grid line lines up with a minor tick.
   */
  final static int gridInterval = 1000 * 10;             // Interval between lines in ms.
  final static int majorTickLength = 10;
  final static int minorTickLength = 2;
  final static int majorTickStroke = 5;
  final static int minorTickStroke = 1;
  final static Color tickFontColor = Color.darkGray;

  /**
   * Upper bound for the grid and tick loops, and the height of the scale bar.
   */
  protected int duration;              // total duration of event (in ms)
  /**
   * Integer divisor in timeToPixels; at 100 ms per pixel one minute spans 600 pixels, and zero
   * would throw ArithmeticException.
   */
  protected int msPerPixel;            // resolution on screen
  protected Color gridColor;           // grid line color
  protected JPanel[] kws;
  /**
   * Null-layout panel one pixel high that is moved with setLocation to mark the current time.
   */
  protected JPanel cursor = new JPanel(null);
  /**
   * First four characters of the last "time-move" value; empty means nothing is armed.
   */
  protected String pauseTime = "";
  final static Color cursorColor = Color.red;
  final static int cursorStroke = 1;
  protected String name;
  protected String attribute;
  protected String value;
  /**
   * Sent under this panel's own name with the clicked time in milliseconds.
   */
  protected String sendAttribute1;
  /**
   * Sent to target with the clicked time formatted as "[mm:ss]".
   */
  protected String sendAttribute2;  
  protected String target;

  final static String tickFontFamily = "Comic Sans MS";
  final static int tickFontSize = 12;
  /**
   * Combined into the Font.decode string "Comic Sans MS-plain-12".
   */
  final static String tickFontStyle = "plain";
  final static int scaleBarWidth = 8;
  final static int scaleWidth = 64;
  /**
   * One-shot flag: set by "time-move" and cleared after the next scroll.
   */
  protected boolean trackCursor;
    

  public TimeBase(
      String name, String attribute, String value, 
      String sendAttribute1, String sendAttribute2, 
      String target, 
      int duration, int msPerPixel, Color gridColor, boolean trackCursor)
  {
    // Null layout, so children keep the bounds they were given and add() has to work out the
    // preferred size.
    super(null);

    this.name = name;
    this.attribute = attribute;
    this.value = value;
    this.sendAttribute1 = sendAttribute1;
    this.sendAttribute2 = sendAttribute2;    
    this.target = target;

    this.duration = duration;
    this.msPerPixel = msPerPixel;
    this.gridColor = gridColor;
    this.trackCursor = trackCursor;
    // add() grows the preferred size from these bounds, which cover the scale and the duration.
    setSize(scaleWidth + marginX, timeToPixels(duration) + marginY);

    addMouseListener(this);
    // The cursor must exist before any cursorUpdate call, including the one just below.
    cursorCreate();

    // A non-null result from listen is used as the starting time; otherwise the cursor starts at
    // 0.
    String time = (String)Ether.listen(name, "time", this);
    if (time != null) {
      cursorUpdate(time);
    } else {
      cursorUpdate(0);
    }
    Ether.listen(name, "time-move", this);
  }

  /**
   * Grows the preferred size to the union of the scale area and each added layer. Example: panel
   * at (0,0) sized 69x605 and a layer at (70,0,100,300): bounds shrink to 64x600, the union is
   * 170x600, and the preferred size becomes 175x605. The cursor is widened to 175 as well.
   */
  public Component add(Component comp)
  {
    // Keeps the cursor from changing the preferred size; cursorCreate uses the add(comp, index)
    // overload, which does not come here.
    if (comp == cursor) return super.add(comp);

    Rectangle sub = comp.getBounds();
    // Moves the child's bounds into the parent's coordinates, the same space that getBounds uses.
    sub.translate(this.getX(), this.getY());

    Rectangle bounds = this.getBounds();
    int oldWidth = bounds.width;
    int oldHeight = bounds.height;

    // Margins are removed before the union and added back after, so they are counted only once.
    bounds.setSize(oldWidth - marginX, oldHeight - marginY);
    bounds.add(sub);

    int newWidth = bounds.width + marginX;
    int newHeight = bounds.height + marginY;
    setPreferredSize(new Dimension(newWidth, newHeight));
    // Compared against the panel's current width, not the last preferred width.
    if (newWidth > oldWidth) {
      // Wrap cursor if wider than previous layer.
      cursor.setSize(newWidth, 1);
    }

    return super.add(comp);
  }

  protected void cursorCreate()
  {
    db("cursor()");
    // At creation the width is scaleWidth + marginX, the size set in the constructor.
    cursor.setSize(this.getWidth(), 1);
    cursor.setBackground(cursorColor);

    cursorUpdate(0);
    // Index 0 paints on top, so the cursor stays visible over layers added later.
    add(cursor, 0);
  }

  protected void cursorUpdate(String time)
  {
    // The string must be whole milliseconds; anything else throws NumberFormatException.
    this.cursorUpdate(Integer.parseInt(time));
  }

  protected void cursorUpdate(int time)
  {
     //check if scrolling should occur
    if(trackCursor)
    {
        // get rectangle to scroll
        double oldLocationY = this.getVisibleRect().getY();
        cursor.setLocation(0, this.timeToPixels(time));
        double newLocationY = cursor.getLocation().getY();
        Rectangle rect = cursor.getBounds();

        // With the visible top at 100 and the cursor moved to 500, it scrolls so y=700 is visible,
        // leaving 200 pixels of lookahead. Moving back from a visible top of 800 to 300 targets
        // y=100. In any other case it returns with trackCursor still set, so the next update tries
        // again.
        if((int) newLocationY > 200 && oldLocationY < newLocationY)
            rect.setLocation((int) rect.getX(), (int) newLocationY + 200);
        else if (oldLocationY > newLocationY)
            rect.setLocation((int) rect.getX(), (int) newLocationY - 200);
        else
            return;

        this.scrollRectToVisible(rect);
        this.repaint();
        // After one scroll, later updates only move the cursor until the next "time-move".
        trackCursor = false;
    }
    else
        cursor.setLocation(0, timeToPixels(time));
  }

  protected void db(String message)
  {
    Debug.println(this, message);
  }
   
    public void drawGrid(Graphics g)
    {
        // Lines fall at 0, 10000, 20000 ms and so on, strictly below duration.
        for (int time = 0; time < duration; time += gridInterval) {
            int y = timeToPixels(time);

            g.setColor(gridColor);
            g.drawLine(0, y, getWidth(), y);
        }
    }

    private void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color color, int width)
    {
        g.setColor(color);
        Graphics2D g2 = (Graphics2D) g;
        // The stroke set here remains on the shared Graphics for all later drawing in this paint
        // pass.
        g2.setStroke(new BasicStroke());
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawTimeScale(Graphics g)
    {
        Font font = this.getFont();
        FontMetrics fm = this.getFontMetrics(font);

        // Black bar 8 pixels wide spanning the full duration from the top.
        fillRect(g, 0, timeToPixels(0), scaleBarWidth, timeToPixels(duration), Color.black);
        for (int time = 0; time < duration; time += minorTickInterval) {
            // Minor ticks are majorTickLength pixels long, so they stick out past the 8-pixel bar.
            drawLine(g, 0, timeToPixels(time), majorTickLength, timeToPixels(time), Color.black, minorTickStroke);
        }

        // fm was taken from the component font before this change, so label widths are measured
        // with that font.
        g.setFont(Font.decode(tickFontFamily + "-" + tickFontStyle + "-" + tickFontSize));

        for (int time = 0; time < duration; time += majorTickInterval) {
            // Whole minutes only: 120000 ms gives "2:00".
            String label =  ""+(time / 1000 / 60) + ":00";

            drawLine(g, 0, timeToPixels(time), 18, timeToPixels(time), Color.black, majorTickStroke);


            int x = 18;
            int y = timeToPixels(time);
            // A 27-pixel label gives 27*10/9+6 = 36 pixels of background, which hides the grid
            // line behind the text.
            int width = fm.stringWidth(label) * 10 / 9 + 6;  // Increase 9 x to prevent collision.
            // Clears a 12-pixel-high box centred on the tick line.
            fillRect(g, x, y - tickFontSize / 2, width, tickFontSize, this.getBackground());

            g.setColor(tickFontColor);
            g.drawString(label, x + 3, y + tickFontSize / 3);
        }
    }

    private void fillRect(Graphics g, int x, int y, int width, int height, Color color)
    {
            g.setColor(color);
            g.fillRect(x, y, width, height);
    }

    public void mouseClicked(MouseEvent e)
    {
        mouseMessage("Mouse clicked", e);
        // Right clicks and double clicks only log here, but the transmission to target at the end
        // still happens for them. The first click of a double click has a count of 1 and takes the
        // else branch.
        if (e.getButton() == MouseEvent.BUTTON3) {
            db("right click!");
        } else if (e.getClickCount() == 2) {
            db("double click!");
        } else {
            // At 100 ms per pixel a click at y=300 sends "30000".
            int time = pixelsToTime(e.getY());
            String stringTime = String.valueOf(time);

            db("goto " + time + "ms (" + this.name + ", move, " + stringTime + ")");
            
            Ether.transmit(this.name, this.sendAttribute1, stringTime);
         }
         
        // search for the specified time and click on the link...
        String strTime = Time.getStringTime(pixelsToTime(e.getY()) / 1000.0, true);
       
        db("mouse clicked... MyHtmlTime search time: "+strTime);             
        
        // For y=300 at 100 ms per pixel this sends "[00:30]".
        Ether.transmit(this.target, this.sendAttribute2, strTime);                        
        
    }

    public void mouseEntered(MouseEvent e)
    {
        mouseMessage("Mouse entered", e);
    }

    public void mouseExited(MouseEvent e)
    {
        mouseMessage("Mouse exited", e);
    }

    /**
     * Empty hook that every mouse callback funnels into.
     */
    public void mouseMessage(String msg, MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        mouseMessage("Mouse pressed", e);
    }

    public void mouseReleased(MouseEvent e)
    {
        mouseMessage("Mouse released", e);
    }

   protected void paintComponent(Graphics g)
   {
      // The opaque background is painted first; the scale is drawn after the grid so its bar
      // covers the grid lines on the left.
      super.paintComponent(g);
      drawGrid(g);
      drawTimeScale(g);
   }

  protected int pixelsToTime(int pixels)
  {
    // Reverse of timeToPixels; a 150 ms time maps to pixel 1 at 100 ms per pixel, and back to 100
    // ms.
    return pixels * this.msPerPixel;
  }

  public boolean receive(String source, String attribute, Object value)
  {
	  db("received from: "+source+", "+attribute+"="+value);
	  System.out.println("TimeBase: "+source + attribute  + value);
	  if (attribute.equals("time")) 
      {
		  cursorUpdate((String)value);
		  // Only a prefix armed by "time-move" can match, since an empty pauseTime never equals
		  // four characters. For example, "12345" arms "1234", and a later "12399" transmits
		  // name/attribute/value once and disarms. A value shorter than four characters throws
		  // here and at the matching line below.
		  if(pauseTime.equals(((String)value).substring(0,4)))
		  {
			  Ether.transmit(this.name, this.attribute, this.value);
			  pauseTime = "";
		  }		  
		
      }
	  else if(attribute.equals("time-move")) 
		{ 
		  System.out.print("TimeBase-receive: "+source + attribute  + value);		
		  if(value!=null){
			  System.out.println("value: "+value);
			  pauseTime = ((String)value).substring(0,4);
		  }
			  
		  //if user just clicked somewhere inside the meeting
		  this.trackCursor = true;
		}

    // Always reports the message as handled.
    return true;
  } 

  protected int timeToPixels(int milliSeconds)
  {
    return milliSeconds / this.msPerPixel;
  }

  public String toString()
  {
    return "Timeline";
  }
}
