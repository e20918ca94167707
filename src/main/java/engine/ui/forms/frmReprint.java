/*
 * Lets the user look up a past ticket by draw date, page number and bet number, and reopen it as a
 * receipt for reprinting. The constructor builds the form, fills the date from the current draw
 * date and the page number from the last page used, then shows the form. The Send command starts
 * the loading screen and runs Send on a background thread. Send queries the server, splits the
 * reply on semicolons, and then either opens a frmReceipt in reprint mode or shows an error. Send
 * stops the loading screen itself, so it must only be reached after Loading.Start.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkDate;
import engine.io.mkLang;
import engine.io.mkResit;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.ui.page.mkPage;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

// 单式打印
public class frmReprint extends Form {
	AMG28Kai Sys;
	Displayable PreScreen;
	/**
	 * Screen that an opened receipt returns to when no explicit id is given; it is set to null
	 * once the user goes back, or after a receipt opens for another account.
	 */
	Displayable CurrentPage;

	public frmReprint(AMG28Kai _sys, Displayable _pre_screen) {
		super("");

		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;

		this.setTitle(mkLang.Current[13]);

		this.append(mId);
		Date oToday = mkDate.ParseYearMonthDay(mkSystem.DrawDate);
		mToday.setDate(oToday);
		this.append(mToday);
		this.append(mCgDateType);
		this.append(mPageNo);
		this.append(mBetNum);

		this.addCommand(cmdBack);
		this.addCommand(cmdSend);
		this.setCommandListener(Listener);

     // Inserts at the current end of the field, which is empty here, so the field starts as the
     // last page number.
     mPageNo.insert(Integer.toString(mkSystem.LastPage),mPageNo.size());
		mkSystem.Dpy(_sys, this);

		// focus
		Display.getDisplay(Sys).setCurrentItem(mPageNo);
	}

	/**
	 * When its text is non-empty it replaces the login id as the source of the account header, and
	 * the receipt then returns to the previous screen instead of this form.
	 */
	public StringItem mId = new StringItem("", ""); // 用于重新打印

	private String[] mDateType = { mkLang.Current[88], mkLang.Current[80] };
	DateField mToday = new DateField("", DateField.DATE);
	/**
	 * Its selected index is sent unchanged as the dateType parameter: 0 for the first label, 1 for
	 * the second.
	 */
	ChoiceGroup mCgDateType = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE,
			mDateType, null);
	public TextField mPageNo = new TextField(
			mkLang.Current[85] + ":", "", 25, TextField.PHONENUMBER);
	TextField mBetNum = new TextField(mkLang.Current[86]
			+ ":", "", 25, TextField.NUMERIC);

	public String mBetFormat = "";

	Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
	Command cmdSend = new Command(mkLang.Current[79], Command.OK, 1);

	public CommandListener Listener = new CommandListener() {
		public void commandAction(Command _c, Displayable _d) {
			if (_c == cmdBack) {
				mkSystem.Dpy(Sys, PreScreen);
				CurrentPage = null;

			} else if (_c == cmdSend) {
				// Shown before the worker thread starts; Send stops it once the server replies.
				Loading.Start(Sys, CurrentPage);

				Thread t = new Thread() {
					public void run() {
						String oCurrency = "";

						String oId = mkSystem.User.mLoginId;
						if (!"".equals(mId.getText())) {
							oId = mId.getText();
						}
						String oHeader ="";
						// The header is the id up to its first space or hyphen, so "AB12-3" gives
						// "AB12"; an id with neither character leaves the header empty.
						for(int i=0; i<oId.length();i++){
							if(oId.charAt(i)==' ' || oId.charAt(i)=='-'){
								oHeader = oId.substring(0, i);
								break;
							}
						}
						System.out.println("_mheader :"+oHeader);
						Send(oCurrency, oHeader,
								mkDate.GetCommonDateFormat(mToday.getDate()),
								mPageNo.getString(), mBetNum.getString(),
								Integer.toString(mCgDateType.getSelectedIndex()));
					}
				};
				t.start();
			}
		}
	};

	final void Send(String _currency, String _id, String _draw_date,
			String _page_no, String _bet_num, String _date_type) {
		String oContent = "";

		mkWeb oWeb = null;
		oWeb = new mkWeb();
		// The login id always goes as id, while the header derived from the chosen id goes as
		// accountId.
		oContent = oWeb.Parse("/find3.aspx?currency=" + _currency + "&id="
				+ mkSystem.User.mLoginId + "&accountId=" + _id + "&pageNo=" + _page_no
				+ "&drawDate=" + _draw_date + "&number=" + _bet_num
				+ "&dateType=" + _date_type, mkSystem.GetCommonQueryValue());
		oWeb = null;

		Loading.Stop();

		System.out.println("oContent"+oContent);
		// SER_01 marks a server failure and is compared after trimming; any other reply is parsed
		// both as receipt pages and as semicolon-separated fields.
		if (!oContent.trim().equals("SER_01")) {
			mkResit oResit = new mkResit();
			mkResit.Collection oResitColl = oResit.new Collection();
			oResitColl.LoadPages(oContent);

			String[] oAry = mkCommon.Split(oContent, ";");
			System.out.println("dataSize+"+oAry.length);
			// Four fields hold the status first, the header and flag data third, and the bet
			// number fourth.
			if(oAry.length == 4){
				String oStatus = "";
				String oVal = "";
				String betNo = "";

				String flag ="";
				String results="";
				oStatus = oAry[0];
				oVal = oAry[2];

          // The third field is a comma list whose second item holds the header in parentheses and
          // whose third item is the flag, so "x,(H1)abc,2" gives header "H1" and flag 2. Fewer
          // than three items raises an index error, and a non-numeric flag fails in parseInt
          // below.
          String lines[] = mkCommon.Split(oVal,",");
				flag = lines[2];
				String header = lines[1];
				lines = mkCommon.Split(header,")");
				String headers = lines[0];
          results = mkCommon.Replace(headers,"(","");

				System.out.println("LIne no-139 ->headers--"+headers);
				System.out.println("flag--"+flag);
				System.out.println("dataSize+"+oVal);
				System.out.println("oStatus+"+oStatus);
				System.out.println("LIne no-143-> results--"+results);




				if(oAry.length > 3){
					betNo = oAry[3];
				}

				System.out.println("betNo+"+betNo);


				// Status 1 opens the first loaded receipt; any other status in this branch shows
				// nothing.
				if (oStatus.equals("1")) {
					if (oResitColl.Count() > 0) {
						oResit = oResitColl.get(0);
				    }
                    // With no explicit id the receipt returns to this form; otherwise it returns
                    // to the screen before this one.
                    frmReceipt oFrm = new frmReceipt(
						Sys,
						"".equals(mId.getText()) ? CurrentPage : PreScreen,
						mkLang.Current[13], mkPage.MODE.REPRINT);

					oFrm.mResitColl = oResitColl;
					oFrm.mPages = oResitColl.GetContentArray();
					oFrm.mId = _id;
					oFrm.mCurrency = oResit.mCurrency;
					oFrm.mDrawDate = _draw_date;
					oFrm.mOrderId = oResit.mOrderId;
					oFrm.mBetString = oResit.mBetString;
					oFrm.betNos = betNo;
					// Receipt status 3 sets mStatus to 1 and, further down, removes the void
					// command; every other status gives 0.
					oFrm.mStatus = oResit.mStatus.equals("3")? 1: 0;
					oFrm.mBetFormat = mBetFormat;
					oFrm.flag = Integer.parseInt(flag);
					oFrm.mheader = results;

					if (oResitColl.Count() > 1) {
						oFrm.mIsMultiPage = true;
					}

					oFrm.Load(oResit.mContent);

					if (oResit.mStatus.equals("3")) {
						oFrm.removeCommand(oFrm.cmdVoid);
					}

					// Once a receipt opens for another account, this form is dropped as a return
					// target.
					if (!"".equals(mId.getText()))
						CurrentPage = null;
				}

			}
			else if(oAry.length > 4)
			{
				String oStatus = "";
				String oVal = "";
				String betNo = "";
				String extra = "";
				String betList = "";
				String flag = "";
				String results = "";

				if(oAry.length >0 ){
					oStatus = oAry[0];
				}

				if(oAry.length > 2){
					oVal = oAry[2];
				}

				String lines[] = mkCommon.Split(oVal,",");
				flag = lines[2];
				String header = lines[1];
				lines = mkCommon.Split(header,")");
				String headers = lines[0];
				results = mkCommon.Replace(headers,"(","");

				if(oAry.length > 3){
					betList = oAry[3];
				}
				// With more than four fields, the fourth is an @-separated list and only its first
				// entry becomes the bet number, so "12@34" gives "12".
				String[] bets = mkCommon.Split(betList,"@");

				if(bets.length > 0){
                  betNo = 	bets[0];
				}
				System.out.println("dataSizeobetNo+"+betNo);
				if(oAry.length > 4){
					extra = oAry[4];
				}

				System.out.println("dataSizeoVal+"+oVal);
				System.out.println("dataSizeoStatus+"+oStatus);
			   System.out.println("flag--"+flag);
				System.out.println("headers--"+headers);
				System.out.println("results--"+results);
				System.out.println("dataSizeodatad"+extra);

				if (oStatus.equals("1")) {
					if (oResitColl.Count() > 0) {
						oResit = oResitColl.get(0);
					}
					frmReceipt oFrm = new frmReceipt(
						Sys,
						"".equals(mId.getText()) ? CurrentPage : PreScreen,
						mkLang.Current[13], mkPage.MODE.REPRINT);

					oFrm.mResitColl = oResitColl;
					oFrm.mPages = oResitColl.GetContentArray();
					oFrm.mId = _id;
					oFrm.mCurrency = oResit.mCurrency;
					oFrm.mDrawDate = _draw_date;
					oFrm.mOrderId = oResit.mOrderId;
					oFrm.mBetString = oResit.mBetString;
					oFrm.betNos = betNo;
					oFrm.mStatus = oResit.mStatus.equals("3")? 1: 0;
					oFrm.mBetFormat = mBetFormat;
					oFrm.flag = Integer.parseInt(flag);
					oFrm.mheader = results;
					System.out.println("dataSize----betNo+"+betNo);
					if (oResitColl.Count() > 1) {
						oFrm.mIsMultiPage = true;
					}

					oFrm.Load(oResit.mContent);

					if (oResit.mStatus.equals("3")) {
						oFrm.removeCommand(oFrm.cmdVoid);
					}

					if (!"".equals(mId.getText()))
						CurrentPage = null;

				}
			}

			else if (oAry.length == 2) {
				// Two fields carry a status and a message; status 0 shows the message as an error,
				// and other statuses show nothing.
				String oStatus = oAry[0];
				String oDesc = oAry[1];

				if (oStatus.equals("0")) {
					Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc,
						"ERROR");
					mkSystem.Dpy(Sys, oAlert, this);
					oAlert = null;
				}
			} else {
				// Any other field count, such as one or three, reports no result.
				Msgbox oAlert = new Msgbox(mkLang.Current[8],
							"No result", "ERROR");

				mkSystem.Dpy(Sys, oAlert, this);
				oAlert = null;
			}
		} else {
			// The timeout notice returns to this form.
			mkSystem.ServerTimeout(Sys, this);
		}
	}


}
