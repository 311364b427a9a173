/*
 * Shows a camera's shared files as a selectable list and hands the chosen file to a NetworkTask
 * for download. The constructor builds the List from the XFile vector and makes it the current
 * screen. It keeps the vector so that a selected index maps back to the same XFile. Back returns
 * to the screen it was opened from, and if that screen is a StreamCanvas it also resumes the
 * stream.
 */
package unnamed;

import SollaVo.XCamService.XFile;

import com.aldelin.live.LiveMedia;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class FileListScreen implements CommandListener {
  private Vector files;
  private List fileList;
  private Command backCommand = new Command("Back", Command.BACK, 0);
  private Command downloadCommand = new Command("Download", Command.ITEM, 1);
  private Displayable parent;

  public FileListScreen(long cameraId, Vector xfiles, Displayable home) {
    files = xfiles;
    parent = home;

    int n = files.size();
    String[] labels = new String[n];
    Image[] images = new Image[n];

    for (int i = 0; i <  n; ++i) {
      XFile f = (XFile) files.elementAt(i);
      // Each label shows the name and byte count, e.g. fileName "clip.jpg" with size 2048 gives
      // "clip.jpg - 2048 bytes".
      labels[i] = new StringBuffer().append(f.fileName)
          .append(" - ").append(f.size).append(" bytes").toString();
      images[i] = Icons.fileIcon;
    }

    fileList = new List(LiveMedia.appName, List.IMPLICIT,
                        labels, images);
    fileList.setFitPolicy(List.TEXT_WRAP_ON);
    fileList.addCommand(backCommand);
    fileList.addCommand(downloadCommand);
    // With Download as the select command, pressing select on an item starts the same download
    // path as choosing Download from the menu.
    fileList.setSelectCommand(downloadCommand);
    fileList.setCommandListener(this);
    LiveMedia.setScreen(fileList);
  }

  public final void commandAction(Command cmd, Displayable screen) {
    if (cmd == backCommand) {
      LiveMedia.setScreen(parent);
      if (parent instanceof StreamCanvas) {
        StreamCanvas.setPaused(false);
      }
    }
    else if (cmd == downloadCommand) {
      int i = fileList.getSelectedIndex();
      // An index of -1 means no item is selected, e.g. when the file vector was empty.
      if (i == -1) {
        return;
      }

      XFile f = (XFile) files.elementAt(i);
      new NetworkTask(6,
                      new Object[] { f }, fileList);
    }
  }
}
