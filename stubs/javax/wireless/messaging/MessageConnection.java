/*
 * Stand-in for javax.wireless.messaging.MessageConnection of the Wireless Messaging API (JSR 120),
 * which MicroEmulator lacks. Only what the game's SMS senders use. MicroEmulator has no "sms"
 * protocol, so Connector.open("sms://...") fails there and no message is ever sent.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection that sends messages, opened with Connector.open("sms://" + number). */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
