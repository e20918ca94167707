/*
 * Runs the lookup request for frmMean on its own thread and turns the server's reply into the next
 * screen. frmMeanListener starts it after showing the loading screen. The loading screen is
 * stopped as soon as the reply arrives, before any alert or result form is shown, and each outcome
 * is displayed over the form's CurrentPage.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkLang;
import engine.io.mkUrlEncoder;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.util.mkSystem;

class MeanThread extends Thread {
    final frmMeanListener listener;

    MeanThread(frmMeanListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String oContent = "";
        mkWeb oWeb = null;
        oWeb = new mkWeb();
        // The typed text is URL-encoded into the number parameter, and the second argument comes
        // from mkSystem.GetCommonQueryValue().
        oContent = oWeb.Parse("/mean.aspx?number=" + mkUrlEncoder.Encode(listener.frm.tfInput.getString()), mkSystem.GetCommonQueryValue());
        oWeb = null;

        Loading.Stop();

        System.out.println(oContent);
        if (oContent.equals("SER_01")) {
            mkSystem.ServerTimeout(listener.frm.Sys, listener.frm.CurrentPage);
        } else if (oContent.equals("")) {
            Msgbox oAlert = new Msgbox(mkLang.Current[45], mkLang.Current[127], "INFO");
            mkSystem.Dpy(listener.frm.Sys, oAlert, listener.frm.CurrentPage);
            oAlert = null;
        } else {
            String oStatus = "";
            // Replies are split on semicolons. Status 0 shows field 1 as an info message, and
            // status 1 loads field 2 into a new frmContent without reading field 1. Any other
            // status shows a generic error. For example, 1;x;abc loads abc, while a bare 0 shows
            // an empty message.
            String[] oAry = mkCommon.Split(oContent, ";");

            if (oAry.length > 0)
                oStatus = oAry[0];
            if (oStatus.equals("0")) {
                String oMsg = "";
                if (oAry.length > 1)
                    oMsg = oAry[1];

                Msgbox oAlert = new Msgbox(mkLang.Current[45], oMsg, "INFO");
                mkSystem.Dpy(listener.frm.Sys, oAlert, listener.frm.CurrentPage);
                oAlert = null;
            } else if (oStatus.equals("1")) {
                String oInfo = "";
                if (oAry.length > 2)
                    oInfo = oAry[2];

                frmContent oFrm = new frmContent(listener.frm.Sys, listener.frm.CurrentPage, mkLang.Current[117], frmContent.MODE.NORMAL);
                oFrm.Load(oInfo);
            } else {
                Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR");
                mkSystem.Dpy(listener.frm.Sys, oAlert, listener.frm.CurrentPage);
                oAlert = null;
            }
        }
    }
}
