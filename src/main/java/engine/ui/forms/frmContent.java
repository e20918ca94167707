/*
 * Shows a block of ticket or transaction text on a form and, depending on the mode given at
 * construction, lets the user print it, send it by SMS, page through history results, void an
 * order or rebuy it. The constructor records the mode and installs an item listener, and Load must
 * then be called to add the items and commands and show the form. Paging and voiding run web
 * requests on background threads, and SendPage and Void parse a semicolon-separated reply before
 * switching content or showing an error. mMode, mIndex and mVector are shared by the listeners,
 * the worker threads and the mode-switching methods.
 */
package engine.ui.forms;

import engine.io.mkCodec;
import engine.io.mkCommon;
import engine.io.mkLang;
import engine.io.mkPrinter;
import engine.io.mkSms;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.ui.table.mkTable;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class frmContent extends Form
{
	// Platform-specific
	
	public double			mTotal = 0;
	/**
	 * These fields are set by the caller before Load or before the commands run: mId, mOrderId,
	 * mCurrency, mDrawDate and mDateType go into the request URLs, mBetString goes to the rebuy
	 * table, mPhoneNo triggers an automatic SMS in BUY mode, and mTotal is written back to the
	 * user list on Back.
	 */
	public String			mCurrency = "";
	public String			mId = "";
	public String			mDrawDate = "";
	public String			mOrderId = "";
	public String			mBetString = "";
	public String			mPhoneNo = "";
	public String			mDateType = "";

	// Common
	
	AMG28Kai 				Sys;
	Displayable 			PreScreen;
	Displayable 			CurrentPage;
	
	/**
	 * Holds the text currently shown; print, SMS, history caching and voiding all read or replace
	 * this one item.
	 */
	public StringItem		mContent = new StringItem("", "");
	
	private Font			mFont = mkSystem.mFont;

	/**
	 * Numeric password field of up to 25 characters, shown only in PASS mode; its text is compared
	 * with the logged-in user's password before Void is offered.
	 */
	private TextField		tfPass = new TextField(mkLang.Current[3] + ":", "", 25, TextField.PASSWORD | TextField.NUMERIC );
	
	TextField tfSMS = new TextField(mkLang.Current[60] + ":", "", 25, TextField.PHONENUMBER);
	
	int							mMode = MODE.NORMAL;
	/**
	 * mIndex is the zero-based position of the shown page within mVector, which caches every
	 * history page fetched so far, starting with the one given to Load.
	 */
	int							mIndex = 0;
	Vector						mVector = new Vector();
	
	/**
	 * The mode decides which items Load adds and which commands are offered; BUY and REPRINT can
	 * move to PASS, and PASS moves to REVIEW after a successful void.
	 */
	public static class MODE
	{
		public static final int	NORMAL = 0;
		public static final int	BUY = 1;
		public static final int	REPRINT = 2;
		public static final int	REVIEW = 3;
		public static final int	HISTORY = 4;
		public static final int	PASS = 5;
		public static final int	HISTORY_NUMBER = 6;
		public static final int	HISTORY_VOID = 7;
	}

	public frmContent(AMG28Kai _sys, Displayable _pre_screen, String _title, int _mode) 
	{
		super("");
		
		// Control

		this.setTitle( _title );
		
		// Initial
		
		Sys = _sys;
		PreScreen = _pre_screen;

		CurrentPage = this;
		
		mMode = _mode;

		mContent.setFont( mFont );
		
		// Listener
		
		this.setItemStateListener( new ItemStateListener ()
		{
			public void itemStateChanged(Item _item)
			{ 
				// Change all button on screen
				
				if( mMode == MODE.NORMAL )
				{
					return;
				}

				// Verify that is a text field
				
				if( !(_item instanceof TextField) )
				{
					return;
				}

				// In PASS mode each keystroke removes Void and adds it back only while the typed
				// text equals the logged-in user's password.
				if( mMode == MODE.PASS )
				{
					// Remove previous button
					
					frmContent.this.removeCommand(cmdVoid);

					TextField oTxt = ((TextField)_item);
						
					if( oTxt.getString().equals( mkSystem.User.mPass ) )
					{
						frmContent.this.addCommand(cmdVoid);
					}
					
					return;
				}
				
				
				// Remove previous button
				
				frmContent.this.removeCommand(cmdNext);
				frmContent.this.removeCommand(cmdPre);
				frmContent.this.removeCommand(cmdPrint);
				frmContent.this.removeCommand(cmdSms);
				
				TextField oTxt = ((TextField)_item);
					
				// In the other modes print, SMS and paging are re-added after the removals above,
				// whether or not the field is empty; Next appears only in the three history modes
				// and Previous only when mIndex is above 0.
				if( !"".equals( oTxt.getString() ) )
				{
					frmContent.this.addCommand(cmdSms);
					frmContent.this.addCommand(cmdPrint);

					if( mMode == MODE.HISTORY || mMode == MODE.HISTORY_NUMBER || mMode == MODE.HISTORY_VOID )
					{
						frmContent.this.addCommand(cmdNext);

						if( mIndex > 0 )
						{
							frmContent.this.addCommand(cmdPre);
						}
					}
				}
				else
				{
					if( mMode == MODE.HISTORY || mMode == MODE.HISTORY_NUMBER || mMode == MODE.HISTORY_VOID )
					{
						frmContent.this.addCommand(cmdNext);

						if( mIndex > 0 )
						{
							frmContent.this.addCommand(cmdPre);
						}
					}
					
					frmContent.this.addCommand(cmdPrint);
					frmContent.this.addCommand(cmdSms);
				}
			}
		});
	}	
	
	/**
	 * Must be called once after construction: it sets the text, adds the items and commands for
	 * the current mode, attaches the command listener and shows the form.
	 */
	public void Load( String _content )
	{
		mContent.setText(_content);
		
		// Content
		
		if( mMode == MODE.REPRINT )
		{
			// REPRINT puts the SMS field first and offers Void and Rebuy, while PASS shows only
			// the password field and the text.
			this.append( tfSMS );
			this.append( mContent );
			this.addCommand( cmdVoid );
			this.addCommand( cmdRebuy );
		}
		else if( mMode == MODE.PASS )
		{
			this.append( tfPass );
			this.append( mContent );
		}
		else if( mMode == MODE.NORMAL )
		{
			this.append( mContent );
		}
		else
		{
			this.append( mContent );
			this.append( tfSMS );
			
			if( mMode == MODE.BUY )
			{
				this.addCommand( cmdVoid );
			}
			
			if( mMode == MODE.HISTORY || mMode == MODE.HISTORY_NUMBER || mMode == MODE.HISTORY_VOID )
			{
				// The first page becomes element 0 of the cache, matching mIndex 0, so the first
				// Next goes to the server.
				mVector.addElement( mContent.getText() );
				
				this.addCommand( cmdNext );
			}
		}

		// Toolbar

		if( mMode != MODE.NORMAL && mMode != MODE.PASS )
		{
			this.addCommand( cmdPrint );
			this.addCommand( cmdSms );
		}

		// Back is added in every mode and RemoveAllCommand never removes it, so the user can
		// always leave.
		this.addCommand( cmdBack );
		
		// Listener

		this.setCommandListener( Listener );

		// Screen assignment		
		
		mkSystem.Dpy( Sys, this );
		
		// Alert
		
		if( mMode == MODE.BUY )
		{
			// Print
			
			if( mkCommon.ParseBool( mkPrinter.GetAutoStatus() ) )
			{
				// In BUY mode the ticket is printed automatically only when the printer's auto
				// setting parses as true and a printer URL is configured.
				if( !"".equals( mkPrinter.GetUrl() ) )
				{
					mkPrinter oPrinter = new mkPrinter();
					
					oPrinter.Print( mContent.getText() );

					oPrinter = null;
				}
			}
			
			// SMS
			
			if( !"".equals( mPhoneNo ) )
			{
				// If mPhoneNo was set before Load, it is copied into the SMS field and the text,
				// passed through mkCodec.UTF8toASCII, is sent to it at once.
				tfSMS.insert( mPhoneNo, tfSMS.size() );

				mkSms oSms = new mkSms( Sys, mPhoneNo, mkCodec.UTF8toASCII( mContent.getText() ) );
				oSms.Send();
				oSms = null;
			}
		}
	}

	/**
	 * Runs on the worker thread started by Next; _proc 0, 1 and 2 pick the lastTicket,
	 * searchNumber and voidHistory pages. The index sent is mIndex + 1: with the first page shown
	 * (mIndex 0, one cached page) it sends index=1, and on success mIndex becomes 1 and the reply
	 * is cached as element 1.
	 */
	final void SendPage( String _currency, String _id, String _draw_date, int _proc )
	{
		// mIndex is zero-based
		
		String oContent = "";

		mkWeb	oWeb = null;
		
		oWeb = new mkWeb();
		
		// History
		
		if( _proc == 0 )
		{
			oContent = oWeb.Parse("/lastTicket.aspx?id=" + _id + "&drawDate=" + _draw_date + "&currency=" + _currency + "&index=" + Integer.toString( mIndex + 1 ) + "&pageNo=", mkSystem.GetCommonQueryValue() );
		}
		else if( _proc == 1 )
		{
			oContent = oWeb.Parse("/searchNumber.aspx?id=" + _id + "&drawDate=" + _draw_date + "&drawType=&currency=" + _currency + "&number=&index=" + Integer.toString( mIndex + 1 ) + "&dateType=" + mDateType, mkSystem.GetCommonQueryValue() );
		}
		else if( _proc == 2 )
		{
			oContent = oWeb.Parse("/voidHistory.aspx?id=" + _id + "&drawDate=" + _draw_date + "&currency=" + _currency + "&index=" + Integer.toString( mIndex + 1 ) + "&pageNo=", mkSystem.GetCommonQueryValue() );
		}
		
		oWeb = null;
		
		// The loading screen is stopped before the reply is handled, whatever it contains.
		Loading.Stop();
		
		System.out.println(oContent);
		
		// A reply equal to "SER_01" goes to mkSystem.ServerTimeout; anything else is split on
		// semicolons.
		if( !oContent.equals( "SER_01" ) )
		{
			String[] oAry = mkCommon.Split(oContent, ";");
			// Three fields with status "1" carry the page text in the third field, two fields with
			// status "0" carry an error message in the second, and any other count shows a generic
			// error; other status values show nothing.
			if( oAry.length == 3 )
			{
				String oStatus = oAry[0];
				String oDesc = oAry[2];
				
				if(oStatus.equals("1"))
				{
					mIndex += 1;
					
					mVector.addElement( oDesc );
					mContent.setText( oDesc );
					
					mkSystem.Dpy( Sys, this );					
				}
			}
			else if( oAry.length == 2 )
			{
				String oStatus = oAry[0];
				String oDesc = oAry[1];
				
				if( oStatus.equals("0") )
				{
					Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc, "ERROR" );
					mkSystem.Dpy( Sys, oAlert, this );					
					oAlert = null;
				}
			}
			else
			{
				Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR" );
				mkSystem.Dpy( Sys, oAlert, this );			
				oAlert = null;				
			}
		}
		else
		{
			mkSystem.ServerTimeout( Sys, CurrentPage );
		}		
	}
	
	/**
	 * Runs on a worker thread after the password is accepted; the reply is parsed as in SendPage,
	 * and on success the form switches to REVIEW mode showing the returned text.
	 */
	final void Void( String _id, String _order_id )
	{
		String oContent = "";

		mkWeb	oWeb = null;
		
		oWeb = new mkWeb();
		
		// Void
		
		oContent = oWeb.Parse("/void.aspx?id=" + _id + "&orderId=" + _order_id, mkSystem.GetCommonQueryValue() );
		
		oWeb = null;
		
		Loading.Stop();
		
		System.out.println(oContent);
		
		if( !oContent.equals( "SER_01" ) )
		{
			String[] oAry = mkCommon.Split(oContent, ";");
			if( oAry.length == 3 )
			{
				String oStatus = oAry[0];
				String oDesc = oAry[2];
				
				if(oStatus.equals("1"))
				{
					ChangeReviewMode();

					mContent.setText(oDesc);
					mkSystem.Dpy( Sys, this );					
				}
			}
			else if( oAry.length == 2 )
			{
				String oStatus = oAry[0];
				String oDesc = oAry[1];
				
				if( oStatus.equals("0") )
				{
					Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc, "ERROR" );
					mkSystem.Dpy( Sys, oAlert, this );					
					oAlert = null;			
				}
			}
			else
			{
				Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR" );
				mkSystem.Dpy( Sys, oAlert, this );			
				oAlert = null;				
			}
		}
		else
		{
			mkSystem.ServerTimeout( Sys, CurrentPage );
		}
	}
	
	/**
	 * Redraws the paging commands: Next is always offered, Previous only when mIndex is above 0,
	 * then print and SMS.
	 */
	final void VerifyPreButton()
	{
		this.RemoveAllCommand();

		if( mIndex == 0 )
		{
			this.addCommand( cmdNext );
		}
		else 
		{
			this.addCommand( cmdNext );
			this.addCommand( cmdPre );
		}		
		
		this.addCommand( cmdPrint );
		this.addCommand( cmdSms );		
	}

	/**
	 * After a successful void all items are removed and only the text, SMS field, print and SMS
	 * return, so Void and Rebuy cannot be chosen again.
	 */
	private void ChangeReviewMode()
	{
		this.RemoveAllCommand();

		// Clear content
		
		this.deleteAll();

		// Create
		
		mMode = MODE.REVIEW;

		// Content
		
		this.append( mContent );
		this.append( tfSMS );
		
		// Toolbar
		
		this.addCommand(cmdPrint);
		this.addCommand(cmdSms);
	}
	
	/**
	 * Entered when Void is first pressed in BUY or REPRINT mode; no Void command is left, and the
	 * item listener adds it back once the correct password is typed. The prompt is prepended, so
	 * the ticket text stays visible below it.
	 */
	final void ChangePassMode()
	{
		this.RemoveAllCommand();

		// Clear content
		
		this.deleteAll();

		// Create
		
		mMode = MODE.PASS;

		// Content

		this.append( tfPass );
		this.append( mContent );
		
		// Message
		
		mContent.setText( mkLang.Current[89] + "\n" + mContent.getText() );		
	}

	/**
	 * Removes every command except Back; removing a command that is not on the form has no effect.
	 */
	private void RemoveAllCommand()
	{
		this.removeCommand(cmdPrint);
		this.removeCommand(cmdSms);
		this.removeCommand(cmdVoid);
		this.removeCommand(cmdRebuy);
		this.removeCommand(cmdNext);
		this.removeCommand(cmdPre);		
	}
	
	/**
	 * Labels are read from mkLang.Current when the form is created, so a language must be loaded
	 * before constructing it.
	 */
	Command cmdBack = new Command( mkLang.Current[5], Command.CANCEL, 1 );
	Command cmdPrint = new Command( mkLang.Current[61], Command.ITEM, 1 );
	Command cmdSms = new Command( mkLang.Current[62], Command.ITEM, 1 );
	public Command cmdVoid = new Command( mkLang.Current[63], Command.ITEM, 2 );
	Command cmdRebuy = new Command( mkLang.Current[64], Command.ITEM, 2 );
	Command cmdNext = new Command( mkLang.Current[65], Command.ITEM, 1 );
	Command cmdPre = new Command( mkLang.Current[66], Command.ITEM, 1 );
	
	public CommandListener Listener = new CommandListener()
	{
		public void commandAction(Command c, Displayable s)
		{
			if(c == cmdBack)
			{
				// When opened from a transfer form, whose previous screen must be a frmUserList,
				// the selected row is rewritten as the downline id followed by mTotal; for example
				// id A1 with total 150 becomes "A1 - 150.0".
				if( PreScreen instanceof frmTransfer )
				{
					frmTransfer oFrm = (frmTransfer)PreScreen;
					frmUserList oList = (frmUserList)oFrm.PreScreen;
					String oId = oList.mDownlineColl.get(oList.getSelectedIndex()).mId;
					String oBalance = Double.toString( mTotal );
					oList.set(oList.getSelectedIndex(), oId + " - " + oBalance, null);
					mkSystem.Dpy( Sys, oList);
					
					oFrm = null;
				}
				else
				{
					mkSystem.Dpy( Sys, PreScreen );
				}
				
				CurrentPage = null;
			}
			else if(c == cmdSms)
			{
				// SMS is sent only when a number has been entered; an empty field does nothing.
				String oPhoneNo = tfSMS.getString();
				
				// Check empty
				
				if( !"".equals( oPhoneNo ) )
				{
					mkSms oSms = new mkSms( Sys, oPhoneNo, mkCodec.UTF8toASCII( mContent.getText() ) );
					oSms.Send();
					oSms = null;
				}
			}
			else if(c == cmdPrint)
			{
				mkPrinter oPrinter = new mkPrinter();
				
				oPrinter.Print( mContent.getText() );

				oPrinter = null;
			}
			else if(c == cmdNext)
			{
				// At the end of vector, need to request for data
				
				if( mVector.size() - 1 == mIndex )
				{
					// Show loading
					
					Loading.Start(Sys, CurrentPage);
					
					// Proceed
					
					Thread t = new Thread()
					{
						public void run()
						{
							// The mode chooses the history page SendPage requests, and
							// VerifyPreButton redraws the paging commands afterwards even if the
							// request failed.
							if( mMode == MODE.HISTORY )
							{
								SendPage( mCurrency, mId, mDrawDate, 0 );
							}
							else if( mMode == MODE.HISTORY_NUMBER )
							{
								SendPage( mCurrency, mId, mDrawDate, 1 );
							}
							else if( mMode == MODE.HISTORY_VOID )
							{
								SendPage( mCurrency, mId, mDrawDate, 2 );
							}
							
							VerifyPreButton();
						}
					};						
					t.start();
				}
				else if( mIndex + 1 < mVector.size() )
				{
					// A page already cached is shown without a request; with three cached pages
					// and mIndex 0, element 1 is shown and mIndex becomes 1.
					mContent.setText( mVector.elementAt( mIndex + 1 ).toString() );
					mIndex += 1;
					VerifyPreButton();
				}
			}
			else if(c == cmdPre)
			{
				// Previous reads only from the cache, since every earlier page was stored when
				// first shown.
				if( mIndex - 1 < mVector.size() && mIndex > 0 )
				{
					mContent.setText( mVector.elementAt( mIndex - 1 ).toString() );
					mIndex -= 1;
					VerifyPreButton();
				}				
			}
			else if(c == cmdVoid)
			{
				System.out.println("frmContent::cmdVoid::mMode::" + mMode + " - " + MODE.PASS);
				
				// Request content
				
				if( mMode == MODE.PASS )
				{
					// Show loading
					
					Loading.Start(Sys, CurrentPage);
					
					// Proceed
					
					Thread t = new Thread()
					{
						public void run()
						{
							// POST/GET Request
							
							Void( mId, mOrderId );
						}
					};						
					t.start();
				}
				// First time
				else if( mMode == MODE.REPRINT || mMode == MODE.BUY )
				{
					// Assign new mode
					
					ChangePassMode();
				}
			}
			else if(c == cmdRebuy)
			{
				// Rebuy opens a table for the same id and currency with the stored bet string, and
				// sets its entry screen to this form's previous screen rather than this form.
				String oCurrency = mkLang.Current[130] + " (" + mCurrency + ")";
				mkTable oTable = new mkTable(Sys, CurrentPage, oCurrency, mId, mCurrency );
				oTable.LoadBetString( mBetString );
				oTable.mIsRebuy = true;
				
				// Back to calling form
				
				oTable.mEntryScreen = PreScreen;
			}
		}
	};
}
