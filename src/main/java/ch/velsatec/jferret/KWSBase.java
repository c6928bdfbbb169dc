/*
 * Swing component showing one keyword hit: a heading row with its time span and confidence, then
 * the wrapped context text from KWS.getTextContainer. A click sends the hit's start and end times
 * in milliseconds, a fixed value and the Keyword itself to the target over Ether, under the four
 * attribute names given at construction. The background is painted in the hit's confidence color,
 * with a channel-colored strip at the top right.
 */
package ch.velsatec.jferret;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class KWSBase extends JComponent implements MouseListener {

  private int width;

  private Keyword word;

  private String value;
  // target plugin, given at construction

  private String target;

  // Ether attributes sent to target
  private String sendAttr1;
  private String sendAttr2;
  private String sendAttr3;
  private String sendAttr4;

  /**
   * The layout is built at once, so kwd must already carry its text, keyword and times.
   */
  public KWSBase(Keyword kwd, String target, String attr1, String attr2, String attr3, String attr4, String val, int width)
  {
    this.word=kwd;
    this.width=width;
    this.target = target;
    this.sendAttr1=attr1;
    this.sendAttr2=attr2;
    this.sendAttr3=attr3;
    this.sendAttr4=attr4;
    this.value=val;
    buildLayout();
  }

  public void buildLayout()
  {
    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    JComponent row1=new Box(BoxLayout.X_AXIS);

    Font basicFont=new Font("Arial",Font.PLAIN,14);
    Font headingFont=new Font("Arial",Font.PLAIN,15);
    Font kwdFont=new Font("Arial",Font.BOLD,14);
    JLabel time=new JLabel("("+"time: "+word.getTimeTextStartLabel()+"-"+word.getTimeTextEndLabel()+")");
    time.setFont(headingFont);
    time.setForeground(UIManager.getColor("ProgressBar.selectionBackground"));

    // Each label gets this listener because clicks on child labels do not reach the parent.
    time.addMouseListener(this);
    JLabel confidence=new JLabel(" Confidence: "+String.valueOf(word.getConfidence()));
    confidence.setFont(headingFont);

    confidence.addMouseListener(this);
    row1.add(time);
    row1.add(confidence);

    row1.add(Box.createHorizontalGlue());
    this.add(row1);
    this.add(Box.createVerticalStrut(2));

    String text=word.getText();
    String kwd=word.getKWD();

    String tooltip="Play this text";

    // This component listens on every text label too, so a click anywhere on the hit plays it.
    this.add(KWS.getTextContainer(text, kwd, basicFont, kwdFont, width, this, tooltip));

  }

  public void mouseClicked(MouseEvent e) {
    // Start is sent first and the Keyword last; a start of 12.345 s sends "12345".
    double seconds = word.getTimeTextStart();
    int milliseconds=(int)(seconds*1000.0);
    Ether.transmit(target, sendAttr1, String.valueOf(milliseconds));
    Ether.transmit(target, sendAttr4, value);
    seconds=word.getTimeTextEnd();
    milliseconds=(int)(seconds*1000.0);
    String msStr=String.valueOf(milliseconds);
    System.out.println("msStr: "+msStr);
    // The end is left-padded to at least seven digits, so 12.5 s becomes "0012500".
    for(;msStr.length()<7;) msStr="0"+msStr;
    Ether.transmit(target, sendAttr2, msStr);
    System.out.println("KWSBase-transmit: "+target+sendAttr2+msStr);
    Ether.transmit(target, sendAttr3, word);
  }

  public void mouseEntered(MouseEvent e) {
    this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  public void mouseExited(MouseEvent e) {
    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public void mousePressed(MouseEvent e) {
    return;
  }

  public void mouseReleased(MouseEvent e) {
    return;
  }

  protected void paintComponent(Graphics g)
  {
    // The background is filled first so the strip and bottom line draw over it.
    g.setColor(word.getConfColor());
    g.fillRect(0, 0, this.getWidth(), this.getHeight());

    g.setColor(Color.decode(word.getChanColor()));
    // The strip starts 50 px before the right edge and is 14 px high; Color.decode needs a numeric
    // string such as "#RRGGBB".
    g.fillRect(this.getWidth()-50, 0, this.getWidth(), 14);

    g.setColor(Color.BLACK);
    // A one-pixel line along the bottom separates stacked hits.
    g.drawLine(0, this.getHeight()-1, this.getWidth(), this.getHeight()-1);
  }
}
