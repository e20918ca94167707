package engine;

import static engine.AppDriver.*;
import static org.junit.Assert.*;

import engine.ui.forms.frmMenu;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class LoginTest {
    @Test
    public void agentLogsInToTheMainMenu() throws Exception {
        startWithServer();
        login("AG01", "1234", "1234");
        List menu = waitFor(frmMenu.class);
        assertEquals("Main Menu", menu.getTitle());
        assertEquals("Buy (MYR)", menu.getString(0));
        assertEquals("Buy (SGD)", menu.getString(1));
    }
}
