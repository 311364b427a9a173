package SollaVo.XCamService;

import java.io.ByteArrayOutputStream;

import unnamed.CustomSerializable;
import unnamed.DataReader;
import unnamed.LittleEndianWriter;
import unnamed.ObjectSerializer;

public class WebCam  implements CustomSerializable
{

	public boolean online;
	public String name;
	public byte[] snapshot;
	public long id;
	public String owner;
	public int quality;
	public String streamUrl;

	public final String getTypeName() 
	{
		return "SollaVo.XCamService+WebCam";
	}

	
	/**
	 * Seven fields, read in exactly the order write writes them: online, name, snapshot, id,
	 * owner, quality, streamUrl. A value of another type at any position makes its cast throw
	 * ClassCastException.
	 */
	public final void read (DataReader reader) throws Exception
	{
		online = ((Boolean)ObjectSerializer.readValue(reader)).booleanValue();
		name = (String)ObjectSerializer.readValue(reader);
		snapshot = (byte[])ObjectSerializer.readValue(reader);
		id = ((Long)ObjectSerializer.readValue(reader)).longValue();
		owner = (String)ObjectSerializer.readValue(reader);
		quality = ((Integer)ObjectSerializer.readValue(reader)).intValue();
		streamUrl = (String)ObjectSerializer.readValue(reader);
	}
	
	public final void write (LittleEndianWriter writer) throws Exception
	{
		// Each field is serialized on its own and appended, with primitives boxed first. The
		// buffer then goes to the writer in one call.
		ByteArrayOutputStream inRawOut = new ByteArrayOutputStream();
		//Lets write the boolean field 'online' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Boolean(online)));
		//Lets write the String field 'name' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(name));
		//Lets write the byte[] field 'snapshot' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(snapshot));
		//Lets write the long field 'id' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Long(id)));
		//Lets write the String field 'owner' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(owner));
		//Lets write the int field 'quality' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Integer(quality)));
		//Lets write the String field 'streamUrl' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(streamUrl));
		byte[] inRaw = inRawOut.toByteArray();
		writer.writeBytes(inRaw, 0, inRaw.length);
	}
	
}
