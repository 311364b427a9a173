/*
 * Returns one lazily created HomeScreen, built by passing true to the MediaListScreen constructor,
 * and reuses it on later calls.
 */
package unnamed;

public final class HomeScreen extends MediaListScreen
{
    private static HomeScreen instance;
    
    public HomeScreen()
    {
        super(true);
    }

    public static MediaListScreen getInstance()
    {
        if (instance==null)
        {
            instance=new HomeScreen();
        }
        return instance;

    }
}
