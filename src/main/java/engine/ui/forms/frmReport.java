/*
 * Asks for a start and end date, both preset to the current draw date, and fetches a report for
 * that range from the server on a background thread behind a loading screen. Send splits the reply
 * on semicolons. A three-field reply with status "1" opens the third field in a review-mode
 * frmContent, a two-field reply with status "0" shows its second field as an error, and other
 * field counts show a generic error.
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
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class frmReport extends Form
{		
	AMG28Kai Sys = null;
	Displayable PreScreen = null;
	Displayable CurrentPage = null;
	
	public frmReport(AMG28Kai _sys, Displayable _pre_screen)
	{
		super("");
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;
		this.setTitle(mkLang.Current[16]);
		
		// mkSystem.DrawDate is parsed as year-month-day and becomes the default for both date
		// fields.
		Date oToday = mkDate.ParseYearMonthDay(mkSystem.DrawDate);
		
		
		System.out.println("hello-" +mkSystem.DrawDate);
		System.out.println("helloParse" +oToday);
		
		mSDate.setDate(oToday);
		mEDate.setDate(oToday);
		
		this.append(mSDate);
		this.append(mEDate);

		this.addCommand(cmdBack);
		this.addCommand(cmdSend);
		this.setCommandListener(Listener);
		
		mkSystem.Dpy(_sys, this);
	}

	
	public StringItem mId = new StringItem("","");
	
	DateField mSDate = new DateField(mkLang.Current[83]+":",DateField.DATE);	
	DateField mEDate = new DateField(mkLang.Current[84]+":",DateField.DATE);	
	
	Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
	Command cmdSend = new Command(mkLang.Current[79], Command.OK, 1);
	
	public CommandListener Listener = new CommandListener()
	{
		public void commandAction(Command _c, Displayable _d)
		{
			if(_c==cmdBack)
			{
				mkSystem.Dpy(Sys, PreScreen);					
				CurrentPage = null;			
			}
			else if(_c==cmdSend)
			{
				Loading.Start(Sys, CurrentPage);						
				
				Thread t = new Thread()
				{
					public void run()
					{			
						// The currency is always sent empty, so the query ends with "currency=".
						String oCurrency = "";
						// Both dates are read when the thread runs and formatted by
						// mkDate.GetCommonDateFormat; their order is not checked here.
						Send(oCurrency, mkDate.GetCommonDateFormat(mSDate.getDate()), mkDate.GetCommonDateFormat(mEDate.getDate()));						
					}
				};	
				t.start();
			}
		}
	};

	final void Send(String _currency, String _s_date, String _e_date)
	{
		String oContent = "";
		
		mkWeb oWeb = null;
		oWeb = new mkWeb();
		// The date range goes into the path, while the common query values from mkSystem are
		// passed to Parse separately.
		oContent = oWeb.Parse("/report.aspx?startDate=" + _s_date + "&endDate=" + _e_date + "&currency=" + _currency,mkSystem.GetCommonQueryValue());
		oWeb = null;
		
		Loading.Stop();
		
		System.out.println(oContent);
		
		// The literal reply SER_01 goes to server-timeout handling instead of being parsed.
		if(!oContent.equals("SER_01"))				
		{		
			String oStatus = "";
			String oDesc = "";
						
			String[] oAry = mkCommon.Split(oContent, ";");
			if (oAry.length==3)
			{				
				oStatus = oAry[0];
				oDesc = oAry[2];
				
				// When the report text starts with a newline, the newline and the character after
				// it are dropped, e.g. "\nxTotal" becomes "Total".
				if(oDesc.indexOf("\n")==0)
				{
					oDesc=oDesc.substring(2,oDesc.length());
				}
				
				if(oStatus.equals("1"))
				{					
					// frmContent gets CurrentPage as its previous screen, so leaving the report
					// returns to this form.
					frmContent oFrm = new frmContent(Sys, CurrentPage, mkLang.Current[16], frmContent.MODE.REVIEW);
					oFrm.Load(oDesc);
				}
				
			}				
			else if(oAry.length==2)
			{
				 oStatus = oAry[0];
				 oDesc = oAry[1];
				  // In a two-field reply only status "0" shows its message; any other status shows
				  // nothing.
				  if(oStatus.equals("0"))				
				  {
					  Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc, "ERROR");
					  mkSystem.Dpy(Sys, oAlert, this);
					  oAlert = null;
				  }
			}
			else
			{
				// Replies with neither two nor three fields get the generic error text, shown over
				// this form.
				Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR");
				mkSystem.Dpy(Sys, oAlert, this);
				oAlert = null;
			}	
		}
		else
		{
			mkSystem.ServerTimeout(Sys, CurrentPage);
		}
		
	}
}
