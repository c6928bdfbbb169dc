package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.Ether;
import ch.velsatec.jferret.KWS;
import ch.velsatec.jferret.KWSBase;
import ch.velsatec.jferret.Keyword;
import ch.velsatec.jferret.Receiver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * KWSPlugin - Plugin designed specifically for communication with KWS java module<br>
 * Attributes for this class are: <br>
 * <ul>
 * <li><i>'name'</i> - name of this plugin</li>
 * <li><i>'width'</i>, <i>'height'</i> - preferred size of the result pane</li>
 * <li><i>'pc'</i> - searcher`s location</li>
 * <li><i>'port'</i> - when searcher is running at a location specified by user
 * you can simply specify a port number</li>
 * <li><i>'dataPath'</i> - a core directory of a searcher where some
 * binaries and index files was stored</li>
 * <li><i>'target'</i> - a media component to get source of a media</li>
 * <li><i>'target1'</i> - a media component which manage keywords</li>
 * <li><i>'sendAttr1'</i> - a receiver`s attribute to show selected
 * keyword in its field</li>
 * <li><i>'sendAttribute1'</i> - a receiver`s attribute to move cassete to a
 * given time</li>
 * <li><i>'sendAttribute2'</i> - same as sendAttribute1 but with a given time</li>
 * <li><i>'sendAttribute3'</i> - same as sendAttribute1 but with a keyword going
 * to be found</li>
 * <li><i>'sendAttribute4'</i> - same as sendAttribute1 but with a given state of
 * a player (playing / stopped) </li>
 * <li><i>'value'</i> - a default value of the sendAttribute4.<br>
 * By default it`s 'play'</li>
 * <li><i>'hypothesis'</i> - recognition hypothesis used for recognition<br>
 * By default = 5</li>
 * <li><i>'maxResults'</i> - maximum number of results to return<br>
 * By default maxResults = 25</li>
 * <li><i>'timeDelta'</i> - time delta used to merge the keyword occurrence<br>
 * By default timeDelta = 15</li>
 * <li><i>'since_h'</i>, <i>'since_min'</i> - filters to look for results.
 * If <i>since_h</i> or <i>since_min</i>equals to <i>unfilled</i> then filter
 * will be ignored<br>
 * By default 'unfilled'</li>
 * <li><i>'to_h'</i>, <i>'to_min'</i>
 * </ul>
 */
public class KWSPlugin extends LeafPlugin implements Receiver{
	/**
	 * The four time filters are passed to the searcher unchanged; the value "unfilled" (the
	 * default) means that filter is ignored.
	 */
	private String to_h, to_min, since_h, since_min;
        private String sendAttr1;
        private String value;
        /**
         * These must match the attribute names registered in createVisualComponent, because
         * receive dispatches by comparing against them.
         */
        private final String  showKWSAttribute = "showKWS";
        private final String  showLastKWSAttribute = "showLastKWS";
        protected JComponent resultComp;
        private String target, sendAttribute1, sendAttribute2, sendAttribute3,
                sendAttribute4, target1;
        private String pc, dataPath;
        private int port;
        private int hypothesis, maxResults, timeDelta, bwdNodes, fwdNodes;

