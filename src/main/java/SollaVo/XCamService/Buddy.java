package SollaVo.XCamService;

import java.io.ByteArrayOutputStream;

import unnamed.CustomSerializable;
import unnamed.DataReader;
import unnamed.LittleEndianWriter;
import unnamed.ObjectSerializer;

public class Buddy  implements CustomSerializable
{

	public String name;
	public long id;
	public boolean online;

	public final String getTypeName() 
	{
		return "SollaVo.XCamService+Buddy";
	}

	
	/**
	 * Reads online, name, then id, the same order write emits them; changing the order on either
	 * side misreads every later field.
	 */
	public final void read (DataReader reader) throws Exception
	{
		online = ((Boolean)ObjectSerializer.readValue(reader)).booleanValue();
		name = (String)ObjectSerializer.readValue(reader);
		id = ((Long)ObjectSerializer.readValue(reader)).longValue();
	}
	
	public final void write (LittleEndianWriter writer) throws Exception
	{
		// Fields are buffered first so the writer receives the whole record in one writeBytes
		// call.
		ByteArrayOutputStream inRawOut = new ByteArrayOutputStream();
		//Lets write the boolean field 'online' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Boolean(online)));
		//Lets write the String field 'name' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(name));
		//Lets write the long field 'id' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Long(id)));
		byte[] inRaw = inRawOut.toByteArray();
		writer.writeBytes(inRaw, 0, inRaw.length);
	}
	
}
