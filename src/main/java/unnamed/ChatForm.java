/*
 * Chat screen that shows a peer's earlier messages under a 160-character input field and sends the
 * typed text to that peer from a background thread.
 */
package unnamed;

import com.aldelin.live.LiveMedia;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ChatForm implements CommandListener, Runnable
{
	private long peerId;
	private Form form;
	private TextField inputText;
	private Command backCmd = new Command("Back", Command.BACK, 0);
	private Command sendCmd = new Command("Send", Command.ITEM, 1);

	/**
	 * The form replaces the current screen as soon as it is built. Each element of msgs is shown
	 * through toString on its own line.
	 */
	public ChatForm(Vector msgs, long peerId)
	{
		this.peerId = peerId;
		form = new Form(LiveMedia.appName);
		inputText = new TextField("Message", "", 160, TextField.ANY);
		form.append(inputText);
		StringBuffer buf = new StringBuffer();
		for (int i = 0, len = msgs.size(); i < len; i++)
		{
			buf.append(msgs.elementAt(i).toString());
			buf.append("\n");
		}
		form.append(buf.toString());
		form.addCommand(backCmd);
		form.addCommand(sendCmd);
		form.setCommandListener(this);
		LiveMedia.setScreen(form);
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == sendCmd)
		{
			// The service call runs on its own thread, so the command callback returns without
			// waiting for the server.
			new Thread(this).start();
		}
		// Every command, Back included, resumes the stream.
		StreamCanvas.setPaused(false);
	}

	public final void run()
	{
		try
		{
			// The text is read when the thread runs, and any failure is silently dropped.
			NetworkTask.service.sendMessage(NetworkTask.userId, peerId, inputText.getString());
		}
		catch (Throwable t)
		{
		}
	}
}
