/*
 * Builds the About and Help forms and returns to the calling screen when Back is chosen. Each show
 * method records the screen to return to and the Display, builds a Form of StringItems, registers
 * itself as the form's listener and makes the form current. commandAction later restores the
 * recorded screen. Because previous is overwritten on every call, Back returns to the screen
 * passed to the most recent show call.
 */
package unnamed;

import com.aldelin.live.LiveMedia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public final class InfoScreen implements CommandListener
{
	private Displayable previous;
	private Display display;
	private Command backCmd = new Command("Back", Command.BACK, 0);
	private Command delegateCmd;
	private CommandListener listener;

	/**
	 * Factory method to create a new instance
	 */
	public static InfoScreen create()
	{
		return new InfoScreen();
	}

	public final void showAbout(Displayable previous)
	{
		this.previous = previous;
		display = LiveMedia.getDisplay();
		MIDlet midlet = LiveMedia.getInstance();
		// These values come from the application descriptor or manifest; getAppProperty returns
		// null for an attribute that is absent.
		String vendor = midlet.getAppProperty("MIDlet-Vendor");
		String app = midlet.getAppProperty("MIDlet-Name");
		String version = midlet.getAppProperty("MIDlet-Version");

		Form form = new Form("About");
		StringItem item = new StringItem("Vendor:", vendor);
		// LAYOUT_NEWLINE_AFTER puts each label and value pair on its own line.
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		item = new StringItem("Application:", app);
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		item = new StringItem("Version:", version);
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		// The local variable version is reused for the website and contact values. The version
		// item was already built from the earlier value, so reassigning the variable does not
		// change it.
		version = midlet.getAppProperty("MIDlet-Info-URL");
		item = new StringItem("Website:", version);
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		version = "support@vendor.example";
		item = new StringItem("Contact:", version);
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);
		
		form.setCommandListener(this);
		form.addCommand(backCmd);
		display.setCurrent(form);
	}

	/**
	 * Follows the same pattern as showAbout, but the help text is fixed in the code and does not
	 * come from application properties.
	 */
	public final void showHelp(Displayable previous)
	{
		this.previous = previous;
		display = LiveMedia.getDisplay();
		Form form = new Form(LiveMedia.appName + " - Help");
		StringItem item = new StringItem("Overview:", "Live Media for Mobile allows you view Peer to Peer slideshows, live webcam streaming and download shared files.");
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		item = new StringItem("Login/Create account", "Enter a new user name and password to create your Live Media account");
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		item = new StringItem("Main Menu:", "The Main Menu shows you who is online,a shortcut to your favorites and how much data Live Media has used.");
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		item = new StringItem("Chat:", "To send a message, select the Chat menu option, then OK to send your message.");
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		item = new StringItem("Live Talk:", "When connected to a Live Media stream, use this option to send a voice message");
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);

		form.setCommandListener(this);
		form.addCommand(backCmd);
		display.setCurrent(form);
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == delegateCmd)
		{
			listener.commandAction(delegateCmd, d);
		}
		else
		{
			// Any command other than delegateCmd, Back included, brings back the screen stored by
			// the last show call.
			display.setCurrent(previous);
		}
	}
}
