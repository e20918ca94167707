package engine;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.AgentServer;

/** Runs the MIDlet in MicroEmulator's headless host, in this JVM, and acts on its screens as a user does. */
public class AppDriver {
    static AgentServer server;

    /** Starts the server stand-in on a free loopback port, points the HTTP proxy at it, then starts the MIDlet. */
    public static AgentServer startWithServer(String... hostArgs) throws Exception {
        // Each call replaces the previous server, so a test never sees an earlier test's state.
        if (server != null) server.stop();
        // Port 0 lets the system choose a free port; server.port() reports which one.
        server = AgentServer.start(0, "stubs/server/data.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
        start(hostArgs);
        return server;
    }

    /** From the language screen: English, then the login form filled and sent. */
    public static void login(String user, String pin, String code) {
        choose("English");
        waitFor(engine.ui.forms.frmLogin.class);
        type("User ID", user);
        type("PIN", pin);
        type("Code", code);
        press("OK");
    }

    /** From the main menu: Settings, Print Settings, the text form as the bet form, and back to the menu. */
    public static void useTextForm() {
        choose("Settings");
        choose("Print Settings");
        pick("Text Form");
        press("Back");
        waitFor(engine.ui.forms.frmOtherMenu.class);
        press("Back");
    }

    /** Selects the option with this text in a choice group of the current form. */
    public static void pick(String option) {
        Form f = waitFor(Form.class);
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof javax.microedition.lcdui.ChoiceGroup) {
                javax.microedition.lcdui.ChoiceGroup g = (javax.microedition.lcdui.ChoiceGroup) f.get(i);
                for (int j = 0; j < g.size(); j++) {
                    if (g.getString(j).equals(option)) {
                        g.setSelectedIndex(j, true);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no option " + option + " on " + f.getTitle());
    }

    /** Types into the text field of the current form whose label starts with this text. */
    public static void type(String label, String text) {
        TextField f = field(label);
        f.setString(text);
        try {
            // setString does not notify the form's item listener, so the private notifier is
            // invoked to make the change look typed.
            Method fire = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
            fire.setAccessible(true);
            fire.invoke(current(), f);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the MIDlet, after extra host arguments such as {@code --rms file}. */
    public static void start(String... hostArgs) {
        String[] args = java.util.Arrays.copyOf(hostArgs, hostArgs.length + 2);
        // The host options come first, and the MIDlet class name is the last argument.
        args[hostArgs.length] = "--usesystemclassloader";
        args[hostArgs.length + 1] = "engine.util.AMG28Kai";
        Headless.main(args);
        // Returns only once the first screen is up, so callers can act at once.
        waitFor(engine.ui.forms.frmLanguage.class);
    }

    /** Waits until the MIDlet has ended (the host shows its launcher again). */
    public static void waitForEnd() {
        long end = System.currentTimeMillis() + 15000;
        // After the MIDlet ends, the current MIDlet is no longer AMG28Kai.
        while (MIDletBridge.getCurrentMIDlet() instanceof engine.util.AMG28Kai) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the MIDlet did not end");
            pause(50);
        }
    }

    /** The text field of the current form whose label starts with this text. */
    public static TextField field(String label) {
        Form f = waitFor(Form.class);
        for (int i = 0; i < f.size(); i++) {
            Item item = f.get(i);
            if (item instanceof TextField && item.getLabel() != null && item.getLabel().startsWith(label)) {
                return (TextField) item;
            }
        }
        throw new AssertionError("no field " + label + " on " + f.getTitle());
    }

    public static Displayable current() {
        // Between MIDlets there is no current one, so there is no display to ask.
        if (MIDletBridge.getCurrentMIDlet() == null) return null;
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits until the screen shown is of the given kind, and returns it. */
    public static <T> T waitFor(Class<T> kind) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            // Polls every 50 ms for up to 15 s, because screens change on the MIDlet's own
            // threads.
            if (kind.isInstance(d)) return kind.cast(d);
            pause(50);
        }
        throw new AssertionError("not shown: " + kind.getSimpleName() + ", shown: " + current());
    }

    /** Waits for an alert and returns its text. */
    public static String alertText() {
        return waitFor(Alert.class).getString();
    }

    /** Presses the command of the current screen with this label. */
    public static void press(String label) {
        Displayable d = current();
        // getCommands is not public on Displayable, so it is reached through call.
        for (Object o : (Vector<?>) call(d, "getCommands")) {
            Command c = (Command) o;
            if (c.getLabel().equals(label)) {
                fire(d, c);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Chooses the item with this text in the list shown (waiting for a list that has it). */
    public static void choose(String item) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            if (d instanceof List) {
                List l = (List) d;
                for (int i = 0; i < l.size(); i++) {
                    if (l.getString(i).equals(item)) {
                        l.setSelectedIndex(i, true);
                        // setSelectedIndex does not fire anything, so the implicit list's
                        // SELECT_COMMAND is sent to its listener directly.
                        fire(l, List.SELECT_COMMAND);
                        return;
                    }
                }
            }
            pause(50);
        }
        throw new AssertionError("no item " + item + " in " + current());
    }

    /** Dismisses the alert shown. */
    public static void dismiss() {
        fire(waitFor(Alert.class), Alert.DISMISS_COMMAND);
    }

    static void fire(Displayable d, Command c) {
        CommandListener l = (CommandListener) call(d, "getCommandListener");
        if (l != null) {
            // The listener runs on the test's thread, not the event thread.
            l.commandAction(c, d);
        } else if (d instanceof Alert) {
            // An alert with no listener of its own is handed to the display, which handles
            // DISMISS_COMMAND.
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
        }
    }

    static Object call(Displayable d, String name) {
        try {
            Method m = Displayable.class.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(d);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the first date field of the current form, from yyyy-mm-dd. */
    public static void date(String yyyyMmDd) {
        Form f = waitFor(Form.class);
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof javax.microedition.lcdui.DateField) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                String[] ymd = yyyyMmDd.split("-");
                // Calendar months are zero-based ("2026-12-12" sets month 11), and noon keeps a
                // time-zone shift from moving the day.
                c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), 12, 0, 0);
                ((javax.microedition.lcdui.DateField) f.get(i)).setDate(c.getTime());
                return;
            }
        }
        throw new AssertionError("no date field on " + f.getTitle());
    }

    /** Presses the phone's keys for this text on the screen shown: digits, * and #, v down, ^ up, > right, < left, x clear. */
    public static void keys(String text) {
        Canvas c = waitFor(Canvas.class);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (char ch : text.toCharArray()) {
            // Digits, '*' and '#' are sent as their character codes, which equal
            // Canvas.KEY_NUM0..9, KEY_STAR and KEY_POUND ('1' is 49); arrows use the canvas's own
            // game-key mapping.
            int code = ch == 'v' ? c.getKeyCode(Canvas.DOWN) : ch == '^' ? c.getKeyCode(Canvas.UP)
                    : ch == '>' ? c.getKeyCode(Canvas.RIGHT) : ch == '<' ? c.getKeyCode(Canvas.LEFT) : ch == 'x' ? -8 : ch;
            display.keyPressed(code);
            display.keyReleased(code);
            // A short pause between keys gives the canvas time to handle each one.
            pause(20);
        }
    }

    /** The text of each row's first cell of a bet table. */
    public static java.util.List<String> rows(engine.ui.table.Table table) {
        java.util.List<String> rows = new java.util.ArrayList<String>();
        try {
            Field f = engine.ui.table.Table.class.getDeclaredField("Cell");
            f.setAccessible(true);
            // Reads the private cell grid; only the first cell of each row is returned.
            for (engine.ui.table.mkTableCell[] row : (engine.ui.table.mkTableCell[][]) f.get(table)) rows.add(row[0].CellText);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    /** The page of text shown on a receipt screen. */
    public static String pageText(engine.ui.page.mkPage page) {
        try {
            Field f = engine.ui.page.mkPage.class.getDeclaredField("mCurrentPage");
            f.setAccessible(true);
            return page.mPages[f.getInt(page)];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The screen-high slices that a receipt screen cuts its page text into. */
    public static String[] slices(engine.ui.page.mkPage page) {
        try {
            Method m = engine.ui.page.mkPage.class.getDeclaredMethod("GetSlices", String.class);
            m.setAccessible(true);
            return (String[]) m.invoke(page, pageText(page));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The text of the content page (frmContent) shown. */
    public static String contentText() {
        return ((javax.microedition.lcdui.StringItem) waitFor(engine.ui.forms.frmContent.class).get(0)).getText();
    }

    /** Whether the screen shown has a command with this label. */
    public static boolean hasCommand(String label) {
        for (Object o : (Vector<?>) call(current(), "getCommands")) {
            if (((Command) o).getLabel().equals(label)) return true;
        }
        return false;
    }

    /** Waits up to 20 seconds for a condition, and fails saying what did not happen. */
    public static void waitUntil(String what, java.util.function.BooleanSupplier condition) {
        // Allows 20 s, longer than the 15 s screen waits, because the conditions can follow a
        // network reply.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("did not happen: " + what);
            pause(50);
        }
    }

    /** Types the PIN on a receipt in PIN mode, presses Void and waits until the page shows as void. */
    public static void voidWithPin(engine.ui.forms.frmReceipt receipt, String pin) {
        keys(pin);
        press("Void");
        waitUntil("the page shows as void", () -> receipt.mStatus == 1);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, since the exception clears it.
            Thread.currentThread().interrupt();
        }
    }
}
