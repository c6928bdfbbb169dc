/*
 * Builds a Swing keyword-search form and shows its results. mainComp is a vertical box with a
 * basic search row at index 0 and, at index 1, either the advanced-options panel or a scroll pane
 * of results. createVisualComponent reads the searcher location, sizes mainComp, then builds the
 * basic row and then the advanced panel; the toggle button and showResults depend on that child
 * order. searchKW reads every form field and runs KWS.runSearcher against a remote host or local
 * data. showResults then groups the returned Keyword objects by meeting with getSortedResults and
 * puts a scroll pane of SearchBase views at index 1.
 */
package ch.velsatec.jferret.plugin;

import ch.velsatec.jferret.KWS;
import ch.velsatec.jferret.Keyword;
import ch.velsatec.jferret.SearchBase;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * <code>SearchPlugin</code> provides layout and managing for GUI of KWS.
 * <br>
 *
 * @see SearchBase
 *
 */
public class SearchPlugin extends LeafPlugin {
    /**
     * mainComp holds two children: searchComp at index 0, and advSearchComp or a results scroll
     * pane at index 1.
     */
    protected JComponent mainComp, advSearchComp, searchComp;
    private JComponent hypComp, maxResultsComp, deltaComp, fwdComp, bwdComp, numbResultComp;
    private JComponent buttonsBox, buttonsBox2, moreWordsPanel, timePanel1, timePanel2, labelComp, meetingPanel;

    //declare components for advanced search form
    private JTextField hypothesisTF, maxResultsTF, timeDeltaTF, bwdNodesTF, fwdNodesTF, searchField;
    /**
     * meetingComboBox always has "all" at index 0 and meeting names after it; searchKW relies on
     * that order when it expands "all".
     */
    private JComboBox meetingComboBox, moreWordsCB, hours1CB, minutes1CB, hours2CB, minutes2CB, resultsPerPageCB;
    private JButton searchButton, advSearchButton;
    private JRadioButton searchWordsIndependentToEachOther, searchExactPhrase;
    private JLabel advancedSearch, searchIn, wordsAreOccuringSince, wordsAreOccuringTo, meeting, hours1, minutes1, hours2, minutes2,
    hypothesisCount, maxResults, timeDelta, seconds, forwardNodesCount, backwardNodesCount, resultsPerPage, word_1Is, word_2;
    
    //some font
    private Font basicFont = new Font("Arial",Font.PLAIN,14);
    
    /**
     * pc and port select a remote searcher and dataPath a local one; createVisualComponent sets
     * them once from the plugin parameters.
     */
    private String pc, dataPath;
    private int port;
    
