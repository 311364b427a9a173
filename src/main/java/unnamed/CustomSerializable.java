/*
 * Lets a class encode its own fields under a type name that ObjectSerializer records.
 */
package unnamed;

public interface CustomSerializable
{
    void write(LittleEndianWriter writer) throws Exception;

    void read(DataReader reader) throws Exception;

    String getTypeName();
}
