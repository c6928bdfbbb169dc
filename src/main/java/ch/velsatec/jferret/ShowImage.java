/*
 * Opens a frame that shows the slide image for a meeting at a given time, with four buttons for
 * brightness and contrast. The constructor first chooses the slide file through resolveImg, which
 * also sets the window title. If no slide matches, it logs and returns before adding anything, so
 * the frame is never shown. Each button press sets a direction flag on DisplayPanel, recomputes
 * its offset or scale factor, then rescales and repaints the image.
 */
package ch.velsatec.jferret;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ShowImage extends JFrame {
  /**
   * Kept as fields so ButtonListener can tell which button fired by comparing the event source.
   */
  JButton brightenButton, darkenButton, contIncButton, contDecButton;
  DisplayPanel displayPanel;

  public ShowImage(String meeting, double timeStart, File slidesDir) {
    Container c = getContentPane();
    
    // Must run before the frame is shown because it sets the title used in the log message below.
    String img = resolveImg(meeting, timeStart, slidesDir);
    if (img == null) {
    	db("I cannot resolve image from "+ meeting + " in time "+ timeStart);
    	return;
    }
    displayPanel = new DisplayPanel(img);
    c.add(displayPanel);

    JPanel p2 = new JPanel();
    p2.setLayout(new GridLayout(2, 2));
    p2.setBorder(
        new TitledBorder("Click for the Brightness/Contrast Operations..."));

    brightenButton = new JButton("Brightness >>");
    brightenButton.addActionListener(new ButtonListener());
    darkenButton = new JButton("Brightness <<");
    darkenButton.addActionListener(new ButtonListener());
    contIncButton = new JButton("Contrast >>");
    contIncButton.addActionListener(new ButtonListener());
    contDecButton = new JButton("Contrast <<");
    contDecButton.addActionListener(new ButtonListener());

    p2.add(brightenButton);
    p2.add(darkenButton);
    p2.add(contIncButton);
    p2.add(contDecButton);
    // The content pane's default BorderLayout puts the image in the centre and the buttons
    // underneath.
    c.add("South", p2);

    // pack fixes the frame size first; the centring below depends on getSize.
    pack();

    // build a better center layout
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();
    // Centres the frame: on a 1920x1080 screen an 800x600 frame is placed at (560, 240).
    setLocation(
        (d.width - frameSize.width) / 2, (d.height - frameSize.height) / 2);
    setResizable(false);

    show();
    db(this.getTitle() + " has been displayed");
  }

  protected void db(String message)
  {
    Debug.println(this, message);
  }

  public String resolveImg(String meeting, double time, File slidesDir) {
    // list returns null when the folder is missing or is not a directory.
    String slidesName[] = slidesDir.list();
    // no slides directory for this meeting
    if (slidesName == null) {
      return null;
    }
    for (int i=0; i < slidesName.length; i++) {
      // A name is read as start, then "_" and one more skipped character, then end up to the last
      // "."; a name without "_" or with non-numeric parts throws and aborts the constructor.
      int index = slidesName[i].indexOf("_");
      double start = java.lang.Double.parseDouble(slidesName[i].substring(0,index));
      int index2 = slidesName[i].lastIndexOf(".");
      double end   = java.lang.Double.parseDouble(slidesName[i].substring(index+2,index2));
      // Both bounds are strict, so a time equal to a slide's start or end matches none at that
      // edge; the first match in the listing order wins.
      if (time > start && time < end) {
        this.setTitle("Slide "+meeting+" ("+Time.getStringTime(start,false)+"-"+Time.getStringTime(end,false)+")");
        return slidesDir.getAbsolutePath()+"/"+slidesName[i];
      }
    }
    return null;
  }
      

  /**
   * Each button gets its own listener instance, so the source comparison below is what selects the
   * operation.
   */
  class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      JButton button = (JButton) e.getSource();

      if (button.equals(brightenButton)) {
        // The flag gives the direction that changeOffSet applies before the image is rescaled.
        displayPanel.brighten = true;
        displayPanel.changeOffSet();
        displayPanel.rescale();
        displayPanel.repaint();
      } else if (button.equals(darkenButton)) {
        displayPanel.brighten = false;
        displayPanel.changeOffSet();
        displayPanel.rescale();
        displayPanel.repaint();
      } else if (button.equals(contIncButton)) {
        displayPanel.contrastInc = true;
        displayPanel.changeScaleFactor();
        displayPanel.rescale();
        displayPanel.repaint();
      } else if (button.equals(contDecButton)) {
        displayPanel.contrastInc = false;
        displayPanel.changeScaleFactor();
        displayPanel.rescale();
        displayPanel.repaint();
      }
    }
  }
}
