/*
 * Shows downline users as a selectable list whose row text, icons and follow-up screen depend on a
 * mode fixed at construction. Load fills the rows from a collection and keeps it in mDownlineColl,
 * so row i always matches collection entry i when the listener looks up details. Choosing a row
 * opens a mode-specific form with CurrentPage as its previous screen, passing an id parsed back
 * out of the row text. In transfer mode a history command fetches the selected user's transfer
 * history on a worker thread behind a loading screen. Back returns to PreScreen.
 */
package engine.ui.forms;

import engine.io.mkBet;
import engine.io.mkCommon;
import engine.io.mkDownline;
import engine.io.mkImage;
import engine.io.mkLang;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.ui.table.mkTable;
import engine.ui.table.mkTableEx;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class frmUserList extends List
{
	//Constants
	public static  class MODE
	{
		/**
		 * Compared against mMode; CUSTOM is 0, the default of mMode, so the two-argument
		 * constructor leaves the list in CUSTOM mode.
		 */
		public static final int CUSTOM			= 0;
		public static final int BUY1			= 1;
		public static final int REPRINT			= 2;
		public static final int ACC_MANAGER		= 3;
		public static final int TRANSFER		= 4;
		public static final int STATISTIC		= 5;
		public static final int STRIKE			= 6;
		public static final int BET_HISTORY		= 7;
		public static final int VOID			= 8;
		public static final int REPORT			= 9;
	}

	//Objects
	protected AMG28Kai Sys;
	/**
	 * CurrentPage is handed to every form opened from this list as its previous screen, and is set
	 * to null once the user goes back.
	 */
	protected Displayable PreScreen, CurrentPage;

	public frmUserList()
	{
		super("",List.IMPLICIT);
	}

	public frmUserList(AMG28Kai _sys,Displayable _pre_screen)

	{
		super("",List.IMPLICIT);
		Sys = _sys;
		PreScreen = _pre_screen;

		CurrentPage = this;
		this.setFitPolicy(Choice.TEXT_WRAP_ON);
	}

	public frmUserList(AMG28Kai _sys,Displayable _pre_screen, int _mode)

	{
		super("",List.IMPLICIT);
		this.setTitle(mkLang.Current[68]);
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;
		mMode = _mode;

		// The list is handed to mkSystem.Dpy while still empty; rows are added later by Load.
		mkSystem.Dpy(_sys,this);
	}

	public frmUserList(AMG28Kai _sys,Displayable _pre_screen, String _currency)
	{
		super("",List.IMPLICIT);
		this.setTitle(mkLang.Current[68]);
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;
		mCurrency = _currency;
		// This constructor always selects BUY1; mCurrency later goes into the bet screen header
		// and arguments.
		mMode = MODE.BUY1;
		this.setFitPolicy(Choice.TEXT_WRAP_ON);
		
		mkSystem.Dpy(_sys,this);
	}

	//---Variables---
	int mMode = 0;
	public mkDownline.Collection mDownlineColl;
	String mCurrency;
	//---------------

	public void Load(mkDownline.Collection _downline_coll)
	{
		mDownlineColl = _downline_coll;

		for(int i=0; i < _downline_coll.Count(); i++)
		{
			String oName = _downline_coll.get(i).mId;
			int oStatus = _downline_coll.get(i).mStatus;//status
			// Only the ACC_MANAGER branch and the final else use oPic, so in every other mode the
			// status has no visible effect; in ACC_MANAGER a status of 1 or any unlisted value
			// keeps "user_active", while status 2 gives /images/user_blocked.png.
			String oPic = "user_active";

			if(mMode == MODE.ACC_MANAGER)
			{
				oName += " - " + _downline_coll.get(i).mFullName;

				if(oStatus == 0)
				{
					oPic = "user_locked";
				}

				else if(oStatus == 2)
				{
					oPic = "user_blocked";
				}

				else if(oStatus == 3)
				{
					oPic = "user_deleted";
				}
				this.append(oName,mkImage.Create("/images/" + oPic + ".png"));
			}

			else if(mMode == MODE.TRANSFER)
			{
				// Row reads "id - balance"; a negative balance yields "ab1 - -5.00", which the
				// listener must split differently.
				oName += " - " + _downline_coll.get(i).mBalance;
				System.out.println(oName);
				this.append(oName,null);
				// The command is added only when at least one row exists; re-adding the same
				// Command object on later rows has no effect in MIDP.
				if(mDownlineColl.Count() > 0)
				{
					this.addCommand(cmdHistory);
				}
			}

			else if(mMode == MODE.STATISTIC || mMode == MODE.STRIKE || mMode == MODE.VOID || mMode == MODE.BET_HISTORY  || mMode == MODE.REPRINT || mMode == MODE.REPORT)
			{
				oName += " - " + _downline_coll.get(i).mFullName;
				this.append(oName,null);
				System.out.println(oName);
			}

			else if(mMode == MODE.BUY1)
			{
				// The newline separates "id - name" from the bet format so the BUY1 selection
				// handler can split them apart again.
				oName += " - " + _downline_coll.get(i).mFullName + "\n" + _downline_coll.get(i).mBetFormat;
				System.out.println(oName);
				this.append(oName,null);
			}

			else
			{
				// CUSTOM and any unlisted mode end up here and always show the active icon.
				this.append(oName, mkImage.Create("/images/" + oPic + ".png"));
			}


		}

		this.addCommand(cmdBack);
		// The listener is installed only here, so no command responds until Load has run.
		setCommandListener(Listener);
	}

	//=====================================================
	// SERVER'S PROCESS
	//=====================================================
	final void ShowTransferHistory()
	{
		String oContent = "";
		mkWeb oWeb = null;
		oWeb = new mkWeb();
		// Runs on the worker thread and reads the selection at that moment; the reply is expected
		// as "status;description".
		oContent = oWeb.Parse("/transferhistory.aspx?id=" + mDownlineColl.get(this.getSelectedIndex()).mId,mkSystem.GetCommonQueryValue());
        oWeb  = null;
        // The loading screen is stopped before the reply is examined, so it closes on every
        // outcome.
        Loading.Stop();

        System.out.println(oContent);

        if(!oContent.equals("SER_01"))
        {
        	String[] oAry = mkCommon.Split(oContent,";");

        	String oStatus = "";
        	String oDesc = "";

        	// Missing fields stay empty, and an empty status falls through to the error box.
        	if(oAry.length > 0) oStatus = oAry[0];
        	if(oAry.length > 1) oDesc = oAry[1];

			if(oStatus.equals("1"))
			{
				frmContent oFrm = new frmContent(Sys, CurrentPage, 	mkLang.Current[32] , frmContent.MODE.REVIEW);
            	oFrm.Load(oDesc);
			}

			else
			{
				Msgbox oAlert = new  Msgbox(mkLang.Current[8],oDesc,"ERROR");
        	    mkSystem.Dpy(Sys,oAlert,this);
        	    oAlert = null;
			}
        }

    	else
    	{
			mkSystem.ServerTimeout(Sys,CurrentPage);
        }
	}

	//-----------------------------------------------------
	// COMMAND $ LISTENER
	//-----------------------------------------------------
	protected Command cmdBack = new Command(mkLang.Current[5],Command.CANCEL,1);
	Command cmdHistory = new Command(mkLang.Current[78],Command.OK,1);

	public CommandListener Listener = new CommandListener()
    {
        public void commandAction(Command _c, Displayable _d)
        {
            if(_c == cmdBack)
            {
				mkSystem.Dpy(Sys,PreScreen);
				// Dropping CurrentPage after leaving marks this screen as finished.
				CurrentPage = null;
            }
            else if(_c == cmdHistory)
            {
				Loading.Start(Sys,CurrentPage);
				// The network request runs off the UI event thread so the loading screen can be
				// shown meanwhile.
				Thread t = new Thread()
                {
                    public void run()
                    {
                        ShowTransferHistory();
                    }
        	   };

               t.start();
            }
			else if(_c == List.SELECT_COMMAND)
			{
				String oSel = getString(getSelectedIndex());

				if(mMode == MODE.ACC_MANAGER)
				{
					frmAccManager oFrm = new frmAccManager(Sys, CurrentPage);

					// Spaces are stripped before splitting, e.g. "ab1 - John Lee" becomes
					// "ab1-JohnLee" and gives uid "ab1".
					String[] oAry = mkCommon.Split(mkCommon.Replace(oSel," ",""),"-");

					String oUid = "";

					if(oAry.length > 0) oUid = oAry[0];

					oFrm.tfUid.setString(oUid);
					oFrm.tfCredit.setString(mDownlineColl.get(getSelectedIndex()).mCredit);

					int oIndex = 0;
					int oStatus = mDownlineColl.get(getSelectedIndex()).mStatus;

					// Status maps to the choice index: 0 gives 1, 3 gives 2, and 2 or anything
					// else gives 0.
					if(oStatus == 0)
					{
						oIndex = 1;
					}
					else if(oStatus == 3)
					{
						oIndex = 2;
					}

					oFrm.mCgStatus.setSelectedIndex(oIndex,true);
				}

				else if(mMode == MODE.TRANSFER)
				{
					frmTransfer oFrm = new frmTransfer(Sys, CurrentPage);

					// "ab1 - 12.50" becomes "ab1-12.50" (two parts, balance 12.50); "ab1 - -12.50"
					// becomes "ab1--12.50", read as three parts with the amount third and the
					// minus sign restored; other counts keep "0.00".
					String[] oAry = mkCommon.Split(mkCommon.Replace(oSel," ",""),"-");

					String oUid = "";
					String oBalance = "0.00";

					if(oAry.length > 0) oUid = oAry[0];
					if(oAry.length == 2) oBalance = oAry[1];
					else if (oAry.length == 3) oBalance = "-" + oAry[2];

					oFrm.tfUid.setString(oUid);
					oFrm.tfBalance.setString(oBalance);
				}

				else if(mMode == MODE.CUSTOM)
				{
					frmBetCustomize oFrm = new frmBetCustomize(Sys, CurrentPage);
					oFrm.Load(mDownlineColl.get(getSelectedIndex()));
				}

				else if(mMode == MODE.STATISTIC)
				{
					frmStatisticList oFrm = new frmStatisticList(Sys, CurrentPage);
					// Splitting on " - " takes the id written before the first separator by Load.
					oFrm.mId = mkCommon.Split(oSel, " - ")[0];
				}

				else if(mMode == MODE.STRIKE)
				{
					frmStrike oFrm = new frmStrike(Sys, CurrentPage);
					oFrm.mId.setText(mkCommon.Split(oSel, " - ")[0]);
				}
				
				else if(mMode == MODE.BET_HISTORY)
				{
					frmBetHistory oFrm = new frmBetHistory(Sys, CurrentPage);
					oFrm.mId.setText(mkCommon.Split(oSel, " - ")[0]);
				}

				else if(mMode == MODE.VOID)
				{
					frmVoid oFrm = new frmVoid(Sys, CurrentPage);
					oFrm.mId.setText(mkCommon.Split(oSel, " - ")[0]);
				}

				else if(mMode == MODE.REPORT)
				{
					frmReport oFrm = new frmReport(Sys, CurrentPage);
					oFrm.mId.setText(mkCommon.Split(oSel, " - ")[0]);
				}
				else if(mMode == MODE.REPRINT)
				{
					frmReprint oFrm = new frmReprint(Sys,CurrentPage);
					// Unlike the other modes, the whole row text "id - full name" is passed, not
					// just the id.
					oFrm.mId.setText(getString(getSelectedIndex()));
					oFrm.mBetFormat = mDownlineColl.get(getSelectedIndex()).mBetFormat;
				}

				else if(mMode == MODE.BUY1)
				{
					String[] oAry = mkCommon.Split(getString(getSelectedIndex()),"\n");

					String oIdName = "";
					String oBetFormat = "";

					if(oAry.length > 0) oIdName = oAry[0];
					if(oAry.length > 1) oBetFormat = oAry[1];

					String oCurrency = mkLang.Current[130] + " (" + mCurrency + ") " + oBetFormat;

					// The bet form setting picks the entry screen: "0" mkTable, "1" mkTableEx, "2"
					// frmBet; any other value opens nothing.
					if(mkBet.GetBetForm().equals("0"))
					{
						new mkTable(Sys,CurrentPage,oCurrency, oIdName, mCurrency);
					}
					else if(mkBet.GetBetForm().equals("1"))
					{
						new mkTableEx(Sys,CurrentPage,oCurrency, oIdName, mCurrency, oBetFormat);
					}
					else if(mkBet.GetBetForm().equals("2"))
					{
						new frmBet(Sys,CurrentPage,oCurrency, oIdName, mCurrency, oBetFormat);
					}
				}
			}
        }
    };
}
