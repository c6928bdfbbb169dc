package ch.velsatec.jferret;

import java.awt.Color;

/**
 * One hit of a keyword search: the word, where and how surely it was found, and the text around
 * it. Times are in seconds. Sorted by highest confidence first, then earlier start.
 */
public class Keyword implements Comparable
{
  /** Row colours of the speaker channels 0 to 3, as meeting transcripts use them. */
  private static final String[] chanColors = {"#ffe0a0", "#a0e0ff", "#c0ffa0", "#f0c0ff"};

  private String kwd;
  private String meeting;
  private int channel;
  private double timeStart, timeEnd, confidence;
  private String text;
  private double timeTextStart, timeTextEnd;

  public Keyword(String kwd, String meeting, int channel)
  {
    this.kwd = kwd;
    this.meeting = meeting;
    this.channel = channel;
  }

  public void addWordToText(String word)
  {
    text = (text == null || text.length() == 0) ? word : text + " " + word;
  }

  public int compareTo(Object o)
  {
    Keyword other = (Keyword) o;
    if (confidence != other.confidence)
      return confidence > other.confidence ? -1 : 1;
    return Double.compare(timeStart, other.timeStart);
  }

  public String getChanColor() { return chanColors[channel]; }

  /** A light colour from reddish at confidence 0 to greenish at 1. */
  public Color getConfColor()
  {
    double c = Math.max(0.0, Math.min(1.0, confidence));
    return new Color(255 - (int) (80 * c), 175 + (int) (80 * c), 175);
  }

  public double getConfidence() { return confidence; }
  public String getKWD() { return kwd; }
  public String getMeetingName() { return meeting; }
  public String getText() { return text; }
  public double getTimeStart() { return timeStart; }
  public double getTimeTextEnd() { return timeTextEnd; }
  public String getTimeTextEndLabel() { return Time.getStringTime(timeTextEnd, false); }
  public double getTimeTextStart() { return timeTextStart; }
  public String getTimeTextStartLabel() { return Time.getStringTime(timeTextStart, false); }

  public void setConfidence(double confidence) { this.confidence = confidence; }
  public void setText(String text) { this.text = text; }
  public void setTimeEnd(double timeEnd) { this.timeEnd = timeEnd; }
  public void setTimeStart(double timeStart) { this.timeStart = timeStart; }
  public void setTimeTextEnd(double timeTextEnd) { this.timeTextEnd = timeTextEnd; }
  public void setTimeTextStart(double timeTextStart) { this.timeTextStart = timeTextStart; }

  public String toString()
  {
    return kwd + " in " + meeting + "-ch" + channel + " at " + timeStart;
  }
}
