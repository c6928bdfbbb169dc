package ch.velsatec.jferret;

import ch.velsatec.jferret.plugin.Plugin;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/** Writes small layout files and loads and realises them as JFerret does. */
public class Layouts {
  public static final File dir = temp();

  private static File temp() {
    try {
      return Files.createTempDirectory("layouts").toFile();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public static URL write(String name, String content) throws IOException {
    File file = new File(dir, name);
    try (FileWriter out = new FileWriter(file)) {
      out.write(content);
    }
    return file.toURI().toURL();
  }

  public static URL image(String name, int width, int height) throws IOException {
    File file = new File(dir, name);
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    return file.toURI().toURL();
  }

  public static Plugin load(String xml) throws Exception {
    return Layout.load(write("layout" + System.nanoTime() + ".xml", xml));
  }

  /** Loads and realises on the event thread. */
  public static Plugin realise(String xml) throws Exception {
    final Plugin top = load(xml);
    SwingUtilities.invokeAndWait(top::realise);
    return top;
  }

  /** Loads, realises and shows in a frame in one event, as JFerret does. */
  public static Plugin show(String xml) throws Exception {
    return show(write("layout" + System.nanoTime() + ".xml", xml));
  }

  public static Plugin show(URL layout) throws Exception {
    final Plugin top = Layout.load(layout);
    SwingUtilities.invokeAndWait(() -> {
      javax.swing.JFrame frame = new javax.swing.JFrame();
      frame.getContentPane().add(top.realise());
      frame.pack();
      frame.setVisible(true);
    });
    return top;
  }

  /** A private field of a plugin, read as the program holds it. */
  public static Object field(Object o, String name) {
    try {
      java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  /** A click of the button at (1, y), as the mouse gives it. */
  public static void click(Component c, int y, int button) throws Exception {
    onEdt(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED,
        0, 0, 1, y, 1, false, button)));
  }

  public static Plugin child(Plugin p, int... path) {
    for (int i : path) {
      p = (Plugin) p.getChildAt(i);
    }
    return p;
  }

  /** The first plugin of the class, depth first. */
  public static Plugin find(Plugin p, Class c) {
    if (c.isInstance(p)) {
      return p;
    }
    for (int i = 0; i < p.getChildCount(); i++) {
      Plugin found = find((Plugin) p.getChildAt(i), c);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The components of the class under root, in tree order. */
  public static <T> java.util.List<T> components(Component root, Class<T> c) {
    java.util.List<T> found = new java.util.ArrayList<T>();
    if (c.isInstance(root)) {
      found.add(c.cast(root));
    }
    if (root instanceof java.awt.Container) {
      for (Component child : ((java.awt.Container) root).getComponents()) {
        found.addAll(components(child, c));
      }
    }
    return found;
  }

  public static javax.swing.AbstractButton button(Component root, String text) {
    for (javax.swing.AbstractButton b : components(root, javax.swing.AbstractButton.class)) {
      if (text.equals(b.getText())) {
        return b;
      }
    }
    return null;
  }

  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Waits up to five seconds for the condition. */
  public static boolean await(java.util.function.BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> { });
    }
    return condition.getAsBoolean();
  }
}
