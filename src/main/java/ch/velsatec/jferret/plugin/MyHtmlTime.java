/*
 * Lets this transcript pane be searched and highlighted through Ether: createVisualComponent
 * listens on the named media for "search" and "searchKWD", and receive clears the previous red
 * highlights before handling either one. A plain search keeps lastWord and the caret between calls
 * so that repeating a word steps to its next match. A keyword search finds the keyword's time
 * stamp, highlights the keyword after it and then the time stamp itself. Clicking a link with a
 * numeric anchor moves the media to that time.
 */
package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;
import ch.velsatec.jferret.Keyword;
import ch.velsatec.jferret.Receiver;
import ch.velsatec.jferret.Time;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class MyHtmlTime extends HtmlTime implements Receiver {
	private final String searchAttribute = "search";
    private final String searchKWDAttribute = "searchKWD";

    private String lastWord = "";

    Highlighter.HighlightPainter myHighlightPainter =
        new MyHighlightPainter(this, Color.red);
	
	protected String name;

	/**
       Update the media to the time given by the anchor of a link.
       @param url The link which led to this method being called.  The
       &quot;#&quot; anchor is read as seconds, and set as the time position on
       this canal.
    */
	public void action(URL url) {
		if (url.getRef() == null)	{
			return;
		}
		db("anchor is: "+url.getRef());
		// The anchor is read as seconds, e.g. "12.5" gives 12500 ms for the "move" transmission.
		double t  = Double.parseDouble(url.getRef());
 		int timeMS = (int) (1000*t);

		Ether.transmit (name, "time-move", null);
		Ether.transmit (name, "move", String.valueOf(timeMS));
	}

   protected Component createVisualComponent() throws Exception	{
    	db("createVisualComponent " + this);
       	super.createVisualComponent();
    	
       	name = parameters.getValue("name", "media");
       	// Listening needs name, so it is read only after super.createVisualComponent() has built
       	// pane.
       	Ether.listen (name, this.searchAttribute, this);
        Ether.listen (name, this.searchKWDAttribute, this);
		return pane;
    }
   
   public void highlight (String s, int start) {
       try {
           Highlighter hilite = pane.getHighlighter();
           Document doc = pane.getDocument();
           String text =  doc.getText(0, doc.getLength());
           
           // Both the text and the pattern are upper-cased, so matching ignores case.
           text = text.toUpperCase();
           s = s.toUpperCase();

           int pos = text.indexOf(s, start);
           if (pos >= 0) {
               
                  //scroll to the row where the search pattern is found
               try {
            	   // Scrolling to 180 characters past the match brings the text after it into
            	   // view; near the end of the document that offset is invalid and the catch
            	   // scrolls to the match itself.
            	   pane.scrollRectToVisible(pane.modelToView(pos + 180));
                   // The caret is left on the match; receive reads it to start the next search for
                   // the same word.
                   pane.moveCaretPosition(pos);
               }
               catch (BadLocationException ble) {
            	   pane.scrollRectToVisible(pane.modelToView(pos));
                   pane.moveCaretPosition(pos);
               }

               // The custom painter marks this highlight so that removeHighlights removes it and
               // leaves other highlights alone.
               hilite.addHighlight (pos, pos + s.length(),
                                    this.myHighlightPainter);
           }
           else {
        	   pane.moveCaretPosition(0);
           }
       }
       catch (BadLocationException e) {
           System.err.println("BadLocationException in MyHtmlTime: " + e);       
       }
   }
   
   public void highlight (Keyword k) {
       double timeStart = k.getTimeStart();
       String time = Time.getStringTime (timeStart, true);
       String chanColor = k.getChanColor();
       String transcription = pane.getText();
       time = Time.getCorrectTime (transcription, time, chanColor);

       try {
    	   Document doc = pane.getDocument();
           String text =  doc.getText(0, doc.getLength());
           
           // If the time string is missing, start is -1, and indexOf treats a negative start as 0,
           // so the keyword is searched from the top.
           int start = text.indexOf(time, 0) ;
           highlight (k.getKWD(), start);
           // This runs second, so the caret and the scroll position end at the time stamp.
           highlight (time, 0);
       }
       catch (BadLocationException e) {
           e.printStackTrace();
       }
   }

   /**
       Receive a change in sender`s data.
       If there are any highlighted keywords
       they are removed.
       @param name Name of the sender.
       @param attribute Name of the attribute.
       @param value New value.
       @return true
    */
    public boolean receive (String name, String attribute, Object value) {
        db ("received: " + name + "." + attribute + " = "
                + value);

        removeHighlights (pane);
        
        if (attribute.equals (this.searchAttribute)) {
            String s = (String) value;
            int start = 0;
            if (s.equals(this.lastWord)) {
                // Repeating the same word continues past the current match, e.g. "FOO" with the
                // caret at 40 searches from 43.
                start = pane.getCaretPosition() + s.length();
            }
            highlight (s, start);
            this.lastWord = s;
        }
        else if (attribute.equals (this.searchKWDAttribute)) {
            highlight ((Keyword) value);
        }
    return true;
    }
   
    public void removeHighlights(JTextComponent textComp) {
        Highlighter hilite = textComp.getHighlighter();   
        Highlighter.Highlight[] hilites = hilite.getHighlights();
    
        for (int i = 0; i < hilites.length; i++) {
            // Only highlights drawn with MyHighlightPainter are removed.
            if (hilites[i].getPainter() instanceof MyHighlightPainter) {
                hilite.removeHighlight(hilites[i]);
            }
        }
    }   
    
    static class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
    	private final MyHtmlTime owner;

        public MyHighlightPainter(MyHtmlTime owner, Color color) {
        	super(color);
        	this.owner = owner;
        }
    }
    
    public String toString()	{
		return "MyHtmlTime";
	}
}
