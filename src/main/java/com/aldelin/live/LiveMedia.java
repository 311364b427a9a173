/*
 * Starts the application and acts as its static hub for screen changes. The constructor stores the
 * instance and Display in static fields, probes the device for JPEG decoding, audio capture, SMS
 * and two embedded platforms, then builds the LoginScreen. The platform's startApp call passes the
 * Display on to that LoginScreen. The static helpers setScreen, showAlert, showMessage, exitApp
 * and launchUrl all go through those static fields, so they only work after the constructor has
 * run.
 */
package com.aldelin.live;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.LoginScreen;

public class LiveMedia extends MIDlet
{
	public static String appName = "Live Media";

	private static LiveMedia instance;
	private static Display display;
	private LoginScreen controller;

	public static boolean imagesSupported = true;
	public static boolean audioCapture;
	public static boolean smsSupported;
	public static boolean embeddedPlatform;
	
	public LiveMedia()
	{
		// instance and display are set before the LoginScreen is built, so code reached from its
		// constructor can already use the static helpers.
		instance = this;
		display = Display.getDisplay(this);
		try
		{
			//Determine if jpeg images can be loaded
			Image.createImage("/icons/1.jpg");
		}
		catch(Throwable t)
		{
			// Any failure, including an Error from a missing decoder, is caught as Throwable and
			// turns JPEG support off.
			imagesSupported = false;
		}

		String audio = System.getProperty("supports.audio.capture");
		if (audio != null && audio.equals("true"))
			audioCapture = true;

		String platform = System.getProperty("microedition.platform");
		if (platform != null)
		{
			// Lowercasing makes the prefix tests case-insensitive, so a platform string starting
			// "Jbed-FAST" still matches.
			platform = platform.toLowerCase();
			if (platform.startsWith("intent jte"))
				embeddedPlatform = true;
			else
			if (platform.startsWith("jbed-fast"))
				embeddedPlatform = true;
			
		}
		String sms = System.getProperty("wireless.messaging.sms.smsc");
		if (sms != null)
			smsSupported = true;

		controller = new LoginScreen();

	}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		LoginScreen.saveSettings();
	}

	public void pauseApp()
	{
	}

	public void startApp() throws MIDletStateChangeException
	{
		controller.startApp(display);
	}

	public static void setScreen(Displayable d)
	{
		display.setCurrent(d);
	}

	public static void showAlert(Alert a, Displayable d)
	{
		display.setCurrent(a, d);
	}

	public static void showMessage(String content, Displayable next)
	{
		Alert alert = new Alert(appName);
		alert.setString(content);
		// With FOREVER the alert stays up until the user dismisses it, and only then does next
		// become current.
		alert.setTimeout(Alert.FOREVER);
		showAlert(alert, next);
	}

	public static void exitApp()
	{
		LoginScreen.saveSettings();
		// After notifyDestroyed the platform does not call destroyApp, so settings must be saved
		// here first.
		instance.notifyDestroyed();
	}

	public static void launchUrl(String url, Displayable next) throws Exception
	{
		// platformRequest returns true when the MIDlet has to exit before the request can be
		// served, so the app exits; otherwise it returns to next.
		if (instance.platformRequest(url))
		{
			exitApp();
		}
		else
		{
			setScreen(next);
		}
	}

	public static Display getDisplay()
	{
		return display;
	}

	public static MIDlet getInstance()
	{
		return instance;
	}

}
