/*
 * Handles the login form's commands: back, OK, request-id display, upgrade and the password
 * input-type toggle. OK validates the fields and settles mkSystem.Domain from the URL. It then
 * shows the loading screen and hands the request to LoginThread, so the blocking call runs off
 * this callback.
 */
package engine.ui.forms;

import engine.io.mkDate;
import engine.io.mkLang;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

class frmLoginListener implements CommandListener {
    final frmLogin frm;

    frmLoginListener(frmLogin login) {
        frm = login;
    }

    @Override
    public void commandAction(Command _c, Displayable _d) {
        if (_c == frm.cmdBack) {
            mkSystem.Dpy(frm.Sys, frm.PreScreen);
            frm.CurrentPage = null;
        } else if (_c == frm.cmdOk) {
            String oUid = frm.tfUid.getString().trim();
            String oPass = frm.tfPass.getString().trim();

            String oUrlsCheck = frm.tfUrl.getString().trim();

            // An empty URL stops here, before anything is saved.
            if ((oUrlsCheck == null) || (oUrlsCheck.length() == 0)) {
                Msgbox oMsg = new Msgbox(mkLang.Current[10], mkLang.Current[111], "WARNING");
                mkSystem.Dpy(frm.Sys, oMsg);
                oMsg = null;
                return;
            }

            // The user id is saved before the remaining checks, so it is kept even if the password
            // turns out to be empty.
            mkSystem.RMS.WriteOnce("rms_uid", oUid);
            // With no domain set yet, the one derived from the URL is taken as is. Once a domain
            // exists, it is replaced only when the URL yields a non-empty one.
            if ("".equals(mkSystem.Domain)) {

                String oUrl = frm.tfUrl.getString().trim();
                String oUrls = mkDate.GetDomain(oUrl);
                System.out.println("Url-->" + oUrls);
                if ((oUrlsCheck == null) || (oUrlsCheck.length() == 0)) {
                    Msgbox oMsg = new Msgbox("alert", "login url missing", "WARNING");
                    mkSystem.Dpy(frm.Sys, oMsg);
                    oMsg = null;
                    return;
                }
                if ("".equals(oUrlsCheck)) {
                    Msgbox oMsg = new Msgbox(mkLang.Current[10], mkLang.Current[111], "WARNING");
                    mkSystem.Dpy(frm.Sys, oMsg);
                    oMsg = null;
                    return;
                }
                mkSystem.Domain = oUrls;

            } else {
                String oUrl = frm.tfUrl.getString().trim();
                String oUrls = mkDate.GetDomain(oUrl);
                if (!"".equals(oUrls)) {
                    mkSystem.Domain = oUrls;
                }

            }

            // The domain check catches a URL from which mkDate.GetDomain produced nothing while no
            // domain was set yet.
            if (oUid.equals("") || oPass.equals("") || mkSystem.Domain.equals("")) {
                Msgbox oMsg = new Msgbox(mkLang.Current[8], mkLang.Current[7], "ERROR");
                mkSystem.Dpy(frm.Sys, oMsg);
                oMsg = null;
                return;
            }

            // The password is cleared from the field before the request starts. The thread still
            // receives it through oPass.
            frm.tfPass.setString("");

            Loading.Start(frm.Sys, frm.CurrentPage);
            Thread t = new LoginThread(this, oUid, oPass);
            t.start();
        } else if (_c == frm.cmdUrl) {
            frmLogin oFrm = (frmLogin) _d;
            oFrm.append(frm.tfUrl);
            Display.getDisplay(frm.Sys).setCurrentItem(frm.tfUrl);
        } else if (_c == frm.cmdUuid) {
            // Shows the request id that each login also sends, or a fallback text when it is
            // empty.
            String oVal = mkSystem.ReqId;
            if (oVal.equals(""))
                oVal = mkLang.Current[58];
            Msgbox oMsg = new Msgbox(mkLang.Current[45], oVal, "INFO");
            mkSystem.Dpy(frm.Sys, oMsg);
            oMsg = null;
        } else if (_c == frm.cmdUpgrade) {
            mkSystem.Download(frm.Sys);
        } else if (_c == frm.cmdTfType) {
            frmLogin oFrm = (frmLogin) _d;
            // Items and the old toggle command are removed first because Build appends the items
            // again and adds a new toggle command. An item can belong to only one form at a time.
            oFrm.deleteAll();
            oFrm.removeCommand(frm.cmdTfType);

            // Any stored value other than 1 switches to 1, and 1 switches back to 0.
            if (!"1".equals(mkSystem.RMS.GetRecords("rms_pass_tf_type")))
                mkSystem.RMS.WriteOnce("rms_pass_tf_type", "1");
            else
                mkSystem.RMS.WriteOnce("rms_pass_tf_type", "0");

            frm.Build();

            // set current item
            Display.getDisplay(frm.Sys).setCurrentItem(frm.tfPass);
        }
    }
}
