/*
 * Stand-in for MicroEmulator's javax.microedition.media.Manager, which has no player for audio
 * capture or for AMR clips. It stands for a phone's microphone and speaker: "capture://audio"
 * gives a player whose RecordControl writes an AMR header and one silent frame for every 20 ms
 * recorded; a player made from a stream reads the clip when started, then reports END_OF_MEDIA.
 * It stands ahead of MicroEmulator's own Manager on the class path.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.media.control.RecordControl;

public final class Manager {

    /**
     * Only the audio capture locator gives a player here, while JSR-135 lets a platform create
     * players from other locators too.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!locator.equals("capture://audio") && !locator.startsWith("capture://audio?")) {
            throw new MediaException("Unsupported locator: " + locator);
        }
        return new CapturePlayer();
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        return new ClipPlayer(stream, type);
    }

    private static class StandInPlayer implements Player {
        String contentType = "audio/amr";
        int state = UNREALIZED;
        long mediaTime;
        private Vector listeners = new Vector();

        void tell(String event, Object data) {
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
            }
        }

        public void realize() throws MediaException {
            if (state == CLOSED) throw new IllegalStateException("closed");
            if (state == UNREALIZED) state = REALIZED;
        }

        public void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) state = PREFETCHED;
        }

        public void start() throws MediaException {
            prefetch();
            state = STARTED;
            tell(PlayerListener.STARTED, new Long(mediaTime));
        }

        public void stop() throws MediaException {
            if (state == STARTED) {
                state = PREFETCHED;
                tell(PlayerListener.STOPPED, new Long(mediaTime));
            }
        }

        public void deallocate() {
            if (state == PREFETCHED) state = REALIZED;
        }

        public void close() {
            if (state != CLOSED) {
                state = CLOSED;
                tell(PlayerListener.CLOSED, null);
            }
        }

        public long setMediaTime(long now) throws MediaException {
            // The requested time is ignored and the current one returned, whereas JSR-135 moves
            // playback to the given time.
            return mediaTime;
        }

        public long getMediaTime() {
            return mediaTime;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return contentType;
        }

        /**
         * The count is ignored, so nothing loops, and unlike JSR-135 a count of 0 throws no
         * IllegalArgumentException.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(String type) {
            return null;
        }
    }

    /** The microphone: records silence for as long as recording runs. */
    private static final class CapturePlayer extends StandInPlayer implements RecordControl {
        private OutputStream out;
        private long recordStart;

        public Control[] getControls() {
            return new Control[] {this};
        }

        public Control getControl(String type) {
            return type.endsWith("RecordControl") ? this : null;
        }

        public void setRecordStream(OutputStream stream) {
            out = stream;
        }

        /**
         * JSR-135 throws IllegalStateException when no record stream was set, but this stub has no
         * such check.
         */
        public void startRecord() {
            try {
                out.write("#!AMR\n".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e.getMessage());
            }
            recordStart = System.currentTimeMillis();
        }

        public void stopRecord() {
            if (recordStart == 0) return;
            long frames = (System.currentTimeMillis() - recordStart) / 20;
            recordStart = 0;
            try {
                for (long i = 0; i < frames; i++) {
                    out.write(0x7C); // AMR frame type 15: no speech
                }
            } catch (IOException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }

        public void commit() throws IOException {
            stopRecord();
            out.flush();
        }
    }

    /** The speaker: reads the clip, then tells that it has played to its end. */
    private static final class ClipPlayer extends StandInPlayer {
        private InputStream clip;

        ClipPlayer(InputStream stream, String type) {
            clip = stream;
            contentType = type;
        }

        public void start() throws MediaException {
            super.start();
            try {
                byte[] chunk = new byte[512];
                for (int n = clip.read(chunk); n != -1; n = clip.read(chunk)) {
                    // Media time counts the bytes read here, not the microseconds that JSR-135
                    // uses.
                    mediaTime += n;
                }
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
            state = PREFETCHED;
            System.out.println("Played " + mediaTime + " bytes of " + contentType);
            tell(PlayerListener.END_OF_MEDIA, new Long(mediaTime));
        }
    }
}
