/*
 * Loads the application's PNG icons into static fields when loadIcons is called. Until then, and
 * for any icon whose load fails, the field stays null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Icons 
{
	public static Image webcamOnIcon,
									webcamOffIcon,
									buddyIcon,
									buddyOffIcon,
									favsIcon,
									favsOffIcon,
									myAccountIcon,
									dataIcon,
									fileIcon;

	public static void loadIcons()
	{
		// One try block covers every load, so the first failure skips all later icons while the
		// earlier ones stay loaded.
		try
		{
			webcamOnIcon = Image.createImage("/icons/wc-e.png");
			webcamOffIcon = Image.createImage("/icons/wc-d.png");
			buddyIcon = Image.createImage("/icons/buddy.png");
			buddyOffIcon = Image.createImage("/icons/buddy-d.png");
			favsIcon = Image.createImage("/icons/favs-e.png");
			favsOffIcon = Image.createImage("/icons/favs-d.png");
			myAccountIcon = Image.createImage("/icons/my-acc.png");
			dataIcon = Image.createImage("/icons/data.png");
			fileIcon = Image.createImage("/icons/file.png");
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
}
