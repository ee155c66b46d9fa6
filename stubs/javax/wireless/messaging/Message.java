/*
 * Stand-in for javax.wireless.messaging.Message of the Wireless Messaging API (JSR 120), which
 * MicroEmulator lacks. Only what the game's SMS senders use.
 */
package javax.wireless.messaging;

/** A message to be sent through a MessageConnection. */
public interface Message {
}
