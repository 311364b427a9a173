package SollaVo.XCamService;

import unnamed.CustomSerializable;
import unnamed.DataReader;
import unnamed.LittleEndianWriter;

public class Category  implements CustomSerializable
{

	public Category()
	{
	}


	/**
	 * There are no fields, so nothing is consumed here and write emits nothing.
	 */
	public final void read (DataReader reader) throws Exception
	{
	}

	public final void write (LittleEndianWriter writer) throws Exception
	{
	}

	public final String getTypeName()
	{
		return 	getClass().getName();
	}
}
