package SollaVo.XCamService;

import java.io.ByteArrayOutputStream;

import unnamed.CustomSerializable;
import unnamed.DataReader;
import unnamed.LittleEndianWriter;
import unnamed.ObjectSerializer;

public class CaptureFrame  implements CustomSerializable
{

	public boolean hasVoiceMessage;
	public byte[] data;
	public String[] messages;

	public final String getTypeName() 
	{
		return "SollaVo.XCamService+CaptureFrame";
	}

	
	/**
	 * Order must match write: hasVoiceMessage, data, messages. StreamPoller checks data and
	 * messages for null before using them.
	 */
	public final void read (DataReader reader) throws Exception
	{
		hasVoiceMessage = ((Boolean)ObjectSerializer.readValue(reader)).booleanValue();
		data = (byte[])ObjectSerializer.readValue(reader);
		messages = (String[])ObjectSerializer.readValue(reader);
	}
	
	public final void write (LittleEndianWriter writer) throws Exception
	{
		// The whole record is buffered, then passed to the writer in one call.
		ByteArrayOutputStream inRawOut = new ByteArrayOutputStream();
		//Lets write the boolean field 'hasVoiceMessage' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(new Boolean(hasVoiceMessage)));
		//Lets write the byte[] field 'data' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(data));
		//Lets write the String[] field 'messages' to our raw output stream
		inRawOut.write(ObjectSerializer.serialize(messages));
		byte[] inRaw = inRawOut.toByteArray();
		writer.writeBytes(inRaw, 0, inRaw.length);
	}
	
}
