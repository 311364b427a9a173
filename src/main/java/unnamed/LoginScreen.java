/*
 * Runs the login flow. startApp shows a splash canvas for 3000 ms while icons and the settings
 * store load. autoLogin then checks the stored settings. With no saved user id it shows the login
 * form. Otherwise it starts NetworkTask 1 with the saved name and password over a fresh splash
 * that carries an Exit command. The login form's commands either exit, start NetworkTask 0 with
 * the typed credentials, or open the help or about pages of InfoScreen.
 */
package unnamed;

import com.aldelin.live.LiveMedia;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

public final class LoginScreen implements CommandListener
{

    /**
     * Replaced in autoLogin by a new canvas, so the one shown by startApp gets no commands from
     * this class.
     */
    private SplashCanvas splash=new SplashCanvas();
    private Display display;
    private SettingsStore settings;
    private TextField userNameField;
    private TextField passwordField;
    private Form loginForm;
    
    /**
     * commandAction tells these four commands apart by reference, so the same objects must be the
     * ones added to the screens; the last argument is each command's priority.
     */
    private Command exitCommand=new Command("Exit", Command.EXIT, 0);
    private Command loginCommand=new Command("Login", Command.SCREEN, 1);
    private Command helpCommand=new Command("Help", Command.SCREEN, 2);
    private Command aboutCommand=new Command("About", Command.SCREEN, 3);

    /**
     * Persists whatever is currently in the shared settings Hashtable, including edits made by
     * other screens.
     */
    public static void saveSettings()
    {
        SettingsStore.getInstance().save();
    }

    /**
     * settings is assigned only here, so autoLogin must not run before startApp has finished, or
     * it fails with NullPointerException.
     */
    public final void startApp(Display display) throws MIDletStateChangeException
    {
        this.display=display;
        splash.fullScreenPending=true;
        splash.startSplash(this, 3000L);
        display.setCurrent(splash);
        Icons.loadIcons();
        settings=SettingsStore.getInstance();
    }

    public final void autoLogin()
    {
        splash=new SplashCanvas();
        splash.addCommand(exitCommand);
        splash.setCommandListener(this);
        // The saved user id alone decides the path; if the name or password is missing while the
        // id exists, NetworkTask still gets null in that slot.
        Hashtable sett=settings.settings;
        String userId=(String)sett.get(SettingsStore.userIdKey);
        if (userId==null)
        {
            showLoginForm();
        }
        else
        {
            String userName=(String)sett.get(SettingsStore.userNameKey);
            String userPass=(String)sett.get(SettingsStore.passwordKey);
            new NetworkTask(1, new Object[]{userName, userPass}, splash);
        }
    }

    public final void commandAction(Command command, Displayable screen)
    {
        if (command==exitCommand)
        {
            LiveMedia.exitApp();
        }
        else if (command==loginCommand)
        {
            // The entered text is sent as is, including empty strings; loginForm is passed as the
            // screen for the task.
            new NetworkTask(0, new Object[]{userNameField.getString(),passwordField.getString()}, loginForm);
        }
        else if (command==helpCommand)
        {
            InfoScreen.create().showHelp(screen);
        }
        else if (command==aboutCommand)
        {
            InfoScreen.create().showAbout(screen);
        }

    }

    private void showLoginForm()
    {
        // The form is built once and reused, so the fields keep what was typed after a failed
        // attempt.
        if (loginForm!=null)
        {
            display.setCurrent(loginForm);
        }
        else
        {
            loginForm=new Form(LiveMedia.appName);
            // Both fields hold at most 30 characters; constraint 0 is TextField.ANY.
            userNameField=new TextField("User name", "", 30, 0);
            passwordField=new TextField("Password", "", 30, TextField.PASSWORD);
            StringItem helpItem=new StringItem("Create account/Login", "Enter your existing "+LiveMedia.appName+" user name and password or choose a new user name and password");
            helpItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE );
            loginForm.append(userNameField);
            loginForm.append(passwordField);
            loginForm.append(helpItem);
            loginForm.addCommand(exitCommand);
            loginForm.addCommand(loginCommand);
            loginForm.addCommand(helpCommand);
            loginForm.addCommand(aboutCommand);
            loginForm.setCommandListener(this);
            // On the embedded platform the form is not set directly; it is handed to showMessage
            // together with a notice about a native client.
            if (LiveMedia.embeddedPlatform)
            {
                String msg="Windows Mobile Detected\r\nFor a better user expirience, please visit\r\n www.nexora.example\r\n and install Live Media for Windows Mobile";
                LiveMedia.showMessage(msg, loginForm);
            }
            else
            {
                display.setCurrent(loginForm);
            }
        }
    }

}
