package SollaVo.XCamService;

import java.io.ByteArrayOutputStream;

import unnamed.CustomSerializable;
import unnamed.DataReader;
import unnamed.LittleEndianWriter;
import unnamed.ObjectSerializer;

public class XMessage  implements CustomSerializable
{

	public int type;
	public long senderId;
	public long recipientId;
	public int flags;
	public String subject;
	public String body;
	public long timestamp;

	public final String getTypeName() 
	{
		return "SollaVo.XCamService+XMessage";
	}

	
	/**
	 * Order must mirror write exactly. Several neighbouring fields share a type: senderId and
	 * recipientId, and subject and body. A swap there reads without error and silently exchanges
	 * the values.
	 */
	public final void read (DataReader reader) throws Exception
	{
		type = ((Integer)ObjectSerializer.readValue(reader)).intValue();
		senderId = ((Long)ObjectSerializer.readValue(reader)).longValue();
		recipientId = ((Long)ObjectSerializer.readValue(reader)).longValue();
		flags = ((Integer)ObjectSerializer.readValue(reader)).intValue();
		subject = (String)ObjectSerializer.readValue(reader);
		body = (String)ObjectSerializer.readValue(reader);
		timestamp = ((Long)ObjectSerializer.readValue(reader)).longValue();
	}
	
	public final void write (LittleEndianWriter writer) throws Exception
	{
		// Each field is serialized on its own and appended; ints and longs are boxed first.
		ByteArrayOutputStream inRawOut = new ByteArrayOutputStream();
		//Lets write the int field 'type' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Integer(type)));
		//Lets write the long field 'senderId' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Long(senderId)));
		//Lets write the long field 'recipientId' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Long(recipientId)));
		//Lets write the int field 'flags' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Integer(flags)));
		//Lets write the String field 'subject' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(subject));
		//Lets write the String field 'body' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(body));
		//Lets write the long field 'timestamp' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Long(timestamp)));
		byte[] inRaw = inRawOut.toByteArray();
		writer.writeBytes(inRaw, 0, inRaw.length);
	}
	
}