	protected Component createVisualComponent() throws Exception {
                db("createVisualComponent " + this);
                ////////////// obtain local information ////////////////////////////
                int width = parameters.getValue("width", 180);
                int height = parameters.getValue("height", 180);
		 String name   = parameters.getValue ("name", "kws");
                 target = parameters.getValue ("target", "media");
                 target1 = parameters.getValue ("target1", "ASRTextField");
                 sendAttr1 = parameters.getValue ("sendAttr1", "setText");
                 sendAttribute1 = parameters.getValue("sendAttribute1",
                         "move");
                 sendAttribute2 = parameters.getValue("sendAttribute2",
                         "time-move");
                 sendAttribute3 = parameters.getValue("sendAttribute3",
                         "searchKWD");
                 sendAttribute4 = parameters.getValue("sendAttribute4",
                         "state");
                 value = parameters.getValue("value", "play");
                          //pc location of a searcher
                pc = parameters.getValue("pc");
                 // Port 0 (the default) disables the remote searcher, so searchKW falls back to
                 // dataPath.
                 port = parameters.getValue("port", 0);
                 dataPath = parameters.getValue("dataPath");
                 hypothesis = parameters.getValue("hypothesis", 5);
                 maxResults   = parameters.getValue ("maxResults", 25);
                 timeDelta  = parameters.getValue ("timeDelta", 15);
                 fwdNodes = parameters.getValue("fwdNodes", 3);
                 bwdNodes = parameters.getValue("bwdNodes", 3);

                 since_h = parameters.getValue ("since_h", "unfilled");
                 since_min  = parameters.getValue ("since_min", "unfilled");
                 to_h  = parameters.getValue ("to_h", "unfilled");
                 to_min = parameters.getValue ("to_min", "unfilled");

                ////////////// creation of component itself /////////////////////
                resultComp = new Box(BoxLayout.Y_AXIS);
                // This preferred width is also the width given to every KWSBase row built in
                // showResults.
                resultComp.setPreferredSize(new Dimension(width, height));
                // Registered under this plugin's own name, so senders must transmit to
                // name.showKWS or name.showLastKWS.
                Ether.listen (name, "showKWS", this);
                Ether.listen (name, "showLastKWS", this);

                return resultComp;
        }//end of createVisualComponent()

        /**
         * For showKWS the value must be a String, and it is upper-cased before searching. For
         * showLastKWS it must be a Vector of Keyword. Any other attribute is ignored, and the
         * method always returns true.
         */
        public boolean receive (String name, String attribute, Object value) {
                db ("received: " + name + "." + attribute + " = "
                        + value);

                if (attribute.equals (showKWSAttribute)) {
                        String searchingWord = ((String) value).toUpperCase();
                        searchKW (searchingWord);
                }
                else if (attribute.equals (showLastKWSAttribute)) {    
                        Vector kws = (Vector) value;
                          showResults(kws.toArray());
                }
                
                return true;
        }//end receive()

        /**
         * Searches only the single meeting named by 'target'. A remote searcher (pc set and port
         * non-zero) takes priority over a local dataPath. If neither is set, results stay null: an
         * error is printed, nothing is transmitted and the pane keeps its old contents.
         */
        public void searchKW (String searchingWord) {
                String meeting = target;
                
                db(this + ": searchKW - " + searchingWord + " in "
                        + meeting + " meeting(s)");
                String[] meetingsName = new String[1];
                meetingsName[0] = meeting;
                Object[] results = null;
                if (pc != null && port != 0) {
                        results = KWS.runSearcher(
                                searchingWord, meetingsName, true, "unfilled",
                                since_h, since_min, to_h, to_min, hypothesis,
                                maxResults, timeDelta, fwdNodes, bwdNodes,
                                "all", pc, port);
                } else {
                        if (dataPath != null) {
                                results = KWS.runSearcher(
                                        dataPath, searchingWord, meetingsName,
                                        true, "unfilled", since_h, since_min,
                                        
                                        to_h, to_min, hypothesis,
                                        maxResults, timeDelta, fwdNodes,
                                        bwdNodes, "all");
                        }
                }
                
                if (results == null) {
                        System.err.println("Not specified searcher's location");
                        System.err.println("Please recheck KWSPlugin`s parameters");
                }//end if
                else{
                        //add search pattern to receiver`s field
                        Ether.transmit (target1, sendAttr1, searchingWord);
                        // The search word is sent to target1 before the results are shown, so the
                        // field shows the word even when the result list is empty.
                        showResults (results);
                }//end else
        }//end searchKW()

        /**
         * Every element must be a Keyword, otherwise the cast throws. An empty array leaves only
         * the filler strut.
         */
        public void showResults (Object[] results) {
                resultComp.setVisible(false);//hidden while the results are rebuilt
                resultComp.removeAll();
                for(int i =0 ; i < results.length; i++){
                        Keyword result = (Keyword) results[i];
			KWSBase result_comp = new KWSBase(result, target,
                                sendAttribute1, sendAttribute2, sendAttribute3,
                                sendAttribute4, value,
                                (int) resultComp.getPreferredSize().getWidth());
                        resultComp.add(result_comp);
                }//end for
                //fill the space below the results
                resultComp.add(Box.createVerticalStrut(resultComp.getHeight()));
                //scroll to the top of the pane
		resultComp.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
                resultComp.setVisible(true);
        }//end showResults

}//end class KWSPlugin
