/*
 * Builds and shows a search form when constructed. Back returns to the media list screen. Any
 * other command checks the typed term: fewer than 3 characters only plays an error sound.
 * Otherwise it starts NetworkTask 7 with the term and the current screen.
 */
package unnamed;

import com.aldelin.live.LiveMedia;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SearchForm implements CommandListener
{
    private TextField searchField;
    private Command backCommand=new Command("Back", Command.BACK, 0);
    private Command okCommand=new Command("OK", Command.OK, 1);

    public SearchForm()
    {
        Form searchForm=new Form(LiveMedia.appName);
        searchField=new TextField("Search for", "", 20, 0);
        searchForm.append(searchField);
        StringItem hintItem=new StringItem("Tip", "Enter part of the user you are searching for");
        hintItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_BEFORE);
        searchForm.append(hintItem);
        searchForm.addCommand(backCommand);
        searchForm.addCommand(okCommand);
        searchForm.setCommandListener(this);
        // Constructing the object is enough to display the form; the form holds the only reference
        // to this listener.
        LiveMedia.setScreen(searchForm);
    }

    public final void commandAction(Command command, Displayable screen)
    {
        if (command==backCommand)
        {
            LiveMedia.setScreen(MediaListScreen.getDisplayable());
        }
        else
        {
            // This branch handles every command other than Back, OK included.
            String term=searchField.getString();
            // For example, "ab" only plays a sound and leaves the form showing.
            if ((term.length()<3))
            {
                AlertType.ERROR.playSound(LiveMedia.getDisplay());
            }
            else
            {
                new NetworkTask(7, new Object[]{term}, screen);
            }
        }
    }

}
