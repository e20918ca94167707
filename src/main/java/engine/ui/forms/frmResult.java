/*
 * Asks for a draw date and a numeric draw type, and shows that draw's results as fetched from the
 * server. The Send command starts the loading screen and calls Send on a background thread. Send
 * stops the loading screen, splits the reply on semicolons, and either opens a frmContent in
 * review mode on success or shows an error or timeout notice.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkDate;
import engine.io.mkLang;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// 查询结果
public class frmResult extends Form {
	AMG28Kai Sys;
	Displayable PreScreen;
	Displayable CurrentPage;

	public frmResult(AMG28Kai _sys, Displayable _pre_screen) {
		super("");

		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;

		this.setTitle(mkLang.Current[18]);

		// The date starts at the current draw date taken from mkSystem.DrawDate.
		Date oToday = mkDate.ParseYearMonthDay(mkSystem.DrawDate);
		mToday.setDate(oToday);
		this.append(mToday);
		this.append(mDrawType);

		this.addCommand(cmdBack);
		this.addCommand(cmdSend);
		this.setCommandListener(Listener);

		mkSystem.Dpy(_sys, this);

		// focus
		Display.getDisplay(Sys).setCurrentItem(mDrawType);
	}

	DateField mToday = new DateField(
			mkLang.Current[80] + ":", DateField.DATE);
	TextField mDrawType = new TextField(mkLang.Current[82]
			+ ":", "", 25, TextField.NUMERIC);

	Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
	Command cmdSend = new Command(mkLang.Current[79], Command.OK, 1);

	public CommandListener Listener = new CommandListener() {
		public void commandAction(Command _c, Displayable _d) {
			if (_c == cmdBack) {
				mkSystem.Dpy(Sys, PreScreen);
				CurrentPage = null;

			} else if (_c == cmdSend) {
				Loading.Start(Sys, CurrentPage);

				Thread t = new Thread() {
					public void run() {
						Send(mkDate.GetCommonDateFormat(mToday.getDate()),
								mDrawType.getString());
					}
				};
				t.start();
			}
		}
	};

	final void Send(String _draw_date, String _draw_type) {
		String oContent = "";

		mkWeb oWeb = null;
		oWeb = new mkWeb();
		// The draw type is sent as typed, so an empty field sends an empty drawType.
		oContent = oWeb.Parse(
			"/result.aspx?drawDate=" + _draw_date + "&drawType=" + _draw_type,
			mkSystem.GetCommonQueryValue());
		oWeb = null;

		Loading.Stop();

		System.out.println(oContent);
		if (!oContent.equals("SER_01")) {
			String[] oAry = mkCommon.Split(oContent, ";");

			// Three fields carry the status first and the result text third; status 1 opens the
			// text, and other statuses show nothing.
			if (oAry.length == 3) {
				String oStatus = oAry[0];
				String oDesc = oAry[2];

				if (oStatus.equals("1")) {
					frmContent oFrm = new frmContent(Sys, CurrentPage,
						mkLang.Current[18], frmContent.MODE.REVIEW);
					oFrm.Load(oDesc);
				}
			} else {
				// Two fields carry a status and a message; status 0 shows the message as an error.
				if (oAry.length == 2) {
					String oStatus = oAry[0];
					String oDesc = oAry[1];

					if (oStatus.equals("0")) {
						Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc,
							"ERROR");
						mkSystem.Dpy(Sys, oAlert, this);
						oAlert = null;
					}
				} else {
					// Any other field count shows the generic error text.
					Msgbox oAlert = new Msgbox(mkLang.Current[8],
						mkLang.Current[105], "ERROR");

					mkSystem.Dpy(Sys, oAlert, this);
					oAlert = null;
				}
			}
		} else {
			mkSystem.ServerTimeout(Sys, CurrentPage);
		}
	}
}
