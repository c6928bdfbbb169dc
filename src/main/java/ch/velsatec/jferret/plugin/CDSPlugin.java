/*
 * Builds a Swing panel that hosts a 3D examiner viewer and lets the user set up networked sharing
 * (CVE) through the native CDSApp library. createVisualComponent builds the button row, the viewer
 * area and an options area with connect and waiting cards, and loads saved settings from
 * CveGlue.ini. It then queues viewer creation, CDSApp start-up and the SoSwing main loop on the
 * event thread. actionPerformed routes every button: Ok on the connect menu saves the settings,
 * starts listening or connecting, and starts a timer. Each timer tick refreshes the computer list
 * and, once CDSApp reports a start, stops itself and shows the viewer again. The static state
 * field and the timerLock-guarded flags are shared between the handlers and the timer.
 */
package ch.velsatec.jferret.plugin;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.elvatia.Inventor.SoType;
import org.elvatia.Inventor.Swing.SoSwing;
import org.elvatia.Inventor.Swing.viewers.SoSwingExaminerViewer;
import org.elvatia.Inventor.events.SoEvent;
import org.elvatia.Inventor.events.SoKeyboardEvent;
import org.elvatia.Inventor.nodes.SoGroup;
import org.elvatia.Inventor.nodes.SoNode;

/**
 * One instance listens to all of its own buttons and checkboxes, so the handlers tell controls
 * apart by action command or by source object.
 */