	/**
	 * Creates and arranges visual parts of created advanced form.
	 * 
	 * @see #searchKW()
	 */
    private void addAdvSearchWidgets()
    {
	    // The trailing struts are derived from backWidth, so the time rows get backWidth-203 = 146
	    // pixels and the delta row gets backWidth-57 = 292.
	    int backWidth=349, width1=5, width2=19,
	    height=10; //height of rows
	    
		advancedSearch = new JLabel("Advanced search");
		advancedSearch.setFont(new Font("Dialog",Font.BOLD,30));
		advancedSearch.setForeground(UIManager.getColor("ProgressBar.selectionBackground"));
		
		labelComp = new Box(BoxLayout.X_AXIS);
		labelComp.add(advancedSearch);
		labelComp.add(Box.createHorizontalStrut(backWidth-68));
		
		//#1 "Search in <meetings list> meeting(s)" panel
		searchIn = new JLabel("Search in ");
		searchIn.setFont(basicFont);
		                             
		meetingComboBox = new JComboBox();
		meetingComboBox.setMaximumSize(new Dimension(400,20));
		
		// The relative path resolves against the working directory. Each entry name in that
		// directory becomes a meeting choice, in the order File.list returns them.
		File meetingsDirectory = new File("data/meetings");
		String[] items4meetingCB = meetingsDirectory.list();
 		meetingComboBox.addItem("all");
		// list() returns null when the directory is missing or unreadable, and then only "all" is
		// offered.
		if (items4meetingCB != null) {
			for (int i=0; i<items4meetingCB.length; i++) {
				meetingComboBox.addItem(items4meetingCB[i]);
			}
		}
		meetingComboBox.setEditable(false);
		meetingComboBox.setFont(basicFont);
		
		meeting = new JLabel(" meeting(s)");
		meeting.setFont(basicFont);
				
		meetingPanel = new Box(BoxLayout.X_AXIS);
		meetingPanel.add(searchIn);
		meetingPanel.add(meetingComboBox);
		meetingPanel.add(meeting);
		
		//#2 "For more words" panel
		searchWordsIndependentToEachOther = new JRadioButton("search words independent to each other", true);
		searchWordsIndependentToEachOther.setFont(basicFont);
		searchExactPhrase = new JRadioButton("search exact phrase");
		searchExactPhrase.setFont(basicFont);
		// The ButtonGroup keeps the two radio buttons mutually exclusive; searchKW asks the group
		// which one is selected.
		ButtonGroup moreWordsBG = new ButtonGroup();
		moreWordsBG.add(searchWordsIndependentToEachOther);
		moreWordsBG.add(searchExactPhrase);
		
		word_1Is = new JLabel(" word_1 is ");
		word_1Is.setFont(basicFont);
		
		moreWordsCB = new JComboBox();
		moreWordsCB.setMaximumSize(new Dimension(138,20));

		// The chosen text is passed to the searcher unchanged as the time relation between the two
		// words.
		String[] items4moreWordsCB = {"not time limited to", "before", "after"};
		for (int i=0; i<items4moreWordsCB.length; i++) {
			moreWordsCB.addItem(items4moreWordsCB[i]);
			moreWordsCB.setEditable(false);
		}
		moreWordsCB.setFont(basicFont);
		
		word_2 = new JLabel(" word_2");
		word_2.setFont(basicFont);

		//vertical
		buttonsBox = new Box(BoxLayout.Y_AXIS);
		buttonsBox.add(searchWordsIndependentToEachOther);
		buttonsBox.add(searchExactPhrase);
		//vertical
		buttonsBox2 = new Box(BoxLayout.Y_AXIS);
		// In this vertical box a horizontal strut adds 10 pixels of width and no height.
		buttonsBox2.add(Box.createHorizontalStrut(10));
		buttonsBox2.add(moreWordsCB);
		buttonsBox2.add(Box.createHorizontalStrut(10));
		//joining
		moreWordsPanel = new Box(BoxLayout.X_AXIS);
		moreWordsPanel.setBorder(new TitledBorder("For more words"));
		moreWordsPanel.add(buttonsBox);
		moreWordsPanel.add(word_1Is);
		moreWordsPanel.add(buttonsBox2);
		moreWordsPanel.add(word_2);
		
		//#3 "Words are occuring since <HH:MM> / to <HH:MM>" panels
		wordsAreOccuringSince = new JLabel("Words are occuring since");
		wordsAreOccuringSince.setFont(basicFont);
		wordsAreOccuringTo = new JLabel("Words are occuring to");
		wordsAreOccuringTo.setFont(basicFont);
		
		hours1CB = new JComboBox();
		hours1CB.setMaximumSize(new Dimension(63,20));
		hours1CB.setFont(basicFont);
		hours2CB = new JComboBox();
		hours2CB.setMaximumSize(new Dimension(63,20));
		hours2CB.setFont(basicFont);
		// "unfilled" is the first, default choice; searchKW passes the selected string as is, so
		// "unfilled" reaches the searcher as text. Hours range from 0 to 5.
		String[] items4hoursCB = {"unfilled", "0","1","2","3","4","5"};
		for (int i=0; i<items4hoursCB.length; i++) {
			hours1CB.addItem(items4hoursCB[i]);
			hours2CB.addItem(items4hoursCB[i]);
		}
		hours1CB.setEditable(false);
		hours2CB.setEditable(false);
		
		minutes1CB = new JComboBox();
		minutes1CB.setMaximumSize(new Dimension(63,20));
		minutes1CB.setFont(basicFont);
		minutes2CB = new JComboBox();
		minutes2CB.setMaximumSize(new Dimension(63,20));
		minutes2CB.setFont(basicFont);
		String[] items4minutesCB = {"unfilled", "5","10","15","20","25",
									"30","35","40","45","50","55"};
		for (int i=0; i<items4minutesCB.length; i++) {
			minutes1CB.addItem(items4minutesCB[i]);
            minutes2CB.addItem(items4minutesCB[i]);
        }
		minutes1CB.setEditable(false);
		minutes2CB.setEditable(false);
		
		hours1 = new JLabel(" hours ");
		hours1.setFont(basicFont);
		minutes1 = new JLabel(" minutes ");
		minutes1.setFont(basicFont);
		
		//joining and adding empty ends
		timePanel1 = new Box(BoxLayout.X_AXIS);
		timePanel1.add(wordsAreOccuringSince);
		timePanel1.add(Box.createHorizontalStrut(width1));
		timePanel1.add(hours1CB);
		timePanel1.add(hours1);
		timePanel1.add(Box.createHorizontalStrut(width1));
		timePanel1.add(minutes1CB);
		timePanel1.add(minutes1);
		timePanel1.add(Box.createHorizontalStrut(backWidth-203));
	
		hours2 = new JLabel(" hours ");
		hours2.setFont(basicFont);
		minutes2 = new JLabel(" minutes ");
		minutes2.setFont(basicFont);
		timePanel2 = new Box(BoxLayout.X_AXIS);
		timePanel2.add(wordsAreOccuringTo);
		timePanel2.add(Box.createHorizontalStrut(width1+21));
		timePanel2.add(hours2CB);
		timePanel2.add(hours2);
		timePanel2.add(Box.createHorizontalStrut(width1));
		timePanel2.add(minutes2CB);
		timePanel2.add(minutes2);
		timePanel2.add(Box.createHorizontalStrut(backWidth-203));

		//#4 "Hypothesis count" panel
		hypothesisCount = new JLabel("Hypothesis count:");
		hypothesisCount.setFont(basicFont);
		// These defaults are parsed with Integer.parseInt in searchKW, so any non-numeric text in
		// this field or the other number fields makes searchKW throw NumberFormatException before
		// any search runs.
		hypothesisTF = new JTextField("5");
		hypothesisTF.setMaximumSize(new Dimension(28,20));
		hypothesisTF.setFont(basicFont);
		hypothesisTF.setHorizontalAlignment(JTextField.TRAILING);
		
		hypComp = new Box(BoxLayout.X_AXIS);
		hypComp.add(hypothesisCount);
		hypComp.add(Box.createHorizontalStrut(width2+35));
		hypComp.add(hypothesisTF);
		hypComp.add(Box.createHorizontalStrut(backWidth));
		
		//#5 "MaxResults: " panel
		maxResults = new JLabel("Max results:");
		maxResults.setFont(basicFont);
		maxResultsTF = new JTextField("25");
		maxResultsTF.setMaximumSize(new Dimension(28,20));
		maxResultsTF.setHorizontalAlignment(JTextField.TRAILING);
		maxResultsTF.setFont(basicFont);

		maxResultsComp = new Box(BoxLayout.X_AXIS);
		maxResultsComp.add(maxResults);
		maxResultsComp.add(Box.createHorizontalStrut(width2+72));
		maxResultsComp.add(maxResultsTF);
		maxResultsComp.add(Box.createHorizontalStrut(backWidth));
		
		//#6 "Time delta: <15> seconds" panel
		timeDelta = new JLabel("Time delta:");
		timeDelta.setFont(basicFont);
		timeDeltaTF = new JTextField("15");
		timeDeltaTF.setMaximumSize(new Dimension(28,20));
		timeDeltaTF.setHorizontalAlignment(JTextField.TRAILING);
		timeDeltaTF.setFont(basicFont);
		seconds = new JLabel(" seconds");
		seconds.setFont(basicFont);
		
		deltaComp = new Box(BoxLayout.X_AXIS);
		deltaComp.add(timeDelta);
		deltaComp.add(Box.createHorizontalStrut(width2+77));
		deltaComp.add(timeDeltaTF);
		deltaComp.add(seconds);
		deltaComp.add(Box.createHorizontalStrut(backWidth-57));
		
		//#7 "Forward nodes count: <7>" panel
		forwardNodesCount = new JLabel("Forward nodes count:");
		forwardNodesCount.setFont(basicFont);
		fwdNodesTF = new JTextField("7");
		fwdNodesTF.setMaximumSize(new Dimension(28,20));
		fwdNodesTF.setHorizontalAlignment(JTextField.TRAILING);
		fwdNodesTF.setFont(basicFont);
		
		fwdComp = new Box(BoxLayout.X_AXIS);
		fwdComp.add(forwardNodesCount);
		fwdComp.add(Box.createHorizontalStrut(width2+9));
		fwdComp.add(fwdNodesTF);
		fwdComp.add(Box.createHorizontalStrut(backWidth));
		
		//#8 "Backward nodes count: <7>" panel
		backwardNodesCount = new JLabel("Backward nodes count:");
		backwardNodesCount.setFont(basicFont);
		bwdNodesTF = new JTextField("7");
		bwdNodesTF.setMaximumSize(new Dimension(28,20));
		bwdNodesTF.setHorizontalAlignment(JTextField.TRAILING);
		bwdNodesTF.setFont(basicFont);
		
		bwdComp = new Box(BoxLayout.X_AXIS);
		bwdComp.add(backwardNodesCount);
		bwdComp.add(Box.createHorizontalStrut(width2));
		bwdComp.add(bwdNodesTF);
		bwdComp.add(Box.createHorizontalStrut(backWidth));   	
		
		//#9 "Results per page: <all>" panel
		resultsPerPage = new JLabel("Results per page:");
		resultsPerPage.setFont(basicFont);
		resultsPerPageCB = new JComboBox();
		resultsPerPageCB.setMaximumSize(new Dimension(40,20));
		resultsPerPageCB.setFont(basicFont);
		String[] items4resultsPerPageCB = {"all","10","20","30","40","50"};
		for (int i=0; i<items4resultsPerPageCB.length; i++) {
			resultsPerPageCB.addItem(items4resultsPerPageCB[i]);
			resultsPerPageCB.setEditable(false);
		}
		numbResultComp = new Box(BoxLayout.X_AXIS);
		numbResultComp.setBorder(new TitledBorder(""));
		numbResultComp.add(resultsPerPage);
		numbResultComp.add(Box.createHorizontalStrut(width2+29));
		numbResultComp.add(resultsPerPageCB);
		numbResultComp.add(Box.createHorizontalStrut(backWidth-16));

		//main panel containing all this stuff
		advSearchComp = new Box(BoxLayout.Y_AXIS);
		advSearchComp.setBorder(new TitledBorder(""));
		advSearchComp.add(labelComp);
		advSearchComp.add(Box.createVerticalStrut(height+10));
		advSearchComp.add(meetingPanel);
		advSearchComp.add(Box.createVerticalStrut(height));
		advSearchComp.add(moreWordsPanel);
		advSearchComp.add(Box.createVerticalStrut(height));
		// Together with the strut before it, this leaves 10+3 = 13 pixels above the first time
		// row.
		advSearchComp.add(Box.createVerticalStrut(height-7));
		advSearchComp.add(timePanel1);
		advSearchComp.add(Box.createVerticalStrut(height-7));
		advSearchComp.add(timePanel2);
		advSearchComp.add(Box.createVerticalStrut(height+10));
		advSearchComp.add(hypComp);
		advSearchComp.add(Box.createVerticalStrut(height-7));
		advSearchComp.add(maxResultsComp);
		advSearchComp.add(Box.createVerticalStrut(height-7));
		advSearchComp.add(deltaComp);
		advSearchComp.add(Box.createVerticalStrut(height-7));
		advSearchComp.add(fwdComp);
		advSearchComp.add(Box.createVerticalStrut(height-7));
		advSearchComp.add(bwdComp);
		advSearchComp.add(Box.createVerticalStrut(height+10));
		advSearchComp.add(numbResultComp);

		// mainComp.getWidth() is 580 here because createVisualComponent calls setSize before
		// building the widgets. showResults later derives each SearchBase width from this maximum.
		advSearchComp.setMaximumSize(new Dimension(mainComp.getWidth(),500));
		
		//adding advSearch panel to main gui panel
		mainComp.add(advSearchComp);
	}
	
