package ch.velsatec.jferret;

public class Time
{
  /**
   * Takes "mm:ss", with or without brackets, and returns every bracketed spelling with and without
   * leading zeros. For example, "[05:07]" gives "[05:07]", "[5:07]", "[5:7]" and "[05:7]". Input
   * without a colon throws.
   */
  public static String[] getAllTimeForms(String time)
  {
    int pitpair = time.indexOf(":");
    String  strMin = (time.charAt(0) == '[') ? time.substring(1, pitpair) : time.substring(0, pitpair);
    String  strSec = (time.charAt(time.length()-1) == ']') ? time.substring(pitpair+1, time.length()-1) : time.substring(pitpair+1);
    String[] times;

    if(strMin.charAt(0)=='0')
    {
      if(strSec.charAt(0)=='0')
      {
        times = new String[4];
        times[0] = "["+strMin+":"+strSec+"]";
        times[1] = "["+strMin.substring(1)+":"+strSec+"]";
        times[2] = "["+strMin.substring(1)+":"+strSec.substring(1)+"]";
        times[3] = "["+strMin+":"+strSec.substring(1)+"]";

      }
      else
      {
        times = new String[2];
        times[0] = "["+strMin+":"+strSec+"]";
        times[1] = "["+strMin.substring(1)+":"+strSec+"]";
      }
    }
    else
    {
      if(strSec.charAt(0)=='0')
      {
        times = new String[2];
        times[0] = "["+strMin+":"+strSec+"]";
        times[1] = "["+strMin+":"+strSec.substring(1)+"]";

      }
      else
      {
        times = new String[1];
        times[0] = "["+strMin+":"+strSec+"]";
      }
    }
    return(times);
  }


  /**
   * Only the first spelling found in the text is checked. Its colour is the seven characters
   * starting nine past the nearest preceding "bgcolor", which is the hex value in
   * bgcolor="#rrggbb". On a mismatch or no match, the search repeats one second earlier, down to
   * [00:00], which is returned as it is.
   */
  public static String getCorrectTime(String text, String time, String color)
  {
    String[] times = getAllTimeForms(time);
    for(int i =0 ; i < times.length ; i++)
    {
      if(text.indexOf(times[i]) >=0)
      {
        int  timePos  = text.indexOf(times[i]);
        int  index    = text.substring(0,timePos).lastIndexOf("bgcolor");
        String myColor = text.substring(index+9, index +16);


        if(myColor.equals(color))
        return(times[i]);
        else break;
      }
    }

    // The good time has not been returned!!!
    int sec = Integer.parseInt(time.substring(4,6));
    sec += Integer.parseInt(time.substring(1,3))*60;
    if (sec == 0) return(time);
    sec--;
    String strMin = String.valueOf(sec / 60);
    if (strMin.length() == 1) strMin = "0" + strMin;

    String strSec = String.valueOf(sec % 60);
    if (strSec.length() == 1) strSec = "0" + strSec;

    time = "[" + strMin + ":" + strSec + "]";


    // recursive call for testing the new string
    return(getCorrectTime(text, time, color));
  }


  /**
   * Converts seconds text, optionally prefixed with '#', to whole milliseconds. For example,
   * "#1.5" becomes "1500.0", is padded to "001500.0", and returns 1500. The fraction of a
   * millisecond is truncated.
   */
  public static int getMilliseconds(String strSeconds)
  {

    if (strSeconds.charAt(0)=='#') strSeconds = strSeconds.substring(1);


    String ms = String.valueOf(java.lang.Double.parseDouble(strSeconds)*1000);
    int numb_0=7-ms.length();
    for(int i=0;i<numb_0;i++)
      ms = "0"+ms;

    return (int) java.lang.Double.parseDouble(ms);
  }


  /**
   * For example, 125.7 gives "02:05". Minutes are not capped, so 6000 gives "100:00".
   */
  public static String getStringTime(double seconds, boolean brackets)
  {
    String strMinutes = String.valueOf((int)(seconds / 60));
    if (strMinutes.length() == 1) strMinutes = "0" + strMinutes;

    String strSeconds = String.valueOf((int)seconds % 60);
    if (strSeconds.length() == 1) strSeconds = "0" + strSeconds;

    String time;
    if(brackets)
    	time = "[" + strMinutes + ":" + strSeconds + "]";
    else
    	time = strMinutes + ":" + strSeconds;

    return time;
  }
}
