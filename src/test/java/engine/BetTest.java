package engine;

import static engine.AppDriver.*;
import static org.junit.Assert.*;

import engine.ui.forms.frmBet;
import engine.ui.forms.frmBetHistory;
import engine.ui.forms.frmContent;
import engine.ui.forms.frmMenu;
import engine.ui.forms.frmReceipt;
import engine.ui.forms.frmReprint;
import engine.ui.forms.frmUserList;
import engine.ui.forms.frmVoid;
import engine.ui.table.mkTable;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class BetTest {
    /** As the lone player PL09: buys one ticket with this bet line on the keypad table, and returns to the menu. */
    static String buy(String line) {
        choose("Buy (MYR)");
        waitFor(mkTable.class);
        // The leading v moves down from the header rows, #12 and +, to the first bet row, where
        // the line is then typed.
        keys("v" + line);
        press("Bet");
        frmReceipt receipt = waitFor(frmReceipt.class);
        String text = pageText(receipt);
        // Back returns from the receipt to the table, and Menu returns to the main menu, so the
        // next buy call can start from there.
        press("Back");
        waitFor(mkTable.class);
        press("Menu");
        waitFor(frmMenu.class);
        return text;
    }

    static void loginAsPlayer() throws Exception {
        startWithServer();
        login("PL09", "9999", "1234");
        waitFor(frmMenu.class);
    }

    @Test
    public void playerBuysOnTheKeypadTableAndThePageIsTheNextReprintDefault() throws Exception {
        loginAsPlayer();
        choose("Buy (MYR)");
        mkTable table = waitFor(mkTable.class);
        assertEquals("#12", rows(table).get(0));
        assertEquals("+", rows(table).get(1));
        // The cursor goes up to the header, two clears remove 12, and two presses of 3 enter a
        // single D, which gives "#D".
        keys("^xx33");
        assertEquals("#D", rows(table).get(0));
        // Clears the D, types 12 to restore "#12", and moves down to the bet rows.
        keys("x12v");
        assertEquals("#12", rows(table).get(0));
        // As the asserted receipt shows, * between digits acts as a decimal point (2*5 gives
        // S2.50) and a leading * marks a box bet. The total is 1.00 + 2.50 + 3.00 = 6.50.
        keys("v1234#1#2*5v*5678#3");
        press("Bet");
        String receipt = pageText(waitFor(frmReceipt.class));
        assertTrue(receipt, receipt.contains("Draw 2026-12-12\nPage 1 PL09\n"));
        assertTrue(receipt, receipt.contains("\n1234 B1.00 S2.50\n5678 Box B3.00\nTotal 6.50"));

        press("Back");
        waitFor(mkTable.class);
        // After a bet is placed, the first bet row is empty again.
        assertEquals("", rows(table).get(2));
        press("Menu");
        choose("Reprint");
        // The Reprint form's page number defaults to the page just bought.
        assertEquals("1", field("Page No").getString());
    }

    @Test
    public void agentBuysForAMemberOnTheTextForm() throws Exception {
        startWithServer();
        login("AG01", "1234", "1234");
        useTextForm();
        choose("Buy (MYR)");
        waitFor(frmUserList.class);
        choose("PL01 - Player One\nB-S-4A-4B-4C");
        Form form = waitFor(frmBet.class);
        // Field 2 holds the header and field 4 the first bet line. The amounts in "1234#1#1#1" map
        // in order onto the member's listed bet types B, S and 4A, for a total of 3.00.
        assertEquals("#12", ((TextField) form.get(2)).getString());
        ((TextField) form.get(4)).setString("1234#1#1#1");
        press("Bet");
        String receipt = pageText(waitFor(frmReceipt.class));
        assertTrue(receipt, receipt.contains("Page 1 PL01\n"));
        assertTrue(receipt, receipt.contains("\n1234 B1.00 S1.00 4A1.00\nTotal 3.00"));
    }

    @Test
    public void dayFormatTextFormSendsEachLineApartAndLoadPutsItBackInPlace() throws Exception {
        startWithServer();
        login("PL08", "8888", "1234");
        useTextForm();
        choose("Buy (MYR)");
        Form form = waitFor(frmBet.class);
        // Fills fields 4 to 9 with 1111#1 up to 6666#1; for example i = 5 gives 6 × 1111 = 6666.
        for (int i = 0; i < 6; i++) ((TextField) form.get(4 + i)).setString((i + 1) * 1111 + "#1");
        press("Bet");
        String receipt = pageText(waitFor(frmReceipt.class));
        assertTrue(receipt, receipt.contains("\n5555 B1.00\n6666 B1.00\nTotal 6.00"));
        press("Back");
        waitFor(frmBet.class);
        press("Load");
        // Load puts the saved text back in the same fields: an empty first header, "#" in the
        // second header, and the first bet line in field 4.
        assertEquals("", ((TextField) form.get(2)).getString());
        assertEquals("#", ((TextField) form.get(3)).getString());
        assertEquals("1111#1", ((TextField) form.get(4)).getString());
    }

    @Test
    public void aBetLineThatIsNoNumberWithAmountsIsRefused() throws Exception {
        loginAsPlayer();
        choose("Buy (MYR)");
        waitFor(mkTable.class);
        // The second line has only two digits, so the whole bet is refused with an alert that
        // names that line.
        keys("v1234#1v12#1");
        press("Bet");
        assertEquals("Invalid bet line 12#1", alertText());
    }

    @Test
    public void tableSavesLoadsClearsAddsAndRemovesRowsAndTakesAPhoneNumber() throws Exception {
        loginAsPlayer();
        choose("Buy (MYR)");
        mkTable table = waitFor(mkTable.class);
        // Save, Clear and Load round-trip both rows unchanged, starting at row 2.
        keys("v1234#1v5678#2");
        press("Save");
        press("Clear");
        assertEquals("", rows(table).get(2));
        press("Load");
        assertEquals("1234#1", rows(table).get(2));
        assertEquals("5678#2", rows(table).get(3));

        keys("v");
        // Add Row inserts an empty row at index 2 and pushes the loaded line down to row 3; Remove
        // Row takes the empty row out again.
        press("Add Row");
        assertEquals("", rows(table).get(2));
        assertEquals("1234#1", rows(table).get(3));
        press("Remove Row");
        assertEquals("1234#1", rows(table).get(2));

        // The Phone command opens a form, and the number entered there lands in the current row.
        press("Phone");
        type("Phone", "0123456789");
        press("OK");
        waitFor(mkTable.class);
        assertEquals("0123456789", rows(table).get(2));
    }

    @Test
    public void reprintFindsTheTicketRebuysItAndAWrongPageGetsTheServersMessage() throws Exception {
        loginAsPlayer();
        buy("1234#1#1");
        choose("Reprint");
        waitFor(frmReprint.class);
        pick("Draw Date");
        type("Page No", "1");
        press("Send");
        frmReceipt receipt = waitFor(frmReceipt.class);
        assertEquals("Reprint", receipt.getTitle());
        assertTrue(pageText(receipt), pageText(receipt).contains("\n1234 B1.00 S1.00\nTotal 2.00"));

        // Rebuy opens the table filled with the standard headers and the ticket's line. The trim
        // lets the row carry surrounding spaces.
        press("Rebuy");
        mkTable table = waitFor(mkTable.class);
        assertEquals("#12", rows(table).get(0));
        assertEquals("+", rows(table).get(1));
        assertEquals("1234#1#1", rows(table).get(2).trim());
        press("Back");
        waitFor(frmReceipt.class);
        press("Back");

        waitFor(frmReprint.class);
        // No page 7 exists, so the alert shows the server's own message.
        type("Page No", "7");
        press("Send");
        assertEquals("Page 7 not found", alertText());
    }

    @Test
    public void voidFromTheReceiptNeedsTheUsersPin() throws Exception {
        loginAsPlayer();
        choose("Buy (MYR)");
        waitFor(mkTable.class);
        keys("v1234#1");
        press("Bet");
        frmReceipt receipt = waitFor(frmReceipt.class);
        // While a PIN is being entered, the wrong PIN 1111 removes the Void command. Cancel is
        // then pressed once per digit typed before the correct PIN goes in.
        press("Void");
        keys("1111");
        assertFalse(hasCommand("Void"));
        for (int i = 0; i < 4; i++) press("Cancel");
        voidWithPin(receipt, "9999");

        press("Back");
        waitFor(mkTable.class);
        press("Menu");
        choose("Reprint");
        pick("Draw Date");
        type("Page No", "1");
        press("Send");
        frmReceipt reprint = waitFor(frmReceipt.class);
        // A status of 1 means void, as voidWithPin also waits for, and a voided ticket's reprint
        // offers no Void command.
        assertEquals(1, reprint.mStatus);
        assertFalse(hasCommand("Void"));
    }

    @Test
    public void voidScreenVoidsByPageAndPagesThroughTheVoidHistory() throws Exception {
        loginAsPlayer();
        // The three purchases become pages 1, 2 and 3, and each is then voided in turn by its page
        // number.
        for (String line : new String[] {"1111#1", "2222#1", "3333#1"}) buy(line);
        for (int page = 1; page <= 3; page++) {
            choose("Void");
            waitFor(frmVoid.class);
            pick("Draw Date");
            type("Page No", Integer.toString(page));
            press("Void");
            frmReceipt receipt = waitFor(frmReceipt.class);
            voidWithPin(receipt, "9999");
            press("Back");
            waitFor(frmVoid.class);
            press("Back");
            waitFor(frmMenu.class);
        }

        choose("Void");
        waitFor(frmVoid.class);
        pick("Draw Date");
        press("Void History");
        frmReceipt history = waitFor(frmReceipt.class);
        // The history opens on a first batch of two pages. Moving past it fetches the next batch
        // in the background, so the title "3/3 Pages" is waited for rather than checked at once.
        assertEquals("1/2 Pages", history.getTitle());
        assertTrue(pageText(history).contains("1111 B1.00"));
        keys(">>");
        waitUntil("the next batch of void tickets", () -> history.getTitle().equals("3/3 Pages"));
        assertTrue(pageText(history).contains("3333 B1.00"));
    }

    @Test
    public void betHistoryByPageAndByNumber() throws Exception {
        loginAsPlayer();
        // The first ticket has three lines and the second has two, so page 1 holds 1111, 3333 and
        // 5555, page 2 holds 2222 and 4444, and page 3 holds 6666.
        for (String line : new String[] {"3333#1v1111#1v5555#1", "2222#2v4444#2", "6666#3"}) buy(line);
        choose("Bet History");
        waitFor(frmBetHistory.class);
        pick("Draw Date");
        press("Page No");
        frmReceipt pages = waitFor(frmReceipt.class);
        assertEquals("1/2 Pages", pages.getTitle());
        assertTrue(pageText(pages).contains("Page 1 PL09"));
        // Moving to page 2 stays inside the loaded batch and updates at once, but page 3 needs
        // another fetch.
        keys(">");
        assertEquals("2/2 Pages", pages.getTitle());
        keys(">");
        waitUntil("the next batch of tickets", () -> pages.getTitle().equals("3/3 Pages"));
        assertTrue(pageText(pages).contains("Page 3 PL09"));
        waitFor(frmReceipt.class);
        press("Back");

        waitFor(frmBetHistory.class);
        press("Number");
        frmContent numbers = waitFor(frmContent.class);
        StringItem text = (StringItem) numbers.get(0);
        // The number view sorts across all pages and shows four lines per screen, so 5555 and 6666
        // come only after Next.
        assertEquals("1111 B1.00 Page 1\n2222 B2.00 Page 2\n3333 B1.00 Page 1\n4444 B2.00 Page 2", text.getText());
        press("Next");
        waitUntil("the next batch of numbers", () -> text.getText().startsWith("5555"));
        assertEquals("5555 B1.00 Page 1\n6666 B3.00 Page 3", text.getText());
        // Previous is waited for because the command appears only after the second batch has
        // loaded.
        waitUntil("the numbers shown again with Previous", () -> hasCommand("Previous"));
        press("Previous");
        assertTrue(text.getText().startsWith("1111"));
    }

    @Test
    public void agentReachesAMembersTicketThroughTheMemberList() throws Exception {
        startWithServer();
        login("AG01", "1234", "1234");
        choose("Buy (MYR)");
        // The Buy list shows each member with their bet types, while the Reprint and Bet History
        // lists show the ID and name only.
        choose("PL02 - Player Two\nB-S");
        waitFor(mkTable.class);
        keys("v4321#5");
        press("Bet");
        waitFor(frmReceipt.class);
        press("Back");
        waitFor(mkTable.class);
        press("Back");
        waitFor(frmUserList.class);
        press("Back");

        choose("Reprint");
        waitFor(frmUserList.class);
        choose("PL02 - Player Two");
        waitFor(frmReprint.class);
        pick("Draw Date");
        type("Page No", "1");
        press("Send");
        frmReceipt receipt = waitFor(frmReceipt.class);
        assertTrue(pageText(receipt), pageText(receipt).contains("Page 1 PL02\n"));
        press("Back");
        waitFor(frmUserList.class);
        press("Back");

        choose("Bet History");
        choose("PL02 - Player Two");
        frmBetHistory history = waitFor(frmBetHistory.class);
        // The history form carries the chosen member's ID, not the agent's.
        assertEquals("PL02", history.mId.getText());
        pick("Draw Date");
        press("Page No");
        assertTrue(pageText(waitFor(frmReceipt.class)).contains("Page 1 PL02\n"));
    }
}
