/*
 * Routes the main menu's commands. Back opens a yes/no confirmation that either ends the
 * application through mkSystem.DestroyApp or returns to the menu's CurrentPage. A selection is
 * identified by comparing its label with mkLang.Current entries, so labels must match those
 * frmMenu appended. For most entries, a PLAYER or SUBPLAYER with no downline goes straight to the
 * target form for their own account, while anyone else first picks an account from a member list
 * opened in the matching mode.
 */
package engine.ui.forms;

import engine.io.mkBet;
import engine.io.mkLang;
import engine.io.mkUser;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.ui.table.mkTable;
import engine.ui.table.mkTableEx;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDletStateChangeException;

///Command listener of frmMenu.
///Note: this class is package private
class frmMenuListener implements CommandListener{
	/**
	 * The menu whose commands, Sys and CurrentPage every handler reads.
	 */
	final frmMenu menu;
	
	frmMenuListener(frmMenu menu){
		this.menu = menu;
	}
	
	public void commandAction(Command _c, Displayable _d) {
		if (_c == menu.cmdBack) {
			Msgbox oAlert = new Msgbox("", mkLang.Current[98], "CONFIRMATION");
			oAlert.addCommand(menu.cmdYes);
			oAlert.addCommand(menu.cmdNo);
			// The confirmation box gets its own listener, which compares against the menu's cmdYes
			// and cmdNo instances.
			oAlert.setCommandListener(new CommandListener() {
				public void commandAction(Command _c, Displayable _d) {
					if (_c == menu.cmdYes) {
						try {
							mkSystem.DestroyApp(menu.Sys);
						} catch (MIDletStateChangeException e) {
							e.printStackTrace();
						}
					}
					else if (_c == menu.cmdNo) {
						mkSystem.Dpy(menu.Sys, menu.CurrentPage);
					}
				}
			});
			mkSystem.Dpy(menu.Sys, oAlert, menu.CurrentPage);
		}
		// Checked separately from cmdBack; cmdBack is a distinct object from SELECT_COMMAND, so at
		// most one branch runs.
		if (_c == List.SELECT_COMMAND) {
			String oSel = menu.getString(menu.getSelectedIndex());
			String oBuy = "";
			
			// Recovers the buy text by cutting before the space that precedes '('. For "Item
			// (USD)", '(' is at 5, so the prefix is substring(0, 4) = "Item" and the currency is
			// substring(6, 9) = "USD". Labels without '(' leave oBuy empty and fall through to the
			// exact-label checks.
			if (oSel.indexOf("(") != -1) {
				oBuy = oSel.substring(0, oSel.indexOf("(") - 1);
			}
			
			if (oBuy.equals(mkLang.Current[130])) {
				String oCurrency = oSel.substring(oSel.indexOf("(") + 1, oSel.indexOf(")"));
				
				if (mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) || mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER)) {
					if (mkSystem.DownlineColl.IsEmpty()) {
						// The bet-form setting picks one of three entry screens; a value other
						// than "0", "1" or "2" opens nothing.
						if (mkBet.GetBetForm().equals("0")) {
							new mkTable(menu.Sys, menu.CurrentPage, mkLang.Current[130] + " (" + oCurrency + ")", mkSystem.User.mLoginId, oCurrency);
						}
						else if (mkBet.GetBetForm().equals("1")) {
							new mkTableEx(menu.Sys, menu.CurrentPage, mkLang.Current[130] + " (" + oCurrency + ")", mkSystem.User.mLoginId, oCurrency, mkSystem.Setting.GetBetFormat());
						}
						else if (mkBet.GetBetForm().equals("2")) {
							new frmBet(menu.Sys, menu.CurrentPage, mkLang.Current[130] + " (" + oCurrency + ")", mkSystem.User.mLoginId, oCurrency, mkSystem.Setting.GetBetFormat());
						}
					}
					else {
						// Buy lists are opened with an empty login id, so no own-account row is
						// inserted at the top.
						menu.ShowMemberList("", oCurrency);
					}
				}
				else {
					menu.ShowMemberList("", oCurrency);
				}
			}
			else if (oSel.equals(mkLang.Current[13])) {
				if (mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) || mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER)) {
					if (mkSystem.DownlineColl.IsEmpty()) {
						frmReprint oFrm = new frmReprint(menu.Sys, menu.CurrentPage);
						oFrm.mBetFormat = mkSystem.Setting.GetBetFormat();
					}
					else {
						menu.ShowMemberList("", frmUserList.MODE.REPRINT);
					}
				}
				else {
					menu.ShowMemberList("", frmUserList.MODE.REPRINT);
				}
			}
			else if (oSel.equals(mkLang.Current[14])) {
				if (mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) || mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER)) {
					if (mkSystem.DownlineColl.IsEmpty()) {
						new frmVoid(menu.Sys, menu.CurrentPage);
					}
					else {
						menu.ShowMemberList("", frmUserList.MODE.VOID);
					}
				}
				else {
					menu.ShowMemberList("", frmUserList.MODE.VOID);
				}
			}
			else if (oSel.equals(mkLang.Current[15])) {
				if (mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) || mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER)) {
					if (mkSystem.DownlineColl.IsEmpty()) {
						new frmBetHistory(menu.Sys, menu.CurrentPage);
					}
					else {
						// Bet history, strike and statistic lists put the caller's own login id
						// first; reprint, void, report and buy lists do not.
						menu.ShowMemberList(mkSystem.User.mLoginId, frmUserList.MODE.BET_HISTORY);
					}
				}
				else {
					menu.ShowMemberList(mkSystem.User.mLoginId, frmUserList.MODE.BET_HISTORY);
				}
			}
			else if (oSel.equals(mkLang.Current[18])) {
				// Results and the other-menu entry open directly for every user level.
				new frmResult(menu.Sys, menu.CurrentPage);
			}
			else if (oSel.equals(mkLang.Current[17])) {
				if (mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) || mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER)) {
					if (mkSystem.DownlineColl.IsEmpty()) {
						new frmStrike(menu.Sys, menu.CurrentPage);
					}
					else {
						menu.ShowMemberList(mkSystem.User.mLoginId, frmUserList.MODE.STRIKE);
					}
				}
				else {
					menu.ShowMemberList(mkSystem.User.mLoginId, frmUserList.MODE.STRIKE);
				}
			}
			else if (oSel.equals(mkLang.Current[16])) {
				if (mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) || mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER)) {
					if (mkSystem.DownlineColl.IsEmpty()) {
						new frmReport(menu.Sys, menu.CurrentPage);
					}
					else {
						menu.ShowMemberList("", frmUserList.MODE.REPORT);
					}
				}
				else {
					menu.ShowMemberList("", frmUserList.MODE.REPORT);
				}
			}
			else if (oSel.equals(mkLang.Current[19])) {
				if (mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) || mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER)) {
					if (mkSystem.DownlineColl.IsEmpty()) {
						frmStatisticList oFrm = new frmStatisticList(menu.Sys, menu.CurrentPage);
						oFrm.mId = mkSystem.User.mLoginId;
					}
					else{
						menu.ShowMemberList(mkSystem.User.mLoginId, frmUserList.MODE.STATISTIC);
					}
				}
				else {
					menu.ShowMemberList(mkSystem.User.mLoginId, frmUserList.MODE.STATISTIC);
				}
			}
			else if (oSel.equals(mkLang.Current[21])) {
				new frmOtherMenu(menu.Sys, menu.CurrentPage);
			}
			else if (oSel.equals(mkLang.Current[20])) {
				// The loading screen is shown first and the profile request runs on its own
				// thread, so this callback returns without waiting on the network; ShowProfile
				// stops the loading screen when the reply arrives.
				Loading.Start(menu.Sys, menu.CurrentPage);
				Thread t = new Thread() {
					public void run() {
						menu.ShowProfile();
					}
				};
				t.start();
			}
		}
	}
	
}
