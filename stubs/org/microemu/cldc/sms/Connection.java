/*
 * STAND-IN for the phone's SMS service (JSR-120), a device that cannot be had here. MicroEmulator resolves
 * Connector.open("sms://<number>") to this class; microemu-jsr-120's own copy opens nothing, so this one must
 * come first on the class path. A text message sent through it is recorded (number and text) and written to
 * standard output as "SMS to <number>: <text>".
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    /** Each message sent so far: number, then text. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    private String address = "";

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) throw new IllegalArgumentException("only text messages are sent: " + type);
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    /**
     * Every message counts as one segment here. In JSR-120, numberOfSegments gives the number of
     * segments the message needs.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("this SMS stand-in receives nothing");
    }

    public void send(Message message) throws IOException {
        if (!(message instanceof TextMessage)) throw new IllegalArgumentException("not a text message");
        String number = message.getAddress().substring(message.getAddress().indexOf("//") + 2);
        String text = ((TextMessage) message).getPayloadText();
        SENT.add(new String[] {number, text});
        System.out.println("SMS to " + number + ": " + text);
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    static class Text implements TextMessage {
        private String address, text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
