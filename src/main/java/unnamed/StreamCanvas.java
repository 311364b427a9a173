/*
 * Displays a stream's frames and the commands around them. The constructor registers itself as the
 * static instance and creates a StreamPoller for the id. It uses the poller's chunks vector as its
 * frame queue and starts a worker thread. The worker takes frames off that queue, decodes them and
 * repaints, pacing itself by slideshow mode and queue length. Commands open chat, shared files,
 * favorites and push-to-talk recording through VoiceRecorder. setPaused lets other screens stop
 * and resume both the worker and the poller, and while recording an overlay is drawn that select
 * or Back ends.
 */
package unnamed;

import com.aldelin.live.LiveMedia;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public final class StreamCanvas extends Canvas
    implements Runnable, CommandListener {

  private static StreamCanvas instance;

  private Vector frames;
  private boolean finished;
  private boolean paused;
  private Image frameImage;
  private Thread worker;
  private String title;
  private long streamId;
  private boolean recording;

  private Command backCommand = new Command("Back", Command.BACK, 0);
  private Command chatCommand = new Command("Chat", Command.ITEM, 1);
  private Command liveTalkCommand = new Command("Live Talk", Command.ITEM, 2);
  private Command sharedFilesCommand = new Command("Shared Files", Command.ITEM, 3);
  private Command addFavoriteCommand = new Command("Add to Favorites", Command.ITEM, 3);
  private Displayable parent;
  private String caption;
  private StreamPoller source;
  private VoiceRecorder recorder;

  /**
   * Does nothing before any canvas exists. It acts on the most recently created canvas, and
   * resuming also makes that canvas the current screen.
   */
  public static void setPaused(boolean state) {
    if (instance == null) {
      return;
    }
    instance.paused = state;
    instance.source.paused = state;
    if (!instance.paused) {
      LiveMedia.setScreen(instance);
    }
  }

  public StreamCanvas(long id, String name, Displayable screen) {
    instance = this;
    streamId = id;
    title = name;
    source = new StreamPoller(streamId);
    parent = screen;
    // frames is the poller's own vector; removals here lock on it.
    frames = source.chunks;
    addCommand(backCommand);
    addCommand(chatCommand);
    addCommand(liveTalkCommand);
    addCommand(sharedFilesCommand);
    // Add to Favorites is offered only for a stream not already stored.
    if (!SettingsStore.getInstance().hasFavorite(streamId)) {
      addCommand(addFavoriteCommand);
    }
    setCommandListener(this);
    worker = new Thread(this);
    worker.start();
  }

  public final void paint(Graphics g) {  	
    int width = g.getClipWidth();
    int height = g.getClipHeight();
    int x0 = g.getClipX();
    int y0 = g.getClipY();
    g.setColor(0);
    
    g.fillRect(0, 0, width, height);
    if (frameImage != null) {
      g.drawImage(frameImage, width/2, height/2, Graphics.HCENTER | Graphics.VCENTER);

      Font font = g.getFont();
      g.setColor(0xffffff);
      // The x coordinate is the left margin plus half the text width, so centring the text places
      // its left edge 5 pixels inside the clip.
      g.drawString(caption, 5 + x0 + font.stringWidth(caption) / 2, y0 + font.getBaselinePosition(), Graphics.HCENTER | Graphics.BASELINE);

      String mode = "Live stream";
      if (source.isSlideshow()) {
        mode = "Slideshow";
      }
      try {
        // A failure while drawing the mode label is ignored, so the recording overlay below is
        // still drawn.
        g.drawString(mode, 5 + x0, height, Graphics.LEFT | Graphics.BOTTOM);
      }
      catch(Throwable tw) {
      }
    }
    else {
      g.setColor(0xffffff);
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      g.setFont(font);
      String msg = "Connecting...";
      if (caption != null) {
        msg = caption;
      }
      g.drawString(msg, 5 + x0 + font.stringWidth(msg) / 2, y0 + font.getBaselinePosition(), Graphics.HCENTER | Graphics.BASELINE);
    }

    if (recording) {
    	Font font = g.getFont();
      String tip = "Press select to send";
      int xoff = font.stringWidth(tip);
      g.setColor(0xff0000);
      // E.g. a tip 120 wide in a 16-high font on a 240x320 clip gives x = 120-60-10 = 50 and y =
      // 160-16-35 = 109, for a box 130 by 51.
      int x = width / 2 - xoff / 2 - 10;
      int y = height / 2 - font.getHeight() - 35;
      g.fillRoundRect(x, y, xoff + 10, font.getHeight() + 35, 25, 25);
      g.setColor(0xffffff);
      g.drawString("Recording...", x + 5, y + 5, Graphics.TOP | Graphics.LEFT);
      g.drawString(tip, x + 5, y + font.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
    }
  }

  public final void run() {
    byte[] frame;

    while (!finished) {
      // A poller error ends the worker after the message is shown over the parent screen.
      if (source.error != null) {
        LiveMedia.showMessage(source.error, parent);
        return;
      }

      try {
        if (paused) {
          Thread.sleep(1000);
          continue;
        }

        frame = null;
        // The oldest frame is taken and removed under the queue's lock.
        synchronized(frames) {
          if (frames.size() > 0) {
            frame = (byte[]) frames.elementAt(0);
            frames.removeElementAt(0);
          }
        }
        if (frame != null) {
          if (!paused) {
            // The caption is reset to the title for each frame, then replaced by the poller's
            // latest message if there is one.
            caption = title;
            frameImage = Image.createImage(frame, 0, frame.length);
            repaint();

            String log = source.lastMessage;
            if (log != null && log.length() > 0) {
              caption = log;
            }

            // The wait is 10 s in slideshow mode. For live streams it is 1 s with fewer than 5
            // frames queued and 500 ms otherwise, so 7 queued frames give 500 ms.
            int interval = source.isSlideshow() ? 10000 :
                ((frames.size() < 5) ? 1000 : 500);
            Thread.sleep(interval);
          }
        }
        if (source.hasVoiceMessage) {
        	// Without audio capture a text reply is sent instead, and continue skips playback.
        	if (!LiveMedia.audioCapture) {
        		NetworkTask.service.sendMessage(NetworkTask.userId, streamId, "Sorry, my Java phone does not accept voice messages");
        		continue;
        	}
        	
          VoiceRecorder playback = new VoiceRecorder(streamId, this);
          playback.startPlayback();
        }
      }
      catch (InterruptedException e) {
        System.out.println("FrameUpdater thread exiting");
        source.close();
        return;
      }
      catch (Throwable e) {
        source.close();
        e.printStackTrace();
        caption = "Unable to display image";
        finished = true;
        repaint();
      }
    }
  }

  public final void commandAction(Command cmd, Displayable screen) {
    if (cmd == backCommand) {
      // Back while recording cancels the clip without uploading it. Otherwise it closes the
      // poller, ends the worker and returns to the parent screen.
      if (recording) {
      	recorder.stopRecording(true);
        recording = false;
        repaint();
      }
      else {
        source.close();
        finished = true;
        LiveMedia.setScreen(parent);
      }
    }
    else if (cmd == addFavoriteCommand) {
      // Guards against storing the same stream twice.
      if (SettingsStore.getInstance().hasFavorite(streamId)) {
        return;
      }
      SettingsStore.getInstance().addFavorite(streamId, title);
      removeCommand(addFavoriteCommand);
      // Updates the Favorites row on the main menu to show the new count.
      MainMenu.getInstance().refreshFavoritesItem();
    }
    
    if (cmd == chatCommand) {
      // Pausing first keeps the worker and the poller idle while chat is shown; ChatForm receives
      // the poller's message store.
      StreamCanvas.setPaused(true);
      new ChatForm(source.messages, streamId);
      return;
    }
    else if (cmd == sharedFilesCommand) {
      StreamCanvas.setPaused(true);
      Object[] args = new Object[] { new Long( streamId) };
      // Task code 5 receives the stream id as a Long, and this canvas is its return screen.
      new NetworkTask(5, args, this);
    }
    
    if (cmd == liveTalkCommand) {
    	// Live Talk needs audio capture support.
    	if (!LiveMedia.audioCapture) {
    		LiveMedia.showMessage("Sorry, the Walkie-Talkie is not available on your phone", this);
    		return;
    	}
    	
      recorder = new VoiceRecorder(streamId, this);
      recorder.startRecording();
      recording = true;
      repaint();
    }
  }
  
  public final void keyPressed(int keyCode) {
    super.keyPressed(keyCode);
    if (!recording) return;
    
    int action = getGameAction(keyCode);
    // Select (FIRE) while recording stops the clip and uploads it.
    if (action == Canvas.FIRE) {
    	recorder.stopRecording(false);
      recording = false;
      repaint();
    }
  }

	/**
	 * Clears the recording flag and shows a message suited to the error. A MediaException gets a
	 * text that depends on whether it came from playback or capture, a SecurityException gets a
	 * permissions hint, and an error with no message gets a generic text. Any other error shows
	 * its own message.
	 */
	public final void showError(Throwable tw, int mode) {
  	recording = false;
  	String errmsg = tw.getMessage();
  	if (tw instanceof MediaException) {
  		if (mode == VoiceRecorder.PLAYER_MODE) {
  			errmsg = "Unable to playback audio message";
  		}
  		else {
  			errmsg = "Voice capture failed: debug=" + errmsg;
  		}
  	}
  	else if (tw instanceof SecurityException) {
  		errmsg = "Requested operation denied, please select Yes when granting permissions";
  	}
  	else if (tw.getMessage() == null) {
  		errmsg = "Sorry, failed to record your message. Your phone may not be compatible";
  	}
  	LiveMedia.showMessage(errmsg, this);
	}
}
