/*
 * Keeps string settings in a shared Hashtable, loaded from and saved to record 1 of one record
 * store. getInstance creates the store object on first use. Creating it opens or creates the
 * record store and loads any saved pairs; errors leave the table empty. Favorites and access
 * requests are comma-separated strings in the same table, and each add saves at once.
 */
package unnamed;

import SollaVo.XCamService.WebCam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsStore implements RecordComparator
{

    public static String userIdKey="uid";
    public static String userNameKey="uname";
    public static String passwordKey="pw";
    public static String favoritesKey="fav";
    public static String accessRequestsKey="arq";
    public static String fallbackKey="up";
    
    /**
     * Saved data is looked up only under this name, so changing it starts from an empty table.
     */
    private static String dbName="ixm-1.3.db";
    private RecordStore store;
    public Hashtable settings=new Hashtable();
    private static SettingsStore instance;

    public static SettingsStore getInstance()
    {
        if (instance == null)
        {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Every error is ignored here; settings then stays empty or partly loaded.
     */
    private SettingsStore()
    {
        try
        {
            store = RecordStore.openRecordStore(dbName, true);
            // A new or empty store keeps the empty Hashtable.
            if (store.getNumRecords() <= 0) return;
            loadSettings();
        }
        catch (Throwable throwable)
        {
        }
    }

    /**
     * Closing must come first because a record store cannot be deleted while it is open; the
     * reopened store is empty.
     */
    private void recreateStore()
    {
        try
        {
            store.closeRecordStore();
            RecordStore.deleteRecordStore(dbName);
            store= RecordStore.openRecordStore(dbName, true);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public final void save()
    {
        saveWithRecovery(settings);
    }

    /**
     * Retries once after recreating the store; a second failure is ignored, so save gives the
     * caller no sign of failure.
     */
    private void saveWithRecovery(Hashtable sett)
    {
        try
        {
            writeSettings(sett);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
            recreateStore();
            try
            {
                writeSettings(sett);
            }
            catch (Throwable throwable2)
            {
            }
        }
    }

    /**
     * The whole table is one record. The first save in an empty store adds it, which gets id 1.
     * Every later save overwrites record 1.
     */
    private void writeSettings(Hashtable sett) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreFullException, RecordStoreException
    {
        byte[] data = serialize(sett);
        if (store.getNumRecords()==0)
        {
            store.addRecord(data, 0, data.length);
        }
        else
        {
            store.setRecord(1, data, 0, data.length);
        }
    }

    /**
     * Format is a 16-bit count, then each key and value with writeUTF. A value that is not a
     * String throws ClassCastException past the IOException catch. An over-long UTF string is
     * caught there, and the bytes written so far are returned.
     */
    private static byte[] serialize(Hashtable sett)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try
        {
            dos.writeChar(sett.size());
            Enumeration e=sett.keys();
            while (e.hasMoreElements())
            {
                String key=(String)e.nextElement();
                String value=(String)sett.get(key);
                dos.writeUTF(key);
                dos.writeUTF(value);
            }
            dos.close();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void loadSettings()
    {
        byte[] data;
        try
        {
            data = this.store.getRecord(1);
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            DataInputStream dis =new DataInputStream(bis);
            // Pairs are stored as read, so a failure midway keeps the pairs before it.
            char count=dis.readChar();
            for (int i=0; i<count; i++)
            {
                settings.put(dis.readUTF(), dis.readUTF());
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Reports every pair of records as equivalent, since 0 is RecordComparator.EQUIVALENT.
     */
    public final int compare(byte[] array, byte[] array2)
    {
        return 0;
    }

    /**
     * Examples: "a,,b" gives ["a","","b"]; ",a" gives ["","a"]; a trailing separator adds nothing,
     * so "a," gives ["a"]; text with no separator, including "", gives a one-element array.
     */
    private static String[] split(String str, char ch)
    {
        int index=0;
        Vector parts=new Vector();
        if ((index=str.indexOf(ch))!=-1)
        {
            int from = 0;
            while (index != -1)
            {
                parts.addElement(str.substring(from, index));
                from = index+1;
                index = str.indexOf(ch, from);
            }
            if (from < str.length())
            {
                parts.addElement(str.substring(from));
            }
        }
        else
        {
            parts.addElement(str);
        }
        String[] result=new  String[parts.size()];
        for (int i=0; i<result.length;i++)
        {
            result[i]=(String)parts.elementAt(i);
        }
        return result;
    }


    // favourites are stored as "id|name" entries separated by commas
    public final boolean hasFavorite(long camID)
    {
        // Matches the id part as decimal text, for example camID 42 matches "42|bob" but not
        // "420|bob".
        String favArr=(String)settings.get(favoritesKey);
        if (favArr==null) return false;
        String[] favcams=split(favArr, ',');
        for (int i=0; i<favcams.length; i++)
        {
            String[] camnam=split(favcams[i], '|');
            if (camnam[0].equals(camID+""))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without checking for duplicates. The name must not contain ',' or '|', or later
     * splitting breaks the entry apart.
     */
    public final void addFavorite(long camID, String userName)
    {
        String favArr=(String)settings.get(favoritesKey);
        if (favArr==null)
        {
            settings.put(favoritesKey, camID+"|"+userName);
        }
        else
        {
            favArr=favArr+","+camID+"|"+userName;
            settings.put(favoritesKey, favArr);
        }
        save();
    }

    public final int getFavoriteCount()
    {
        int result=0;
        String favArr=(String)settings.get(favoritesKey);
        if (favArr!=null)
        {
            String[] favcams=split(favArr, ',');
            result=favcams.length;
        }
        return result;
    }

    /**
     * Static and reads instance directly, so getInstance must have run first. An entry with no '|'
     * throws ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
     */
    public static Vector getFavorites()
    {
        Vector result=new Vector();
        String favArr=(String)instance.settings.get(favoritesKey);
        if (favArr!=null)
        {
            String[] favcams=split(favArr, ',');
            for (int i=0; i<favcams.length; i++)
            {
                String[] camnam=split(favcams[i], '|');
                WebCam cam=new WebCam();
                cam.id=Long.parseLong(camnam[0]);
                cam.name=camnam[1];
                result.addElement(cam);
            }
        }
        return result;
    }

    /**
     * Compares whole ids as strings, for example "7" matches "3,7" but not "77".
     */
    public final boolean hasAccessRequest(String buddyId)
    {
        String arr=(String)settings.get(accessRequestsKey);
        if (arr==null) return false;
        String[] ids=split(arr, ',');
        for (int i=0; i<ids.length; i++)
        {
            if (ids[i].equals(buddyId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without a duplicate check and saves immediately.
     */
    public final void addAccessRequest(long buddyId)
    {
        String arr=(String)settings.get(accessRequestsKey);
        if (arr==null)
        {
            settings.put(accessRequestsKey, buddyId+"");
        }
        else
        {
            arr=arr+","+buddyId;
            settings.put(accessRequestsKey, arr);
        }
        save();
    }

}
