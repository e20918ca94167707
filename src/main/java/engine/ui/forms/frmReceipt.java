/*
 * Shows a bet receipt on a canvas page and offers actions on it: print, send by SMS, void, rebuy,
 * and paging through several receipts. The constructor stores the system handle, the screen to
 * return to and a mode, and Load then sets the text, picks soft-key commands for that mode and
 * shows the page. Key presses and commands move the form between review, password and focus states
 * by removing and re-adding commands. Server calls for voiding, logging an SMS and fetching more
 * history pages run on small worker threads that read and write this instance's fields. Server
 * replies are semicolon-separated strings: the number of fields chooses between success, error
 * message and a fallback alert, and the reply "SER_01" is treated as a server timeout.
 */
package engine.ui.forms;

import engine.io.mkBet;
import engine.io.mkCodec;
import engine.io.mkCommon;
import engine.io.mkLang;
import engine.io.mkPrinter;
import engine.io.mkResit;
import engine.io.mkSms;
import engine.io.mkWeb;
import engine.ui.Color;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.ui.page.mkPage;
import engine.ui.table.mkTable;
import engine.ui.table.mkTableEx;
import engine.ui.text_box.TextBox;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class frmReceipt extends mkPage implements CommandListener{
    /**
     * Keeps the system handle used for every display switch and the previous screen for Back.
     * mStatus starts at 0, so no void message is drawn until a receipt with status "3" is
     * selected. CurrentPage starts as this form, so alerts and loading screens have a page to
     * return to.
     */
    public frmReceipt(AMG28Kai _sys, Displayable _pre_screen, String _title,int _mode) {
        System.out.println("frmReceipt::START");
        Sys                 = _sys;
        PreScreen           = _pre_screen;
        CurrentPage         = this ;
        this.setTitle(_title);
		mDrag.mColor    = Color.Blue;
        mSi.mFont           = mkSystem.mFont;
        mStatus             = 0;
		mMode               = _mode;
    }
    public mkResit              mResit                  = new mkResit();
    /**
     * Holds the receipt pages being browsed. Whenever mCurrentPage changes, the entry at that
     * index supplies the content, currency, order id, status and bet string copied into the fields
     * of this form.
     */
    public mkResit.Collection   mResitColl              = mResit.new Collection();
    /**
     * When true, Load puts a "page/total" prefix in the title.
     */
    public boolean              mIsMultiPage            = false;
	public String               mCurrency               = "";
    public String               mId                     = "";
    public String               mDrawDate               = "";
    public String               mOrderId                = "";
	public String               mBetString              = "";
    public String               mPhoneNo                = "";
    public String               mVoidMessage            = "";
    /**
     * Counts extra batches fetched so far. SendPage sends mNextCounter + 1 as the index, so the
     * first request asks for index 1 and each successful reply moves it on by one.
     */
    public int                  mNextCounter            = 0;
    /**
     * Upper bound for paging in history modes: RIGHT past the last loaded page fetches more only
     * while mCurrentPage < mMaxPage - 1. With mMaxPage 3, fetching is allowed from page index 0 or
     * 1 but not 2.
     */
    public int                  mMaxPage                = 0;
    public String               mDateType               = "";
    public String               mBetFormat              = "";
	public String betNos = "";
    private AMG28Kai             Sys                     ;
    private Displayable         PreScreen               ;
    /**
     * Parent screen for alerts and loading screens. Back and a print in BUY mode set it to null,
     * so later calls pass null as the screen to return to.
     */
    private Displayable         CurrentPage             ;
    /**
     * Digit entry box drawn on the page. It holds a phone number for SMS and, in PASS mode, the
     * password that unlocks Void. Its own mMode is kept in step with the form's mode.
     */
    private TextBox             mPhone                  = new TextBox(5,2,this.getWidth(),0,true);
	/**
	 * One of the MODE constants; it decides which commands are offered and what Void and
	 * LEFT/RIGHT paging do.
	 */
	int mMode=0;   
    /**
     * Sets the displayed content and the commands for the current mode, then shows the page. Call
     * it after the receipt fields and pages are filled, because the title uses mPages.length and
     * the auto-print uses mContent.
     */
    public void Load(String _content){
            				System.out.println("DataAlls"+_content);
        if(mIsMultiPage){
            // Page index 0 of 3 gives the title "1/3 " followed by the language label.
            this.setTitle(Integer.toString(mCurrentPage + 1) + "/" + Integer.toString(mPages.length) + " "+ mkLang.Current[129]);
        }
        mContent = _content;
        if(mMode == MODE.BUY){
            this.addCommand(cmdPrint);
            this.addCommand(cmdBack);
            this.addCommand(cmdVoid);
        }
        // History, void history and reprint modes also get Rebuy. Every other mode, BUY included,
        // takes the else branch, which puts the entry box in PASS mode and adds Back. Adding a
        // Command already present on a MIDP Displayable has no effect, so BUY still ends up with a
        // single Back.
        if(mMode == MODE.HISTORY_VOID || mMode == MODE.REPRINT || mMode == MODE.HISTORY){
            this.addCommand(cmdPrint);
            this.addCommand(cmdBack);
            this.addCommand(cmdVoid);
            this.addCommand(cmdRebuy);
        }else{
            mPhone.mMode = MODE.PASS;
            this.addCommand(cmdBack);
        }
        this.setCommandListener(this);
   

        
       
        mkSystem.Dpy(Sys, this);
        // Auto-print runs only for a fresh purchase, when the printer's auto status parses as true
        // and a printer URL is set. It runs after the page is displayed.
        if(mMode == MODE.BUY && mkCommon.ParseBool(mkPrinter.GetAutoStatus()) && !"".equals(mkPrinter.GetUrl())){
            mkPrinter oPrinter = new mkPrinter();
            oPrinter.Print(mContent);
            oPrinter           = null;
        }

                      
    }
    /**
     * Puts the form into REVIEW: empties the entry box and replaces the command set with Print,
     * SMS, Void, Rebuy and Back. Reset then returns to the first slice and the blur state, which
     * adds Phone because the mode is no longer PASS.
     */
    private void ChangeReviewMode(){
        RemoveAllCommand();
        mPhone.Empty();
        mPhone.mMode = MODE.REVIEW;
		mMode=MODE.REVIEW;
        	      
        this.addCommand(cmdPrint);
        this.addCommand(cmdSms);
        this.addCommand(cmdVoid);
        this.addCommand(cmdRebuy);
        this.addCommand(cmdBack);
        Reset();
    }
    /**
     * Enters PASS mode for password entry before a void. Only Back stays. Void comes back through
     * ChangeCommandPriority once the typed text equals the user's password.
     */
    private void ChangePassMode(){
        RemoveAllCommand();
        mPhone.Empty();
				mPhone.mMode=MODE.PASS;
		mMode=MODE.PASS;
       this.addCommand(cmdBack);
        Reset();
    }
    /**
     * Gives the entry box focus. When the box is empty, Phone is swapped for Search, but Search is
     * left out in PASS mode.
     */
    private void ChangeOnFocusMode(){
        mPhone.mOnFocus  = true;
        if(mPhone.CurrentString.equals("")){
            this.removeCommand(cmdPhone);
			if(mMode!=MODE.PASS){
            this.addCommand(cmdSearch);
			}
		 
        }
    }
    /**
     * Takes focus away from the entry box and swaps Search back to Phone. PASS mode gets no Phone
     * command.
     */
    private void ChangeOnBlurMode(){
        mPhone.mOnFocus  = false;
        this.removeCommand(cmdSearch);
		if(mMode!=MODE.PASS){
        this.addCommand(cmdPhone);
		}
    }
    /**
     * Removing a command that is not on the screen has no effect in MIDP, so this can be called
     * from any state before rebuilding the command set.
     */
    private void RemoveAllCommand(){
        this.removeCommand(cmdPrint);
        this.removeCommand(cmdSms);
        this.removeCommand(cmdVoid);
        this.removeCommand(cmdRebuy);
        this.removeCommand(cmdSearch);
        this.removeCommand(cmdPhone);
        this.removeCommand(cmdBack);
        this.removeCommand(cmdClear);
    }
    /**
     * Rebuilds the commands after each edit of the entry box. An empty box offers Back and,
     * outside PASS, Search, Print and SMS. A box with text offers Clear and Back plus SMS, Print
     * and Phone, or in PASS mode Void only. AssignCommand then adds extras for BUY and REPRINT.
     */
    public void ChangeCommandPriority(){
        RemoveAllCommand();
        if (mPhone.CurrentString.equals("")){
            this.addCommand(cmdBack);
			if(mMode!=MODE.PASS){
            this.addCommand(cmdSearch);
            this.addCommand(cmdPrint);
            this.addCommand(cmdSms);
			}
        }else{
            this.addCommand(cmdClear);
            this.addCommand(cmdBack);
			if(mMode!=MODE.PASS){
            this.addCommand(cmdSms);
            this.addCommand(cmdPrint);
            this.addCommand(cmdPhone);
			}
			else{
			  // The typed text is compared with the stored user password on every keystroke. Void
			  // appears once the text matches and disappears again on the next edit that breaks
			  // the match, because the whole set was removed above.
			  if(mPhone.CurrentString.equals(mkSystem.User.mPass))
			  this.addCommand(cmdVoid);
			}
			
        }
        AssignCommand();
    }
    /**
     * Adds mode-specific commands on top of the set just built: BUY gets Void, and REPRINT gets
     * Void and Rebuy. All other modes, PASS included, get nothing extra.
     */
    public void AssignCommand(){
        if(mMode == MODE.BUY){
            this.addCommand(cmdVoid);
        }else if(mMode == MODE.REPRINT){
            this.addCommand(cmdVoid);
            this.addCommand(cmdRebuy);
        }
    }
    /**
     * Scrolls back to the first slice and leaves the entry box unfocused.
     */
    private void Reset(){
        mCurrentSlice = 0;
        ChangeOnBlurMode();
    }
    /**
     * Sends the phone number and order id to /sms2.aspx and acts on the reply. It runs on
     * StoreSmsThread, off the event thread. A two-field reply with status "0" shows the server's
     * text as an info alert. Status "1" sends the current receipt text, converted to ASCII, as an
     * SMS to that number.
     */
    final void StoreSms(String _smsno,String _order_id){        
        String          oContent    = "";
        mkWeb            oWeb        = null;
        oWeb        = new mkWeb();
        oContent    = oWeb.Parse("/sms2.aspx?" +
            "smsno=" + _smsno +
            "&orderId="  + _order_id, mkSystem.GetCommonQueryValue());
        oWeb        = null;
        System.out.println(oContent);
        // "SER_01" marks a server failure; in that case nothing is shown to the user here.
        if (!(oContent.equals("SER_01"))){
            String                  [] oAry     = mkCommon.Split(oContent,";");
            if (oAry.length == 3){
                String                  oStatus     = oAry[0];
                String                  oDesc       = oAry[2];
                if(oStatus.equals("1")){
                }
            }else if (oAry.length == 2){
                String                  oStatus     = oAry[0];
                String                  oDesc       = oAry[1];
                if(oStatus.equals("0")){
                    Msgbox oAlert   = new Msgbox(mkLang.Current[45],oDesc,"INFO");
                    mkSystem.Dpy(Sys,oAlert,CurrentPage);
                    oAlert          = null;
                }else if(oStatus.equals("1")){
                    mkSms oSms      = new mkSms(Sys,_smsno,mkCodec.UTF8toASCII(mContent));
                    oSms.Send();
                    oSms            = null;
                }
            }
        }
    }
    /**
     * Fetches the next batch of receipt pages and moves the view onto it. _proc picks the
     * endpoint: 0 is /lastTicket2.aspx, 1 is /searchNumber.aspx and 2 is /voidHistory2.aspx. The
     * index parameter comes from mNextCounter.
     */
    final void SendPage(String _currency, String _id,String _draw_date,int _proc){
        String              oContent    = "";
        mkWeb              oWeb        = null;
        oWeb            = new mkWeb();
        if (_proc==0)        oContent    = oWeb.Parse("/lastTicket2.aspx?"+"id=" + _id +"&drawDate=" + _draw_date + "&currency=" + _currency + "&index=" + Integer.toString(mNextCounter + 1)+"&pageNo="+"&dateType="+mDateType, mkSystem.GetCommonQueryValue());
        else if (_proc==1)   oContent    = oWeb.Parse("/searchNumber.aspx?"+"id=" + _id +"&drawDate=" + _draw_date +"&drawType="+"&currency=" + _currency +"&number="+"&index=" + Integer.toString(mNextCounter + 1)+"&dateType="+mDateType, mkSystem.GetCommonQueryValue());
        else if (_proc==2)   oContent    = oWeb.Parse("/voidHistory2.aspx?"+"id=" + _id +"&drawDate=" + _draw_date +"&currency=" + _currency + "&index=" + Integer.toString(mNextCounter + 1)+"&pageNo="+"&dateType="+mDateType, mkSystem.GetCommonQueryValue());
        oWeb            = null;
        // Stops the loading screen started by keyPressed as soon as the request returns, before
        // the reply is checked, so it is dismissed on failure as well.
        Loading.Stop();
        System.out.println(oContent);
	 
        if (!(oContent.equals("SER_01"))){
                String                  [] oAry     = mkCommon.Split(oContent,";");
                // A three-field reply with status "1" carries more pages in its third field. They
                // are appended to the collection, and both counters advance. Because this runs
                // only when the last loaded page is shown, the increment lands on the first new
                // page.
                if (oAry.length == 3){
                    String                  oStatus     = oAry[0];
                    String                  oDesc       = oAry[2];
                    if(oStatus.equals("1")){
						 
                        mNextCounter++;
                        mCurrentPage++;
                        mResitColl.AppendPages(oDesc);
                        mPages = mResitColl.GetContentArray();
                        mkResit       oResit = mResitColl.get(mCurrentPage);
                        mContent     = oResit.mContent;
                        mCurrency    = oResit.mCurrency;
                        mOrderId     = oResit.mOrderId;
                        // Receipt status "3" marks a voided ticket. mStatus 1 makes paint put
                        // mVoidMessage above the text.
                        mStatus      = (oResit.mStatus.equals("3") ? 1 : 0);
                        mBetString   = oResit.mBetString;
                        this.setTitle(Integer.toString(mCurrentPage + 1) + "/" + Integer.toString(mPages.length) + " " + mkLang.Current[129]);
                        System.out.println("mStatus "+oResit.mStatus);
                        System.out.println("hello corrency--->"+oResit.mCurrency);
                        mkSystem.Dpy(Sys, this);
                        this.repaint();

                    }
                }else if (oAry.length == 2){
                    String                  oStatus     = oAry[0];
                    String                  oDesc       = oAry[1];
                    if(oStatus.equals("0")){
                        Msgbox                  oAlert  = new Msgbox(mkLang.Current[8]   ,oDesc,"ERROR");
                        mkSystem.Dpy(Sys, oAlert,this);
                        oAlert          = null;
                    }
                }else{
                    Msgbox                  oAlert      = new Msgbox(mkLang.Current[8],mkLang.Current[105],"ERROR");
                    mkSystem.Dpy(Sys, oAlert,this);
                    oAlert          = null;
                }
        }else{
            mkSystem.ServerTimeout(Sys,CurrentPage);
        }
    }
    /**
     * Asks /void.aspx to void the given order, on VoidThread. A reply of status "1" switches to
     * REVIEW and marks the current receipt status "3" in both the collection and mPages, so paint
     * shows the void message. A reply of "0;text" shows text as an error.
     */
    final void Void(String _id, String _order_id) {
        String              oContent    = "";
        mkWeb            oWeb        = null;
        // When the order id contains a semicolon, its first three characters are dropped before it
        // is sent.
        if(_order_id.indexOf(";") >= 0){
            _order_id      = _order_id.substring(3);
        }
        oWeb            = new mkWeb();
        oContent        = oWeb.Parse("/void.aspx?" + "id=" + _id + "&orderId=" + _order_id, mkSystem.GetCommonQueryValue());
        oWeb             = null;
        Loading.Stop();
        System.out.println(oContent);
        if (!(oContent.equals("SER_01"))){
                String                  [] oAry     = mkCommon.Split(oContent,";");
                if (oAry.length == 3){
                    String                  oStatus     = oAry[0];
                    String                  oDesc       = oAry[2];
                    if(oStatus.equals("1")){
                        ChangeReviewMode();
                        ChangeOnBlurMode();
                        mkResit       oResit = mResitColl.get(mCurrentPage);
                        oResit.mStatus = "3";
                        mContent     = oResit.mContent;
                        // paint reads mPages rather than the collection, so the page text is
                        // updated here as well.
                        mPages[mCurrentPage]     = oResit.mContent;
                        mStatus      = (oResit.mStatus.equals("3") ? 1 : 0);
                        mkSystem.Dpy(Sys, this);
                    }
                }else if (oAry.length == 2){
                    String                  oStatus     = oAry[0];
                    String                  oDesc       = oAry[1];
                    if(oStatus.equals("0")){
                        Msgbox                  oAlert  = new Msgbox(mkLang.Current[8]   ,oDesc,"ERROR");
                        mkSystem.Dpy(Sys, oAlert,this);
                        oAlert          = null;
                    }
                }else{
                    Msgbox                  oAlert      = new Msgbox(mkLang.Current[8],mkLang.Current[105],"ERROR");
                    mkSystem.Dpy(Sys, oAlert,this);
                    oAlert          = null;
                }
        }else{
            mkSystem.ServerTimeout(Sys,CurrentPage);
        }
    }
    private void findReceipt(String _currency, String _id,String _draw_date, String  _page_no,String _date_type){
        String              oContent    = "";
        mkWeb              oWeb        = null;
        oWeb                            = new mkWeb();
        oContent                        = oWeb.Parse("/find3.aspx?"+"currency=" + _currency + "&id=" + mkSystem.User.mLoginId + "&accountId=" + _id +"&pageNo=" + _page_no+"&drawDate="+_draw_date+"&number="+"&dateType="+_date_type, mkSystem.GetCommonQueryValue());
        
        
        oWeb                            = null;
        Loading.Stop();
        System.out.println("oContent"+oContent);
          
        if (!(oContent.trim().equals("SER_01"))){
            mkResit       oResit=new mkResit();
            mkResit.Collection oResitColl=oResit.new Collection();
            oResitColl.LoadPages(oContent);
            String                  [] oAry     = mkCommon.Split(oContent,";");
            System.out.println("dataSize+"+oAry.length);
			if (oAry.length == 4) {
			String                  oStatus     ="";
            String                  oVal        ="";
			String betNo="";
			String flag="";
			String results="";
			     oStatus       = oAry[0];
				 oVal = oAry[2];
				String [] oVals = mkCommon.Split(oVal,",");
				flag=oVals[2];
				String headers =oVals[1];
				String []lines=mkCommon.Split(headers, ")");
				headers=lines[0];
				results=mkCommon.Replace(headers, "(", "");
				System.out.println("LIne no-139 ->headers--"+headers);
				System.out.println("flag--"+flag);
				System.out.println("dataSize+"+oVal);
				System.out.println("oStatus+"+oStatus);
				System.out.println("LIne no-143-> results--"+results);
				if (oAry.length > 3) {
                    betNo = oAry[3];
                }
				System.out.println("betNo+"+betNo);
				   if(oStatus.equals("1")){
                        if(oResitColl.Count()>0) oResit=oResitColl.get(0);
                        mResitColl      = oResitColl;
                        mPages          = oResitColl.GetContentArray();
                        mId             = _id;
                        mCurrency       = oResit.mCurrency;
                        mDrawDate       = _draw_date;
                        mOrderId        = oResit.mOrderId;
                        mBetString      = oResit.mBetString;
						betNos=betNo;
                        mStatus         = (oResit.mStatus.equals("3") ? 1 : 0);
                        super.flag      = Integer.parseInt(flag);
						
                        mheader         = results;
                        if (oResitColl.Count() > 1){
                            mIsMultiPage = true;
                        }
						 
                        Load(oResit.mContent);
                        if(oResit.mStatus.equals("3"))
                            this.removeCommand(cmdVoid);
                        if(!"".equals(mId))
                            CurrentPage = null;
                        
                    }
				
                    
				
		    }
	    	else if (oAry.length > 4){
			    String                  oStatus     ="";
                String                  oVal        ="";
				String betNo="";
				String extra="";
				String betList="";
				String flag="";
				String results="";
			    if (oAry.length > 0) oStatus       = oAry[0];
		        if (oAry.length > 2) oVal          = oAry[2];
				   String [] oVals = mkCommon.Split(oVal,",");
					flag=oVals[2];
				    String headers =oVals[1];
					String []lines=mkCommon.Split(headers, ")");
					headers=lines[0];
					results=mkCommon.Replace(headers, "(", "");
				if (oAry.length > 3) betList          = oAry[3];
			     String [] bets = mkCommon.Split(betList, "@");
			     if(bets.length>0){
				  betNo=bets[0];
				   }
				 System.out.println("dataSizeobetNo+"+betNo);
				  if (oAry.length > 4) extra          = oAry[4];
				 
				System.out.println("dataSizeoVal+"+oVal);
				System.out.println("dataSizeoStatus+"+oStatus);
				
				System.out.println("flag--"+flag);
				System.out.println("headers--"+headers);
				System.out.println("results--"+results);
				System.out.println("dataSizeodatad"+extra);
				if(oStatus.equals("1")){
                            if(oResitColl.Count()>0) oResit=oResitColl.get(0);
                            mResitColl      = oResitColl;
                            mPages          = oResitColl.GetContentArray();
                            mId             = _id;
                            mCurrency       = oResit.mCurrency;
                            mDrawDate       = _draw_date;
                            mOrderId        = oResit.mOrderId;
                            mBetString      = oResit.mBetString;
							betNos=betNo;
                            mStatus         = (oResit.mStatus.equals("3") ? 1 : 0);
                             super.flag     = Integer.parseInt(flag);
							
                            mheader         = results;
							System.out.println("dataSize----betNo+"+betNo);
                           
						 if (oResitColl.Count() > 1){
								mIsMultiPage = true;
							}
							Load(oResit.mContent);
							if(oResit.mStatus.equals("3"))
								this.removeCommand(cmdVoid);
							if(!"".equals(mId))
								CurrentPage = null;
					}
			}
			
		    else if (oAry.length == 2){
                String                  oStatus     = oAry[0];
                String                  oDesc       = oAry[1];
                if(oStatus.equals("0")){
                    Msgbox                  oAlert  = new Msgbox(mkLang.Current[8]   ,oDesc,"ERROR");
                    mkSystem.Dpy(Sys, oAlert,this);
                    oAlert          = null;
                }
            }else{
                Msgbox                  oAlert      = new Msgbox(mkLang.Current[8],"No result","ERROR");
                mkSystem.Dpy(Sys, oAlert,this);
                oAlert          = null;
            }
					}
        else{
           mkSystem.ServerTimeout(Sys, this);
        }
    }
    /**
     * Labels come from the current language table. Back and Clear are CANCEL type. The priority
     * numbers order the items in the menu, and in MIDP lower values come first.
     */
    private Command                 cmdBack     = new Command(mkLang.Current[5],Command.CANCEL,1);
    private Command                 cmdClear    = new Command(mkLang.Current[94],Command.CANCEL,1);
    private Command                 cmdSearch   = new Command(mkLang.Current[53],Command.ITEM,1);
    private Command                 cmdPrint    = new Command(mkLang.Current[61],Command.ITEM,2);
    private Command                 cmdSms      = new Command(mkLang.Current[62],Command.ITEM,2);
    public Command                 cmdVoid     = new Command(mkLang.Current[63],Command.ITEM,3);
    private Command                 cmdRebuy    = new Command(mkLang.Current[64],Command.ITEM,4);
    private Command                 cmdPhone    = new Command(mkLang.Current[102],Command.ITEM,5);
    /**
     * Draws the background, scroll track, entry box and the current slice of the receipt text. The
     * text is built from the current page, with the PASS prompt mkLang.Current[89] put above it in
     * PASS mode and mVoidMessage put above that when the receipt is voided.
     */
    protected void paint(Graphics _g){
        mBg.Fill(_g,0,0,this.getWidth(),this.getHeight(),Color.White);
        mBar.DrawLine(_g,this.getWidth() - 5,-1,5,this.getHeight() + 1);
        String oText     = "";
		// With no pages loaded the text stays empty, so neither prefix is added.
		if(mPages.length > 0){
            oText     = mPages[mCurrentPage];
        }
        if(mMode == MODE.PASS && !"".equals(oText)){
            oText = mkLang.Current[89] + "\n" + oText;
        }
		
        if(mStatus == 1 && !"".equals(mVoidMessage)){
                    oText = mVoidMessage + "\n" + oText;
        }
		
		// Slices are recomputed on every paint from the tagged text; mCurrentSlice selects the one
		// shown. keyPressed bounds mCurrentSlice by the slice count from the previous paint.
		mSlices     = GetSlices(mkCommon.AppendNoticeTag(mkCommon.AssignNoticeTag(oText)));
        mPhone.Draw(_g,mStatus);
        if (mSlices.length > 0){
		    mSi.flag=super.flag;
		    mSi.mheader=super.mheader;
				mSi.mStatus=super.mStatus;
            mSi.Draw(_g, mSlices[mCurrentSlice],mMargin,mVSpace,mBg.Width,mBar.Width,mRMargin,MODE.BUY);
		
            // The scroll marker grows with the slice position: with height 300 and 3 slices, slice
            // index 1 draws it down to 2 * 300 / 3 = 200.
            mDrag.DrawLine(_g,this.getWidth() - 5,-1,5,(mCurrentSlice + 1) * this.getHeight()/mSlices.length);
            mDrag.Fill();
        }
    }
    /**
     * Handles keypad input. Clear and digit keys edit the entry box and rebuild the commands.
     * LEFT/RIGHT move the caret when the box has focus and otherwise change the receipt page.
     * UP/DOWN scroll slices, and UP at the top first gives the entry box focus.
     */
    public void keyPressed(int _key){
        int                         oGameAction         = this.getGameAction(_key);
        if(mPhone.ISClearKey(_key)){
            mPhone.ClearChar();
            mPhone.UpdateCaretPosition();
            mPhone.mOnFocus  = true;
            ChangeCommandPriority();
        }else if((_key >= Canvas.KEY_NUM0 && _key <= Canvas.KEY_NUM9) || _key == Canvas.KEY_POUND || _key == Canvas.KEY_STAR){
            // The entry box is capped at 15 characters; further digits are ignored but still give
            // it focus.
            if(mPhone.CurrentString.length() < 15) mPhone.WriteKeyPressed(_key);
            mPhone.mOnFocus  = true;
            ChangeCommandPriority();
        }else if(oGameAction == Canvas.LEFT){
            if(mPhone.mOnFocus){
                if(mPhone.CaretIndex > 0){
                    mPhone.CaretIndex--;
                    mPhone.UpdateCaretPosition();
                }
            }else{
                // LEFT on the first page does nothing and skips the repaint.
                if(mCurrentPage <= 0){
                    return;
                }
                mCurrentPage--;
                mCurrentSlice = 0;
                mkResit   oResit = mResitColl.get(mCurrentPage);
                mContent = oResit.mContent;
                mCurrency = oResit.mCurrency;
                mOrderId = oResit.mOrderId;
                mStatus = (oResit.mStatus.equals("3") ? 1 : 0);
                mBetString = oResit.mBetString;
                this.setTitle(Integer.toString(mCurrentPage + 1) + "/" + Integer.toString(mPages.length) + " " + mkLang.Current[129]);
                // In history modes the command set is left as Load built it. In the other modes
                // paging returns to REVIEW.
                if(mMode != MODE.HISTORY_VOID && mMode != MODE.HISTORY){
                    ChangeReviewMode();
                    ChangeOnBlurMode();
                    if((!oResit.mStatus.equals("3")))
                        this.addCommand(cmdVoid);
                }
            }
        }else if(oGameAction == Canvas.RIGHT){
            if(mPhone.mOnFocus){
                if(mPhone.CaretIndex < mPhone.CurrentText.length()){
                    mPhone.CaretIndex++;
                    mPhone.UpdateCaretPosition();
                }
            }else{
                if(mCurrentPage < (mPages.length - 1)){
                    mCurrentPage++;
                    mCurrentSlice = 0;
                    mkResit   oResit = mResitColl.get(mCurrentPage);
                    mContent = oResit.mContent;
                    mCurrency = oResit.mCurrency;
                    mOrderId = oResit.mOrderId;
                    mStatus = (oResit.mStatus.equals("3") ? 1 : 0);
                    mBetString = oResit.mBetString;
                    this.setTitle(Integer.toString(mCurrentPage + 1) + "/" + Integer.toString(mPages.length) + " " + mkLang.Current[129]);
                    if(mMode != MODE.HISTORY_VOID && mMode != MODE.HISTORY){
                        ChangeReviewMode();
                        ChangeOnBlurMode();
                        if((!oResit.mStatus.equals("3")))
                            this.addCommand(cmdVoid);
                    }
                }else{
                    // Past the last loaded page, history modes fetch more pages while under the
                    // mMaxPage limit. The loading screen started here is stopped by SendPage on
                    // the worker thread.
                    if((mMode == MODE.HISTORY_VOID || mMode == MODE.HISTORY)
                           && mCurrentPage < (mMaxPage-1)){
                        //request the next batch of pages from the server
                        Loading.Start(Sys,CurrentPage);
                        Thread t = new NextPagesThread(this);
                        t.start();
                    }
                    return;
                }
            }
        }else if(oGameAction == Canvas.UP){
            if(mCurrentSlice > 0){
                mCurrentSlice--;
                ChangeOnBlurMode();
            }else if(mCurrentSlice == 0){
                if(!(mPhone.mOnFocus)){
                    ChangeOnFocusMode();
                }else{
                    mCurrentSlice = mSlices.length - 1;
                    ChangeOnBlurMode();
                }
            }
        }else if(oGameAction == Canvas.DOWN){
            // DOWN always removes focus from the entry box, then scrolls down, stopping at the
            // last slice.
            ChangeOnBlurMode();
            if(mCurrentSlice < mSlices.length - 1){
                mCurrentSlice++;
            }
        }
        this.repaint();
    }
    /**
     * Dispatches the soft-key commands. Back and a print in BUY mode return to the previous
     * screen; a frmBet screen is shown first and its text field is then given focus. Void is a
     * two-step action: the first press asks for the password, the second starts the server call.
     */
    public void commandAction(Command _c,Displayable _s){
        if(_c==cmdBack){
            if(PreScreen instanceof frmBet){
                frmBet       oFrm        = (frmBet)PreScreen;
                mkSystem.Dpy(Sys, PreScreen);
                oFrm.FocusOnTextField();
            }else{
                mkSystem.Dpy(Sys, PreScreen);
            }
            CurrentPage = null;
        }else if (_c == cmdSms){
            // SMS needs a number in the entry box. When the SMS setting is "1" the receipt is sent
            // from the device at once, and in every case the number and order id are logged
            // through StoreSmsThread. A status "1" reply to that log sends the receipt again.
            String oPhoneNo                                     = mPhone.CurrentString;
            if(!"".equals(oPhoneNo)){
                if(mkSystem.Setting.SmsStatus.equals("1")){
                    mkSms oSms                                  = new mkSms(Sys, oPhoneNo, mkCodec.UTF8toASCII(mContent));
                    oSms.Send();
                    oSms                                        = null;
                }
                Thread t = new StoreSmsThread(this, oPhoneNo);
                t.start();
            }
        }else if (_c == cmdPrint){
            mkPrinter oPrinter = new mkPrinter();
            oPrinter.Print(mContent);
            oPrinter           = null;
            // In BUY mode printing also closes the receipt and returns to the previous screen. In
            // other modes the receipt stays open.
            if(mMode == MODE.BUY){
                if(PreScreen instanceof frmBet){
                    frmBet       oFrm        = (frmBet)PreScreen;
                    mkSystem.Dpy(Sys, PreScreen);
                    oFrm.FocusOnTextField();
                }else{
                    mkSystem.Dpy(Sys, PreScreen);
                }
                CurrentPage = null;
           }
        }else if (_c == cmdClear){
            mPhone.ClearChar();
            mPhone.UpdateCaretPosition();
            mPhone.mOnFocus  = true;
            ChangeCommandPriority();
            this.repaint();
        }else if (_c == cmdSearch || _c == cmdPhone){
            // Opens the phone entry form and hands it this form's entry box object, so text typed
            // there is the text read here.
            frmPhoneEntry           oFrm                =new frmPhoneEntry(Sys,this);
            oFrm.mPhone = mPhone;
		}else if (_c == cmdVoid){
          // In PASS mode Void is only on the screen after the password matched, and it starts the
          // server void. From REPRINT, BUY or REVIEW it switches to PASS mode for password entry.
          // Other modes ignore it.
          if(mMode == MODE.PASS){
						Loading.Start(Sys,CurrentPage);
						Thread t = new VoidThread(this);
							t.start();
					 }
						else if(mMode == MODE.REPRINT ||
								 mMode == MODE.BUY ||
								 mMode == MODE.REVIEW){
							ChangePassMode();
							this.repaint();
						}
			
        }else if (_c == cmdRebuy){
			// Starts a rebuy. The bet entry screen type comes from mkBet.GetBetForm(), and it is
			// marked as a rebuy that returns to PreScreen. oCurrency starts as a display label
			// built from mCurrency.
			String oCurrency = mkLang.Current[130]+" ("+mCurrency+")";
		    System.out.println("betCurrency--->"+oCurrency);
			System.out.println("mCurrency--->"+mCurrency);
			System.out.println("mBetString--->"+mBetString);
        int   oCurrencyLength = mCurrency.length();
			System.out.println("mCurrency LENGHT--->"+oCurrencyLength);
			String                  [] oArys     = mkCommon.Split(mCurrency,";");
			String oCurrencyCode=oArys[0];
			System.out.println("oCurrencyCode--->"+oCurrency);
			System.out.println("GetBetString--->"+mkBet.GetBetString());
			String oRebuyBetString;
			// A currency shorter than 5 characters is treated as a bare code, and the stored bet
			// string is used. A longer one is split on ";". For example, mCurrency "USD;1A~2B"
			// gives code "USD", and the label "Label (USD;1A~2B)" becomes "Label (USD;1A\n2B "
			// after the replacements below.
			if (oCurrencyLength < 5){
			 oRebuyBetString=mBetString;
			 oCurrencyCode=mCurrency;
			}else{
			oRebuyBetString=oCurrency;
			oCurrency= oArys[0];
			}
			
		    oRebuyBetString= oRebuyBetString.replace('~','\n');
			oRebuyBetString= oRebuyBetString.replace(')',' ');
			// Keeps only the text after the first ";", so the example above yields "1A\n2B ". With
			// no ";" indexOf returns -1 and the whole string is kept.
			String oBetLines=oRebuyBetString.substring(oRebuyBetString.indexOf(";")+ 1);
            // Form "0" loads the cleaned bet lines, while forms "1" and "2" load mBetString
            // unchanged. Any other value opens no screen.
            if(mkBet.GetBetForm().equals("0")){
                mkTable          oTable                  = new mkTable(Sys,CurrentPage,oCurrency,mId,oCurrencyCode);
				oTable.LoadBetString(oBetLines);
                oTable.mIsRebuy                         = true;
                oTable.mEntryScreen                     = PreScreen;
            }else if(mkBet.GetBetForm().equals("1")){
                mkTableEx          oTable                  = new mkTableEx(Sys,CurrentPage,oCurrency,mId,oCurrencyCode,mBetFormat);
                oTable.LoadBetString(mBetString);
                oTable.mIsRebuy                         = true;
                oTable.mEntryScreen                     = PreScreen;
            }else if(mkBet.GetBetForm().equals("2")){
                frmBet            oTable                  = new frmBet(Sys,CurrentPage,oCurrency,mId,oCurrencyCode,mBetFormat);
                oTable.LoadBetString(mBetString);
                oTable.mIsRebuy                         = true;
                oTable.mEntryScreen                     = PreScreen;
            }
        }
    }

	// Fetches the next batch of history or void history pages
	private static class NextPagesThread extends Thread {

		/**
		 * The form whose fields are read and updated by the fetch.
		 */
		final frmReceipt receipt;

		NextPagesThread(final frmReceipt _receipt) {
			this.receipt = _receipt;
		}

		/**
		 * HISTORY uses endpoint 0 and HISTORY_VOID endpoint 2 of SendPage. keyPressed starts this
		 * thread only in those two modes.
		 */
		public void run() {

			if(receipt.mMode==MODE.HISTORY)
			{
				receipt.SendPage(receipt.mCurrency, receipt.mId, receipt.mDrawDate, 0);
			}else
			if(receipt.mMode==MODE.HISTORY_VOID)
			{
				receipt.SendPage(receipt.mCurrency, receipt.mId, receipt.mDrawDate, 2);	
			}
		}
	}

	/**
	 * Logs an SMS through StoreSms off the event thread. The phone number is fixed when the thread
	 * is created, while the order id is read from the form when run starts.
	 */
	private static class StoreSmsThread extends Thread {

		final frmReceipt receipt;
		private final String oPhoneNo;

		StoreSmsThread(final frmReceipt _receipt, final String _phone_no) {
			this.receipt = _receipt;
			this.oPhoneNo = _phone_no;
		}

		public void run() {

			receipt.StoreSms(oPhoneNo, receipt.mOrderId);
		}
	}

	/**
	 * Runs Void off the event thread, taking mId and mOrderId from the form when run starts. The
	 * loading screen started by commandAction is stopped inside Void.
	 */
	private static class VoidThread extends Thread {

		final frmReceipt receipt;

		VoidThread(final frmReceipt _receipt) {
			this.receipt = _receipt;
		}

		public void run() {

			receipt.Void(receipt.mId, receipt.mOrderId);
		}
	}
}
