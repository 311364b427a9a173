package unnamed;

/** Settings of the client that every service call carries. */
public final class ClientConfig
{
	/** Sent by ServerApi.setAuthToken, followed by "/0" or "/1", as the IX-M4J header. */
	public static String basePath = "/live";
}
