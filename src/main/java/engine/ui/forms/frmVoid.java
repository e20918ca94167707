/*
 * Queries a user's bet receipts for a draw date, date type and page, either as a lookup (proc 0)
 * or as a void-history request (proc 1). The constructor builds and prefills the fields, then
 * shows the form. Both commands go through CallProcess, which reads the fields on a worker thread
 * and calls Send. Send builds the request, parses the ";"-separated reply and opens a frmReceipt
 * or an error box. The last lookup's date, page and date type are kept in static fields shared by
 * every instance.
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

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class frmVoid extends Form
{
	//Objects
	private AMG28Kai Sys;
	private Displayable PreScreen, CurrentPage;


	//Variables
	public static String drawDate;
	/**
	 * Written by Send after each lookup (proc 0); being static, the values outlive this form.
	 */
	public static String pageNo;
	public static String betNum;
	public static String dateType;

	//Constructor
	public frmVoid(AMG28Kai _sys, Displayable _pre_screen)
	{
		super("");
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;

		this.setTitle(mkLang.Current[14]);

		this.append(mId);

		// The date field starts at the draw date parsed from mkSystem.DrawDate.
		Date oToday = mkDate.ParseYearMonthDay(mkSystem.DrawDate);
		mToday.setDate(oToday);
		this.append(mToday);

		this.append(mCgDateType);

		this.append(mPageNo);

		this.addCommand(cmdBack);
		this.addCommand(cmdSend);
		this.addCommand(cmdVoidHistory);
		this.setCommandListener(Listener);

		// The page field starts empty, so inserting at its end leaves just mkSystem.LastPage.
		mPageNo.insert(Integer.toString(mkSystem.LastPage),mPageNo.size());
		mkSystem.Dpy(_sys,this);
		Display.getDisplay(Sys).setCurrentItem(mPageNo);
	}
	/**
	 * Left empty, the query uses the logged-in user; list screens set it to a chosen id.
	 */
	public StringItem mId = new StringItem("","");

	/**
	 * The selected index, 0 or 1, is sent as the dateType parameter.
	 */
	private String[] mDateType = new String[]{mkLang.Current[88],mkLang.Current[80]};
	DateField mToday = new DateField("",DateField.DATE);
	ChoiceGroup mCgDateType = new ChoiceGroup("",Choice.EXCLUSIVE,mDateType,null);
    TextField mPageNo = new TextField(mkLang.Current[85] + ":","",25, TextField.PHONENUMBER);

	private Command cmdBack = new Command(mkLang.Current[5],Command.CANCEL,1);
	private Command cmdSend = new Command(mkLang.Current[14],Command.OK,1);
	private Command cmdVoidHistory = new Command(mkLang.Current[87],Command.OK,2);

	public CommandListener Listener = new CommandListener()
    {
        public void commandAction(Command _c, Displayable _d)
        {
            if(_c == cmdBack)
            {
				mkSystem.Dpy(Sys,PreScreen);
				CurrentPage = null;
            }

            else if(_c == cmdSend)
            {
				CallProcess(0);
            }

        		else if(_c == cmdVoidHistory)
            	{
					CallProcess(1);
            	}
            }
    };

	/**
	 * _proc 0 sends a lookup and 1 a void-history request; it is final so the worker thread can
	 * read it.
	 */
	private void CallProcess(final int _proc)
	{
		Loading.Start(Sys,CurrentPage);
    	Thread t = new Thread()
    	{
    		public void run()
    		{
				String oCurrency = "";
				String oId = mkSystem.User.mLoginId;

				// An empty mId falls back to the login id taken above.
				if( !"".equals(mId.getText()) )
				{
					oId = mId.getText();
				}

				Send(oCurrency, oId, mkDate.GetCommonDateFormat(mToday.getDate()), mPageNo.getString(), _proc, Integer.toString(mCgDateType.getSelectedIndex()));
			}
		};
		t.start();
	}

	//========================================================
	// SERVER PROCESS
	//========================================================
    final void Send(String _currency, String _id, String _draw_date, String _page_no, int _proc,String _date_type)
    {
    	String oContent = "";
		mkWeb oWeb = null;
		oWeb = new mkWeb();

		// Any other _proc leaves oContent empty, which ends in the generic error box.
		if(_proc == 0)
		{
			oContent = oWeb.Parse("/find3.aspx?currency=" + _currency +
									"&id=" + _id +
									"&drawDate=" + _draw_date +
									"&pageNo=" + _page_no +
									"&number=" +
									"&dateType=" + _date_type,mkSystem.GetCommonQueryValue());
			drawDate = _draw_date;
		    pageNo = _page_no;
			dateType = _date_type;
		}

		else if(_proc == 1)
		{
			// The history request always sends index=0 and an empty pageNo, so the page field is
			// ignored here.
			oContent = oWeb.Parse("/voidHistory2.aspx?id=" + _id +
									"&drawDate=" + _draw_date +
									"&currency=" + _currency +
									"&index=0" +
									"&pageNo=" + 
									"&dateType=" + _date_type,mkSystem.GetCommonQueryValue());
		}

		oWeb  = null;
		Loading.Stop();
		System.out.println(oContent);

		// An empty reply gets the generic error and "SER_01" the timeout handler; otherwise 3 or 4
		// parts mean "status;maxPage;pages[;betNo]" and 2 parts mean "status;description".
		if(!oContent.equals("") && !oContent.equals("SER_01"))
		{
			String[] oAry = mkCommon.Split(oContent,";");

			if(oAry.length == 3 || oAry.length == 4)
			{
				String oStatus = "";
				String oMaxPage = "";
            	String oVal = "";
            	String betNo = "";
            	String flag  = "";

            	oStatus = oAry[0];
            	oMaxPage = oAry[1];
            	oVal = oAry[2];

            	if(oAry.length > 3)
            	{
					betNo = oAry[3];
				}
	           	// oResit stays a fresh object when no page loads, so its defaults fill the receipt
	           	// form.
	           	mkResit oResit =  new mkResit();
            		mkResit.Collection oResitColl = oResit.new Collection();
            		oResitColl.LoadPages(oVal);

            		// A status other than "1" in this reply shape shows nothing.
            		if( oStatus.equals("1") )
            		{
        		if(oResitColl.Count() > 0)
        	    {
            	    oResit = oResitColl.get(0);
            	}

            	// The mode starts as PASS, becomes REVIEW when the first receipt has status "3",
            	// and the history request overrides both.
            	int oMode = mkPage.MODE.PASS;
            	if( oResit.mStatus.equals("3") )
            	{
					oMode = mkPage.MODE.REVIEW;
				}

 					if( _proc ==1)
 					{
					oMode = mkPage.MODE.HISTORY_VOID;
					}

				// Without an id, back returns to this form; for a chosen user it skips to the
				// screen before, and CurrentPage is cleared below.
				frmReceipt oFrm = new frmReceipt(Sys, "".equals(mId.getText())? CurrentPage : PreScreen, mkLang.Current[14] , oMode);

				oFrm.mResitColl = oResitColl;
				oFrm.mPages = oResitColl.GetContentArray();

				oFrm.mId = _id;
				oFrm.mCurrency = oResit.mCurrency;
				oFrm.mDrawDate = _draw_date;
				oFrm.mOrderId = oResit.mOrderId;
				oFrm.mBetString = oResit.mBetString;
				oFrm.mStatus = (oResit.mStatus.equals("3"))? 1 : 0;
				oFrm.mDateType = _date_type;

				oFrm.mVoidMessage = "";

				if( oResitColl.Count() > 1 )
				{
					oFrm.mIsMultiPage = true;
				}

				if( _proc==1 && !"".equals(oMaxPage))
				{

					// parseInt throws NumberFormatException if maxPage is not numeric.
					oFrm.mMaxPage = Integer.parseInt(oMaxPage);
				}

				oFrm.Load(oResit.mContent);

				if( !"".equals(mId.getText()) )
				{
					CurrentPage = null;
				}
			}
			}
			else if(oAry.length == 2)
			{
				String oStatus = oAry[0];
				String oDesc = oAry[1];
    		// A two-part reply shows its description only when the status is "0"; any other status
    		// shows nothing.
    		if(oStatus.equals("0"))
    		{
        		Msgbox oAlert = new Msgbox(mkLang.Current[8],oDesc,"ERROR");
        		mkSystem.Dpy(Sys,oAlert,this);
        		oAlert = null;
    		}
			}
			else
			{
				Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[144],"ERROR");
				mkSystem.Dpy(Sys,oAlert,this);
				oAlert = null;
			}
		}
		else if(oContent.equals(""))
		{
			Msgbox oAlert = new Msgbox(mkLang.Current[8],mkLang.Current[144],"ERROR");
      		mkSystem.Dpy(Sys,oAlert,this);
      		oAlert = null;
		}
		else
		{
			mkSystem.ServerTimeout(Sys,CurrentPage);
		}
	}
}