public class CDSPlugin
		extends LeafPlugin
		implements ActionListener, ItemListener
{

	/**
	 * Only logs; stopping the network side is done by cleanUp, not here.
	 */
	@Override
	public void close ()
	{
		System.err.printf ("close()\n");
	}

	/**
	 * Returns topPanel at once, while the viewer is still null; handlers that use the viewer
	 * depend on the queued runnable having run first.
	 */
	@Override
	protected Component createVisualComponent () throws Exception
	{

		db ("createVisualComponent " + this);

		// Create panel with the viewer buttons

		final JPanel parentPanel = new JPanel ();

		parentPanel.setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));
		// The button row is laid out left to right.
		parentPanel.setLayout (new BoxLayout (parentPanel, BoxLayout.LINE_AXIS));

		// Create and add panel with buttons for viewer
        {
	        // The action command string set on each button is the key that actionPerformed matches
	        // against.
	        JButton button = new JButton ("Seek");
	        button.addActionListener (this);
	        button.setActionCommand ("seek");
	        parentPanel.add (button);

	        button = new JButton ("Home");
	        button.addActionListener (this);
	        button.setActionCommand ("home");
	        parentPanel.add (button);

	        button = new JButton ("Load");
	        button.addActionListener (this);
	        button.setActionCommand ("load");
	        parentPanel.add (button);

	        button = new JButton ("Connect");
	        button.addActionListener (this);
	        button.setActionCommand ("connection");
	        parentPanel.add (button);


	        // Kept in a field because its label switches between "viewer" and "options", and
	        // actionPerformed passes it as the source of a synthetic event.
	        boptions = new JButton ("Options");
	        boptions.addActionListener (this);
	        boptions.setActionCommand ("options");
	        parentPanel.add (boptions);
        }        

        // Create viewer panel
        {
	        viewerPanel = new JPanel ();
	        // The same 600 by 600 size is used for the options panel, so switching between the two
	        // keeps the layout steady.
	        viewerPanel.setPreferredSize (viewerDimension);
	        viewerPanel.setLayout (new BorderLayout ());
        }

        // Create options panel (enabled using checkbox)
        {
	        // optionsPanel holds both connectPanel and waitingPanel; setVisiblePanel chooses which
	        // of these children shows.
	        JPanel panel = optionsPanel = new JPanel ();
	        optionsPanel.setLayout (new BoxLayout (optionsPanel, BoxLayout.Y_AXIS));
	        optionsPanel.setPreferredSize (viewerDimension);

	        // The checkboxes are not stored in fields; itemStateChanged tells them apart only by
	        // their action command.
	        JCheckBox chb = new JCheckBox ("Synchronize views");
	        chb.addItemListener (this);
	        chb.setActionCommand ("syncViews");
	        optionsPanel.add (chb);

	        chb = new JCheckBox ("Wireframe");
	        chb.addItemListener (this);
	        chb.setActionCommand ("wireframe");
	        optionsPanel.add (chb);
	        
	        chb = new JCheckBox ("Low performance requirements");
	        chb.addItemListener (this);
	        chb.setActionCommand ("lowPerfReq");
	        optionsPanel.add (chb);

	        panel = connectPanel = new JPanel ();
	        optionsPanel.add (panel);

	        // Create and add radio buttons for the connect menu
	        serverButton = new JRadioButton ("Run Server");
	        clientButton = new JRadioButton ("Run Client");
	        standaloneButton = new JRadioButton ("Run app without CVE");

	        ButtonGroup bgroup = new ButtonGroup ();
	        bgroup.add (serverButton);
	        bgroup.add (clientButton);
	        bgroup.add (standaloneButton);

	        // Server mode is the default choice; readCfg may click another button afterwards.
	        serverButton.setSelected (true);

	        // The radio buttons get no action command, so their command is the button text, which
	        // matches none of the command strings; actionPerformed identifies them by source
	        // instead.
	        serverButton.addActionListener (this);
	        clientButton.addActionListener (this);
	        standaloneButton.addActionListener (this);

	        JPanel panBs = new JPanel ();
	        panBs.setLayout (new BoxLayout (panBs, BoxLayout.PAGE_AXIS));
	        panBs.add (serverButton);
	        panBs.add (clientButton);
	        panBs.add (standaloneButton);
	        // A Swing component has only one parent, so adding panBs to radioPanel two lines below
	        // moves it out of this panel.
	        panel.add (panBs);

	        JPanel radioPanel = new JPanel ();
	        radioPanel.setLayout (new BoxLayout (radioPanel, BoxLayout.LINE_AXIS));
	        radioPanel.add (panBs);

	        // Create connect menu entries
	        JLabel label = new JLabel ("Listening Port:");

	        serverListenPortField = new JTextField (5);

	        serverBox = new JPanel ();
	        // Three rows by two columns; the server box fills only the first row, so its fields
	        // line up with the client box.
	        serverBox.setLayout (new GridLayout (3, 2));
	        serverBox.add (label);
	        serverBox.add (serverListenPortField);

	        label = new JLabel ("Server Address:");
	        serverAddressField = new JTextField (10);
	        JLabel label2 = new JLabel ("Server Port:");
	        serverPortField = new JTextField (5);
	        JLabel label3 = new JLabel ("Listening Port:");
	        clientListenPortField = new JTextField (5);
	        clientBox = new JPanel ();
	        clientBox.setLayout (new GridLayout (3, 2));
	        clientBox.add (label);
	        clientBox.add (serverAddressField);
	        clientBox.add (label2);
	        clientBox.add (serverPortField);
	        clientBox.add (label3);
	        clientBox.add (clientListenPortField);

	        // Empty card, because standalone mode needs no fields.
	        standaloneBox = new JPanel ();

	        // Creates and sets CardLayout for client and server connect menu options
	        clNetSetup = new CardLayout ();
	        // Cards are keyed by the PANEL_* strings. The radio buttons show them in
	        // actionPerformed.
	        panelNetSetup = new JPanel (clNetSetup);
	        panelNetSetup.add (serverBox, PANEL_SERVER);
	        panelNetSetup.add (clientBox, PANEL_CLIENT);
	        panelNetSetup.add (standaloneBox, PANEL_STANDALONE);

	        // Create and add Ok and Cancel buttons for connect menu
	        cpOk = new JButton ("Ok");
	        // Ok and Cancel are identified by source in actionPerformed, because their commands
	        // ("Ok", "Cancel") match none of the command strings.
	        cpOk.addActionListener (this);
	        cpCancel = new JButton ("Cancel");
	        cpCancel.addActionListener (this);

	        JPanel panBc = new JPanel ();
	        panBc.setLayout (new BoxLayout (panBc, BoxLayout.LINE_AXIS));
	        panBc.add (Box.createHorizontalGlue ());
	        panBc.add (cpOk);
	        panBc.add (cpCancel);

	        JPanel cpPanel = new JPanel ();
	        cpPanel.setLayout (new BoxLayout (cpPanel, BoxLayout.PAGE_AXIS));
	        cpPanel.setBorder (BorderFactory.createEmptyBorder (10, 15, 15, 15));
	        cpPanel.add (radioPanel);
	        cpPanel.add (Box.createRigidArea (new Dimension (0, 15)));
	        cpPanel.add (panelNetSetup);
	        cpPanel.add (Box.createRigidArea (new Dimension (0, 15)));
	        cpPanel.add (panBc);

	        panel.add (cpPanel);

	        // Has to run after the radio buttons, fields and card panel exist, because it clicks
	        // the buttons and fills the fields; topPanel is still null here, so its error dialog
	        // gets no parent.
	        readCfg ();

	        // Create waiting panel
	        panel = waitingPanel = new JPanel ();
	        optionsPanel.add (panel);

	        wpLabel1 = new JLabel ();
	        wpLabel2 = new JLabel ();
	        JProgressBar cPbar = new JProgressBar ();
	        // Animates without a known amount of progress while the plugin waits for connections.
	        cPbar.setIndeterminate (true);

	        JPanel wpPanel = new JPanel ();
	        wpPanel.setLayout (new BoxLayout (wpPanel, BoxLayout.PAGE_AXIS));
	        wpPanel.setBorder (BorderFactory.createEmptyBorder (10, 15, 15, 15));
	        wpPanel.add (wpLabel1);
	        wpPanel.add (wpLabel2);
	        wpPanel.add (Box.createRigidArea (new Dimension (0, 15)));
	        wpPanel.add (cPbar);
	        wpPanel.add (Box.createRigidArea (new Dimension (0, 15)));

	        label = new JLabel ("Connected computers:");
	        wpPanel.add (label);

	        {
		        // wpCompList is created with the field; each timer tick replaces its whole text.
		        wpCompList.setEditable (false);
		        JScrollPane scrollPane = new JScrollPane (wpCompList);
		        scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		        scrollPane.setPreferredSize (new Dimension (150, 100));

		        wpPanel.add (scrollPane);
	        }
	        // Create and add Start and Cancel buttons for the waiting menu
	        wpStart = new JButton ("Start");
	        wpStart.addActionListener (this);
	        wpCancel = new JButton ("Cancel");
	        wpCancel.addActionListener (this);

	        {
		        JPanel bb = new JPanel ();
		        bb.setLayout (new FlowLayout (FlowLayout.CENTER));

		        bb.add (wpStart);
		        bb.add (wpCancel);

		        wpPanel.add (Box.createRigidArea (new Dimension (0, 15)));
		        wpPanel.add (bb);

		        panel.add (wpPanel);
	        }
        }

        // Add viewer panel and options panel to work area panel
        {
           // Create main panel with all content 
           contentPanel = new JPanel ();
           // parentPanel is added here and again to topPanel below; the second add moves it, so
           // contentPanel ends up holding only the viewer and options panels.
           contentPanel.add (parentPanel);
           contentPanel.add (viewerPanel);
           contentPanel.add (optionsPanel);
        }

        // Create final panel
        {
           topPanel = new JPanel ();
           topPanel.setLayout (new BoxLayout (topPanel, BoxLayout.Y_AXIS));
           topPanel.add (parentPanel);
           topPanel.add (contentPanel);
        }

        // Initialize the view
        setVisiblePanel (VIEWER_PANEL);

		// Create the viewer and start CDS later on the Swing event thread.
		javax.swing.SwingUtilities.invokeLater (new Runnable ()
		{
			@Override
			public void run ()
			{
				// On a missing native library createViewer has already shown an error, so the
				// runnable just stops.
				if (!createViewer (viewerPanel, viewerDimension))
					return;

				if (!runCds ())
					return;

				// Runs on the event thread and retries every 20 ms until viewerPanel has a window
				// ancestor, so that the close listener can be attached.
				while (true)
				{
					Window window = SwingUtilities.windowForComponent (viewerPanel);
					if (window != null)
					{
						// Closing the window calls exitMainLoop, which is the call meant to end
						// the SoSwing.mainLoop below.
						window.addWindowListener (new WindowAdapter ()
						{	
							@Override
							public void windowClosing (WindowEvent event)
							{
								System.err.printf ("Closing.\n");
								SoSwing.exitMainLoop ();
							}

							@Override
							public void windowClosed (WindowEvent e)
							{
								System.err.printf ("Closed.\n");
							}

						});
						break;				
					}
					try { Thread.sleep (20); }
					catch (InterruptedException e) {}
				}

				SoSwing.mainLoop ();

			}
		});

		// The caller places this panel; the viewer is added to viewerPanel later by the queued
		// runnable.
		return topPanel;
	}

	/**
	 * Options and connect produce the same result. Viewer mode hides only optionsPanel and leaves
	 * its children as they were, so every other case sets both children again. Example: waiting
	 * mode hides connectPanel, and a later connect call hides waitingPanel and shows connectPanel.
	 * Any other id is reported through showError.
	 */
	protected void setVisiblePanel (int panelId)
	{
		switch (panelId)
		{
		case VIEWER_PANEL:
			optionsPanel.setVisible (false);
			viewerPanel.setVisible (true);
			break;
		case OPTIONS_PANEL:
		case CONNECT_PANEL:
			viewerPanel.setVisible (false);
			waitingPanel.setVisible (false);
			optionsPanel.setVisible (true);
			connectPanel.setVisible (true);
			break;
		case WAITING_PANEL:
			viewerPanel.setVisible (false);
			connectPanel.setVisible (false);
			waitingPanel.setVisible (true);
			optionsPanel.setVisible (true);
			break;
		default:
			showError ("setVisiblePanel parameter out of bounds", true);
		}

	}

	/**
	 * One event object is reused: it is sent once with state 1 (press) and once with state 0
	 * (release). viewer must already exist.
	 */
	private void sendKey (int key)
	{
		SoKeyboardEvent se = new SoKeyboardEvent ();

		// Press (1) and release (0) the key
		se.setKey (key);
		se.setState (1);
		viewer.sendSoEvent (se);

		se.setState (0);
		viewer.sendSoEvent (se);
	}

	/**
	 * Runs on each Swing Timer tick, and is also called directly with a null event by the Ok and
	 * Cancel handlers. Because of the timerActive check, a direct call does work only while the
	 * timer is started.
	 */
	private ActionListener timerTask = new ActionListener ()
	{
		@Override
		public void actionPerformed (ActionEvent e)
		{
			synchronized (timerLock)
			{
				if (!timerActive)
				{
					return;
				}
				else
				{
					// Set under the lock before the runnable is queued, so that stop() from a
					// thread other than the event thread waits until the runnable has cleared it.
					timerRunning = true;
				}
			}

			SwingUtilities.invokeLater (new Runnable ()
			{
				@Override
				public void run ()
				{
					// The text is rebuilt only when CDSApp reports a change in the list.
					if (CDSApp.isComputerListChanged ())
						wpCompList.setText (CDSApp.getComputerList (true));

					synchronized (timerLock)
					{
						// Cleared before the start check, so the timer.stop call below does not
						// find a tick still marked as running.
						timerRunning = false;
					}

					// Once a start is received, polling ends, the state leaves networking and the
					// viewer panel returns.
					if (CDSApp.isStartReceived ())
					{
						timer.stop ();
						state = STATE_LEAVE;
						setVisiblePanel (VIEWER_PANEL);
					}
				}
			});
		}

	};
	/**
	 * Guards timerActive and timerRunning together, shared by the start and stop overrides and by
	 * each tick.
	 */
	private Object timerLock = new Object ();
	private volatile boolean timerRunning = false;
	private volatile boolean timerActive = false;
	/**
	 * Fires every 20 ms; start and stop are overridden to keep the timerActive flag in step with
	 * the timer.
	 */
	public Timer timer = new Timer (20, timerTask)
	{
		@Override
		public void start ()
		{ 
			synchronized (timerLock)
			{
				timerActive = true;
			}
			super.start (); 
		}

		@Override
		public void stop ()
		{ 
			// Clearing timerActive makes later ticks return at once. The wait then lets a tick
			// already in flight finish before the Swing timer is stopped; on the event thread, which
			// runs the tick's queued runnable itself, there is nothing to wait for.
			synchronized (timerLock)
			{
				timerActive = false;
				while (timerRunning && !SwingUtilities.isEventDispatchThread ())
				{
					try
					{
						Thread.sleep (10);
					}
					catch (InterruptedException e)
					{						
					}
				}
			}
			super.stop (); 
		}
	};

	/**
	 * Command strings are tested first and source identities after that.
	 */
	@Override
	public void actionPerformed (ActionEvent e)
	{
		// Seek button clicked
		if ("seek".equals (e.getActionCommand ()))
		{
			// The Seek button forwards key code 0x73 to the viewer as a press followed by a
			// release.
			sendKey (0x73); 
		}
		// Home button clicked
		else if ("home".equals (e.getActionCommand ()))
		{
			// The Home button does the same with key code 0xFF50.
			sendKey (0xFF50);			
		}
		// Load button clicked
		else if ("load".equals (e.getActionCommand ()))
		{
			JFileChooser chooser = new JFileChooser ();
			int returnVal = chooser.showOpenDialog (topPanel);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				// On success the camera is reset, fitted to the whole scene, and that fitted view
				// is saved as the new home position. The order matters: saving last is what makes
				// Home return to the loaded model.
				if (CDSApp.openModel (chooser.getSelectedFile ().getPath ()))
				{
					viewer.resetToHomePosition ();
					viewer.viewAll (); 
					viewer.saveHomePosition ();
				}
				else
				{
					JOptionPane.showMessageDialog (topPanel, "Can not load file " + chooser.getSelectedFile ().getName () + ".");
				}

			}
		}
		// Connect button clicked
		else if ("connection".equals (e.getActionCommand ()))
		{
			// From the viewer, it turns the Options button's label as Options does.
			if (!optionsPanel.isVisible ())
				actionPerformed (new ActionEvent (boptions, 0, "options"));
			// If the viewer was showing, the call above has already switched to options; connect
			// mode then shows the same panels.
			setVisiblePanel (CONNECT_PANEL);
		}
		// Options button clicked
		else if ("options".equals (e.getActionCommand ()))
		{
			// Fixes the button at its current size so that the label change below does not resize
			// the button row.
			Dimension d = boptions.getSize ();
			boptions.setMinimumSize (d);
			boptions.setMaximumSize (d);
			boptions.setPreferredSize (d);
			boptions.setSize (d);

			// Show options
			if (!optionsPanel.isVisible ())
			{
				setVisiblePanel (OPTIONS_PANEL);
				// While the options area is open the button offers the way back to the viewer.
				boptions.setText ("viewer");
			}
			// Show viewer
			else
			{
				boptions.setText ("options");

				// Leaving the options area while listening or connecting runs the waiting-menu
				// Cancel path, which stops the timer and the CVE.
				if (state == STATE_LISTEN || state == STATE_CONNECT)
				{
					actionPerformed (new ActionEvent (wpCancel, 0, ""));
				}

				setVisiblePanel (VIEWER_PANEL);				
			}
		}
		// Radio buttons lets user choose different views
		else if (e.getSource () == serverButton)
		{
			// Each radio button shows the card with the matching key.
			clNetSetup.show (panelNetSetup, PANEL_SERVER);
		}
		else if (e.getSource () == clientButton)
		{
			clNetSetup.show (panelNetSetup, PANEL_CLIENT);
		}
		else if (e.getSource () == standaloneButton)
		{
			clNetSetup.show (panelNetSetup, PANEL_STANDALONE);
		}
		// Ok button on Connect Menu was pressed
		else if (e.getSource () == cpOk)
		{
			// The settings are saved before validation, so even values rejected below are written
			// to the file.
			writeCfg ();
			// Server 
			if (serverButton.isSelected ())
			{
				// Only an empty value is rejected; the text is handed to startCVE as typed.
				String port = serverListenPortField.getText ();

				// Port is not specified
				if (port.length () == 0)
				{
					JOptionPane.showMessageDialog (connectPanel, "Port is not specified.", "Missing value", JOptionPane.ERROR_MESSAGE);
				}
				else if (!CDSApp.startCVE (port))
				{
					JOptionPane.showMessageDialog (connectPanel, "Can not listen at port " + port + ".", "Listening Error", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					// On success the waiting panel is shown, and the timer polls for connected
					// computers and for a start.
					state = STATE_LISTEN;
					wpLabel1.setText ("Waiting connections at port " + port + " ...");
					wpLabel2.setText ("(Host IPs: " + CDSApp.getLocalhostIPs () + ")");

					setVisiblePanel (WAITING_PANEL);

					timer.start ();
				}
			}
			// Client
			else if (clientButton.isSelected ())
			{
				String address, port, lport;
				address = serverAddressField.getText ();
				port = serverPortField.getText ();
				lport = clientListenPortField.getText ();

				// The client first listens on its own port and only then connects to the server
				// address and port.
				if (address.length () == 0 || port.length () == 0 || lport.length () == 0)
				{
					JOptionPane.showMessageDialog (connectPanel, "IP, port, or listening port is not specified.", "Missing value", JOptionPane.ERROR_MESSAGE);
				}
				else if (!CDSApp.startCVE (lport))
				{
					JOptionPane.showMessageDialog (connectPanel, "Can not listen at port " + lport + ".", "Listening Error", JOptionPane.ERROR_MESSAGE);

				}
				else if (!CDSApp.connect (address, port))
				{
					JOptionPane.showMessageDialog (connectPanel, "Can not connect to " + address + ":" + port + ".", "Connection Error", JOptionPane.ERROR_MESSAGE);

				}
				else
				{
					state = STATE_CONNECT;
					wpLabel1.setText ("Connecting to the address " + address + ":" + port + " ...");
					wpLabel2.setText ("");

					setVisiblePanel (WAITING_PANEL);

					timer.start ();
				}
			}
			// Standalone
			else if (standaloneButton.isSelected ())
			{
				// Standalone mode stops the CVE and leaves networking.
				CDSApp.stopCVE ();
				state = STATE_LEAVE;

				timerTask.actionPerformed (null);
			}
			else
			{
				assert (false); //Never happens 
			}


		}
		// Cancel button on Connect Menu was pressed
		else if (e.getSource () == cpCancel)
		{
			// Cancel leaves networking without switching panels; the connect menu stays visible.
			state = STATE_LEAVE;
			timerTask.actionPerformed (null);
		}
		// Start button on Waiting Menu was pressed
		else if (e.getSource () == wpStart)
		{
			// The panel does not change here; it changes only when a timer tick sees
			// isStartReceived.
			CDSApp.sendStart ();
		}
		// Cancel button on Waiting Menu was pressed
		else if (e.getSource () == wpCancel)
		{			
			// The timer is stopped first so that no later tick can switch panels after Cancel;
			// after that the connect menu returns and the CVE is stopped.
			timer.stop ();
			setVisiblePanel (CONNECT_PANEL);

			CDSApp.stopCVE ();
			state = STATE_LEAVE;
		}
	}

	@Override
	public void itemStateChanged (ItemEvent e)
	{
		// All three checkboxes share this handler. The draw style follows the Wireframe box.
		if (!"wireframe".equals (((JCheckBox) e.getItemSelectable ()).getActionCommand ()))
			return;
		// The check box being selected or deselected decides which draw style the viewer uses.
		switch (e.getStateChange ())
		{
		case ItemEvent.SELECTED:
		{
			// Selected uses the arguments (0, 10).
			viewer.setDrawStyle (0, 10);
			break;
		}
		case ItemEvent.DESELECTED:
		{					
			// Deselected uses the arguments (0, 0).
			viewer.setDrawStyle (0, 0);
			break;
		}

		}
	}


	/**
	 * Reads CveGlue.ini from the working directory, one value per line: mode digit, server
	 * listening port, server address, server port, client listening port. If the file is missing,
	 * the defaults stay as they are. Example: a first line of "2" clicks the client button, which
	 * also shows the client card.
	 */
	private void readCfg ()
	{
		BufferedReader in;
		try
		{
			in = new BufferedReader (new FileReader ("CveGlue.ini"));
		}
		catch (FileNotFoundException e)
		{
			return;
		}

		try
		{
			// Read configuration values from config file    
			String string = in.readLine ();
			// Any first line other than 1, 2 or 3, including an empty file, selects server mode.
			// A click, unlike setSelected, also shows the button's card.
			if ("1".equals (string))
				serverButton.doClick (0);
			else if ("2".equals (string))
				clientButton.doClick (0);
			else if ("3".equals (string))
				standaloneButton.doClick (0);
			else
				serverButton.doClick (0);

			// On a short file, readLine returns null for the missing lines.
			String port = in.readLine ();
			serverListenPortField.setText (port);

			String address = in.readLine ();
			serverAddressField.setText (address);

			String serverPort = in.readLine ();
			serverPortField.setText (serverPort);

			String lport = in.readLine ();
			clientListenPortField.setText (lport);

			in.close ();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog (topPanel, "Error while reading CDSPlugin configuration.", "Error reading configuration", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Writes the same five-line layout that readCfg reads, replacing the whole file each time. The
	 * mode character is '1' for server, '2' for client, and '3' otherwise.
	 */
	private void writeCfg ()
	{

		try
		{
			File fFile = new File ("CveGlue.ini");
			FileWriter out = new FileWriter (fFile);

			// Write connection configuration to config file			
			out.write (serverButton.isSelected () ? '1' : (clientButton.isSelected () ? '2' : '3'));
			out.write ('\n');

			out.write (serverListenPortField.getText ());
			out.write ('\n');

			out.write (serverAddressField.getText ());
			out.write ('\n');

			out.write (serverPortField.getText ());
			out.write ('\n');

			out.write (clientListenPortField.getText ());
			out.write ('\n');

			out.close ();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog (topPanel, "Error while saving CDSPlugin configuration.", "Error writing configuration", JOptionPane.ERROR_MESSAGE);
		}
	}

	private boolean createViewer (Container container, Dimension d)
	{
		// Repeat calls return at once once a viewer exists.
		if (viewer != null)
			return true;

		// The native library load, SoSwing.init and the placeholder component happen only once per
		// instance.
		if (!viewerCoreInitialized)
		{
			// Detect the kind of operating system by checking the
			// file separator char.
			String libName;
			// A backslash separator selects "coin2d", anything else selects "Coin";
			// System.loadLibrary maps that name to the platform's library file name.
			if (System.getProperty ("file.separator").compareTo ("\\") == 0)
				// For WINDOWS we load it as 'coin2d'
				libName = "coin2d";
			else
				// For Unix systems we load it as 'Coin'
				libName = "Coin";

			try
			{
				System.loadLibrary (libName);
			}            
			catch (java.lang.UnsatisfiedLinkError e)
			{
				showError ("Can not find " + libName + " file.", false);
				return false;
			}

			SoSwing.init (container);

			// A placeholder component whose addNotify and removeNotify only log and do not call
			// the superclass versions.
			java.awt.Component kidlessComponent = new java.awt.Component ()
			{
				@Override 
				public void addNotify ()
				{
					System.err.printf ("addNotify\n");
				}

				@Override 
				public void removeNotify ()
				{
					System.err.printf ("removeNotify\n");
				}
			};

			// Logs each child added to or removed from the container, including the viewer's own
			// additions.
			container.addContainerListener (new ContainerListener ()
			{

				@Override
				public void componentAdded (ContainerEvent e)
				{
					System.err.printf ("componentAdded\n");
				}

				@Override
				public void componentRemoved (ContainerEvent e)
				{
					System.err.printf ("componentRemoved\n");
				}
			});

			container.add (kidlessComponent);

			kidlessComponent.setVisible (true);
			// Makes the container and the placeholder visible before the viewer is created in it.
			container.setVisible (true);

			viewerCoreInitialized = true;
		}

		// Create Coin viewer, add to panel, and initialize
		viewer = new SoSwingExaminerViewer (container)
		{
			/**
			 * Toggles the viewing mode on Escape and, while viewing,
			 * swallows the 'q' key.
			 */
			@Override
			protected boolean processSoEvent (SoEvent event)
			{
				// isDerivedFrom returns an int, and nonzero means the event is a keyboard event.
				SoType type = event.getTypeId ();

				SoKeyboardEvent keyEvent = null;
				if (type.isDerivedFrom (SoKeyboardEvent.getClassTypeId ()) != 0)
				{
					keyEvent = (SoKeyboardEvent) event;
					// Only the press (state 1) toggles and is consumed; the matching release goes
					// on through the checks below.
					if (keyEvent.getKey () == 0xFF1B &&
							keyEvent.getState () == 1)
					{
						setViewing (!isViewing ());
						return true;
					}
				}

				// Outside viewing mode every event, including 'q', reaches the viewer unchanged.
				if (!isViewing ())
					return super.processSoEvent (event); // pass event to viewer

				// Leave out the 'q' key press while viewing
				if ((keyEvent != null) &&
						(keyEvent.getState () == 1))
				{
					// In viewing mode only a 'q' press is consumed; its release and all other keys
					// pass through.
					switch (keyEvent.getKey ())
					{
					case 'q':
						return true;

					default:
						break;
					}
				}

				return super.processSoEvent (event); // pass event to viewer
			}
		};

		return true;
	}

	/**
	 * Needs the viewer from createViewer, since it hands the viewer and its scene manager's native
	 * handle to CDSApp.init. Returns false, after showError, if the library or init fails.
	 */
	private boolean runCds ()
	{
		try 
		{
			System.loadLibrary ("CDSApp");
		}
		catch (java.lang.UnsatisfiedLinkError e)
		{
			showError ("Can not find CDSApp.dll or libCDSApp.so file.", false);
			return false;
		}

		// Both groups are passed to init as Java objects together with their native handles.
		SoGroup rootGroup = new SoGroup ();
		SoGroup cdsGroup = new SoGroup ();

		if (!CDSApp.init (viewer, viewer.getSceneManager ().getCxxwrapImpl (),
				rootGroup, rootGroup.getCxxwrapImpl (),
				cdsGroup, cdsGroup.getCxxwrapImpl ()))
		{
			showError ("Error while initializing CDSApp.", false);
			return false;
		}

		// Wraps the cds group's native handle and inserts it as child 0 of the scene graph root,
		// which is itself wrapped by handle as an SoGroup.
		SoNode cdsNode = new SoNode (cdsGroup.getCxxwrapImpl ());		
		SoNode node = viewer.getSceneManager ().getSceneGraph ();
		SoGroup g = new SoGroup(node.getCxxwrapImpl());
		g.insertChild (cdsNode, 0);
			
		return true;
	}

	// Variables
	
	private JPanel topPanel;
	private JPanel contentPanel;
	private JPanel viewerPanel;
	private JPanel optionsPanel;
	private JPanel connectPanel;
	private JPanel waitingPanel;

	private JButton boptions;

	private SoSwingExaminerViewer viewer = null;

	/**
	 * Created on the first showError call and then reused.
	 */
	private JTextArea errorText = null;

	private JCheckBox syncViewsChB;
	private JCheckBox wireframeChB;
	private JCheckBox lowPerfReqChB;

	private DefaultListModel fileList;

	private JRadioButton serverButton;
	private JRadioButton clientButton;
	private JRadioButton standaloneButton;
	private JTextField serverListenPortField;
	private JTextField serverAddressField;
	private JTextField serverPortField;
	private JTextField clientListenPortField;

	private CardLayout clNetSetup;
	/**
	 * Card keys shared by the card panel setup and the radio button handlers.
	 */
	private String PANEL_SERVER = "server";
	private String PANEL_CLIENT = "client";
	private String PANEL_STANDALONE = "standalone"; 
	private JPanel panelNetSetup;

	private JPanel serverBox;
	private JPanel clientBox;	
	private JPanel standaloneBox;
	
	private JButton cpOk;
	private JButton cpCancel;

	private JLabel wpLabel1;
	private JLabel wpLabel2;
	/**
	 * Created with the object, unlike the other waiting-menu controls.
	 */
	private JTextArea wpCompList = new JTextArea ();
	private JButton wpStart;
	private JButton wpCancel;

	private static final java.awt.Dimension viewerDimension = 
			new java.awt.Dimension (600, 600);

	// States
	static private final int STATE_SETUP = 1;   // Nothing started
	static private final int STATE_LISTEN = 2;  // CVE runs as a Server
	static private final int STATE_CONNECT = 3; // CVE runs as a client
	static private final int STATE_LEAVE = 4;   // CVE runs as a Standalone
	/**
	 * Static, so all instances share it; it starts at 0, which matches none of the STATE_
	 * constants.
	 */
	static private volatile int state;

	private boolean viewerCoreInitialized = false;

	// Constants for panel selection

	/**
	 * Selects the viewer panel
	 */
	final static protected int VIEWER_PANEL = 0;

	/**
	 * Selects the options panel
	 */
	final static protected int OPTIONS_PANEL = 1;

	/**
	 * Selects the connect menu
	 */
	final static protected int CONNECT_PANEL = 2;

	/**
	 * Selects the waiting menu
	 */
	final static protected int WAITING_PANEL = 3;

	// Empty methods

	void log (String log) 
	{
	}

	// End of empty methods

	void cleanUp ()
	{
		// Stops the CVE through CDSApp.
		CDSApp.stopCVE ();
	}

	void showError (String info, boolean crash)
	{
		// The first call adds a text area with a header to topPanel, so topPanel must already be
		// set. The createViewer and runCds calls run in the queued runnable, after topPanel has
		// been assigned.
		if (errorText == null)
		{
			errorText = new JTextArea (5, 20);
			errorText.setEditable (false);
			errorText.setText ("Collaborative Data Sharing\nplugin is disabled.\nError message should follow:");
			topPanel.add (errorText);
		}        

		// Each message is appended on its own line. Example: two calls show the header followed by
		// both messages.
		errorText.setText (errorText.getText () + "\n" + info);        
	}

}
