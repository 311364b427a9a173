/*
 * Runs one numbered server request on its own thread, started by the constructor, while a form
 * with a progress gauge is shown. If no connection is marked, run first picks a server address
 * through connect and sets the auth token. Each case labels the gauge, calls ServerApi and then
 * shows a result screen or a message. Failures become alert text that returns to returnScreen. The
 * static service, connected, busy and userId are shared by every task, and the userId stored by
 * register or login is passed to later requests.
 */
package unnamed;

import SollaVo.XCamService.Buddy;
import SollaVo.XCamService.WebCam;
import SollaVo.XCamService.XFile;

import com.aldelin.live.LiveMedia;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;

/** executes network operations */
public final class NetworkTask implements Runnable, CommandListener {
	/**
	 * Assigned only by connect and used by every later task.
	 */
	public static ServerApi service;
	/**
	 * Cleared by the security and I/O handlers so the next task reconnects; the Throwable handler
	 * leaves it unchanged.
	 */
	private static boolean connected;
	/** code of the request to run */
	private int operation;
	private Object[] args;
	/**
	 * Set at the start of run and cleared in its finally block.
	 */
	private static boolean busy;
	
	public static boolean isBusy() {
		return busy;
	}
	public NetworkTask(int operation, Object[] args, Displayable returnScreen) {
		this.operation = operation;
		this.args = args;
		this.returnScreen = returnScreen;
		// Creating the task is enough to start the request; fields are assigned before the thread
		// starts so run sees them.
		new Thread(this).start();
	}
	public static long userId;
	public final void run() {
		try {
			// showProgress must come before the switch, because every case calls gauge.setLabel.
			busy = true;
			showProgress();
			if (!connected) {
				gauge.setLabel("Testing network");
				NetworkTask.connect();
				// The token is basePath, a slash, then "0" when images are supported or "1"
				// otherwise.
				ServerApi.setAuthToken(ClientConfig.basePath + "/" + (LiveMedia.imagesSupported ? "0":"1"));
			}
			switch (operation) {
			case 0:
				gauge.setLabel("Creating account");
				String userName = (String) args[0];
				String password = (String) args[1];
				userId = service.register(userName, password, true);
				SettingsStore.getInstance().settings.put(SettingsStore.userNameKey, userName);
				SettingsStore.getInstance().settings.put(SettingsStore.passwordKey, password);
				SettingsStore.getInstance().settings.put(SettingsStore.userIdKey, "" + userId);
				MainMenu.getInstance().showMenu();
				SettingsStore.getInstance().save();
				break;
			case 1:
				gauge.setLabel("Authenticating");
				userName = (String) args[0];
				password = (String) args[1];
				userId = service.login(userName, password, true);
				SettingsStore.getInstance().settings.put(SettingsStore.userNameKey, userName);
				SettingsStore.getInstance().settings.put(SettingsStore.passwordKey, password);
				SettingsStore.getInstance().settings.put(SettingsStore.userIdKey, "" + userId);
				SettingsStore.getInstance().save();
				MainMenu.getInstance().showMenu();
				break;
			case 2:
				gauge.setLabel("Searching for online media");
				Vector vector = service.getWebCams(0, -1, 0);
				MediaListScreen.getInstance().showList(vector, true);
				break;
			case 3:
				gauge.setLabel("Loading public categories");
				service.getFavorites();
				break;
			case 4:
				gauge.setLabel("Searching online buddies");
				vector = service.getBuddies(userId, false);
				MediaListScreen.getInstance().showList(vector, false);
				break;
			case 5:
				gauge.setLabel("Requesting file list");
				Long buddyId = (Long) args[0];
				
				// An empty file list gives a message back to returnScreen instead of opening
				// FileListScreen.
				if ((vector = service.getFiles(buddyId.longValue())).size() == 0) {
					LiveMedia.showMessage("Sorry, this user is not sharing any files", returnScreen);
					break;
				}
				new FileListScreen(buddyId, vector, returnScreen);
				break;
			case 6:
				gauge.setLabel("Waiting for file");
				XFile file = (XFile) args[0];
				// The file owner is added as a buddy for the transfer and removed again on both
				// the success and timeout paths.
				service.addBuddy(userId, file.id);
				service.requestFile(file.id, file.fileName);
				// poll once a second, up to 30 times, until the file is available
				for (int i = 0; i < 30; i++) {
					if (service.isFileReady(file.id, file.fileName)) {
						service.removeBuddy(userId, file.id);
						LiveMedia.launchUrl("http://www.media-share.example/fileshare/" + file.id + "_" + file.fileName + ".htm", returnScreen);
						// Returning here still runs the finally block, so the progress thread is
						// stopped.
						return;
					}
					Thread.sleep(1000);
				}
				service.removeBuddy(userId, file.id);
				// Reaches the Throwable handler; connected is true by now, so this text is what
				// the user sees.
				throw new Exception("Timeout waiting for file, please try again");
			case 7:
				gauge.setLabel("Searching");
				String query = (String) args[0];
				vector = service.search(userId, query, 10);
				Vector searchResults = new Vector();
				for (int i = 0, size = vector.size(); i < size; i++) {
					Buddy buddy = (Buddy) vector.elementAt(i);
					// Skips buddies already sent an access request, so they are not offered again.
					if (!SettingsStore.getInstance().hasAccessRequest("" + buddy.id)) {
						searchResults.addElement(buddy);
					}
				}
				vector = searchResults;
				if (vector.size() == 0) {
					LiveMedia.showMessage("No matching results found", returnScreen) ;
					break;
				}
				HomeScreen.getInstance().showList(vector, false);
				break;
			case 8:
				gauge.setLabel("Sending access request");
				buddyId = (Long) args[0];
				userName = (String) SettingsStore.getInstance().settings.get(SettingsStore.userNameKey);
				service.sendRequest(1, userId, buddyId.longValue(), "Access request", userName + " is requesting access to view your Live Media");
				LiveMedia.showMessage("Your request has been sent", returnScreen);
				// Recorded after the message is shown, so later searches in code 7 skip this
				// buddy.
				SettingsStore.getInstance().addAccessRequest(buddyId.longValue());
				SettingsStore.getInstance().save();
				break;
			case 9:
				gauge.setLabel("Scanning favorites");
				
				Vector favorites = SettingsStore.getFavorites();
				// numbers[i] holds the id of favorites element i, and replies is read with the
				// same indexes, where a byte of 1 marks that cam online.
				String[] numbers = new String[favorites.size()];

				for (int i = 0, size = numbers.length; i < size; i++) {
					WebCam webCam = (WebCam) favorites.elementAt(i);
					numbers[i] = "" + webCam.id;
				}
				byte[] replies = service.sendData(userId, 0, numbers, null);
				
				for (int i = 0; i < replies.length; i++) {
					if (replies[i] == 1) {
						WebCam webCam = (WebCam) favorites.elementAt(i);
						webCam.online = true;
					}
				}
				MediaListScreen.getInstance().showList(favorites, true);
				break;
			default:
				break;
			}
		} catch (SecurityException e) {
			connected = false;
			showError("Requested operation denied, please select Yes when granting permissions");
		} catch (ConnectionNotFoundException e) {
			connected = false;
			showError("Service unavailable: check network connection is active");
		} catch (IOException e) {
			connected = false;
			showError("Network Error: check network connection is active");
		} catch (Throwable error) {
			error.printStackTrace();
			String message = error.getMessage();
			// A failure before any connection replaces the error's own message, which may be null,
			// with a fixed one.
			if (!connected) {
				message = "Unable to connect to service";
			}
			showError(message);
		} finally {
			// Runs on every path, including the early return in code 6.
			progress.stopProgress();
			busy = false;
		}
	}
	/**
	 * The progress form adds no commands, so there is nothing to handle here.
	 */
	public final void commandAction(Command c, Displayable d) {}
	private Gauge gauge;
	private ProgressGaugeThread progress;
	private Displayable returnScreen;
	private void showError(String message) {
		Alert alert = new Alert(LiveMedia.appName);
		alert.setString(message);
		alert.setType(AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		LiveMedia.showAlert(alert, returnScreen);
	}
	private void showProgress() {
		// Non-interactive gauge ranging from 0 to 100; it is set to 5 before the progress thread
		// starts.
		gauge = new Gauge("Connecting", false, 100, 0);
		gauge.setLayout(Item.LAYOUT_2 | Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_BEFORE);
		Form form = new Form(LiveMedia.appName);
		form.append(Icons.dataIcon);
		form.append(gauge);
		form.setCommandListener(this);
		// Started here and stopped only in run's finally block.
		progress = new ProgressGaugeThread(gauge);
		gauge.setValue(5);
		progress.start();
		LiveMedia.setScreen(form);
	}
	/**
	 * Tries the first address only while fallbackKey is unset. Once the second address succeeds,
	 * storing "1" makes later calls skip the first. If the second address fails, the key is
	 * removed and the error is rethrown.
	 */
	private static void connect() throws Exception {
		// The first address is probed with logout and the second with getFavorites; any Throwable
		// from the first falls through to the second. The key is only put into settings here; this
		// method never calls save.
		if (SettingsStore.getInstance().settings.get(SettingsStore.fallbackKey) == null) {
			try {
				service = new ServerApi("www.media-share.example:8215");
				service.logout();
				connected = true;
				return;
			} catch (Throwable e1) {
				e1.printStackTrace();
				// fall back to the second address
			}
		}
		try {
			service = new ServerApi("www.media-share.example/cam/");
			service.getFavorites();
			connected = true;
			SettingsStore.getInstance().settings.put(SettingsStore.fallbackKey, "1");
		} catch (Exception e) {
			SettingsStore.getInstance().settings.remove(SettingsStore.fallbackKey);
			throw e;
		}
	}
	/**
	 * Reports total bytes sent and received, using integer division, so 1,572,864 bytes gives "1
	 * MB", 2,048 gives "2 KB", and 1,023 stays "1023 bytes".
	 */
	public static String formatSize() {
		long size = ServerApi.getBytesSent() + ServerApi.getBytesReceived();
		int oneMb = 1024 * 1024;
		if ((size/oneMb) > 0) {
			return (size/oneMb) + " MB";
		}
		if ((size/1024) > 0) {
			return (size/1024) + " KB";
		}
		return size + " bytes";
	}
}
