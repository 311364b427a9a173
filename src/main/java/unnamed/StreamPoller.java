package unnamed;

import SollaVo.XCamService.CaptureFrame;

import com.aldelin.live.LiveMedia;

import java.io.ByteArrayInputStream;
import java.util.Vector;

/**
 * Polls one peer for frames and messages on its own thread, which the constructor starts.
 */
public final class StreamPoller implements Runnable
{
	private long userId; //ourselves
	private long targetId;
	private volatile boolean stopRequested;

	public boolean paused;
	public Vector chunks = new Vector();
	public String error;
	private int mode;
	public String lastMessage;
	public Vector messages = new Vector();
	public boolean hasVoiceMessage;

	public StreamPoller(long targetId)
	{
		this.userId = NetworkTask.userId;
		this.targetId = targetId;
		new Thread(this).start();
	}

	/**
	 * Ends the polling loop and starts a second run, which only calls removeBuddy.
	 */
	public final void close()
	{
		stopRequested = true;
		new Thread(this).start();
	}

	public final boolean isSlideshow()
	{
		return (mode == 1);
	}

	public final void run()
	{
		try
		{
			if (stopRequested)
			{
				NetworkTask.service.removeBuddy(userId, targetId);
				return;
			}
			// A mode of 1 polls every 8 s at quality 1; any other mode polls every 100 ms at
			// quality 5.
			mode = NetworkTask.service.getStatus(userId, targetId);

			//Set polling interval based on the peer's status
			long interval = (mode == 1 ? 8000 : 100);
			while (!stopRequested)
			{
				if (paused)
				{
					Thread.sleep(1000);
					continue;
				}
				//Requested quality depends on the peer's status
				int quality = mode == 1 ? 1 : 5; 
				
				if (!LiveMedia.imagesSupported)
					quality = 1;
					
				CaptureFrame frame = NetworkTask.service.getFrame(userId, targetId, (byte)quality);
				if (frame.data != null)
				{
					//Service can return multiple chunks of frame data in one go
					ByteArrayInputStream bin = new ByteArrayInputStream(frame.data);
					DataReader in = new DataReader(bin);
					// Payload: a signed byte count, then for each chunk a little-endian 16-bit
					// length and that many bytes. A count above 127 reads as negative, so no
					// chunks are added.
					int numChunks = in.readByte();
					for (int i = 0; i < numChunks; i++)
					{
						int chunkSize = in.readShort();
						byte[] data = new byte[chunkSize];
						in.readInto(data, 0, chunkSize);
						chunks.addElement(data);
					}
				}
				hasVoiceMessage = frame.hasVoiceMessage;

				//for streaming video only 
				{
					int maxChunks = 3;
					// In slideshow mode, more than three buffered chunks adds a 20 s wait on top of the
					// normal interval.
					if (isSlideshow() && chunks.size() > maxChunks)
					{
						//It seems that we have enough chunks to continue streaming quietly in the background 
						//Wait 20 seconds then try again
						Thread.sleep(20000);
					}
				}

				//Get any text messages sent from the remote party
				String[] texts = frame.messages;
				if (texts != null && texts.length > 0)
				{
					lastMessage = texts[texts.length - 1];
					// Each message is inserted at index 0, so the newest comes first; lastMessage
					// is the last entry of this batch.
					for (int i = 0; i < texts.length; i++)
						messages.insertElementAt(texts[i], 0);
				}

				//Pause before polling again
				Thread.sleep(interval);
			}
		}
		catch (Throwable t)
		{
			// Any failure ends polling, and only the exception message is kept in error.
			error = t.getMessage();
		}
	}

}
