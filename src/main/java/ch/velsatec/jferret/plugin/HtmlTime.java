package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;

import java.net.URL;

/**
  * Transmits times to remote plugin.
  * Tightly bound to Html plugin. Could be generalised, see notes
  * in base class. 
  */
public class HtmlTime extends Html {

static final String nameDefault = "media";
/**
  * Transmits the time in milliseconds to the plugin specified
  * in the "name" parameter, with operation "move".
  */
public void action(URL url) 
  {
  /* The HTML renders time anchors such as "#32.1", which get
     to us as "http://whatever#32.1".
    */
  if (url.getRef() == null) {
    // Links without an anchor do nothing.
    return;
    }
    db("anchor is: " + url.getRef());
  
  // should check for NumberFormatException
  double seconds = Double.parseDouble(url.getRef());
  // Seconds become whole milliseconds, truncated: "#32.1" sends "32100". A non-numeric anchor
  // throws, and Html.hyperlinkUpdate reports it.
  int milliSeconds = (int)(seconds * 1000);
  String target = parameters.getValue("name", nameDefault);
  Ether.transmit(target, "move", String.valueOf(milliSeconds));
  }
}
