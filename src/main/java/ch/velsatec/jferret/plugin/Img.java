package ch.velsatec.jferret.plugin;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
  * Plugin for displaying images. Can use asynchronous (background) loading.
  */
public class Img extends LeafPlugin implements Runnable {

protected ImageIcon icon;
protected JLabel label = new JLabel();
protected URL source;
/**
  * Returns true if asynchronous loading specified, default false.
  * Can be for now specified as: <pre><CODE>
  * &lt;pref asynch="true"/&gt;
  * </CODE></pre>
  */
protected boolean asynchronousLoad()
  {
  return parameters.getValue("asynch", false);
  }
/**
  * Creates component for plugin.
  * @return Visual component for plugin.
  */
protected Component createVisualComponent()
  throws Exception
  {
  String width = parameters.getValue("width");
  String height = parameters.getValue("height");
  String src = parameters.getValue("src");
  if (src == null) {
    throw new Exception("No src attribute specified in <img>.");
    }
  source = resolve(src);
  if (source == null) {
    throw new Exception("bad url in <img>: " + src);
    }
  if (asynchronousLoad()) {
    // Runs run() in the background. The label is returned first, with no icon.
    new Thread(this).start();
    } else { 
    // ImageIcon waits for the image to load, so its size is known in imageLoaded.
    icon = new ImageIcon(source);
    imageLoaded();
    }
  label.setToolTipText(parameters.getValue("tooltip")); 
  label.setAlignmentX(0.5F);
  return label;
  }
/**
  * Sets/scales icon when image is loaded.
  */ 
protected void imageLoaded()
  {
   
    String width = parameters.getValue("width");
    String height = parameters.getValue("height");
    // With neither size given, the image keeps its natural size.
    if (width == null && height == null) {
      label.setIcon(icon);
      return;
    } else {
      // if one is not specified, scale it
      int newWidth;
      if (width == null) {
        // A missing width follows the aspect ratio: a 400x300 image with height 150 gives
        // 150*400/300 = 200. Multiplying before dividing keeps integer precision.
        newWidth = Integer.parseInt(height) * 
          icon.getIconWidth() / 
          icon.getIconHeight();
      } else {
        newWidth = Integer.parseInt(width);
        }
      int newHeight;
      if (height == null) {
        // A missing height follows the aspect ratio in the same way: width 200 on a 400x300 image
        // gives 150.
        newHeight = Integer.parseInt(width) * 
          icon.getIconHeight() / 
          icon.getIconWidth();
      } else {
        newHeight = Integer.parseInt(height);
        }
      Image image = icon.getImage();
      image = image.getScaledInstance(newWidth, newHeight, 
        // SCALE_SMOOTH is much nicer but probably much slower.
        Image.SCALE_FAST);
      icon = new ImageIcon(image);
      label.setIcon(icon);
      }
  }

public void run()
  {
  icon = new ImageIcon(source);
  // imageLoaded changes the label, so it is queued on the event dispatch thread.
  SwingUtilities.invokeLater(new Runnable() {
    public void run()
      {
      imageLoaded();
      }
    });
  }
}
