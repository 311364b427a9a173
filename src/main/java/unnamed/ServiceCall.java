/*
 * Sends one binary request to the service host by HTTP POST and turns the reply into a return
 * value or a thrown exception. callService serializes the arguments, runs a ServiceCall on a new
 * thread and joins it, so the caller still waits for the reply. run fills body, succeeded and
 * error, and parseResult reads them only after that. host and authToken are static and shared by
 * every call, and the byte counters add up across calls under the class lock.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

/**
 * Performs a remote service call in a separate thread, and deserializes the
 * result and/or exception.
 */
public final class ServiceCall implements Runnable {
  private int serviceId;
  private byte operation;
  private int argCount;
  /**
   * Holds the serialized arguments until run writes them, and the response payload after run has
   * finished.
   */
  private byte[] body;
  private boolean succeeded;
  private Exception error;
  public static String host;
  private static String contentType = "application/octet-stream";
  private static byte protocolVersion = 4;
  private static long bytesSent;
  private static long bytesReceived;
  public static String authToken;

  private ServiceCall(int serviceId, byte operation, int argCount, byte[] body) {
    this.serviceId = serviceId;
    this.operation = operation;
    this.argCount = argCount;
    this.body = body;
  }
  
  public final void run() {
  	InputStream in = null;
    DataOutputStream out = null;
  	StreamConnection conn = null;
  	
    try {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      LittleEndianWriter writer = new LittleEndianWriter(bout);
      // Request layout: version byte, service id written as an int by LittleEndianWriter,
      // operation byte, argument count in a single byte, then the arguments back to back.
      writer.writeByte(protocolVersion);
      writer.writeInt(serviceId);
      writer.writeByte(operation);
      writer.writeByte((byte)argCount);
      writer.writeBytes(body);
      writer.close();

      String url = new StringBuffer().append("http://").append(host).toString();
      byte[] bytes = bout.toByteArray();
      int sz = bytes.length;
      // Calls can run on separate threads, so the shared counters are only updated while holding
      // the class lock.
      synchronized (ServiceCall.class) {
        bytesSent += sz;
      }
      
      conn = (StreamConnection) Connector.open(url);
      HttpConnection http = (HttpConnection) conn;
      http.setRequestMethod("POST");
      http.setRequestProperty("content-type", contentType);
      http.setRequestProperty("content-length", new StringBuffer().append(sz).toString());
      if (authToken != null) {
      	http.setRequestProperty("IX-M4J", authToken);
      }
      out = conn.openDataOutputStream();
      out.write(bytes);
      out.flush();
      
      // Success is first taken from the status code; a raw status line found in the body below can
      // override it.
      succeeded = http.getResponseCode() == HttpConnection.HTTP_OK;
      in = conn.openInputStream();
      ByteArrayOutputStream rsp = new ByteArrayOutputStream();
      byte[] chunk = new byte[200];
			int count = in.read(chunk);
			while (count != -1) {
        rsp.write(chunk, 0, count);
        count = in.read(chunk);
			}
			byte[] brsp = rsp.toByteArray();

      // Strip HTTP headers if they were passed through the stream
			String srsp = new String(brsp).trim();
			if (srsp.startsWith("HTTP/")) {
        succeeded = srsp.startsWith("HTTP/1.0 200") || srsp.startsWith("HTTP/1.1 200");
        int header = srsp.indexOf("\r\n\r\n");
        if (header == -1) {
          // Without a blank line the headers cannot be separated from the payload, so the call
          // fails.
          throw new Exception("Internal error: HTTP headers detected in stream");
        }
        byte[] tmp = new byte[brsp.length - (header + 4)];
        System.arraycopy(brsp, header + 4, tmp, 0, tmp.length);
        brsp = tmp;
      }
			
      body = brsp;
      synchronized (ServiceCall.class) {
        bytesReceived += body.length;
      }
      rsp.close();
    }
    catch(Exception e) {
      e.printStackTrace();
      error = e;
      succeeded = false;
    }
    finally {
      // Errors while closing are ignored, so they cannot replace the outcome already recorded.
      try {
        if (out != null) out.close();
        if (in != null) in.close();
        if (conn != null) conn.close();
      }
      catch(Exception e1) { 
      	
      }
    }
  }

  /**
   * Checks happen in order. A transport failure with no payload rethrows the stored error or a
   * generic one. Otherwise the payload is deserialized: a serialized Exception is thrown, a non-OK
   * reply throws the payload's text, and anything else is returned.
   */
  private Object parseResult()
    throws Exception {
    if (!succeeded && (error != null || body.length == 0)) {
    	if (error!=null) {
    		throw error;
    	}
    	else {
      	throw new Exception("Unable to connect to service");
    	}
    }

    Object rc = ObjectSerializer.deserialize(body);
    if (rc instanceof Exception) {
        throw (Exception) rc;
    }
    else if (!succeeded) {
        throw new Exception(rc.toString());
    }
    else {
      return rc;
    }
  }

  public static Object callService(String host, int serviceId, int operation,
                                   Object[] args)
    throws Exception {

    // run builds its URL from this static field.
    ServiceCall.host = host;

    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int i = 0; i < args.length; ++i) {
      b.write(ObjectSerializer.serialize(args[i]));
    }
    byte[] bytes = b.toByteArray();
    b.close();

    ServiceCall call = new ServiceCall(serviceId, (byte) operation, args.length, bytes);
    Thread t = new Thread(call);
    t.start();

    // join waits until run has finished, so parseResult sees the fields it set.
    t.join();
    return call.parseResult();
  }

	public static long getBytesSent() {
		return bytesSent;
	}
	
	public static long getBytesReceived() {
		return bytesReceived;
	}
}
