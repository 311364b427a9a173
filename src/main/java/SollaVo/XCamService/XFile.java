package SollaVo.XCamService;

import java.io.ByteArrayOutputStream;

import unnamed.CustomSerializable;
import unnamed.DataReader;
import unnamed.LittleEndianWriter;
import unnamed.ObjectSerializer;

public class XFile  implements CustomSerializable
{

	public long id;
	public String fileName;
	public long size;

	public final String getTypeName() 
	{
		return "SollaVo.XCamService+XFile";
	}

	
	/**
	 * Order is id, fileName, size, matching write. id and size are both longs, so swapping them
	 * would not fail but would silently exchange the values.
	 */
	public final void read (DataReader reader) throws Exception
	{
		id = ((Long)ObjectSerializer.readValue(reader)).longValue();
		fileName = (String)ObjectSerializer.readValue(reader);
		size = ((Long)ObjectSerializer.readValue(reader)).longValue();
	}
	
	public final void write (LittleEndianWriter writer) throws Exception
	{
		// The whole record is buffered, then handed to the writer in one call.
		ByteArrayOutputStream inRawOut = new ByteArrayOutputStream();
		//Lets write the long field 'id' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Long(id)));
		//Lets write the String field 'fileName' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(fileName));
		//Lets write the long field 'size' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Long(size)));
		byte[] inRaw = inRawOut.toByteArray();
		writer.writeBytes(inRaw, 0, inRaw.length);
	}
	
}
