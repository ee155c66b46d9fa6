/*
 * Stand-in for javax.wireless.messaging.TextMessage of the Wireless Messaging API (JSR 120),
 * which MicroEmulator lacks. Only what the game's SMS senders use.
 */
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}
