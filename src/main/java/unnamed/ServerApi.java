/*
 * Wraps each remote operation of the service as a typed method. Every method boxes its arguments
 * into an Object array in a fixed order and passes it to ServiceCall.callService, together with
 * the server address, the shared service id and an operation number unique to that method. The
 * result is cast to the expected type: a result of another type throws ClassCastException, and a
 * null result where a primitive is unboxed throws NullPointerException. The authentication token
 * and byte counters are kept in ServiceCall, so every instance shares them.
 */
package unnamed;

import SollaVo.XCamService.CaptureFrame;

import java.util.Vector;

public final class ServerApi
{
	/**
	 * This is the default target, which the one-argument constructor replaces; it is passed
	 * unchanged to every call.
	 */
	private String serverAddress = "www.service.example:8215";
	private static int serviceId = 379360455;

	public ServerApi()
	{
	}

	public ServerApi(String baseUrl)
	{
		serverAddress = baseUrl;
	}

	/**
	 * The token is stored statically in ServiceCall, so it applies to calls from every ServerApi
	 * instance.
	 */
	public static void setAuthToken(String token)
	{
		ServiceCall.authToken = token;
	}

	public static long getBytesReceived()
	{
		return ServiceCall.getBytesReceived();
	}

	public static long getBytesSent()
	{
		return ServiceCall.getBytesSent();
	}

	public final long register(String userName, String password, boolean mobile) throws Exception
	{
		// The remote operation expects the arguments in this order: userName, password, mobile
		// flag. Swapping the two Strings would still send without error.
		return ((Long)ServiceCall.callService(serverAddress, 
			serviceId, 
			4, 
			new Object[]{userName,password,new Boolean(mobile)})).longValue();
	}

	public final long login(String userName, String password, boolean mobile) throws Exception
	{
		return ((Long)ServiceCall.callService(serverAddress, 
			serviceId, 
			5, 
			new Object[]{userName,password,new Boolean(mobile)})).longValue();
	}

	public final void sendMessage(long senderId, long recipientId, String message) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			10, 
			new Object[]{new Long(senderId),new Long(recipientId),message});
	}

	public final Vector getBuddies(long userId, boolean receiveAll) throws Exception
	{
		return (Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			11, 
			new Object[]{new Long(userId),new Boolean(receiveAll)});
	}

	public final int getStatus(long userId, long targetId) throws Exception
	{
		return ((Integer)ServiceCall.callService(serverAddress, 
			serviceId, 
			12, 
			new Object[]{new Long(userId),new Long(targetId)})).intValue();
	}

	public final void removeBuddy(long userId, long targetId) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			13, 
			new Object[]{new Long(userId),new Long(targetId)});
	}

	public final void addBuddy(long userId, long targetId) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			35, 
			new Object[]{new Long(userId),new Long(targetId)});
	}

	/**
	 * quality is boxed as a Byte; StreamPoller passes 1 or 5. The reply is cast to CaptureFrame,
	 * whose read method decodes the fields in order.
	 */
	public final CaptureFrame getFrame(long userId, long targetId, byte quality) throws Exception
	{
		return (CaptureFrame)ServiceCall.callService(serverAddress, 
			serviceId, 
			14, 
			new Object[]{new Long(userId),new Long(targetId),new Byte(quality)});
	}

	public final void sendRequest(int type, long senderId, long recipientId, String subject, String body) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			16, 
			new Object[]{new Integer(type),new Long(senderId),new Long(recipientId),subject,body});
	}

	/**
	 * ids and data are sent as arrays in the listed order, and the reply comes back as raw bytes.
	 */
	public final byte[] sendData(long userId, int type, String[] ids, byte[] data) throws Exception
	{
		return (byte[])ServiceCall.callService(serverAddress, 
			serviceId, 
			19, 
			new Object[]{new Long(userId),new Integer(type),ids,data});
	}

	public final Vector search(long userId, String query, int tagCategory) throws Exception
	{
		return (Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			21, 
			new Object[]{new Long(userId),query,new Integer(tagCategory)});
	}

	public final void writeFile(long userId, long targetId, byte[] data, long senderId) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			27, 
			new Object[]{new Long(userId),new Long(targetId),data,new Long(senderId)});
	}

	public final byte[] readFile(long userId, long targetId) throws Exception
	{
		return (byte[])ServiceCall.callService(serverAddress, 
			serviceId, 
			28, 
			new Object[]{new Long(userId),new Long(targetId)});
	}

	public final Vector getFiles(long userId) throws Exception
	{
		return (Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			33, 
			new Object[]{new Long(userId)});
	}

	public final void requestFile(long userId, String fileName) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			34, 
			new Object[]{new Long(userId),fileName});
	}

	public final boolean isFileReady(long userId, String fileName) throws Exception
	{
		return ((Boolean)ServiceCall.callService(serverAddress, 
			serviceId, 
			37, 
			new Object[]{new Long(userId),fileName})).booleanValue();
	}

	/**
	 * An empty argument array is still sent for operations that take no parameters, as in logout.
	 */
	public final Vector getFavorites() throws Exception
	{
		return (Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			39, 
			new Object[]{});
	}

	public final Vector getWebCams(int page, int pageSize, int filter) throws Exception
	{
		// The arguments page, pageSize and filter are boxed in that order, so swapping any two of
		// these ints would go unnoticed.
		return (Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			42, 
			new Object[]{new Integer(page),new Integer(pageSize),new Integer(filter)});
	}

	public final String[] getCategories(int categoryId) throws Exception
	{
		return (String[])ServiceCall.callService(serverAddress, 
			serviceId, 
			44, 
			new Object[]{new Integer(categoryId)});
	}

	public final void logout() throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			45, 
			new Object[]{});
	}

}
