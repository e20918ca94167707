/*
 * Builds the settings list opened from the main menu: four fixed entries, plus up to three
 * member-list entries that each depend on a setting flag. Choosing a fixed entry opens its form at
 * once. Choosing a member-list entry shows the loading screen and starts a thread, which fetches
 * the downline for that mode, splits the status-prefixed reply and opens the user list, or shows
 * an error or the timeout screen. CurrentPage is the screen those forms return to, and Back clears
 * it when it leaves.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkDownline;
import engine.io.mkLang;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Settings Menu, opened from the main menu's settings item
 */
public class frmOtherMenu extends List {
	AMG28Kai Sys;
	private Displayable PreScreen;
	Displayable CurrentPage;

	Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);

	public frmOtherMenu(AMG28Kai _sys, Displayable _pre_screen) {
		super("", List.IMPLICIT);
		this.setTitle(mkLang.Current[21]);
		this.Sys = _sys;
		this.PreScreen = _pre_screen;
		CurrentPage = this;

		this.append(mkLang.Current[22], null);
		this.append(mkLang.Current[116], null);
		this.append(mkLang.Current[24], null);
		this.append(mkLang.Current[114], null);
		// Each optional entry is added only when its flag is exactly "1". The listener matches
		// entries by text, so a hidden entry can never be chosen.
		if (mkSystem.Setting.ShowSetting.equals("1")) this.append(mkLang.Current[25], null);
		if (mkSystem.Setting.ShowManager.equals("1")) this.append(mkLang.Current[31], null);
		if (mkSystem.Setting.ShowTransfer.equals("1")) this.append(mkLang.Current[32], null);

		this.addCommand(cmdBack);
		this.setCommandListener(Listener);

		mkSystem.Dpy(_sys, this);
	}

	final void ShowMemberList(int _mode) {
		String oContent = "";
		mkWeb oWeb = null;

		oWeb = new mkWeb();
		// Runs on the worker thread that the listener starts. The loading screen started there is
		// stopped just below, once the reply has arrived.
		oContent = oWeb.Parse("/downline.aspx?mode=" + Integer.toString(_mode), mkSystem.GetCommonQueryValue());
		oWeb = null;
		Loading.Stop();

		System.out.println(oContent);
		// "SER_01" leads to the timeout screen. Any other reply is split on semicolons: "0;Denied"
		// shows an alert reading Denied, "1;x;LIST" loads LIST into the collection, and any other
		// status shows the generic error.
		if (!oContent.equals("SER_01")) {
			String oStatus = "";
			String oAry[] = mkCommon.Split(oContent, ";");
			if (oAry.length > 0) oStatus = oAry[0];
			if (oStatus.equals("0")) {
				String oMsg = "";
				if (oAry.length > 1) oMsg = oAry[1];
				Msgbox oAlert = new Msgbox(mkLang.Current[8], oMsg, "ERROR");
				mkSystem.Dpy(Sys, oAlert, CurrentPage);
				oAlert = null;
			}
			else if (oStatus.equals("1")) {
				String oList = "";
				if (oAry.length > 2) oList = oAry[2];
				mkDownline.Collection oColl = new mkDownline().new Collection();
				// The mode chooses which loader reads the list text. Each mode is one of the
				// constants the listener set, so exactly one loader runs.
				if (_mode == frmUserList.MODE.CUSTOM) oColl.LoadBetSettings(oList);
				else if (_mode == frmUserList.MODE.ACC_MANAGER) oColl.LoadAccounts(oList);
				else if (_mode == frmUserList.MODE.TRANSFER) oColl.LoadBalances(oList);

				frmUserList oFrm = new frmUserList(Sys, CurrentPage, _mode);
				oFrm.Load(oColl);
			}
			else {
				Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR");
				mkSystem.Dpy(Sys, oAlert, CurrentPage);
				oAlert = null;
			}
		}
		else {
			mkSystem.ServerTimeout(Sys, CurrentPage);
		}
	}

	public CommandListener Listener = new CommandListener() {
		public void commandAction(Command _c, Displayable _d) {
			if (_c == cmdBack) {
				mkSystem.Dpy(Sys, PreScreen);
				CurrentPage = null;
			}
			else if (_c == List.SELECT_COMMAND) {
				// Matches the selected text against the language strings instead of the index,
				// because the optional entries change which index each entry has.
				String oSel = getString(getSelectedIndex());
				int oMode = -1;

				if (oSel.equals(mkLang.Current[22])) {
					new frmBluetoothList(Sys, CurrentPage);
				}
				else if (oSel.equals(mkLang.Current[116])) {
					new frmPrintFont(Sys, CurrentPage);
				}
				else if (oSel.equals(mkLang.Current[24])) {
					new frmPassword(Sys, CurrentPage);
				}
				else if (oSel.equals(mkLang.Current[114])) {
					new frmMean(Sys, CurrentPage);
				}
				else if (oSel.equals(mkLang.Current[25])) {
					oMode = frmUserList.MODE.CUSTOM;
				}
				else if (oSel.equals(mkLang.Current[31])) {
					oMode = frmUserList.MODE.ACC_MANAGER;
				}
				else if (oSel.equals(mkLang.Current[32])) {
					oMode = frmUserList.MODE.TRANSFER;
				}

				// oMode stays -1 for the four fixed forms, so only the member-list entries start a
				// request. It is copied into a final local so the anonymous thread can read it.
				if (oMode != -1) {
					final int oListMode = oMode;
					Loading.Start(Sys, CurrentPage);
					Thread t = new Thread() {
						public void run() {
							ShowMemberList(oListMode);
						}
					};
					t.start();
				}
			}
		}
	};
}
