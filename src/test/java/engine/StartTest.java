/*
 * Checks the language screen: it lists Chinese, then English, and each choice opens the login form
 * titled in that language. Back returns to the list, and mkLang.Current holds the chosen
 * language's strings.
 */
package engine;

import static engine.AppDriver.*;
import static org.junit.Assert.*;

import engine.io.mkLang;
import engine.ui.forms.frmLanguage;
import engine.ui.forms.frmLogin;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {
    @Test
    public void languageScreenLeadsToLoginInTheChosenLanguage() {
        start();
        List lang = waitFor(frmLanguage.class);
        assertEquals("中文", lang.getString(0));
        assertEquals("English", lang.getString(1));

        choose("English");
        assertEquals("Login", waitFor(frmLogin.class).getTitle());

        press("Back");
        waitFor(frmLanguage.class);
        choose("中文");
        assertEquals("登录", waitFor(frmLogin.class).getTitle());
        assertEquals("登录", mkLang.Current[1]);
    }
}
