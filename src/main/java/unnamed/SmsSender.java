package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The charge dialog that charges by SMS: confirming sends the charge point's consumption code,
 * followed by the channel code, to the platform's SMS number.
 */
public final class SmsSender extends ChargeCanvas {

    private SmsSender(int chargeIndex) {
        super(chargeIndex);
    }

    /** Sets up the charge platform; the left soft key confirms and the right one goes back. */
    public static void init(MIDlet midlet) {
        initCharge(midlet, 0, 0, -6, -5, -7);
    }

    /** Shows the dialog for the charge point until it is closed and answers whether it is paid. */
    public static boolean charge(int chargeIndex) {
        return runChargeLoop(chargeIndex, new SmsSender(chargeIndex));
    }

    /** Sets the text shown once after the next success prompt. */
    public static void loadRecord(String message) {
        extraMessage = message;
    }

    /** Sends text by SMS to number and answers whether it went out. */
    public static boolean send(String number, String text) {
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            connection.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected boolean canProceed() {
        return send((String) ChargeConfig.load()[0].get("SMS"), currentPoint.cost + channelCode);
    }
}
