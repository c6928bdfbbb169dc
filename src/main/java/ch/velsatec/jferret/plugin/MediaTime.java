package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;
import ch.velsatec.jferret.Receiver;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
   Show the current time of the cassette.
   It listens on the name specified in the
   .ferret file for changes of the "time" attribute.
   Attributes other than name, text, size and captionSize which can
   be specified for this component are:
   <ul>
   <li><i>name</i> - name of component to listen to.
   Default "media"
   <li><i>format</i> - how to format the time.
   Default "H:mm:ss"
   </ul>
*/
public class MediaTime extends Text implements Receiver {

    /**
       Default format for the time display.
       Currently just a string pattern of hours, minutes and seconds.
    */
    static final String formatDefault   = "H:mm:ss";


    /**
       Default cassette from which to display the time.
    */
    static final String nameDefault  = "media";

    /**
       Formatter used to display the current time.
    */
    SimpleDateFormat formatter = new SimpleDateFormat();

    /**
       Time zone used to display the time.  For this to work, GMT has
       to work.
    */
    static TimeZone	zone  = TimeZone.getTimeZone("GMT");

    /**
       Constructor. Calls supertype to create a Text component, and does some
       other initialisations.  It populates the formatter with the
       time zone initialised by the static part of this class.
    */
    MediaTime ()	{
	// If the zone were null, the formatter would keep its default zone, and times would be shifted
	// by the local offset.
	if (this.zone  == null)	{
	    report("Internal error: TimeZone is null!");
	    return;
	}
	// GMT makes a millisecond count display as elapsed time rather than wall-clock time. For
	// example, 3723000 ms formats as "1:02:03".
	this.formatter.setTimeZone(this.zone);
	return;
    }

    /**
       Create Swing components.
       Create a Text component to show the time of whichever cassette
       will be listened to.  The cassette name and the format to show
       the time in (a SimpleDateFormat pattern) are got from the <A
       HREF="../../Parameters.html">Parameters</A> attached to this
       component.  If the name or format aren't in the XML, they
       are set to default values.  If the time can be got from the
       cassette then it is shown, otherwise zero is shown.
       @return The visual component.  This is always a Text for this
       class.
    */
    public Component createVisualComponent() {
    	Component label = super.createVisualComponent();
    	
    	// The pattern is applied before the first setTime below, so even the initial display uses
    	// it.
    	String f = this.parameters.getValue("format", formatDefault);
	this.formatter.applyPattern(f);
	String cassette =
	    this.parameters.getValue("name", nameDefault);
	// listen returns the attribute's current value. Null means no time yet, so 0 is shown
	// ("0:00:00" with the default format).
	String time = (String) Ether.listen(cassette, "time", this);
	if (time != null) {
	    setTime(time);
	}
	else {
	    setTime(0);
	}
	return label;
    }

    /**
       A transmission has been received telling the last
       time in the cassette to which it is listening (as set with a
       call to <i>createVisualComponent()</i>).
       @param name Name of the cassette from which the
       transmission came.
       @param attribute Attribute of the cassette.
       @param value Value of the attribute.
       @return true after showing the new time.
    */
    public boolean receive(String name, String attribute, Object value) {
	// The attribute is not checked. The value must be a String holding an integer millisecond
	// count, or parseInt throws NumberFormatException.
	setTime((String) value);
	return true;
    }

    /**
       Change the time shown to a Date.  The Date is formatted to
       a string as specified by <i>formatter</i>, and then set in the
       visual component.
       @param time The time.
    */
    protected void setTime(Date time) {
	this.label.setText(formatter.format(time));
	return;
    }

    /**
       Change the time shown to an integer.  The time is converted to
       a Date and then passed to
       <A HREF="#setTime(Date)">setTime(Date)</A>.
       @param time The time.
    */
    protected void setTime(int time) {
	// With the "H" pattern, hours wrap after 24, so 90000000 ms (25 hours) shows as "1:00:00".
	setTime(new Date(time));
	return;
    }

    /**
       Change the time shown to a String.  The String is converted to
       an integer and then passed to
       <A HREF="#setTime(int)">setTime(int)</A>.
       @param time The time in milliseconds.
    */
    protected void setTime(String time) {
	// Values beyond the int range (about 596 hours in milliseconds) throw NumberFormatException.
	setTime(Integer.parseInt(time));
	return;
    }
}
