/*
 * Sends a text message to one phone number over the wireless messaging API, splitting long text
 * into pieces of at most 450 characters. Send builds the pieces and hands each to a new mkSms,
 * whose Start runs the send on the calling thread, one piece after another.
 */
package engine.io;

import engine.util.AMG28Kai;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class mkSms implements Runnable {
    private AMG28Kai Sys;
    private String mPhone;
    private String mText;

    public mkSms(AMG28Kai _sys, String _phone_no, String _content) {
        Sys = _sys;
        mPhone = _phone_no;
        mText = _content;
    }

    public void Send() {
        //長度傳入查核...
        StringBuffer oSb = new StringBuffer();
        Vector oParagraph = new Vector();

        // When the buffer reaches 451 characters the last one moves into the next piece, so 1000
        // characters give pieces of 450, 450 and 100.
        for(int i = 0; i < mText.length(); i++) {
            oSb.append(mText.charAt(i));
            if (oSb.length() > 450) {
                oSb.deleteCharAt(oSb.length() - 1);
                oParagraph.addElement(oSb.toString());
                oSb.setLength(0);
                oSb.append(mText.charAt(i));
            }
        }

        if (oSb.length() > 0) {
            oParagraph.addElement(oSb.toString());
        }

        for(int i = 0; i < oParagraph.size(); i++) {
            mkSms oSms = new mkSms(Sys, mPhone, oParagraph.elementAt(i).toString());
            oSms.Start();
            oSms = null;
        }
    }

    public void Start() {
        run();
    }

    /**
     * Any failure in opening or sending is swallowed, so the caller gets no sign of it; the
     * connection is closed either way.
     */
    public void run() {
        MessageConnection oCon = null;
        try {
            String oUrl = new StringBuffer("sms://").append(mPhone).toString();
            oCon = (MessageConnection) Connector.open(oUrl);
            TextMessage oMsg = (TextMessage) oCon.newMessage(MessageConnection.TEXT_MESSAGE);
            oMsg.setPayloadText(mText);
            oCon.send(oMsg);
        } catch (Exception e) {
        } finally {
            try {
                if (oCon != null) oCon.close();
            } catch (Exception e) {
            }
        }
    }
}
