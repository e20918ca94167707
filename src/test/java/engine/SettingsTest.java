/*
 * Checks each settings screen, logged in as a player (PL09) or an agent (AG01): print settings,
 * PIN change, number meaning, bet settings, account manager and transfer. openSettings starts the
 * app and the server anew for each test. selected reads what a choice group on a form holds, and
 * post changes the server's state directly, as another phone would, so that the app meets a
 * refusal it did not cause.
 */
package engine;

import static engine.AppDriver.*;
import static org.junit.Assert.*;

import engine.ui.forms.frmAccManager;
import engine.ui.forms.frmBetCustomize;
import engine.ui.forms.frmMenu;
import engine.ui.forms.frmOtherMenu;
import engine.ui.forms.frmPassword;
import engine.ui.forms.frmPrintFont;
import engine.ui.forms.frmReceipt;
import engine.ui.forms.frmTransfer;
import engine.ui.forms.frmUserList;
import engine.ui.table.mkTableEx;
import engine.util.mkSystem;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SettingsTest {
    /**
     * The caller still waits for the item's form, since choose only presses.
     */
    static void openSettings(String user, String pin, String item) throws Exception {
        startWithServer();
        login(user, pin, "1234");
        choose("Settings");
        choose(item);
    }

    /**
     * The first item with the label is cast to ChoiceGroup, so a label on another kind of item
     * throws ClassCastException, and a missing label throws AssertionError.
     */
    static String selected(Form form, String group) {
        for (int i = 0; i < form.size(); i++) {
            if (group.equals(form.get(i).getLabel())) {
                ChoiceGroup g = (ChoiceGroup) form.get(i);
                return g.getString(g.getSelectedIndex());
            }
        }
        throw new AssertionError("no group " + group);
    }

    /** Sends a page to the server stand-in as another phone would, and returns its reply. */
    static String post(String page, String body) throws Exception {
        // NO_PROXY keeps the request on the loopback address even when a system proxy is set.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port()
                + "/ep/" + page + ".aspx").openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // The "\A" delimiter makes the whole reply one token; an empty reply would throw
        // NoSuchElementException.
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void printSettingsAreKeptAndUsedByTheBuyJob() throws Exception {
        openSettings("PL09", "9999", "Print Settings");
        waitFor(frmPrintFont.class);
        pick("Medium");
        pick("Normal");
        // The three picks set the font size, the style and the bet form; reopening the form below
        // shows they were kept, and mkSystem.mFont shows they were applied.
        pick("Table Ex");
        press("Back");
        waitFor(frmOtherMenu.class);
        choose("Print Settings");
        Form form = waitFor(frmPrintFont.class);
        assertEquals("Table Ex", selected(form, "Bet Form"));
        assertEquals("Medium", selected(form, "Font Size"));
        assertEquals(Font.SIZE_MEDIUM, mkSystem.mFont.getSize());
        assertEquals(Font.STYLE_PLAIN, mkSystem.mFont.getStyle());
        press("Back");
        waitFor(frmOtherMenu.class);
        press("Back");

        choose("Buy (MYR)");
        mkTableEx table = waitFor(mkTableEx.class);
        keys("^33");
        assertEquals("#D", rows(table).get(0));
        keys("x12v");
        assertEquals("#12", rows(table).get(0));
        // The receipt then lists both amounts of 1234, with a total of 1 + 2 = 3.00.
        keys("v1234>1>2");
        press("Bet");
        String receipt = pageText(waitFor(frmReceipt.class));
        assertTrue(receipt, receipt.contains("\n1234 B1.00 S2.00\nTotal 3.00"));
    }

    @Test
    public void changePinChecksItsFieldsAndTheNextLoginNeedsTheNewPin() throws Exception {
        openSettings("PL09", "9999", "Change PIN");
        waitFor(frmPassword.class);
        int before = server.requests;
        type("Old PIN", "9999");
        type("New PIN", "");
        press("Update");
        assertEquals("Please fill in all fields", alertText());
        dismiss();
        waitFor(frmPassword.class);
        // The new PIN and its confirmation differ, so the app refuses.
        type("New PIN", "4321");
        type("Confirm PIN", "4322");
        press("Update");
        assertEquals("PIN does not match", alertText());
        dismiss();
        waitFor(frmPassword.class);
        // The old PIN is wrong while the new PIN and its confirmation agree, and this too is
        // refused before any request.
        type("Old PIN", "1111");
        type("Confirm PIN", "4321");
        press("Update");
        assertEquals("PIN does not match", alertText());
        assertEquals(before, server.requests);
        dismiss();

        waitFor(frmPassword.class);
        // With the right old PIN and 4321 typed twice, the update goes through.
        type("Old PIN", "9999");
        press("Update");
        assertEquals("password updates successfully", alertText());
        dismiss();
        choose("Change PIN");
        // The app now holds 4321, so the old PIN 9999 is refused.
        type("Old PIN", "9999");
        type("New PIN", "1111");
        type("Confirm PIN", "1111");
        press("Update");
        assertEquals("PIN does not match", alertText());

        // start restarts the app but not the server, so the new PIN is still required at login.
        start();
        login("PL09", "9999", "1234");
        assertEquals("Invalid user ID or PIN", alertText());
        dismiss();
        type("PIN", "4321");
        press("OK");
        waitFor(frmMenu.class);

        // the PIN changed on another phone meanwhile: the server refuses the old one
        assertEquals("1;200", post("chngpass", "ssn=" + mkSystem.Setting.Session + "&oldpass=4321&newpass=5555"));
        choose("Settings");
        choose("Change PIN");
        // This PIN matches what the app holds, so the request is sent; the server refuses it
        // because the PIN was changed by the post above.
        type("Old PIN", "4321");
        type("New PIN", "1111");
        type("Confirm PIN", "1111");
        press("Update");
        assertEquals("Wrong  password !", alertText());
    }

    @Test
    public void numberMeaningByNumberOrWordAndNoMatch() throws Exception {
        openSettings("PL09", "9999", "Number Meaning");
        // The search matches a word in any case and returns the number with its meaning.
        type("Number or Word", "tiger");
        press("Search");
        assertEquals("5678 Tiger - Water - Evening", contentText());
        press("Back");
        waitFor(engine.ui.forms.frmMean.class);
        type("Number or Word", "0000");
        press("Search");
        assertEquals("No match found", alertText());
    }

    @Test
    public void betSettingsOfAMemberAreShownAndSaved() throws Exception {
        openSettings("AG01", "1234", "Bet Settings");
        // Bet settings are read and saved for a member chosen from the agent's list; reopening the
        // form shows the saved choices.
        choose("PL02");
        Form form = waitFor(frmBetCustomize.class);
        assertEquals("B-S", selected(form, "Bet Format"));
        pick("Day - D");
        pick("B-S-4A-4B-4C");
        type("PIN", "1234");
        press("Save");
        assertEquals("Bet settings of PL02 saved", alertText());
        dismiss();
        waitFor(frmUserList.class);
        press("Back");
        waitFor(frmOtherMenu.class);
        choose("Bet Settings");
        choose("PL02");
        form = waitFor(frmBetCustomize.class);
        assertEquals("B-S-4A-4B-4C", selected(form, "Bet Format"));
        assertEquals("Day - D", selected(form, "Buy Format"));
    }

    @Test
    public void accountManagerSavesPinStatusAndCredit() throws Exception {
        openSettings("AG01", "1234", "Account Manager");
        frmUserList list = waitFor(frmUserList.class);
        assertEquals("PL01 - PlayerOne", list.getString(0));
        choose("PL01 - PlayerOne");
        waitFor(frmAccManager.class);
        assertEquals("1000.00", field("Credit").getString());
        type("New PIN", "5555");
        type("Credit", "1500.00");
        // Locked shows as status 0 in the list's member data right after the update, and again
        // after the list is loaded anew.
        pick("Locked");
        press("Update");
        assertEquals("Member PL01 updated", alertText());
        assertEquals(0, list.mDownlineColl.get(0).mStatus);
        dismiss();
        waitFor(frmUserList.class);
        press("Back");
        waitFor(frmOtherMenu.class);
        choose("Account Manager");
        frmUserList again = waitFor(frmUserList.class);
        assertEquals(0, again.mDownlineColl.get(0).mStatus);
        assertEquals("1500.00", again.mDownlineColl.get(0).mCredit);

        // The new PIN 5555 is accepted, since the message is not the invalid PIN one, but the
        // locked account is refused.
        start();
        login("PL01", "5555", "1234");
        assertEquals("Account PL01 is not active", alertText());
    }

    @Test
    public void transferMovesToTheMembersBalanceAndShowsItsHistory() throws Exception {
        openSettings("AG01", "1234", "Transfer");
        frmUserList list = waitFor(frmUserList.class);
        assertEquals("PL01 - 0.00", list.getString(0));
        choose("PL01 - 0.00");
        waitFor(frmTransfer.class);
        type("Amount", "2000");
        type("PIN", "1111");
        // The Transfer command is absent while the PIN is wrong and appears once it is right.
        assertFalse(hasCommand("Transfer"));
        type("PIN", "1234");
        press("Transfer");
        // 0 + 2000 would exceed PL01's credit of 1000.00, so the transfer is refused.
        assertEquals("The balance of PL01 can not exceed its credit 1000.00", alertText());
        dismiss();

        waitFor(frmTransfer.class);
        type("Amount", "150");
        press("Transfer");
        assertEquals("Transferred 150.00 to PL01\nBalance 150.00", contentText());
        press("Back");
        waitFor(frmUserList.class);
        // The list entry is updated in place, and the test expects it written as 150.0, unlike the
        // 150.00 of the reply.
        assertEquals("PL01 - 150.0", list.getString(0));

        press("History");
        assertTrue(contentText(), contentText().endsWith(" +150.00 balance 150.00"));
    }
}
