package engine;

import static engine.AppDriver.*;
import static org.junit.Assert.*;

import engine.ui.forms.frmContent;
import engine.ui.forms.frmLanguage;
import engine.ui.forms.frmLogin;
import engine.ui.forms.frmMenu;

import java.io.File;

import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class LoginTest {
    @Test
    public void agentLogsInToTheMainMenuAndIsRememberedAtTheNextStart() throws Exception {
        // Clearing the emulator's home store makes the remembered-login check start empty. The
        // --rms file option keeps records on disk so they outlive the MIDlet's end.
        deleteTree(new File("target/home/.microemulator"));
        startWithServer("--rms", "file");
        login("AG01", "1234", "1234");
        List menu = waitFor(frmMenu.class);
        assertEquals("Main Menu", menu.getTitle());
        assertEquals("Buy (MYR)", menu.getString(0));
        assertEquals("Buy (SGD)", menu.getString(1));
        assertEquals("Reprint", menu.getString(2));
        assertTrue(menu.getTicker().getString().startsWith("Welcome to AMG28"));
        assertEquals("AG", engine.util.mkSystem.User.mLevel);
        assertEquals("2026-12-12", engine.util.mkSystem.DrawDate);
        assertEquals(2, engine.util.mkSystem.DownlineColl.Count());

        press("Exit");
        press("Yes");
        waitForEnd();

        // The restart reuses the same server instance, because start, unlike startWithServer, does
        // not replace it.
        start("--rms", "file");
        choose("English");
        waitFor(frmLogin.class);
        assertEquals("AG01", field("User ID").getString());
        assertEquals("1234", field("Code").getString());
        // Before the PIN is sent, requests at this start still go to the bare host, without the
        // remembered code as a sub-domain.
        assertEquals("shrimp34.com", server.host);

        // the code remembered at the last login is the sub-domain of this start's requests
        type("PIN", "1234");
        press("OK");
        waitFor(frmMenu.class);
        assertEquals("1234.shrimp34.com", server.host);
    }

    @Test
    public void wrongPinShowsTheServersMessageAndEmptyFieldsSendNothing() throws Exception {
        {
            startWithServer();
            login("PL09", "0000", "1234");
            assertEquals("Invalid user ID or PIN", alertText());
            dismiss();

            // The request count is taken after the refused login. Its equality at the end proves
            // that neither incomplete attempt reached the server.
            int before = server.requests;
            waitFor(frmLogin.class);
            type("User ID", "PL09");
            type("PIN", "");
            type("Code", "1234");
            press("OK");
            assertEquals("Please fill in all fields", alertText());
            dismiss();

            waitFor(frmLogin.class);
            type("PIN", "9999");
            type("Code", "");
            press("OK");
            assertEquals("Please enter the code", alertText());
            // Both incomplete cases give their own message.
            assertEquals(before, server.requests);
        }
    }

    @Test
    public void pinFieldTypeUuidAndUpgrade() throws Exception {
        startWithServer();
        choose("English");
        waitFor(frmLogin.class);
        // Masking keeps only the constraint kind. The two PIN commands switch the field between
        // numeric and email-address input, and the field is looked up by the label each mode gives
        // it.
        assertEquals(TextField.NUMERIC, field("PIN(123)").getConstraints() & TextField.CONSTRAINT_MASK);
        press("PIN(abc)");
        assertEquals(TextField.EMAILADDR, field("PIN(abc)").getConstraints() & TextField.CONSTRAINT_MASK);
        press("PIN(123)");
        assertEquals(TextField.NUMERIC, field("PIN(123)").getConstraints() & TextField.CONSTRAINT_MASK);

        press("UUID");
        // UUID shows the local Bluetooth device's address as the alert text.
        assertEquals(LocalDevice.getLocalDevice().getBluetoothAddress(), alertText());
        dismiss();

        waitFor(frmLogin.class);
        press("Upgrade");
        waitForEnd();
    }

    @Test
    public void profileShowsTheUsersAccount() throws Exception {
        startWithServer();
        login("AG01", "1234", "1234");
        choose("Profile");
        Form profile = waitFor(frmContent.class);
        assertEquals("Profile", profile.getTitle());
        String text = ((StringItem) profile.get(0)).getText();
        assertTrue(text, text.contains("ID: AG01\nName: Agent One\nLevel: AG\nCredit: 5000.00\nBalance: 0.00"));
        assertTrue(text, text.contains("Open tickets: 0.00"));
    }

    @Test
    public void backOnTheLanguageScreenEndsTheMidlet() {
        start();
        waitFor(frmLanguage.class);
        press("Back");
        waitForEnd();
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. listFiles
     * returns null for a file or a missing path, which ends the recursion.
     */
    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
