/*
 * Runs the top-level menu and a background thread that keeps the menu's counts up to date. One
 * instance is kept in a static field, and creating it starts the refresh thread. showMenu builds
 * the List on its first call and only redisplays it on later calls. commandAction maps the
 * selected row to a NetworkTask code and sets paused, so the refresh loop backs off while another
 * screen is open; showMenu clears paused again. The invite form uses this same listener for its
 * Send and Back commands.
 */
package unnamed;

import com.aldelin.live.LiveMedia;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class MainMenu
    implements CommandListener, Runnable {
  private List menuList;
  private static MainMenu instance;
  private TextField phoneField;
  private TextField messageField;
  private boolean paused;
  private boolean exiting;
  private String[] publicCounts = new String[] { "0", "0"};
  private Command exitCommand = new Command("Exit", Command.EXIT, 0);
  private Command openCommand = new Command("Open", Command.ITEM, 1);
  private Command helpCommand = new Command("Help", Command.ITEM, 2);
  private Command inviteCommand = new Command("Invite a friend", Command.ITEM, 3);
  private Command aboutCommand = new Command("About", Command.ITEM, 4);
  private Command backCommand = new Command("Back", Command.BACK, 0);
  private Command sendCommand = new Command("Send", Command.ITEM, 1);
  
  /**
   * Returns the existing instance or creates one; creating one also starts the refresh thread.
   */
  public static MainMenu getInstance() {
    if (instance == null) {
      instance = new MainMenu();
    }
    return instance;
  }

  public MainMenu() {
    // Because the constructor stores itself here, a direct new MainMenu() also becomes the object
    // that getInstance returns.
    instance = this;
    new Thread(this).start();
  }
  
  public final void showMenu() {
    paused = false;
    if (menuList != null) {
      LiveMedia.setScreen(menuList);
      return;
    }
    
    // With 3 stored favorites the row reads "Favorites - 3" and uses the normal icon; with none it
    // reads "Favorites" and uses the off icon.
    String favs = "Favorites";
    int nfavs = SettingsStore.getInstance().getFavoriteCount();
    if (nfavs > 0) {
      favs = new StringBuffer().append(favs).append(" - ").append(nfavs).toString();
    }

    String[] labels = {
        "Public", "Buddies", favs,
        new StringBuffer().append("My Account - ").append(
        (String) SettingsStore.getInstance().settings.get(SettingsStore.userNameKey)).toString(), 
        "Data usage"
    };

    Image[] images = {
        Icons.webcamOnIcon, Icons.buddyOffIcon,                  
        nfavs == 0 ? Icons.favsOffIcon : Icons.favsIcon,
        Icons.myAccountIcon, Icons.dataIcon
    };

    menuList = new List(LiveMedia.appName, List.IMPLICIT,
                        labels, images);

    menuList.addCommand(exitCommand);
    menuList.addCommand(openCommand);
    menuList.addCommand(helpCommand);
    // Invite is added only when SMS is supported, so inviteCommand cannot reach commandAction
    // otherwise.
    if (LiveMedia.smsSupported) {
	    menuList.addCommand(inviteCommand);
    }
    menuList.addCommand(aboutCommand);
    menuList.setSelectCommand(openCommand);
    menuList.setCommandListener(this);
    LiveMedia.setScreen(menuList);
  }

  public final void commandAction(Command cmd, Displayable screen) {
    if (cmd == exitCommand) {
      exiting = true;
      LiveMedia.exitApp();
    }
    else if (cmd == openCommand) {
      int i = menuList.getSelectedIndex();
      if (i == -1) {
        return;
      }

      // paused is set before the switch, and each branch that starts no task resets it so
      // refreshing continues. Rows follow the label order: 0 Public, 1 Buddies, 2 Favorites; rows
      // 3 and 4 start nothing here.
      paused = true;
      switch (i) {
          case 0:
            new NetworkTask(2, null, menuList);
            break;
          case 1:
            new NetworkTask(4, null, menuList);
            break;
          case 2:
            // Favorites is opened only when at least one favorite is stored.
            if (SettingsStore.getInstance().getFavoriteCount() > 0) {
              new NetworkTask(9, null, menuList);
            }
            else {
              paused = false;
            }
            break;
          default:
            paused = false;
      }
    }
    else if (cmd == helpCommand) {
      InfoScreen.create().showHelp(menuList);
    }
    else if (cmd == aboutCommand) {
    		// About is given the screen that fired the command as its return screen, while Help is
    		// always given menuList.
    		InfoScreen.create().showAbout(screen);
    }
    else if (cmd == inviteCommand) {
    		showInviteForm();
    }
    else if (cmd == backCommand) {
      LiveMedia.setScreen(menuList);
    }
    else if (cmd == sendCommand) {
    		// Reads both fields of the most recently built invite form.
    		new SmsSender(phoneField.getString(), messageField.getString(), menuList);
    }
  }

  /**
   * The loop sleeps 5 s while paused and 1 s while a NetworkTask is busy. Otherwise it refreshes
   * rows 0, 1 and 4 and then waits 30 s. It runs until Exit sets exiting.
   */
  public final void run() {
    try {
      while (!exiting) {
        if (paused) {
          Thread.sleep(5000);
        }
        else if (NetworkTask.isBusy()) {
          Thread.sleep(1000);
        }
        else {
          String[] counts = NetworkTask.service.getCategories(0);
          // The Public row is rewritten only when either count changed. The first comparison is
          // against "0" and "0", so a 0/0 result leaves the plain "Public" label; counts
          // {"3","12"} give "Public - 3/12".
          if (!counts[0].equals(publicCounts[0]) || !counts[1].equals(publicCounts[1])) {
            publicCounts = counts;
            menuList.set(0, new StringBuffer().append("Public - ").append(
                         counts[0]).append("/").append(counts[1]).toString(), Icons.webcamOnIcon);
          }

					// Buddy counts are requested with the negated user id. They are shown only
					// when exactly two values come back and the second is not "0": {"2","5"} gives
					// "Buddies - 2/5" with the online icon.
					Vector v = NetworkTask.service.getBuddies(NetworkTask.userId * -1, false);
					if (v.size() == 2) {
						String[] numbers = new String[2];
						numbers[0] = (String) v.elementAt(0);
						numbers[1] = (String) v.elementAt(1);
						if (!numbers[1].equals("0")) {
		          menuList.set(1, new StringBuffer().append("Buddies - ").append(
		          		numbers[0]).append("/").append(numbers[1]).toString(), Icons.buddyIcon);
						}
					}
					
          // The data usage row is rewritten on every pass, whether or not the value changed.
          menuList.set(4, new StringBuffer().append("Data usage - ").append(NetworkTask.formatSize()).toString(), Icons.dataIcon);
          Thread.sleep(30000);
        }
      }
    }
    catch (Throwable tw) {
      // Any error ends the refresh thread after the message is shown, so the counts stop updating
      // from then on.
      LiveMedia.showMessage(new StringBuffer().append("Oops: ").append(tw.getMessage()).toString(), menuList);
    }
  }
  
  /**
   * Rewrites row 2 in the same format showMenu uses; menuList must already exist, so showMenu has
   * to have run first.
   */
  public final void refreshFavoritesItem() {
    int nfavs = SettingsStore.getInstance().getFavoriteCount();
    if (nfavs > 0) {
      menuList.set(2, new StringBuffer("Favorites - ").append(nfavs).toString(), Icons.favsIcon);
    }
    else {
      menuList.set(2, "Favorites", Icons.favsOffIcon);
    }
  }

  /**
   * The fields are replaced on each call, so Send always reads the form currently on screen.
   */
  private void showInviteForm() {
		String msg = "I've found a great new mobile application - " +
			"You can Download Live Media for FREE from http://www.media-app.example";
		
    Form f = new Form(LiveMedia.appName + " - Invite");
    // The phone number field accepts up to 25 characters and the message field up to 160.
    phoneField = new TextField("Mobile number", "", 25, TextField.PHONENUMBER);
    messageField = new TextField("Message", msg, 160, TextField.ANY);
    f.append(phoneField);
    f.append(messageField);
    f.addCommand(sendCommand);
    f.addCommand(backCommand);
    f.setCommandListener(this);
    LiveMedia.setScreen(f);
  }
}
