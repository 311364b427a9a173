/*
 * Stand-in for the JSR-135 RecordControl interface, which MicroEmulator 2.0.4 lacks:
 * only the members that VoiceRecorder calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {
    String getContentType();

    void setRecordStream(OutputStream stream);

    void startRecord();

    void stopRecord();

    void commit() throws IOException;
}
