/*
 * Shows a centred logo on a white screen, then after the given delay calls autoLogin on the owning
 * LoginScreen from a background thread.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable
{
	public static Image logo;
	public static int screenWidth;
	private LoginScreen owner;
	private long delayMs;
	public boolean fullScreenPending;

	/**
	 * The logo is loaded once for the class; if the file can't be read, logo stays null.
	 */
	static 
	{
		try
		{
			logo = Image.createImage("/icons/splash.png");
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	public final void startSplash(LoginScreen owner, long delayMs)
	{
		this.owner = owner;
		this.delayMs = delayMs;
		new Thread(this).start();
	}

	public final void run()
	{
		try
		{
			// An interrupted sleep only ends the wait early; autoLogin still runs.
			Thread.sleep(delayMs);
		}
		catch( Throwable ee )
		{
		}
		owner.autoLogin();
	}

  	public final void paint(Graphics g)
	{
		if (screenWidth == 0)
		{
			screenWidth = g.getClipWidth();
		}
		if (fullScreenPending)
		{
			// The flag is cleared first, so the switch is tried only once. On success the canvas
			// repaints at full size and this pass stops; if the switch throws, this pass draws
			// normally.
			fullScreenPending = false;
			try
			{
				setFullScreenMode(true);
				repaint();
				return;
			}
			catch (Throwable t)
			{}
		}
		int h = g.getClipHeight();
		int w = g.getClipWidth();
		int x = g.getClipX();
		int y = g.getClipY();
		g.setColor(0xffffff);
		g.fillRect(x, y, w, h);

		// The logo is centred on the clip size: a 240x320 clip puts its centre at (120, 160).
		g.drawImage(logo, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
