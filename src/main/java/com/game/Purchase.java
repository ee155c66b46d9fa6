package com.game;

import unnamed.SmsSender;

/**
 * Sends one SMS in the background for the purchase screens (states 53 to 55), which poll
 * getResult() each frame.
 */
final class Purchase implements Runnable {
    private static volatile int result = -1;
    private final String text;
    private final String number;

    private Purchase(String text, String number) {
        this.text = text;
        this.number = number;
    }

    /** Starts sending text to number; getResult() answers -1 until the send is over. */
    static void start(String text, String number) {
        result = -1;
        new Thread(new Purchase(text, number)).start();
    }

    /** Answers -1 while the SMS is on its way, 0 when it failed and 1 when it went out. */
    static int getResult() {
        return result;
    }

    public void run() {
        result = SmsSender.send(this.number, this.text) ? 1 : 0;
    }
}
