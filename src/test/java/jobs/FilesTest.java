package jobs;

import org.junit.Test;

/** Job 10: a cam owner's shared files, and a download; a cam that shares none. */
public class FilesTest extends MidletTest {
    @Test
    public void listDownloadAndNoFiles() throws Exception {
        logIn("ivy");
        openPublic();
        fire("Files");
        await("harbour.jpg - 20480 bytes\ntides.txt - 512 bytes");
        fire("Download");
        awaitPrinted("http://www.media-share.example/fileshare/101_harbour.jpg.htm");
        await("harbour.jpg - 20480 bytes");
        fire("Back");
        await("Live Media\nHarbour view");
        select("Garden");
        fire("Files");
        await("Sorry, this user is not sharing any files");
    }
}
