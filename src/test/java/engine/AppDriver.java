package engine;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.AgentServer;

/** Runs the MIDlet in MicroEmulator's headless host, in this JVM, and acts on its screens as a user does. */
public class AppDriver {
    static AgentServer server;

    /** Starts the server stand-in on a free loopback port, points the HTTP proxy at it, then starts the MIDlet. */
    public static AgentServer startWithServer(String... hostArgs) throws Exception {
        if (server == null) {
            server = AgentServer.start(0, "stubs/server/data.txt");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(server.port()));
        }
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

    /** Types into the text field of the current form whose label starts with this text. */
    public static void type(String label, String text) {
        field(label).setString(text);
    }

    /** Starts the MIDlet, after extra host arguments such as {@code --rms file}. */
    public static void start(String... hostArgs) {
        String[] args = java.util.Arrays.copyOf(hostArgs, hostArgs.length + 2);
        args[hostArgs.length] = "--usesystemclassloader";
        args[hostArgs.length + 1] = "engine.util.AMG28Kai";
        Headless.main(args);
        waitFor(engine.ui.forms.frmLanguage.class);
    }

    /** Waits until the MIDlet has ended (the host shows its launcher again). */
    public static void waitForEnd() {
        long end = System.currentTimeMillis() + 15000;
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
        if (MIDletBridge.getCurrentMIDlet() == null) return null;
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits until the screen shown is of the given kind, and returns it. */
    public static <T> T waitFor(Class<T> kind) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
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
        for (Object o : (Vector<?>) call(d, "getCommands")) {
            Command c = (Command) o;
            if (c.getLabel().equals(label)) {
                fire(d, c);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Chooses the item of the current list with this text. */
    public static void choose(String item) {
        List l = waitFor(List.class);
        for (int i = 0; i < l.size(); i++) {
            if (l.getString(i).equals(item)) {
                l.setSelectedIndex(i, true);
                fire(l, List.SELECT_COMMAND);
                return;
            }
        }
        throw new AssertionError("no item " + item + " in " + l.getTitle());
    }

    /** Dismisses the alert shown. */
    public static void dismiss() {
        fire(waitFor(Alert.class), Alert.DISMISS_COMMAND);
    }

    static void fire(Displayable d, Command c) {
        CommandListener l = (CommandListener) call(d, "getCommandListener");
        if (l != null) {
            l.commandAction(c, d);
        } else if (d instanceof Alert) {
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

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
