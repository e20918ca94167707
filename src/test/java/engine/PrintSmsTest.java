/*
 * Checks Bluetooth printing and SMS sending from the emulated phone. The simulated printers start
 * once for the class and share this JVM's Bluetooth stack with the phone, so a search finds them,
 * and each printer records what it receives. Sent messages collect in the emulator's static SMS
 * list as number and text pairs. Tests choose printers through the settings menu, print receipts,
 * auto-prints and result pages, and compare SMS parts with the receipt text.
 */
package engine;

import static engine.AppDriver.*;
import static org.junit.Assert.*;

import engine.ui.forms.frmBet;
import engine.ui.forms.frmBluetoothList;
import engine.ui.forms.frmContent;
import engine.ui.forms.frmMenu;
import engine.ui.forms.frmOtherMenu;
import engine.ui.forms.frmReceipt;
import engine.ui.forms.frmResult;
import engine.ui.table.mkTable;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import com.intel.bluetooth.BlueCoveImpl;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import printer.BluetoothPrinter;

public class PrintSmsTest {
    /**
     * As the tests use them, index 0 takes the TIII choice, index 1 the printer used for the test
     * print and auto print, and index 2 the Receipt Printer.
     */
    static BluetoothPrinter[] printers;

    @BeforeClass
    public static void startPrinters() throws Exception {
        printers = BluetoothPrinter.startAll();
        BluetoothPrinter.shareJvmWithPhone();
    }

    /** Presses Search on the printer setup and waits until the search has ended; returns the list of devices. */
    static List search() {
        press("Search");
        // The search runs in the background, and it has ended once a list titled Devices is shown.
        waitUntil("the search ends", () -> current() instanceof List && "Devices".equals(((List) current()).getTitle()));
        return (List) current();
    }

    /** From the main menu: Settings, Printer, Search, then the printer with this name; back at the menu. */
    static void choosePrinter(String name) {
        choose("Settings");
        choose("Printer");
        waitFor(frmBluetoothList.class);
        search();
        choose(name);
        Form setup = waitFor(frmBluetoothList.class);
        // The setup form's first item shows the chosen name followed by Selected.
        assertEquals(name + "\nSelected", ((StringItem) setup.get(0)).getText());
        press("Back");
        waitFor(frmOtherMenu.class);
        press("Back");
        waitFor(frmMenu.class);
    }

    static void waitForPrint(BluetoothPrinter printer, String text) {
        // The failure message records what the printer had received when waiting began.
        waitUntil(printer.name() + " prints " + text + ", got: " + printer.received(), () -> printer.received().contains(text));
    }

    static String[] waitForSms(int count) {
        // Waits for at least count messages, then asserts exactly count so that an extra message
        // fails. It returns the newest pair, with the number at [0] and the text at [1].
        waitUntil(count + " SMS sent", () -> Connection.SENT.size() >= count);
        assertEquals(count, Connection.SENT.size());
        return Connection.SENT.get(count - 1);
    }

    @Test
    public void printerSetupListsThePrintersStoresTheChoiceAndTestPrints() throws Exception {
        startWithServer();
        login("PL09", "9999", "1234");
        choose("Settings");
        choose("Printer");
        Form setup = waitFor(frmBluetoothList.class);
        List found = search();
        choose("WOOSIM Printer");
        waitFor(frmBluetoothList.class);
        for (BluetoothPrinter p : printers) {
            boolean listed = false;
            for (int i = 0; i < found.size(); i++) listed |= found.getString(i).equals(p.name());
            assertTrue(p.name(), listed);
        }
        assertEquals("WOOSIM Printer\nSelected", ((StringItem) setup.get(0)).getText());
        press("Test");
        waitForPrint(printers[1], "TEST PRINT");

        // the phone's Bluetooth off: Search says so
        Object phone = BlueCoveImpl.getThreadBluetoothStackID();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(null);
        BlueCoveImpl.releaseThreadBluetoothStack();
        BlueCoveImpl.setConfigProperty("bluecove.stack", "none");
        try {
            press("Search");
            assertEquals("Bluetooth not available", alertText());
        } finally {
            BlueCoveImpl.setConfigProperty("bluecove.stack", "emulator");
            BlueCoveImpl.setDefaultThreadBluetoothStackID(phone);
            BlueCoveImpl.setThreadBluetoothStackID(phone);
        }
    }

