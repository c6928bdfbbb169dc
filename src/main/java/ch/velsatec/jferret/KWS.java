/*
 * Runs keyword searches, turns their text output into sorted Keyword results, and lays out a hit's
 * context text around its keyword. A query is built from the search word, optional time limits and
 * the meeting list, then sent either over a socket or to a local searcher program, and the
 * collected output lines go to parse. parse splits the output into hypothesis blocks, reads each
 * block's meeting and channel, then each KWD record with its times and confidence and the WORD
 * records that form its context text.
 */
package ch.velsatec.jferret;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class KWS {

  // Builds one "&SRC=<meeting>-ch<n>.binlat " entry per meeting and channel 0..3
  private static String getMeetingParam(String[] meetArray)
  {
    String meetParam="";
    String firstPart="&SRC=";
    String insidePart="-ch";
    String lastPart=".binlat ";
    // For {"m1"} the result runs from "&SRC=m1-ch0.binlat " to "&SRC=m1-ch3.binlat ", each entry
    // ending in a space; an empty array gives the empty string.
    for(int i=0; i<meetArray.length;i++){
      for(int j=0; j<4;j++){
        meetParam=meetParam+firstPart+meetArray[i]+insidePart+j+lastPart;

      }

    }

    return meetParam;
  }

  public static Container getTextContainer(String text, String kwd, Font basicFont, Font kwdFont, int width, MouseListener listener, String tooltip)
  {
    // Rows stack vertically; each row is a horizontal box of labels ended by glue so the text
    // stays left-aligned.
    Container textComp=new Box(BoxLayout.Y_AXIS);

    FontMetrics basicFontMetrics=textComp.getFontMetrics(basicFont);
    FontMetrics kwdFontMetrics=textComp.getFontMetrics(kwdFont);

    JLabel kwdLabel=new JLabel(kwd);
    kwdLabel.setFont(kwdFont);
    kwdLabel.addMouseListener(listener);
    kwdLabel.setToolTipText(tooltip);

    // A keyword missing from the text follows the whole text.
    int index=text.indexOf(kwd);
    String[] leftWords=text.substring(0,index<0 ? text.length() : index).split(" ");

    // The first row starts with "..." to show the text is cut on the left.
    String candidate="...";
    JLabel textLabel=new JLabel(candidate);

    for(int i=0; i<leftWords.length;i++){
      candidate=textLabel.getText()+" "+leftWords[i];
      // A word is appended while the row stays narrower than width; otherwise the full row is
      // closed and the word starts a fresh label.
      if(basicFontMetrics.stringWidth(candidate)<width){
        textLabel.setText(candidate);
      }
      else{
        //jak to udelat pokud presahuje slovo delku?
        textLabel.setFont(basicFont);
        textLabel.addMouseListener(listener);
        textLabel.setToolTipText(tooltip);
        Container row=new Box(BoxLayout.X_AXIS);
        row.add(textLabel);
        row.add(Box.createHorizontalGlue());
        textComp.add(row);
        textLabel=new JLabel(leftWords[i]);
      }
    }
    textLabel.setFont(basicFont);
    textLabel.addMouseListener(listener);
    textLabel.setToolTipText(tooltip);
    // The trailing space separates the last left row from the keyword label.
    textLabel.setText(textLabel.getText()+" ");
    Container mainRow=new Box(BoxLayout.X_AXIS);
    candidate=textLabel.getText();
    // If the keyword fits after the last left row they share mainRow and width shrinks to what is
    // left, e.g. width 300, row 120 and keyword 60 leave 120; otherwise that row is closed and the
    // keyword starts a new one.
    if(basicFontMetrics.stringWidth(candidate)+kwdFontMetrics.stringWidth(kwd)<width){
      mainRow.add(textLabel);
      mainRow.add(kwdLabel);
      width=width-kwdFontMetrics.stringWidth(kwd)-basicFontMetrics.stringWidth(candidate);
    }
    else{
      Container row=new Box(BoxLayout.X_AXIS);
      row.add(textLabel);
      row.add(Box.createHorizontalGlue());
      textComp.add(row);
      mainRow.add(kwdLabel);
      width=width-kwdFontMetrics.stringWidth(kwd);
    }

    JLabel rightLabel=new JLabel();
    // Right text begins one character past the keyword, skipping the space after it; nothing is
    // added when the keyword is absent or ends the text.
    if(index>=0 && text.length()>index+kwd.length()){
      String[] rightWords=text.substring(index+kwd.length()+1).split(" ");
      for(int i=0; i<rightWords.length;i++){
        candidate=rightLabel.getText()+" "+rightWords[i];
        if(basicFontMetrics.stringWidth(candidate)<width){
          rightLabel.setText(candidate);
        }
        else{
          rightLabel.setFont(basicFont);
          rightLabel.addMouseListener(listener);
          rightLabel.setToolTipText(tooltip);
          mainRow.add(rightLabel);
          mainRow.add(Box.createHorizontalGlue());
          textComp.add(mainRow);
          mainRow=new Box(BoxLayout.X_AXIS);

          rightLabel=new JLabel(rightWords[i]);
          rightLabel.setFont(basicFont);
          rightLabel.addMouseListener(listener);

          // Later rows use the box's current preferred width, set by the widest row so far,
          // instead of the space left after the keyword.
          width=(int)textComp.getPreferredSize().getWidth();
        }
      }
    }

    // The last row always ends with " ..." to mark that the text continues.
    rightLabel.setText(rightLabel.getText()+" ...");
    rightLabel.setFont(basicFont);
    rightLabel.addMouseListener(listener);
    rightLabel.setToolTipText(tooltip);
    mainRow.add(rightLabel);
    mainRow.add(Box.createHorizontalGlue());
    textComp.add(mainRow);
    return textComp;
  }

  /**
   * Adds time limits to a one-word query or turns a two-word query into an ordering; other word
   * counts pass through unchanged. With "budget", since 1 and 30 and to 2 and 0, the result is
   * "t(budget) > 1h30m t(budget) < 2h0m"; "a b" with time "before" gives "a < b".
   */
  private static String modifySearchingWord(String searchingWord, String since_h, String since_min, String to_h, String to_min, String time){
    String[] searchingWords=searchingWord.split("(\\s)+");
    switch(searchingWords.length){
    case 1:
      String since="";
      if(since_h!="unfilled") since=since_h+"h";
      if(since_min!="unfilled") since+=since_min+"m";
      String to="";
      if(to_h!="unfilled") to=to_h+"h";
      if(to_min!="unfilled") to+=to_min+"m";
      if(since!="") since="t("+searchingWord+") > "+since;
      if(to!=""){
        to="t("+searchingWord+") < "+to;
        if(since!="") searchingWord=since+" "+to;
        else searchingWord=to;
      }
      else if(since!="") searchingWord=since;
      break;
    case 2:
      if(time.equals("before")){

        searchingWord=searchingWords[0]+" < "+searchingWords[1];
      }
      else if(time.equals("after")){
        searchingWord=searchingWords[0]+" > "+searchingWords[1];
      }
      break;
    }
    return searchingWord;
  }

  public static Object[] parse(String kwsOutput){
    Vector out = new Vector();
    // The loop starts at 1, so text before the first "HYPOTHESIS:" is skipped.
    String[] hypSplit = kwsOutput.split("HYPOTHESIS:");
    String meeting;
    int chan;
    Keyword keyword=null;
    for(int i=1; i<hypSplit.length;i++){
      keyword=null;

      //find meeting and corresponding channel
      chan = hypSplit[i].indexOf("ch");
      if(chan==-1) continue;
      meeting="";
      char chChar;
      int z;
      for(z=chan-2;;z--){
        if(hypSplit[i].charAt(z)!=' '){
          meeting=hypSplit[i].charAt(z)+meeting;

        }
        else break;
      }
      meeting=meeting.substring(1);
      chChar=hypSplit[i].charAt(chan+2);
      // Only the single character after "ch" is read, so channels range 0 to 9.
      chan=Character.getNumericValue(chChar);

      //get information about kwd

      String[] numSplit=hypSplit[i].split("NUM_KWDS");

      for(int j=1;j<numSplit.length;j++){
        // Each part is split on whitespace runs; token 0 is skipped.
        String[] atom=numSplit[j].split("(\\s)+");
        for(int k=1; k<atom.length; k++){
          // A KWD record is read at fixed offsets: name at k+1, start at k+3, end at k+5,
          // confidence at k+7.
          if(atom[k].equals("KWD")){
            // A keyword still pending, such as one left by the break below, is saved before a new
            // KWD replaces it.
            if(keyword!=null){
              out.add(keyword);
            }
            keyword=new Keyword(atom[k+1],meeting,chan);
            keyword.setTimeStart(Double.parseDouble(atom[k+3]));
            keyword.setTimeEnd(Double.parseDouble(atom[k+5]));
            keyword.setConfidence(Double.parseDouble(atom[k+7]));
          }
          if(atom[k].equals("WORD")){
            if(atom[k+1].equals("</s>")){
              // An end marker timed before the keyword restarts the text with a start time 35
              // tokens ahead and skips 31 more tokens; otherwise the token three back ends the
              // text and the rest of this part is ignored.
              if(Double.parseDouble(atom[k+3])<keyword.getTimeStart()){
                keyword.setText("");
                keyword.setTimeTextStart(Double.parseDouble(atom[k+35]));
                k=k+31;
              }
              else{
                keyword.setTimeTextEnd(Double.parseDouble(atom[k-3]));
                break;
              }
            }
            else{
              // A start marker restarts the text, taking its start time from k+11.
              if(atom[k+1].equals("<s>")){
                keyword.setText("");
                keyword.setTimeTextStart(Double.parseDouble(atom[k+11]));
              }
              else{
                keyword.addWordToText(atom[k+1]);
                // Only the first ordinary word sets the text start, while it is still 0.
                if(keyword.getTimeTextStart()==0){
                  keyword.setTimeTextStart(Double.parseDouble(atom[k+3]));
                }
              }
            }
          }
          // At a part's last token the token two back ends the text and the keyword is emitted.
          if(k==atom.length-1){
            keyword.setTimeTextEnd(Double.parseDouble(atom[k-2]));
            out.add(keyword);
            keyword=null;
          }
        }
      }
    }

    // A keyword without text takes the next one's; the last one, with none after it, its own word.
    for(int i = 0; i < out.size(); i++) if(((Keyword)out.get(i)).getText()==null){
      if(i+1 == out.size()){
        ((Keyword)out.get(i)).setText(((Keyword)out.get(i)).getKWD());
        ((Keyword)out.get(i)).setTimeTextStart(((Keyword)out.get(i)).getTimeStart());
        break;
      }
      ((Keyword)out.get(i)).setText(((Keyword)out.get(i+1)).getText());
      ((Keyword)out.get(i)).setTimeTextStart(((Keyword)out.get(i+1)).getTimeTextStart()+2);
      ((Keyword)out.get(i)).setTimeTextEnd(((Keyword)out.get(i+1)).getTimeTextEnd()-2);
    }

    Object[] kwd = out.toArray();
    // Sorts by Keyword's natural ordering, so Keyword must be Comparable or this throws
    // ClassCastException.
    Arrays.sort(kwd);
    return kwd;
  }

  /**
   * Writes the query without a line end and reads until the server closes the connection.
   */
  public static Object[] runSearcher(String query, String address, int port){
    System.out.println("query: "+query);
    System.out.println("address: "+address);
    System.out.println("port: "+port);
    String output = "";
    try {
      InetAddress addr = InetAddress.getByName(address);
      Socket socket = new Socket(addr, port);
      System.out.println("socket: "+socket);
      BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
      wr.write(query);
      wr.flush();


      // Get response
      BufferedReader rd = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      String line;
      while ((line = rd.readLine()) != null) {
        output=output+line+"\n";
      }
      rd.close();
    } catch (UnknownHostException e) {
      // On failure whatever output was read is still parsed; empty output yields an empty array.
      System.err.println(e);
    }
    catch (IOException e) {
      System.err.println(e);
    }
    return parse(output);
  }


   /**
    * Runs the array as a command, first element the program, and parses its standard output; q is
    * only printed.
    */
   public static Object[] runSearcher(String[] query) {
        String q="";
        for(int i=0; i<query.length;i++) q=q+query[i]+" ";
        System.out.println("query: "+q);
        String output="";
        try {
            Process p = Runtime.getRuntime().exec(query);
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                output=output+line+"\n";
            }
            br.close();
        } catch (IOException err) {
            err.printStackTrace();
        }

     return parse(output);
    }

  public static Object[] runSearcher(String searchingWord, String[] meetArray, boolean selected, String time, String since_h, String since_min, String to_h, String to_min, int hypothesis, int maxResults, int timeDelta, int fwdNodes, int bwdNodes, String resultsOnPage, String pc, int port){
    String meeting=getMeetingParam(meetArray);
    searchingWord=modifySearchingWord(searchingWord,since_h,since_min,to_h,to_min,time);
    // This server variant quotes the word only when selected is false.
    if(!selected){
      searchingWord="\""+searchingWord+"\"";
    }
    String query="&HPS="+hypothesis+" &RES="+maxResults+" &TD="+timeDelta+" &FNC="+fwdNodes+" &BNC="+bwdNodes+" &PNB=0.1 "+meeting+searchingWord;

    // A null host or port 0 falls back to the built-in defaults.
    if(pc==null) pc="kws-server.example";
    if(port==0) port=7778;
    return runSearcher(query, pc, port);
  }

  /**
   * Local variant: one pair of quotes when selected, two pairs otherwise; the index paths append
   * fixed file names to dataPath, so dataPath must end with a separator.
   */
  public static Object[] runSearcher(String dataPath, String searchingWord, String[] meetArray, boolean selected, String time, String since_h, String since_min, String to_h, String to_min, int hypothesis, int maxResults, int timeDelta, int fwdNodes, int bwdNodes, String resultsOnPage){
    String meeting=getMeetingParam(meetArray);
    searchingWord=modifySearchingWord(searchingWord,since_h,since_min,to_h,to_min,time);
    if(selected){
      searchingWord="\""+searchingWord+"\"";
    }
    else{
      searchingWord="\"\""+searchingWord+"\"\"";
    }

    String searcher=dataPath+"LSEsearch.exe";
    String lexicon=dataPath+"_LEXICON.IDX";
    String meetings=dataPath+"_MEETING.IDX";
    String search=dataPath+"_REVSEARCH.IDX";

    String query=searcher+" -data-dir-path "+dataPath+" -lexicon-idx "+lexicon+" -meetings-idx "+meetings+" -search-idx "+search+" -hyps-per-stream "+hypothesis+" -max-results "+maxResults+" -time-delta "+timeDelta+" -fwd-nodes-count "+fwdNodes+" -bck-nodes-count "+bwdNodes+" -phrase-kwd-neighborhood 0.1 -word-clusters "+meeting+"-q "+searchingWord;
    // Every space becomes an argument break, so a multi-word query becomes several arguments and
    // dataPath must contain no spaces.
    return runSearcher(query.split(" "));
  }
}
