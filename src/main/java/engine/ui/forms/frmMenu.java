/*
 * Builds the main menu as an implicit List: optional per-currency buy entries first, then nine
 * fixed entries with icons, a ticker fed from mkSystem.News, and a back command. Selections go to
 * frmMenuListener, which reads the shared fields Sys, CurrentPage and the three commands, and
 * calls back into ShowMemberList and ShowProfile. ShowProfile expects Loading.Start to have run
 * first, because it stops the loading screen once its web request returns.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkImage;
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
import javax.microedition.lcdui.Ticker;

/**
 * Application Main Menu
 */
public class frmMenu extends List {
	AMG28Kai Sys;
	private Displayable PreScreen;
	/**
	 * Return screen handed to every form opened from the menu; the constructor sets it to this
	 * menu.
	 */
	Displayable CurrentPage;
		
	private Ticker Marquee;

	/**
	 * The listener matches commands by reference, and cmdYes and cmdNo are reused on the exit
	 * confirmation box.
	 */
	Command cmdBack = new Command(mkLang.Current[99], Command.CANCEL, 1),
			cmdYes = new Command(mkLang.Current[100], Command.OK, 1),
			cmdNo = new Command(mkLang.Current[101], Command.CANCEL, 2);

	/**
	 * Created in a field initializer, so it already exists when the constructor registers it.
	 */
	public CommandListener Listener = new frmMenuListener(this);
	
	public frmMenu(AMG28Kai _sys, Displayable _pre_screen) {
		super("", List.IMPLICIT);
		this.setTitle(mkLang.Current[37]);
		this.Sys = _sys;
		this.PreScreen = _pre_screen;
		CurrentPage = this;
		
		// Buy entries are appended before the fixed entries, so they sit at the top of the list.
		CreateBuyItem();
		
		this.append(mkLang.Current[13], mkImage.Create("/images/full_page.png"));
		this.append(mkLang.Current[14], mkImage.Create("/images/reprint.png"));
		this.append(mkLang.Current[16], mkImage.Create("/images/report.png"));
		this.append(mkLang.Current[17], mkImage.Create("/images/star.png"));
		this.append(mkLang.Current[18], mkImage.Create("/images/prize_winner.png"));
		this.append(mkLang.Current[19], mkImage.Create("/images/chart_pie.png"));
		this.append(mkLang.Current[15], mkImage.Create("/images/old_clock.png"));
		this.append(mkLang.Current[20], mkImage.Create("/images/id_card.png"));
		this.append(mkLang.Current[21], mkImage.Create("/images/config.png"));
		
		System.out.println("marquee->" + mkSystem.News);
		Ticker oTic = new Ticker(mkSystem.News);
		this.setTicker(oTic);
		
		this.addCommand(cmdBack);
		this.setCommandListener(Listener);
		
		mkSystem.Dpy(_sys, this);
	}
	
	/**
	 * Appends one entry per configured currency, labelled as the buy text followed by the currency
	 * in parentheses; currency USD gives "<text> (USD)". Nothing is added unless ShowBuy is "1".
	 * The listener parses this exact format back.
	 */
	private void CreateBuyItem() {
		//============================================================================
		// Create Buy item
		for (int i=0; i<mkSystem.Setting.Currency.length; i++) {
			if(mkSystem.Setting.ShowBuy.equals("1")) {
				this.append(mkLang.Current[130] + " (" + mkSystem.Setting.Currency[i] + ")", mkImage.Create("/images/buy.png"));
			}
		}
		//============================================================================
	}

	private void ShowMemberList(String _currency) {
		this.ShowMemberList("", _currency);
	}
	
	private void ShowMemberList(int _mode) {
		this.ShowMemberList("", _mode);
	}
	
	/**
	 * Opens a member list over mkSystem.DownlineColl; a non-empty login id is inserted at position
	 * 0, so the caller's own account is offered first.
	 */
	void ShowMemberList(String _login_id, int _mode) {
		frmUserList oFrm = new frmUserList(this.Sys, CurrentPage, _mode);
		oFrm.Load(mkSystem.DownlineColl);
		
		if(!"".equals(_login_id)) {
			//Insert current user as a first item
			oFrm.insert(0, _login_id, null);
		}
	}
	
	void ShowMemberList(String _login_id, String _currency) {
		frmUserList oFrm = new frmUserList(this.Sys, CurrentPage, _currency);
		oFrm.Load(mkSystem.DownlineColl);
		
		if(!"".equals(_login_id)) {
			//Insert current user as a first item
			oFrm.insert(0, _login_id, null);
		}
	}
	
	/**
	 * Runs on a worker thread started by the listener. The reply is split on ';' as
	 * status;message;info: "0;msg" shows msg as an error, "1;x;info" opens a content form with
	 * info, any other status shows a generic error, and "SER_01" goes to the server-timeout
	 * handler.
	 */
	final void ShowProfile() {
		String oContent = "";
		mkWeb oWeb = null;

		oWeb = new mkWeb();
		oContent = oWeb.Parse("/accountStatistics.aspx?", mkSystem.GetCommonQueryValues());
		oWeb = null;
		// Stopped before parsing so the loading screen closes on every outcome.
		Loading.Stop();

		System.out.println(oContent);
		if (!oContent.equals("SER_01")) {
			String oStatus = "";
			String oAry[] = mkCommon.Split(oContent, ";");
			// An empty reply leaves the status empty and falls to the generic error branch; a
			// missing message or info field becomes an empty string.
			if (oAry.length > 0) oStatus = oAry[0];
			if (oStatus.equals("0")) {
				String oMsg = "";
				if (oAry.length > 1) oMsg = oAry[1];
				Msgbox oAlert = new Msgbox(mkLang.Current[8], oMsg, "ERROR");
				mkSystem.Dpy(Sys, oAlert, CurrentPage);
				oAlert = null;
			}
			else if (oStatus.equals("1")) {
				String oInfo = "";
				if (oAry.length > 2) oInfo = oAry[2];
				frmContent oFrm = new frmContent(Sys, CurrentPage, mkLang.Current[20], frmContent.MODE.NORMAL);
				oFrm.Load(oInfo);

				return;
			}
			else {
				Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR");
				mkSystem.Dpy(Sys, oAlert, this);
				oAlert = null;
			}
		}
		else {
			mkSystem.ServerTimeout(Sys, CurrentPage);
		}
	}
}
