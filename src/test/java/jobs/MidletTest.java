package jobs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import service.MediaShareService;

/**
 * Runs the real MIDlet headless in MicroEmulator, against the service stand-in, and drives it as a
 * user would: reads the current screen, fills its fields and fires the commands that the screens add.
 * Each test class runs in a JVM of its own; each start loads the MIDlet afresh from its class path.
 */
public abstract class MidletTest {
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static String emulatorId;
    protected MIDlet midlet;

    @BeforeClass
    public static void startService() throws Exception {
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        new MediaShareService("stubs/cams.txt").start(8215);
        emulatorId = "test-" + System.nanoTime();
    }

    /** Starts the MIDlet as MicroEmulator does, with the suite's manifest as its descriptor. */
    protected void start() throws Exception {
        final MIDlet previous = midlet;
        Headless.main(new String[] {"--id", emulatorId, "--rms", "file", "--propertiesjad",
                new File("src/main/resources/META-INF/MANIFEST.MF").getPath(), "com.aldelin.live.LiveMedia"});
        midlet = MIDletBridge.getCurrentMIDlet();
        assertTrue("the MIDlet starts", midlet != null && midlet != previous
                && midlet.getClass().getName().equals("com.aldelin.live.LiveMedia"));
    }

    /** Starts the MIDlet and creates an account on the login form. */
    protected void logIn(String user) throws Exception {
        start();
        await("User name");
        type("User name", user);
        type("Password", "secret");
        fire("Login");
        await("My Account - " + user);
    }

    /** From the main menu: the public cams. */
    protected void openPublic() throws Exception {
        select("Public");
        fire("Open");
        await("Live Media\nHarbour view");
    }

    /** From the main menu: the public cams, then View on one, until a frame is shown. */
    protected Canvas watch(String cam) throws Exception {
        openPublic();
        select(cam);
        fire("View");
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (current() instanceof Canvas && centre((Canvas) current()) == 0x204060) return (Canvas) current();
        }
        fail("no frame of " + cam + " shown");
        return null;
    }

    /** The colour that the canvas paints at its centre, rounded to its top three bits a channel. */
    protected static int centre(Canvas canvas) throws Exception {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.getClass().getMethod("paint", Graphics.class).invoke(canvas, image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, canvas.getWidth() / 2, canvas.getHeight() / 2, 1, 1);
        return rgb[0] & 0xe0e0e0;
    }

    /** From the public list: search the owner and send an access request. */
    protected void requestAccess(String owner) throws Exception {
        fire("Search");
        await("Search for");
        type("Search for", owner);
        fire("OK");
        await("Live Media\n" + owner);
        fire("Add");
        await("Do you want to send an access request to " + owner);
        fire("Yes");
        await("Your request has been sent");
    }

    protected Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** What the current screen shows as text: its title, the labels and texts of its items, its list entries. */
    protected static String text(Displayable screen) {
        StringBuffer text = new StringBuffer(String.valueOf(screen.getTitle()));
        if (screen instanceof Alert) {
            text.append('\n').append(((Alert) screen).getString());
        } else if (screen instanceof List) {
            List list = (List) screen;
            for (int i = 0; i < list.size(); i++) text.append('\n').append(list.getString(i));
        } else if (screen instanceof Form) {
            Form form = (Form) screen;
            for (int i = 0; i < form.size(); i++) {
                Item item = form.get(i);
                text.append('\n').append(item.getLabel()).append(' ');
                if (item instanceof StringItem) text.append(((StringItem) item).getText());
                if (item instanceof TextField) text.append(((TextField) item).getString());
            }
        }
        return text.toString();
    }

    /** Waits for a screen that shows the text, and returns it. */
    protected Displayable await(String shown) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Displayable screen = current();
            if (screen != null && text(screen).indexOf(shown) != -1) return screen;
        }
        fail("no screen shows \"" + shown + "\"; the screen shows: " + (current() == null ? null : text(current())));
        return null;
    }

    /** Dismisses the current alert and waits for the screen after it. */
    protected void dismiss() throws Exception {
        Displayable alert = current();
        fire("OK");
        while (current() == alert) Thread.sleep(50);
    }

    protected void awaitPrinted(String line) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (printed().indexOf(line) != -1) return;
        }
        fail("never printed: " + line);
    }

    protected static String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    protected void type(String label, String value) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (label.equals(form.get(i).getLabel())) {
                ((TextField) form.get(i)).setString(value);
                return;
            }
        }
        fail("no field " + label);
    }

    /** Selects the entry of the current list that starts with the text. */
    protected void select(String entry) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(entry)) {
                list.setSelectedIndex(i, true);
                return;
            }
        }
        fail("no entry " + entry + " in " + text(list));
    }

    /** Fires a command of the current screen through the screen's own listener. */
    protected void fire(String label) throws Exception {
        Displayable screen = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(screen)).commandAction(command, screen);
                return;
            }
        }
        fail("no command " + label + " on " + text(screen));
    }

    protected void press(int gameAction) {
        Canvas canvas = (Canvas) current();
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(canvas.getKeyCode(gameAction));
    }
}
