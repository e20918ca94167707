/*
 * Checks the report screens end to end against the server that startWithServer runs. Each test
 * logs in as PL09, places tickets through the keypad table, then opens Report, Results, Strike or
 * Statistics, presses Send and compares the shown text with an exact string. Each press is
 * followed by waitFor on the form it leads to, so the next key reaches the right screen.
 */
package engine;

import static engine.AppDriver.*;
import static org.junit.Assert.*;

import engine.ui.forms.frmMenu;
import engine.ui.forms.frmReceipt;
import engine.ui.forms.frmReport;
import engine.ui.forms.frmResult;
import engine.ui.forms.frmStatistic;
import engine.ui.forms.frmStatisticList;
import engine.ui.forms.frmStrike;
import engine.ui.table.mkTable;


import org.junit.Test;

public class ReportTest {
    /** As PL09 on the keypad table: these keys after the form opens, then Bet, then back to the menu. */
    static frmReceipt bet(String currency, String keys) {
        choose("Buy (" + currency + ")");
        waitFor(mkTable.class);
        keys(keys);
        press("Bet");
        // The receipt form is returned so that a caller can still press Void on that ticket.
        return waitFor(frmReceipt.class);
    }

    /**
     * From a receipt, Back leads to the table and Menu leads to the main menu.
     */
    static void backToMenu() {
        press("Back");
        waitFor(mkTable.class);
        press("Menu");
        waitFor(frmMenu.class);
    }

    @Test
    public void reportCountsTicketsTotalsPerCurrencyAndVoids() throws Exception {
        startWithServer();
        login("PL09", "9999", "1234");
        // This ticket of two 1.00 amounts is voided at once, so only the SGD ticket of 3.00 is
        // counted (Tickets 1), and 2.00 goes to Void.
        frmReceipt receipt = bet("MYR", "v1234#1#1");
        press("Void");
        voidWithPin(receipt, "9999");
        backToMenu();
        bet("SGD", "v5678#3");
        backToMenu();

        choose("Report");
        waitFor(frmReport.class);
        press("Send");
        assertEquals("Report 2026-12-12 to 2026-12-12\nPL09 and members\nTickets 1\nSGD 3.00\nVoid 2.00", contentText());
    }

    @Test
    public void resultsOfADrawDateAllTypesOrOneAndADateWithoutADraw() throws Exception {
        startWithServer();
        login("PL09", "9999", "1234");
        choose("Results");
        waitFor(frmResult.class);
        date("2026-12-09");
        type("Draw Type", "2");
        press("Send");
        assertEquals("2026-12-09 Type 2\n1st 4321\n2nd 8765\n3rd 2109\nSpecial 1212 2323 3434 4545 5656\n"
                + "Consolation 6767 7878 8989 9090 0101", contentText());
        press("Back");
        waitFor(frmResult.class);
        // An empty type gives every draw type of the date, type 1 first, with a blank line between
        // blocks.
        type("Draw Type", "");
        press("Send");
        assertTrue(contentText().startsWith("2026-12-09 Type 1\n1st 1234\n"));
        assertTrue(contentText().contains("\n\n2026-12-09 Type 2\n"));
        press("Back");
        waitFor(frmResult.class);
        date("2026-12-10");
        press("Send");
        assertEquals("No results for 2026-12-10", alertText());
    }

    @Test
    public void strikeListsWinningLinesWithBoxesSharedAndNoneSaysSo() throws Exception {
        startWithServer();
        login("PL09", "9999", "1234");
        // 1234 wins on both amounts, 2500.00 and 3500.00. The boxed 5678 matches twice, as 5678
        // and as 8765, at 41.67 each. The total is 2500 + 3500 + 41.67 + 41.67 = 6083.34.
        bet("MYR", "^xx09vv1234#1#1v*5678#1v9998#1");
        backToMenu();

        choose("Strike");
        waitFor(frmStrike.class);
        date("2026-12-09");
        press("Send");
        assertEquals("Strike 2026-12-09 PL09\n"
                + "Page 1 1234 1st prize type 1 B1.00 win 2500.00\n"
                + "Page 1 1234 1st prize type 1 S1.00 win 3500.00\n"
                + "Page 1 5678 2nd prize type 1 B1.00 win 41.67\n"
                + "Page 1 8765 2nd prize type 2 B1.00 win 41.67\n"
                + "Total win 6083.34", contentText());
        press("Back");
        waitFor(frmStrike.class);
        date("2026-12-06");
        press("Send");
        assertEquals("No strike for PL09 on 2026-12-06", contentText());
    }

    @Test
    public void statisticsByNumberByBetFormatAndByPage() throws Exception {
        startWithServer();
        login("PL09", "9999", "1234");
        // With the next ticket, 1234 totals 1+1+3 = 5.00, B totals 1+2+3 = 6.00, page 1 holds
        // 1+1+2 = 4.00 and page 2 holds 3.00.
        bet("MYR", "v1234#1#1v5678#2");
        backToMenu();
        bet("MYR", "v1234#3");
        backToMenu();

        choose("Statistics");
        String[][] kinds = {
            {"By Number", "1234 5.00\n5678 2.00"},
            {"By Bet Format", "B 6.00\nS 1.00"},
            {"By Page", "Page 1 4.00\nPage 2 3.00"}};
        for (String[] kind : kinds) {
            choose(kind[0]);
            waitFor(frmStatistic.class);
            pick("Draw Date");
            press("Send");
            assertEquals("Statistics 2026-12-12 PL09\n" + kind[1], contentText());
            // Two Backs lead to the form and then to the statistics list, where the next kind is
            // chosen.
            press("Back");
            waitFor(frmStatistic.class);
            press("Back");
            waitFor(frmStatisticList.class);
        }
    }
}
