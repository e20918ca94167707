/*
 * Routes the lookup form's commands. Back returns to the previous screen. OK shows the loading
 * screen and starts MeanThread, which stops it when the reply arrives.
 */
package engine.ui.forms;

import engine.ui.loading_screen.Loading;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class frmMeanListener implements CommandListener {
    final frmMean frm;

    frmMeanListener(frmMean mean) {
        frm = mean;
    }

    @Override
    public void commandAction(Command _c, Displayable _d) {
        if (_c == frm.cmdBack) {
            mkSystem.Dpy(frm.Sys, frm.PreScreen);
            frm.CurrentPage = null;
        } else if (_c == frm.cmdOk) {
            Loading.Start(frm.Sys, frm.CurrentPage);
            Thread t = new MeanThread(this);
            t.start();
        }
    }
}
