package unnamed;

import SollaVo.XCamService.CaptureFrame;

import java.util.Vector;

/**
 * Client stubs for one remote service. Each method sends serviceId, a fixed operation number and
 * its arguments as an Object array. Both the number and the argument order must match the server.
 */
public final class ServerApi
{
	/**
	 * Default endpoint; the one-argument constructor replaces it for that instance only.
	 */
	private String serverAddress = "www.service.example:8215";
	/**
	 * Shared by every instance and sent with every call.
	 */
	private static int serviceId = 379360455;

	public ServerApi()
	{
	}

	public ServerApi(String baseUrl)
	{
		serverAddress = baseUrl;
	}

	/**
	 * Stores the argument as ServiceCall.authToken; serverAddress is not changed.
	 */
	public static void setBaseUrl(String baseUrl)
	{
		ServiceCall.authToken = baseUrl;
	}

	/**
	 * Returns ServiceCall's received-byte total; getSessionId below returns the sent-byte total.
	 */
	public static long getProtocolVersion()
	{
		return ServiceCall.getBytesReceived();
	}

	public static long getSessionId()
	{
		return ServiceCall.getBytesSent();
	}

	public final long register(String userName, String password, boolean mobile) throws Exception
	{
		// Primitive arguments are boxed to fit the Object array. The result cast assumes a Long:
		// another type throws ClassCastException, and null throws NullPointerException on
		// unboxing.
		Long __result = (Long)ServiceCall.callService(serverAddress, 
			serviceId, 
			4, 
			new Object[]{userName,password,new Boolean(mobile)});
		return ((Long)__result).longValue();
	}

	public final long login(String userName, String password, boolean mobile) throws Exception
	{
		Long __result = (Long)ServiceCall.callService(serverAddress, 
			serviceId, 
			5, 
			new Object[]{userName,password,new Boolean(mobile)});
		return ((Long)__result).longValue();
	}

	public final void sendMessage(long senderId, long recipientId, String message) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			10, 
			new Object[]{new Long(senderId),new Long(recipientId),message});
	}

	public final Vector getMessages(long senderId, boolean receiveAll) throws Exception
	{
		return (java.util.Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			11, 
			new Object[]{new Long(senderId),new Boolean(receiveAll)});
	}

	public final int getStatus(long userId, long targetId) throws Exception
	{
		Integer __result = (Integer)ServiceCall.callService(serverAddress, 
			serviceId, 
			12, 
			new Object[]{new Long(userId),new Long(targetId)});
		return ((Integer)__result).intValue();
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
	 * quality travels as one signed byte; StreamPoller only sends 1 or 5.
	 */
	public final CaptureFrame getFrame(long userId, long targetId, byte quality) throws Exception
	{
		return (SollaVo.XCamService.CaptureFrame)ServiceCall.callService(serverAddress, 
			serviceId, 
			14, 
			new Object[]{new Long(userId),new Long(targetId),new Byte(quality)});
	}

	public final void addFile(int fileId, long userId, long length, String fileName, String chunkData) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			16, 
			new Object[]{new Integer(fileId),new Long(userId),new Long(length),fileName,chunkData});
	}

	public final byte[] sendData(long fileId, int fileType, String[] ids, byte[] fileName) throws Exception
	{
		return (byte[])ServiceCall.callService(serverAddress, 
			serviceId, 
			19, 
			new Object[]{new Long(fileId),new Integer(fileType),ids,fileName});
	}

	public final java.util.Vector search(long userId, String fileTag, int tagCategory) throws Exception
	{
		return (java.util.Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			21, 
			new Object[]{new Long(userId),fileTag,new Integer(tagCategory)});
	}

	public final void writeFile(long userId, long fileId, byte[] data, long offset) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			27, 
			new Object[]{new Long(userId),new Long(fileId),data,new Long(offset)});
	}

	public final byte[] readFile(long userId, long fileId) throws Exception
	{
		return (byte[])ServiceCall.callService(serverAddress, 
			serviceId, 
			28, 
			new Object[]{new Long(userId),new Long(fileId)});
	}

	public final java.util.Vector getBuddies(long userId) throws Exception
	{
		return (java.util.Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			33, 
			new Object[]{new Long(userId)});
	}

	public final void setNickname(long userId, String nickName) throws Exception
	{
		ServiceCall.callService(serverAddress, 
			serviceId, 
			34, 
			new Object[]{new Long(userId),nickName});
	}

	public final boolean isOnline(long userId, String nickName) throws Exception
	{
		Boolean __result = (Boolean)ServiceCall.callService(serverAddress, 
			serviceId, 
			37, 
			new Object[]{new Long(userId),nickName});
		return ((Boolean)__result).booleanValue();
	}

	public final java.util.Vector getFavorites() throws Exception
	{
		// An empty array, not null, is sent when the operation takes no arguments.
		return (java.util.Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			39, 
			new Object[]{});
	}

	public final java.util.Vector getWebCams(int page, int pageSize, int filter) throws Exception
	{
		return (java.util.Vector)ServiceCall.callService(serverAddress, 
			serviceId, 
			42, 
			new Object[]{new Integer(page),new Integer(pageSize),new Integer(filter)});
	}

	public final java.lang.String[] getCategories(int categoryId) throws Exception
	{
		return (java.lang.String[])ServiceCall.callService(serverAddress, 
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