	/**
	 * Creates and arranges visual parts of simple(basic) search part of GUI.
	 * 
	 * @see #searchKW()
	 */
	private void addSearchWidgets()
    {
		// A JPanel with its default FlowLayout places the field and the two buttons side by side.
		searchComp = new JPanel();
		//basic search form itself
		searchField = new JTextField();
		searchField.setFont(basicFont);
		searchField.setPreferredSize(new Dimension(240,20));
		searchField.setText("recognition");
		// A text field fires its ActionListener on Enter, so pressing Enter searches just as the
		// button does.
		searchField.addActionListener(new ActionListener() 
		{
            public void actionPerformed(ActionEvent e) {
                searchKW();
            }
        });
		// Clicks in the field are only logged through db.
		searchField.addMouseListener(new MouseAdapter() 
		{
            public void mouseClicked(MouseEvent e) {
                db("mouseClicked in MyTextField");
            }
        });

		searchButton = new JButton("Search");
		searchButton.setFont(basicFont);
		searchButton.addActionListener(new ActionListener() 
		{
            public void actionPerformed(ActionEvent e) 
            {
                searchKW();
            }
        });
		advSearchButton = new JButton("advanced Search >>>");
		advSearchButton.setFont(basicFont);
		advSearchButton.addActionListener(new ActionListener() 
		{
            public void actionPerformed(ActionEvent e) 
            {
            	// The button label doubles as the view state: the advanced label means index 1
            	// currently shows either the hidden options panel or a results pane.
            	if (advSearchButton.getText()=="advanced Search >>>")
            	{
                	// Index 1 is advSearchComp, or the results scroll pane that showResults put
                	// there. If it is the results pane, that pane is removed and the options panel
                	// is added back at the end, which makes it index 1 again.
                	Component comp = mainComp.getComponent(1);
 
                	if (comp.equals(advSearchComp)) advSearchComp.setVisible(true);
                	else
                	{
                		// mainComp is hidden while its child is swapped and shown afterwards, the
                		// same sequence showResults uses.
                		mainComp.setVisible(false);
                		mainComp.remove(comp);
                		mainComp.add(advSearchComp);
                		mainComp.setVisible(true);
                		advSearchComp.setVisible(true);
                	}
                	advSearchButton.setText("basic Search <<<");
            	}
            	else if (advSearchButton.getText()=="basic Search <<<")
	    		{
            		// Going back to basic only hides whatever sits at index 1, whether that is the
            		// options panel or a results pane; nothing is removed.
            		mainComp.getComponent(1).setVisible(false);
            		advSearchButton.setText("advanced Search >>>");
	    		}
            }
        });
		
		searchComp.add(searchField);
	    searchComp.add(searchButton);
	    searchComp.add(advSearchButton);
	    // BoxLayout respects maximum sizes, so this row stays at most 40 pixels high inside the
	    // 500-pixel main box.
	    searchComp.setMaximumSize(new Dimension(mainComp.getWidth(),40));
	    //adding this base search panel to main gui panel
	    mainComp.add(searchComp);
	}

