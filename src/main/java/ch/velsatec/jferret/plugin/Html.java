package ch.velsatec.jferret.plugin;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
  * HTML rendering with links.
  * A possible extension is to define more diverse callbacks.
  */
public class Html extends LeafPlugin implements HyperlinkListener {

protected JEditorPane pane;
/**
  * Called when a link is activated.
  * @param url Destination of link.
  */
public void action(URL url) throws IOException
  {
  // Hook for activated links. Subclasses such as HtmlTime replace the page load with their own
  // action.
  pane.setPage(url);
  }
/**
  * Creates component for plugin, a read-only editor pane showing
  * the page given by the src parameter.
  * @return Visual component for plugin.
  */
protected Component createVisualComponent()
  throws Exception
  {
  String src = parameters.getValue("src");
  // Preferred size defaults to 180 by 180.
  int width = parameters.getValue("width", 180);
  int height = parameters.getValue("height", 180);
  if (src == null) {
    throw new Exception("no src specified in <HTML>");
    }
  URL url = resolve(src);
  if (url == null) {
    throw new Exception("cannot load page!");
    }
  // The page loads at construction, and failures propagate out of createVisualComponent.
  pane  = new JEditorPane(url);
  pane.setEditable(false);
  pane.addHyperlinkListener(this);
  pane.setPreferredSize(new Dimension(width, height));
  return pane;
  }
/**
  * Callback to notify of link update.
  * @param event Event object.
  * @see Html#action(URL)
  */
public void hyperlinkUpdate(HyperlinkEvent event) 
  {
  URL url = event.getURL();
  db("hyperlinkUpdate: " + event.getDescription() +
    " (" + url + ")");
  // getURL is null when the link cannot form a URL; only the description is available then.
  if (url == null) {
    report("HyperlinkUpdate: null link for " + 
      event.getDescription());
    return;
  } else if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
    return;
  } else {
    try {
      // Any exception from action, including those thrown by subclasses, is reported here.
      action(url);
      } catch(Exception err) {
      report("Hyperlink action problem", err);
      }
    }
  }
}