    @Test
    public void receiptsAndResultPagesPrintOnEachKindOfPrinter() throws Exception {
        startWithServer();
        login("PL09", "9999", "1234");

        choosePrinter("TIII Printer");
        choose("Buy (MYR)");
        waitFor(mkTable.class);
        keys("v1234#1#1");
        press("Bet");
        waitFor(frmReceipt.class);
        press("Print");
        waitForPrint(printers[0], "1234 B1.00 S1.00");
        waitFor(mkTable.class);
        press("Menu");

        choosePrinter("WOOSIM Printer");
        choose("Buy (MYR)");
        waitFor(mkTable.class);
        // Turning auto print on swaps the command's label, and the next bet then prints without
        // Print being pressed.
        press("Auto Print On");
        assertTrue(hasCommand("Auto Print Off"));
        keys("v5678#2");
        press("Bet");
        waitFor(frmReceipt.class);
        waitForPrint(printers[1], "5678 B2.00");
        press("Back");
        waitFor(mkTable.class);
        press("Menu");

        // auto print on the plain printer: a remark in Chinese prints whole
        choosePrinter("Receipt Printer");
        useTextForm();
        choose("Buy (MYR)");
        Form form = waitFor(frmBet.class);
        ((TextField) form.get(1)).setString("好运");
        ((TextField) form.get(4)).setString("4321#1");
        press("Bet");
        waitFor(frmReceipt.class);
        // The expected text is the remark's bytes in the platform charset, read back one character
        // per byte, so it matches only if the printer received those bytes whole.
        waitForPrint(printers[2], new String("Remark 好运\n".getBytes(), StandardCharsets.ISO_8859_1));
        press("Back");
        waitFor(frmBet.class);
        press("Menu");
        choose("Results");
        waitFor(frmResult.class);
        date("2026-12-09");
        type("Draw Type", "1");
        press("Send");
        waitFor(frmContent.class);
        press("Print");
        waitForPrint(printers[2], "2026-12-09 Type 1\n1st 1234");
    }

    @Test
    public void smsSendsTheReceiptAndResultPagesInPartsOfAtMost450() throws Exception {
        startWithServer();
        login("PL09", "9999", "1234");
        // A baseline count is taken because the SENT list is static and keeps messages from
        // earlier tests.
        int sent = Connection.SENT.size();
        choose("Buy (MYR)");
        waitFor(mkTable.class);
        keys("v1234#1#1");
        press("Bet");
        frmReceipt receipt = waitFor(frmReceipt.class);
        // Digits typed on the receipt become the recipient number.
        keys("0123456789");
        press("SMS");
        String[] sms = waitForSms(sent + 1);
        assertEquals("0123456789", sms[0]);
        assertEquals(pageText(receipt), sms[1]);

        press("Back");
        waitFor(mkTable.class);
        press("Menu");
        choose("Results");
        waitFor(frmResult.class);
        date("2026-12-09");
        press("Send");
        String page = contentText();
        type("Phone No", "0198765432");
        press("SMS");
        sms = waitForSms(sent + 2);
        assertEquals("0198765432", sms[0]);
        assertEquals(page, sms[1]);
        press("Back");
        waitFor(frmResult.class);
        press("Back");

        useTextForm();
        choose("Buy (MYR)");
        Form form = waitFor(frmBet.class);
        // Forty lines, 1000#1#1 to 1039#1#1 in fields 4 to 43, make the receipt too long for one
        // message.
        for (int i = 0; i < 40; i++) ((TextField) form.get(4 + i)).setString((1000 + i) + "#1#1");
        press("Bet");
        receipt = waitFor(frmReceipt.class);
        // Joining the screen slices gives the page text plus one trailing newline.
        assertEquals(pageText(receipt) + "\n", String.join("", slices(receipt)));
        keys("0111111111");
        press("SMS");
        // Waits for at least two parts after the two earlier messages.
        waitUntil("the long receipt sent in parts", () -> Connection.SENT.size() >= sent + 4);
        StringBuilder whole = new StringBuilder();
        for (String[] part : Connection.SENT.subList(sent + 2, Connection.SENT.size())) {
            assertEquals("0111111111", part[0]);
            assertTrue(part[1].length() <= 450);
            whole.append(part[1]);
        }
        assertTrue(Connection.SENT.size() - sent - 2 >= 2);
        // Each part is at most 450 characters, and the parts joined in order equal the page
        // exactly, so the split neither adds nor drops characters.
        assertEquals(pageText(receipt), whole.toString());
    }
}