	protected Component createVisualComponent() throws Exception {
		db("createVisualComponent "+this);

		// port defaults to 0, which searchKW treats as having no remote searcher.
		pc = parameters.getValue("pc");
		port = parameters.getValue("port",0);
		dataPath = parameters.getValue("dataPath");

		mainComp = new Box(BoxLayout.Y_AXIS);
		// The explicit setSize lets the widget builders read a width of 580 before the component
		// has been laid out.
		mainComp.setPreferredSize(new Dimension(580,500)); //width!!! and default height
		mainComp.setSize(580,500); //same as before
		
		// The order fixes the child indices: searchComp becomes index 0 and advSearchComp index 1.
		addSearchWidgets(); //search panel added to main
		addAdvSearchWidgets(); //advSearch panel added to main
		// The options panel starts hidden until the advanced toggle shows it.
		advSearchComp.setVisible(false);
		
		return mainComp;
	}

	/**
	 * Groups the hypotheses by meeting.
	 * Each Vector contains all hypotheses for one meeting
	 * 
	 * @param result						array of all hypothesis with parameters for searched key-word(s)
	 * @return                              Hashtable of Vector-s of corresponding meeting
	 */
	public Hashtable getSortedResults(Object[] result)
	{
		// Keys are meeting names and values are Vectors of Keywords in input order. For meetings
		// A, B, A the result is {A=[k0,k2], B=[k1]}. An empty array gives an empty table, and a
		// null meeting name fails because Hashtable rejects null keys.
		Hashtable sortedResults = new Hashtable();
		for (int i=0; i<result.length; i++)
		{
			Keyword keyword = (Keyword) result[i];
			Vector v; 
			if (!sortedResults.containsKey(keyword.getMeetingName()))
			{
				v = new Vector();
			}
			else
			{
				// Removing and then re-putting leaves the same Vector under the same key; the new
				// keyword is appended to it.
				v = (Vector) sortedResults.get(keyword.getMeetingName());
				sortedResults.remove(keyword.getMeetingName());
			}
			v.add(keyword);
			sortedResults.put(keyword.getMeetingName(),v);
		}
		return sortedResults;
	}
	
