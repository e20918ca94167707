/*
 * Bet entry form with one header line, a remark field and 100 phone-number rows, and the betting
 * and print commands. Row 0 holds a prefix built from the buy format and the draw date, left empty
 * in "D" format, and row 1 starts with "+" or "#". Betting gathers the rows into a string, stores
 * it through mkBet, and posts it to bet21.aspx via BetProc on a background thread. A successful
 * five-field reply clears the rows and opens a frmReceipt for the returned receipt. Save and load
 * move the newline-joined row text in and out of mkBet.
 */
package engine.ui.forms;

import engine.io.mkBet;
import engine.io.mkCommon;
import engine.io.mkDate;
import engine.io.mkLang;
import engine.io.mkPrinter;
import engine.io.mkResit;
import engine.io.mkUrlEncoder;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.ui.page.mkPage;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class frmBet extends Form {	
	AMG28Kai Sys;
	Displayable PreScreen;
	Displayable CurrentPage;
	public frmBet(AMG28Kai _sys, Displayable _pre_screen, String _title, String _header, String _currency, String _bet_format) {
		super("");

		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;
		
		this.setTitle(_title);
		Currency = _currency;
		mHeader = _header;

        siUid = new StringItem("", _header, Item.LAYOUT_DEFAULT);

		//add header and remark to form
        this.append(siUid);
        this.append(tfRemark);

        CreateTextField();
        // The back command's label depends on whether the form was opened from frmMenu.
        if(PreScreen instanceof frmMenu) {
        	cmdBack = new Command(mkLang.Current[104], Command.ITEM, 2);
        }
        else {
        	cmdBack = new Command(mkLang.Current[5], Command.ITEM, 2);
        }
		this.addCommand(cmdBack);
		this.addCommand(cmdBet);
		// Only one of the two auto-print commands is on the form at a time, matching the stored
		// printer setting; ToggleAutoPrint swaps them.
		if(mkCommon.ParseBool(mkPrinter.GetAutoStatus())) {
			this.addCommand(cmdAutoPrintOff);
		}
		else {
			this.addCommand(cmdAutoPrintOn);
		}
		this.addCommand(cmdSave);
		this.addCommand(cmdLoad);		
		this.addCommand(cmdClear);
		this.setCommandListener(Listener);
		mkSystem.Dpy(_sys, this);		
		// Focus goes to row 1, the first bet line, because row 0 carries the format prefix.
		Display.getDisplay(_sys).setCurrentItem(tfs[1]);
	}
	
	TextField tfRemark = new TextField(mkLang.Current[139] + ":", "", 50, TextField.ANY);
	/**
	 * Every loop below indexes all 100 slots, so CreateTextField must fill each one before any
	 * other method runs.
	 */
	TextField tfs[] = new TextField[100];
	String Currency;
	public boolean mIsRebuy = false;
	public Displayable mEntryScreen;
	public String mHeader = "";
	public String mBetFormat = "";
	Command cmdBack = null;
	Command cmdBet = new Command(mkLang.Current[46], Command.ITEM, 1);
	Command cmdAutoPrintOn = new Command(mkLang.Current[47], Command.ITEM, 3);
	Command cmdAutoPrintOff = new Command(mkLang.Current[95], Command.ITEM, 3);
	Command cmdSave = new Command(mkLang.Current[52], Command.ITEM, 4);
	Command cmdLoad = new Command(mkLang.Current[97], Command.ITEM, 5);	
	Command cmdClear = new Command(mkLang.Current[103], Command.ITEM, 8);
	Command cmdYes = new Command(mkLang.Current[100], Command.OK, 1);
	Command cmdNo = new Command(mkLang.Current[101], Command.CANCEL, 2);
	public Command cmdMemberList = new Command(mkLang.Current[68], Command.ITEM, 10);

	public CommandListener Listener = new CommandListener() {
		public void commandAction(Command _c, Displayable _display) {
			if(_c == cmdBack) {
				mkSystem.Dpy(Sys, PreScreen);
				CurrentPage=null;
			}
			else if(_c == cmdBet) {
				
				Loading.Start(Sys, CurrentPage);
				Thread t = new Thread() {
					public void run() {
						String oBetString = GetBetString();
						// The newline form is stored before the "D" rewrite below, so a later load
						// can put the rows back as they were.
						mkBet.SetBetString(oBetString);						
						System.out.println("oBetString--" + GetBetStringBet()) ;
						System.out.println("oBetString-->>" +oBetString) ;
						// In "D" format the bet sent is "D;" plus the semicolon-joined rows
						// instead of the newline form.
						if(GetBuyFormat().equals("D"))
						{
							oBetString = "D;"+GetBetStringBet() ;
						}
						System.out.println("oBetString\r\n" + oBetString);
						BetProc(mHeader, Currency, GetBuyFormat(), oBetString, tfRemark.getString());
						System.out.println("jklmCurrency-->"+Currency);
					}
				};
				t.start();
			} else if(_c==cmdAutoPrintOn || _c==cmdAutoPrintOff) {
				// Auto-print changes only after the user confirms; either answer returns to this
				// form.
				Msgbox oAlert = new Msgbox("", mkLang.Current[109], "CONFIRMATION");
				oAlert.addCommand(cmdYes);
				oAlert.addCommand(cmdNo);
				oAlert.setCommandListener(new CommandListener(){
					public void commandAction(Command _c, Displayable _d){
						if(_c==cmdYes) {
							ToggleAutoPrint();
							mkSystem.Dpy(Sys, CurrentPage);
						}
						else if(_c==cmdNo) {
							mkSystem.Dpy(Sys, CurrentPage);
						}
					}					
				});
				mkSystem.Dpy(Sys, oAlert, CurrentPage);				
			}
			else if(_c==cmdSave) {
				mkBet.SetBetString(GetBetString());
			}
			else if(_c==cmdLoad) {
				// Load does nothing while no bet string has been stored.
				if(!"".equals(mkBet.GetBetString())) {
					LoadBetString(mkBet.GetBetString());
				}
			}
			else if(_c==cmdClear) {
				tfRemark.setString("");
				ClearTextField();
				Display.getDisplay(Sys).setCurrentItem(tfs[1]);
			}
		}
	};	
	
	
	private StringItem siUid;
	private void CreateTextField() {
		String oBuyFormat = GetBuyFormat();		
		for(int i=0;i<100;i++) {
			if(i==0) {
				if(oBuyFormat.equals("D")) {
					tfs[i] = new TextField("D", "", 50, TextField.PHONENUMBER);
				}
				else {
					tfs[i] = new TextField("", "", 50, TextField.PHONENUMBER);
					// Row 0 gets the buy format followed by the day part of mkSystem.DrawDate.
					tfs[i].insert(oBuyFormat + mkDate.DD(mkDate.ParseYearMonthDay(mkSystem.DrawDate)), tfs[i].size());
				}
			}
			else if(i == 1) {
				if(oBuyFormat.equals("D"))
				{
					tfs[i] = new TextField("", "", 50, TextField.PHONENUMBER);					
					tfs[i].insert("#", tfs[i].size());
				}
				else
				{
					tfs[i] = new TextField("", "", 50, TextField.PHONENUMBER);					
					tfs[i].insert("+", tfs[i].size());
				}
				
				
			}
			else {
				tfs[i] = new TextField("", "", 50, TextField.PHONENUMBER);
			}
			this.append(tfs[i]);
		}
		
	}
	
	/**
	 * Resets every row to the defaults CreateTextField gives, so a cleared form matches a new one.
	 */
	final void ClearTextField() {
		String oBuyFormat = GetBuyFormat();
		for(int i=0;i<100;i++) {
			tfs[i].setString("");
			if(i==0) {
				if(!oBuyFormat.equals("D")) {
					tfs[i].insert(oBuyFormat + mkDate.DD(mkDate.ParseYearMonthDay(mkSystem.DrawDate)), tfs[i].size());
				}				
			}
			else if(i == 1) {
				if(oBuyFormat.equals("D"))
				{
					tfs[i].insert("#", tfs[i].size());
				}
				else
				{
					tfs[i].insert("+", tfs[i].size());
				}
			}
		}
	}
	
	/**
	 * Joins non-empty rows with CRLF, and writes "D" for an empty row 0; e.g. row 0 "", row 1
	 * "#12", row 3 "34" gives "D\r\n#12\r\n34".
	 */
	final String GetBetString() {
		String oVal = "";
		for(int i=0;i<100;i++) {
			String oCellValue = tfs[i].getString();			
			if(!"".equals(oCellValue) || i==0) {
				if(i==0 && oCellValue.equals("")) {
					oVal += "D";
				}
				if(i > 0) {
					oVal += "\r\n";
				}
				oVal += oCellValue;
			}
		}
		return oVal;		
	}
	
	/**
	 * Joins the non-empty rows, each followed by ";" except row 99; e.g. rows "#12" and "34" give
	 * "#12;34;", which becomes "D;#12;34;" when betting.
	 */
	final String GetBetStringBet() {
		String oVal =""; 
		for(int i=0;i<100;i++) {
			String oCellValue = tfs[i].getString();			
			if(!"".equals(oCellValue) ) {
				if(i == tfs.length - 1)  {
					oVal += oCellValue;
				}else {

					oVal += oCellValue+";";
				}
				
			}
		}
		return oVal;		
	}
	
	final String GetBuyFormat() {
		return mkSystem.Setting.BuyFormat;
	}
	
	public void ToggleAutoPrint() {
		if(mkCommon.ParseBool(mkPrinter.GetAutoStatus())) {
			this.removeCommand(cmdAutoPrintOff);
			mkPrinter.SetAutoStatus("0");
			this.addCommand(cmdAutoPrintOn);
		}
		else {
			this.removeCommand(cmdAutoPrintOn);
			mkPrinter.SetAutoStatus("1");
			this.addCommand(cmdAutoPrintOff);
		}
	}
	
	public void LoadBetString(String _val) {
		
		ClearTextField();
		// Drops CR and splits on LF, so line i goes back into row i.
		String[] oAry = mkCommon.Split(mkCommon.Replace(_val, "\r", ""), "\n");
		int oCnt = 0;
		for(int i=0;i<oAry.length;i++) {
			if(i < 100) {
				String oVal = oAry[i];
				if(i==0) {
					oVal = mkCommon.Replace(oVal, "D", "");
				}
				tfs[i].setString("");
				tfs[i].insert(oVal, tfs[i].size());
				oCnt++;
			}
		}
		// Focus moves to the last row that was filled; rows past it keep their cleared defaults.
		if(oCnt>0) {
			Display.getDisplay(Sys).setCurrentItem(tfs[oCnt-1]);
		}
	}
	
	public void FocusOnTextField() {		
		Display.getDisplay(Sys).setCurrentItem(tfs[1]);
	}
	final void BetProc(String _id, String _currency, String _buy_format, String _bet, String _remark) {
		
		String oContent = "";
		mkWeb oWeb = null;
		oWeb = new mkWeb();
		// any buy format other than "D" is sent as "#"
		if(!_buy_format.equals("D"))
		{
			_buy_format = "#";
		}
		// Every value except the buy format goes through mkUrlEncoder; the account header from the
		// constructor is sent as the id.
		oContent = oWeb.Parse("/bet21.aspx?id=" + mkUrlEncoder.Encode(_id) + "&currency=" + mkUrlEncoder.Encode(_currency) + "&buyFormat=" + _buy_format + "&bet=" + mkUrlEncoder.Encode(_bet) + "&remarks=" + mkUrlEncoder.Encode(_remark), mkSystem.GetCommonQueryValue());
		oWeb = null;
		Loading.Stop();
		System.out.println(mkUrlEncoder.Encode(_bet));
		System.out.println(oContent);
		if(!oContent.equals("SER_01")) {
			String[] oAry = mkCommon.Split(oContent, ";");
			// A five-field reply holds status, order id, receipt text, phone number and page
			// number, in that order.
			if(oAry.length == 5) {
				String oStatus = "", oOrderId = "", oReceipt = "", oPhoneNo = "", oPageNo = "";
				if(oAry.length > 0) oStatus = oAry[0];
				if(oAry.length > 1) oOrderId = oAry[1];
				if(oAry.length > 2) oReceipt = oAry[2];
				if(oAry.length > 3) oPhoneNo = oAry[3];
				if(oAry.length > 4) oPageNo = oAry[4];
				if(oStatus.equals("1")) {
					tfRemark.setString("");
					ClearTextField();
					// The page number must parse as an int, or Integer.parseInt throws on this
					// thread before the receipt is shown.
					mkSystem.LastPage = Integer.parseInt(oPageNo);					
					Displayable oScreen = CurrentPage;
					// A rebuy returns to the screen it started from, and a frmReprint there gets
					// the new page number.
					if(mIsRebuy) {
						oScreen = mEntryScreen;
						if(oScreen instanceof frmReprint) {
							((frmReprint)oScreen).mPageNo.setString(oPageNo);
						}
					}
					// Wraps the one receipt in a collection so frmReceipt can page it with
					// GetContentArray.
					mkResit oResit = new mkResit();
					mkResit.Collection oResitColl = oResit.new Collection();					
					oResit.mContent = oReceipt;				
					oResit.mCurrency = _currency;
					oResit.mOrderId = oOrderId;
					oResit.mStatus = "1";
					oResit.mBetString = "";
					oResitColl.Add(oResit);
					// oScreen becomes the receipt's previous screen, and Load shows the receipt
					// text.
					frmReceipt oFrm = new frmReceipt(Sys, oScreen, mkLang.Current[92], mkPage.MODE.BUY);
					oFrm.mResitColl = oResitColl;
					oFrm.mPages = oResitColl.GetContentArray();
					oFrm.mId = _id;
					oFrm.mCurrency = oResit.mCurrency;
					oFrm.mOrderId = oResit.mOrderId;
					oFrm.mPhoneNo = oPhoneNo;
					oFrm.mStatus = 0;
					oFrm.mBetString = _bet;
					oFrm.Load(oResit.mContent);
				}
			}
			else if(oAry.length==2) {
				String oStatus = oAry[0];
				String oDesc = oAry[1];
				// A two-field reply with "0" shows its second field as an error over this form.
				if(oStatus.equals("0")) {
					Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc, "ERROR");
					mkSystem.Dpy(Sys, oAlert, this);
					oAlert = null;
				}
			}
			else {
				// Any other field count shows the generic error text.
				Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR");					
				mkSystem.Dpy(Sys, oAlert, this);
				oAlert = null;
			}
		}
		else {
			// Only the exact reply SER_01 takes the timeout path.
			mkSystem.ServerTimeout(Sys, CurrentPage);
		}
	}
}
