package ch.velsatec.jferret;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Shows an image file, sized to the image, whose brightness and contrast can be stepped.
 */
public class DisplayPanel extends JPanel {
  /** Direction of the next changeOffSet: brighter when true. */
  public boolean brighten;
  /** Direction of the next changeScaleFactor: more contrast when true. */
  public boolean contrastInc;

  private BufferedImage original, shown;
  private float offset = 0.0f;
  private float scaleFactor = 1.0f;

  public DisplayPanel(String path) {
    try {
      BufferedImage image = ImageIO.read(new File(path));
      original = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
      original.getGraphics().drawImage(image, 0, 0, null);
      shown = original;
      setSize(image.getWidth(), image.getHeight());
      setPreferredSize(getSize());
    } catch (IOException e) {
      System.err.println("DisplayPanel: cannot read " + path + ": " + e);
    }
  }

  public void changeOffSet() {
    offset += brighten ? 10.0f : -10.0f;
  }

  public void changeScaleFactor() {
    scaleFactor += contrastInc ? 0.1f : -0.1f;
  }

  /** Remakes the shown image from the original with the current scale factor and offset. */
  public void rescale() {
    shown = new RescaleOp(scaleFactor, offset, null).filter(original, null);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.drawImage(shown, 0, 0, this);
  }
}