	/**
	 * Collects the search parameters from the form and runs the searcher
	 * through {@link KWS}, either on a remote host (pc, port) or on local data (dataPath).
	 * Results are processed by {@link #getSortedResults(Object[])}, {@link #showResults(Object[])} methods.
	 * 
	 * @see #showResults(Object[])
	 */
	public void searchKW()
	{
		// The text is upper-cased before searching, so "recognition" is sent as "RECOGNITION".
		String searchingWord = (searchField.getText()).toUpperCase(); //only UPPERCASE key-word(s) 
		String meeting = (String) meetingComboBox.getSelectedItem() ;
		db(this+": searchKW - "+searchingWord+" in "+meeting+" meeting(s)");
		
		String[] meetArray;
		if (meeting.equals("all"))
		{
			// "all" expands to every item after index 0. With no meeting directories the array has
			// length 0.
			meetArray = new String[meetingComboBox.getItemCount()-1];
			for (int i = 1; i<meetingComboBox.getItemCount(); i++)
				meetArray[i-1] = (String) meetingComboBox.getItemAt(i);
		}
		else
		{
			meetArray = new String[1];
			meetArray[0] = meeting;
		}

		// selected is true when "independent" words is the group's choice and false for exact
		// phrase.
		DefaultButtonModel model =(DefaultButtonModel)searchWordsIndependentToEachOther.getModel();
		boolean selected = model.getGroup().isSelected(model);
		String time = (String) moreWordsCB.getSelectedItem();
		
		String since_h = (String) hours1CB.getSelectedItem();
		String since_min = (String) minutes1CB.getSelectedItem();
		String to_h = (String) hours2CB.getSelectedItem();
		String to_min = (String) minutes2CB.getSelectedItem();
		
		int hypothesis = Integer.parseInt(hypothesisTF.getText());
		int maxResults = Integer.parseInt(maxResultsTF.getText());
		int timeDelta = Integer.parseInt(timeDeltaTF.getText());
		int fwdNodes = Integer.parseInt(fwdNodesTF.getText());
		int bwdNodes = Integer.parseInt(bwdNodesTF.getText());
	
		String resultsOnPage = (String) resultsPerPageCB.getSelectedItem();
		Object[] result = null;
		// If both are configured, the remote host wins. A port left at its default of 0 skips the
		// remote branch even when pc is set.
		if (pc != null && port != 0)
		{
			result = KWS.runSearcher(searchingWord, meetArray, selected, time, since_h, since_min, to_h,
				    to_min, hypothesis, maxResults, timeDelta, fwdNodes, bwdNodes, resultsOnPage, pc, port);
		}
		else if (dataPath != null)
		{
			System.out.println("dataPath2: "+dataPath);
			result = KWS.runSearcher(dataPath, searchingWord, meetArray, selected, time, since_h, since_min, to_h,
				    to_min, hypothesis, maxResults, timeDelta, fwdNodes, bwdNodes, resultsOnPage);
		}
		// result stays null when neither location is configured; a null returned by runSearcher
		// would also land here and print the same message.
		if (result == null) {
			System.err.println("Not specified searcher's location");
			System.err.println("Please recheck SearchPlugin`s parameters");
		}
		else
			showResults(result); //show all results obtained from searcher
	}

