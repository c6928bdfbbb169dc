/*
 * Shows an image or label centred in an undecorated window for a given number of milliseconds,
 * closing early when clicked. The constructor builds, sizes and positions the window, then starts
 * a thread that makes it visible, sleeps for the duration and closes it on the event thread. The
 * mouse handler calls the same close method directly. The owner frame is static and only affects
 * windows built after setOwner is called.
 */
package ch.velsatec.jferret;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class SplashWindow extends JWindow
{
	/**
	 * Shared by every splash window; null means the window has no owner frame.
	 */
	protected static Frame owner = null;

	public SplashWindow(final URL image, final int duration)
	{
 		this(new JLabel(new ImageIcon(image)), duration);
	}

	public SplashWindow(JLabel label, final int duration)
	{
		// Reads the static owner at construction time, so setOwner must come first.
		super(owner);
		getContentPane().setBackground(Color.white);

		Border outer = BorderFactory.createEtchedBorder();
		// The extra 30 pixels at the top leave space above the image inside the etched frame.
		Border inner = BorderFactory.createEmptyBorder(30, 10, 10, 10);
		label.setBorder(BorderFactory.createCompoundBorder(outer,inner));
		getContentPane().add(label, BorderLayout.CENTER);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = label.getPreferredSize();
		// Centres using the label's preferred size, which already includes the borders set above.
		setLocation((screenSize.width-labelSize.width)/2, (screenSize.height-labelSize.height)/2);

		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				unshowSplash();
			}
		});

		this.pack();

		Thread splashThread = new Thread(new Runnable()
		{
			public void run()
			{
				showSplash(duration);
			}
		}, "SplashThread");
		// The wait runs off the event thread, so the caller is not blocked during the display
		// time.
		splashThread.start();
	}

	public static void setOwner(Frame owner)
	{
		SplashWindow.owner = owner;
	}

	private void showSplash(int duration)
	{
		setVisible(true);
		try 
		{
			Thread.sleep(duration);
			// invokeAndWait runs the close on the event thread and holds the splash thread until
			// it finishes; any exception, including an interrupted sleep, is swallowed and leaves
			// the window open.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{ 
					unshowSplash();
				}
			});
		} 
		catch (Exception e) {}
	}

	final void unshowSplash()
	{
		setVisible(false);
		// dispose after hiding releases the window's native resources.
		dispose();
	}
}
