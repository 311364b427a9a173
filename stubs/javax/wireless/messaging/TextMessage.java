/*
 * Stand-in for the JSR-120 TextMessage interface: only the member that SmsSender calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