		/**
		 * Creates a JScrollPane holding all results
		 * and invokes GUI implementation methods to show data
		 * 
		 * @param result						array of all hypothesis with parameters for searched key-word(s)
		 */
	    public void showResults(Object[] result)
	    {
	    	JComponent resultComp = new Box(BoxLayout.Y_AXIS);
	        
	        // from whole result extract vector of hypotheses for particular meeting 
	        Hashtable sortedResults = getSortedResults(result);
	        
	        // One SearchBase is created per Keyword, not per meeting. Each receives the whole
	        // Vector of its meeting, so a meeting with three hits gives three views that share one
	        // Vector.
	        for (int i=0; i<result.length; i++) // for each result
			{
				Keyword keyword = (Keyword) result[i];
				Vector v = (Vector) sortedResults.get(keyword.getMeetingName());

				// The maximum width set on advSearchComp is 580, so each SearchBase gets a width
				// of 550.
				SearchBase searchBase = new SearchBase(keyword,v, (int) advSearchComp.getMaximumSize().getWidth()-30);
				resultComp.add(searchBase);
			}
	        
	        // A strut as tall as mainComp (500 after setSize) is appended below the results.
	        resultComp.add(Box.createVerticalStrut(mainComp.getHeight()));
	        JScrollPane scroll = new JScrollPane(resultComp, 
	        									 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
	        									 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	        scroll.setWheelScrollingEnabled(true);
	        
	        //putting new component on panel and switching basic/adv search list
	        mainComp.setVisible(false);
	        // This removes whatever is at index 1, either advSearchComp or an earlier results
	        // pane. advSearchComp is still held in its field, so the toggle can add it back.
	        mainComp.remove(1);
	        mainComp.add(scroll);
	        
	        // The label is reset so that the next click on the toggle restores the options panel
	        // in place of the results.
	        advSearchButton.setText("advanced Search >>>");
	        mainComp.setVisible(true);
	    }
	    
		/**
		 * This fixed name is what the db messages print when they concatenate this.
		 */
		public String toString() {
			return "SearchPlugin";
		}
}
