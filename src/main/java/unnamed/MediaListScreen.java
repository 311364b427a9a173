/*
 * Shows either web cams or buddies in an implicit list and turns the chosen command into the next
 * screen or a background NetworkTask. The buddies flag, set only by a constructor, decides which
 * element type items must hold and which commands are added; the showCams argument is not read.
 * showList must run before any command arrives, since commandAction reads the list and items it
 * stores. Adding a buddy goes through a confirmation alert whose Yes removes the entry and starts
 * request code 8.
 */
package unnamed;

import SollaVo.XCamService.Buddy;
import SollaVo.XCamService.WebCam;

import com.aldelin.live.LiveMedia;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/** list of web cams or buddies */
public class MediaListScreen implements CommandListener {
	private Command backCommand = new Command("Back", Command.BACK, 0);
	private Command viewCommand = new Command("View", Command.ITEM, 1);
	private Command filesCommand = new Command("Files", Command.ITEM, 2);
	private Command searchCommand = new Command("Search", Command.ITEM, 3);
	private Command addCommand = new Command("Add", Command.ITEM, 3);
	private Command yesCommand = new Command("Yes", Command.SCREEN, 0);
	private Command noCommand = new Command("No", Command.SCREEN, 1);
	private static MediaListScreen instance;

	/**
	 * Creates the shared screen lazily with the no-argument constructor, so buddies is false for
	 * it.
	 */
	public static MediaListScreen getInstance() {
		if (instance == null) {
			instance = new MediaListScreen();
		}
		return instance;
	}
	/** @return the previously displayed list of items */
	public static Displayable getDisplayable() {
		// Needs getInstance to have run first, and returns null until showList has built a list.
		return instance.list;
	}
	
	private List list;
	private Vector items;
	/**
	 * True means items holds Buddy objects; false means WebCam objects.
	 */
	private boolean buddies;
	public MediaListScreen() {}
	public MediaListScreen(boolean buddies) {
		this.buddies = buddies;
	}
	/**
	 * @param items is a vector of WebCam or Buddy instances 
	 */
	public final void showList(Vector items, boolean showCams) {
		this.items = items;
		// labels, icons and items share indexes, so a list position maps straight to
		// items.elementAt of the same index, which commandAction relies on.
		String[] labels = new String[this.items.size()];
		Image[] icons = new Image[labels.length];
		for (int i = 0; i < labels.length; i++) {			
			if (!buddies) {
				WebCam cam = (WebCam) this.items.elementAt(i);
				labels[i] = cam.name;
				icons[i] = cam.online ? Icons.webcamOnIcon : Icons.webcamOffIcon;
			} else {
				Buddy buddy = (Buddy) this.items.elementAt(i);
				labels[i] = buddy.name;
				icons[i] = Icons.buddyIcon;
			}
		}
		list = new List(LiveMedia.appName, List.IMPLICIT, labels, icons);
		list.addCommand(backCommand);
		// View and Files need a selected cam, so they are added only when there is at least one
		// entry, while Search is always offered.
		if (!buddies) {
			if (labels.length > 0) {
				list.addCommand(viewCommand);
				list.addCommand(filesCommand);
			}
			list.addCommand(searchCommand);
			list.setSelectCommand(viewCommand);
		} else {
			list.addCommand(addCommand);
		}
		list.setCommandListener(this);
		LiveMedia.setScreen(list);
	}
	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			MainMenu.getInstance().showMenu();
		} else if (c == viewCommand) {
			int index = list.getSelectedIndex();
			// getSelectedIndex gives -1 when the list is empty, so nothing happens then.
			if (index == -1) return;
			WebCam webCam = (WebCam) items.elementAt(index);
			LiveMedia.setScreen(new StreamCanvas(webCam.id, webCam.name, list));
		} else if (c == filesCommand) {
			int index = list.getSelectedIndex();
			if (index == -1) return;
			WebCam webCam = (WebCam) items.elementAt(index);
			// The id is boxed because args is Object[]; NetworkTask code 5 reads args[0] back as a
			// Long.
			Object[] params = new Object[] {new Long(webCam.id)};
			new NetworkTask(5, params, list);
		} else if (c == searchCommand) {
			new SearchForm();
		} else if (c == addCommand) {
			int index = list.getSelectedIndex();
			if (index == -1) return;
			Buddy buddy = (Buddy) items.elementAt(index);
			Alert alert = new Alert(LiveMedia.appName);
			alert.setString("Do you want to send an access request to " + buddy.name);
			alert.setType(AlertType.CONFIRMATION);
			alert.setTimeout(Alert.FOREVER);
			alert.addCommand(yesCommand);
			alert.addCommand(noCommand);
			// The alert reports Yes and No to this same listener, so commandAction also handles
			// them.
			alert.setCommandListener(this);
			LiveMedia.showAlert(alert, list);
		} else if (c == yesCommand) {
			int index = list.getSelectedIndex();
			if (index == -1) return;
			Buddy buddy = (Buddy) items.elementAt(index);
			// Both the list and items drop the same index so later selections still match their
			// objects.
			list.delete(index);
			items.removeElementAt(index);
			Object[] params = new Object[] {new Long(buddy.id)};
			// Code 8 sends the request and records the buddy id, which makes later searches leave
			// this buddy out.
			new NetworkTask(8, params, list);
		} else if (c == noCommand) {
			LiveMedia.setScreen(list);
		}
	}
}
