package unnamed;

public interface CustomSerializable
{
    void write2(LittleEndianWriter writer) throws Exception;

    void read(DataReader reader) throws Exception;

    String getTypeName();
}
