/*
 * Records a voice clip from the microphone for upload, and plays back a received clip; each step
 * runs on a new thread. mode tells run what to do. startRecording opens a capture player that
 * writes into buffer. stopRecording commits the clip and uploads it unless it was cancelled.
 * startPlayback downloads a clip and plays it. Recording and stopping must use the same object,
 * because stopping relies on the player, recordControl and buffer that the recording run set up.
 * Failures go back to the canvas through showError together with the mode.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public final class VoiceRecorder implements Runnable, PlayerListener {
	private static final int RECORDER_MODE = 0;
	private static final int STOP_MODE = 1;
	public static final int PLAYER_MODE = 2;
	
	private int mode = RECORDER_MODE;
  private ByteArrayOutputStream buffer;
  private Player player;
  private RecordControl recordControl;
  private String encodingArg;
  private String contentType;
  private boolean discard;
  private StreamCanvas canvas;
  private long streamId;
	
	public VoiceRecorder(long cameraId, StreamCanvas view) {
		streamId = cameraId;
		canvas = view;
    String encodings = System.getProperty("audio.encodings");
    // AMR is requested only when the audio.encodings property lists it; otherwise the device's
    // default capture format is used.
    if (encodings != null && encodings.indexOf("audio/amr") != -1) {
    	encodingArg = "encoding=audio/amr";
    }
	}
	
	public final void startRecording() {
		mode = RECORDER_MODE;
		new Thread(this).start();
	}

	public final void stopRecording(boolean cancel) {
		mode = STOP_MODE;
		discard = cancel;
		new Thread(this).start();
	}

	public final void startPlayback()
	throws Exception {
		// Playback treats the downloaded clip as AMR.
		contentType = "audio/amr";
    mode = PLAYER_MODE;
		new Thread(this).start();
	}

	/**
	 * The buffer is released only when a player exists, since the two are set up together.
	 */
	private void closePlayer() {
    if (player != null) {
      try {
        player.close();
        player = null;

        buffer.close();
        buffer = null;
      }
      catch(Throwable tw) {

      }
    }
	}
	
	public final void run() {
    try {
    	if (mode == RECORDER_MODE) {
    		String locator = "capture://audio";
    		if (encodingArg != null) {
    			// If the locator with an encoding fails, the plain capture locator is tried next.
    			try {
	    			player = Manager.createPlayer(new StringBuffer(locator).append("?").append(encodingArg).toString());
    			}
    			catch(Throwable tw) {
    				player = null;
    			}
    		}
    		if (player == null) {
        	player = Manager.createPlayer(locator);
    		}
        player.realize();
        recordControl = (RecordControl) player.getControl("RecordControl");
        // The recorder's content type is stored in contentType.
        contentType = recordControl.getContentType();
        buffer = new ByteArrayOutputStream();
        recordControl.setRecordStream(buffer);
        recordControl.startRecord();
        player.start();
    	}
    	else if (mode == STOP_MODE) {
        recordControl.stopRecord();
        // commit finishes writing the clip into buffer before uploadRecording reads it.
        recordControl.commit();
        player.close();
        if (!discard) {
        	uploadRecording();
        }
        closePlayer();
    	}
    	else if (mode == PLAYER_MODE) {
        // The negated user id names the clip, matching the id used on upload.
        long userId = NetworkTask.userId * -1;
        byte[] voice = NetworkTask.service.readFile(userId, streamId);
        player = Manager.createPlayer(new ByteArrayInputStream(voice), contentType);
        player.addPlayerListener(this);
        player.start();
    	}
    }
    catch(Throwable tw) {
    	tw.printStackTrace();
      // On failure the player is closed and the canvas told the current mode; an oversized clip
      // while stopping arrives here as a plain Exception with its own message.
      if (player != null) {
        try {
          player.close();
          player = null;
        }
        catch(Throwable x) { }
      }
      canvas.showError(tw, mode);
      return;
    }
	}

	private void uploadRecording() throws Exception {
		byte[] data = buffer.toByteArray();
		// Clips over 25000 bytes are rejected before anything is sent.
		if (data.length > 25000) {
			throw new Exception("Voice message to long, please try again");
		}

    long userId = NetworkTask.userId * -1;
    NetworkTask.service.writeFile(userId, streamId, data, NetworkTask.userId);
	}

	// PlayerListener
	public final void playerUpdate(Player player, String event, Object data) {
		// The player is closed once it stops or reaches the end of the clip.
		if (event.equals(PlayerListener.STOPPED) || event.equals(PlayerListener.END_OF_MEDIA)) {
			player.close();
			this.player = null;
		}
		else if (event.equals(PlayerListener.CLOSED)) {
			
		}
	}
}
