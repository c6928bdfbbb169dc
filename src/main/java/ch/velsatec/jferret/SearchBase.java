/*
 * Renders one search hit as a two-row panel. The header row shows the meeting name, the keyword's
 * start and end time labels, its confidence, and a button that opens the slide for that moment.
 * The second row is built by KWS.getTextContainer, with the keyword in a bold font. The panel is
 * the mouse listener for the header labels and is also passed to KWS.getTextContainer, so clicks
 * reach mouseClicked, which opens a replay window. The background is painted in the keyword's
 * confidence colour.
 */
package ch.velsatec.jferret;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class SearchBase extends JComponent implements MouseListener
{
	/**
	 * Not read here; it is handed unchanged to MyJFerret.init when the panel is clicked.
	 */
	private Vector kwdsMeeting;
	/**
	 * Only used as the width passed to KWS.getTextContainer for the text row.
	 */
	private int width;		
	private Keyword word;		

	public SearchBase(Keyword kwd,  Vector v, int width)
	{
		word = kwd;
		kwdsMeeting = v;
		this.width = width;
		// buildLayout reads all three fields, so they must be assigned before it runs.
		buildLayout();
	}

	private void buildLayout()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// One tooltip is shared by the header labels and the text row, so every clickable part
		// names the same meeting.
		final String meetingTooltip = "Open "+word.getMeetingName();
		
		// line 1
		JComponent row1 = new Box(BoxLayout.X_AXIS);
		Font basicFont = new Font("Arial", Font.PLAIN, 14);
		Font headingFont = new Font("Arial", Font.PLAIN, 15);
		Font  kwdFont   = new Font("Arial",  Font.BOLD, 14);
		
		JLabel meeting = new JLabel(word.getMeetingName());
		meeting.setFont(new Font("Dialog", Font.BOLD, 16));
		// Takes the colour from the current look and feel instead of a fixed value.
		meeting.setForeground(UIManager.getColor("ProgressBar.selectionBackground"));
		// Routes this label's mouse events to the panel, giving it the hand cursor and the
		// click-to-replay behaviour.
		meeting.addMouseListener(this);
		meeting.setToolTipText(meetingTooltip);
		
		JLabel time = new JLabel("("+word.getTimeTextStartLabel()+"-"+word.getTimeTextEndLabel() +")");
		time.setFont(headingFont);
		time.setForeground(UIManager.getColor("ProgressBar.selectionBackground"));
		time.addMouseListener(this);
		time.setToolTipText(meetingTooltip);
		
		JLabel confidence = new JLabel("Confidence: "+String.valueOf(word.getConfidence()));
		confidence.setFont(headingFont);
		confidence.addMouseListener(this);
		confidence.setToolTipText(meetingTooltip);
		
		JButton showSlideButton = new JButton("Show slide");
		showSlideButton.setFont(new Font("Arial", Font.PLAIN, 12));
		// The button gets its own ActionListener and not the panel's mouse handler, so pressing it
		// opens the slide and not the replay window.
		showSlideButton.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// open the linked slide
				
				File slidesDir = new File("data/meetings/"+word.getMeetingName()+"/slides");
				
				// The slides folder is resolved against the working directory; ShowImage then
				// picks the slide whose time range contains getTimeStart.
				new ShowImage(word.getMeetingName(), word.getTimeStart(), slidesDir);
			}
	   });

		row1.add(meeting);
		row1.add(Box.createHorizontalStrut(2));
		row1.add(time);
		row1.add(Box.createHorizontalStrut(2));
		row1.add(confidence);
		row1.add(Box.createHorizontalStrut(2));
		row1.add(showSlideButton);
		// Glue absorbs the spare width so the header items stay packed at the left.
		row1.add(Box.createHorizontalGlue());
		this.add(row1);
		
		// line 2
		this.add(Box.createVerticalStrut(2));
		String text = word.getText();
		String kwd = word.getKWD();
		// The same width, this panel as listener and the tooltip make the text row behave like the
		// header labels.
		this.add(KWS.getTextContainer(text, kwd, basicFont, kwdFont, this.width, this, meetingTooltip));
	}

	public void mouseExited(MouseEvent e)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void mouseClicked(MouseEvent event)
	{
		// open new Window for replaying the meeting...
		String layoutPath = "data/meetings/"+word.getMeetingName()+"/layout.xml";
		System.out.println("layoutPath: "+layoutPath);
		// Each click builds a new MyJFerret window from the meeting's layout.xml, handing over the
		// meeting's keywords and the clicked keyword.
		new MyJFerret().init(layoutPath, kwdsMeeting, word);										       
	}	
	
    /**
     * Shows the hand cursor while over a listened label; mouseExited restores the default cursor.
     */
    public void mouseEntered(MouseEvent e){setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	

    /** Draw the background by setting the background color of each row
        depending of the confidence value of each subset */
	protected void paintComponent(Graphics g)
	{
		// super.paintComponent is not called, so this fill is the whole background; the black
		// bottom line separates stacked results.
		g.setColor(word.getConfColor());
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(Color.BLACK);
		g.drawLine(0, getHeight()-1, getWidth(), getHeight()-1);
	}
}
