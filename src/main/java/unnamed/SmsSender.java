/*
 * Sends one text SMS on its own thread, started from the constructor. On success, and also on
 * SecurityException, it returns to the given screen. Any other failure shows an error message over
 * that screen. The connection is closed in every case.
 */
package unnamed;

import com.aldelin.live.LiveMedia;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable
{
    private Displayable screen;
    private String phoneNumber;
    private String messageText;

    public SmsSender(String phone, String text, Displayable resultScreen)
    {
        this.screen=resultScreen;
        this.phoneNumber=phone;
        this.messageText=text;
        // Starting the thread here means creating the object is all it takes to send.
        Thread thread=new Thread(this);
        thread.start();
    }

    public final void run()
    {
        MessageConnection conn=null;
        try
        {
            String recipient="sms://"+phoneNumber;
            conn=(MessageConnection)Connector.open(recipient);
            TextMessage sms=(TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
            sms.setPayloadText(messageText);
            conn.send(sms);
            LiveMedia.setScreen(this.screen);
        }
        catch (SecurityException se)
        {
            // A refused permission returns to the screen like a success, with no message.
            LiveMedia.setScreen(this.screen);
        }
        catch (Throwable exception)
        {
            LiveMedia.showMessage("Unable to send SMS", this.screen);
        }
        finally
        {
            try
            {
                // Errors while closing are ignored so they cannot replace the screen already
                // shown.
                if (conn!=null) conn.close();
            }
            catch (Throwable exception)
            {
            }
        }
    }
}
