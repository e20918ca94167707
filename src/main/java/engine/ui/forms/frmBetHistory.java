/*
 * Collects a draw date and a date type, then looks up either ticket receipts or number-search
 * results on a background thread. Send uses /lastTicket2.aspx and Send-number uses
 * /searchNumber.aspx; both queries go through mkWeb. A three-part ";" reply with status "1" opens
 * frmReceipt, filled from the parsed receipt pages, or frmContent, filled with the description
 * text. A two-part reply with status "0" shows its text as an error. The public mId item is empty
 * by default, which means the logged-in user is queried; when a caller fills it, that id is
 * queried instead and the result form returns to PreScreen rather than to this form.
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

public class frmBetHistory extends Form
{
    private AMG28Kai Sys;
    private Displayable PreScreen;
    private Displayable CurrentPage;

    public frmBetHistory(AMG28Kai _sys, Displayable _pre_screen)
    {
        super("");

        Sys = _sys;
        PreScreen = _pre_screen;
        CurrentPage = this;

        this.setTitle(mkLang.Current[15]);

        this.append(mId);
        // Presets the date field from mkSystem.DrawDate, parsed as year-month-day.
        Date oToday = mkDate.ParseYearMonthDay(mkSystem.DrawDate);
        mToday.setDate(oToday);
        this.append(mToday);
        this.append(mCgDateType);
        this.addCommand(cmdBack);
        this.addCommand(cmdSend);
        this.addCommand(cmdSendNumber);
        this.setCommandListener(Listener);
        
        mkSystem.Dpy(_sys, this);
        
        Display.getDisplay(Sys).setCurrentItem(mToday);
    }

    /**
     * Public so that a caller can set an id before the user sends; empty text means the logged-in
     * user's id is used.
     */
    public StringItem mId = new StringItem("", "");

    /**
     * The position in this array is what gets sent: the first option becomes dateType "0" and the
     * second "1".
     */
    private String[] mDateType = {mkLang.Current[88], mkLang.Current[80]};

    DateField mToday = new DateField("", DateField.DATE);

    ChoiceGroup mCgDateType = new ChoiceGroup("", Choice.EXCLUSIVE, mDateType, null);

    private Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);

    private Command cmdSend = new Command(mkLang.Current[85], Command.OK, 1);

    private Command cmdSendNumber = new Command(mkLang.Current[86], Command.OK, 2);

    public CommandListener Listener = new CommandListener()
    {
        public void commandAction(Command _c, Displayable _d)
        {
            if (_c == cmdBack)
            {
                mkSystem.Dpy(Sys, PreScreen);
                CurrentPage = null;
            }
            else if (_c == cmdSend)
            {
                CallProcess(0);
            }
            else if (_c == cmdSendNumber)
            {
                CallProcess(1);
            }
        }
    };
    
    /**
     * _proc 0 requests receipts and 1 requests a number search; it is final so the anonymous
     * thread can read it.
     */
    private void CallProcess(final int _proc)
    {
        Loading.Start(Sys, CurrentPage);

        Thread t = new Thread()
        {
            public void run()
            {
                // Currency is always sent as an empty parameter from this form.
                String oCurrency = "";
                String oId = mkSystem.User.mLoginId;

                if (!"".equals(mId.getText()))
                {
                    oId = mId.getText();
                }

                // The date is formatted by mkDate.GetCommonDateFormat, and the date type is the
                // selected index as a string.
                Send(oCurrency, oId, mkDate.GetCommonDateFormat(mToday.getDate()), _proc, Integer.toString(mCgDateType.getSelectedIndex()));
            }
        };

        t.start();
    }

    /**
     * Runs on the worker thread started by CallProcess, so the result forms and alerts are created
     * from that thread.
     */
    final void Send(String _currency, String _id, String _draw_date, int _proc, String _date_type)
    {
        String oContent = ""; mkWeb oWeb = null;

        oWeb = new mkWeb();

        if (_proc == 0)
        {
            // pageNo (and drawType and number in the search below) are sent with empty values.
            oContent = oWeb.Parse("/lastTicket2.aspx?id=" + _id + "&drawDate=" + _draw_date + "&currency=" + _currency + "&index=0&pageNo=" + "&dateType=" + _date_type, mkSystem.GetCommonQueryValue());
        }
        else if (_proc == 1)
        {
            oContent = oWeb.Parse("/searchNumber.aspx?id=" + _id + "&drawDate=" + _draw_date + "&drawType=" + "&currency=" + _currency + "&number=" + "&index=0" + "&dateType=" + _date_type, mkSystem.GetCommonQueryValue());
        }

            oWeb = null;
        Loading.Stop();

        System.out.println(oContent);

        if (!oContent.equals("SER_01"))
        {
            String[] oAry = mkCommon.Split(oContent, ";");

            if (oAry.length == 3)
            {
                String oStatus  = oAry[0];
                String oMaxPage = oAry[1];
                String oDesc    = oAry[2];
            
                if (oStatus.equals("1"))
                {
                    if (_proc == 0)
                    {
                        mkResit oResit = new mkResit();
                        mkResit.Collection oResitColl = oResit.new Collection();
                        oResitColl.LoadPages(oDesc);

                        // With no receipts, oResit stays the fresh mkResit, and its fields supply
                        // the values copied into the form below.
                        if (oResitColl.Count() > 0)
                        {
                            oResit = oResitColl.get(0);
                        }

                        // If an id was supplied, Back on the receipt form goes to PreScreen and
                        // skips this form; otherwise it returns here.
                        frmReceipt oFrm = new frmReceipt(Sys, "".equals(mId.getText()) == false ? PreScreen : CurrentPage, mkLang.Current[15], mkPage.MODE.HISTORY);
                        oFrm.mResitColl = oResitColl;
                        oFrm.mPages     = oResitColl.GetContentArray();
                        oFrm.mId        = _id;
                        oFrm.mCurrency  = oResit.mCurrency;
                        oFrm.mDrawDate  = _draw_date;
                        oFrm.mOrderId   = oResit.mOrderId;
                        oFrm.mBetString = oResit.mBetString;
                        // A receipt status of "3" is passed on as 1, and any other value as 0.
                        oFrm.mStatus    = (oResit.mStatus.equals("3") ? 1 : 0);
                        oFrm.mDateType  = _date_type;

                        if (oResitColl.Count() > 1)
                        {
                            oFrm.mIsMultiPage = true;
                        }

                        // mMaxPage is set only when the second field is non-empty; non-numeric
                        // text there makes Integer.parseInt throw NumberFormatException.
                        if (!"".equals(oMaxPage))
                        {
                            oFrm.mMaxPage = Integer.parseInt(oMaxPage);
                        }

                        oFrm.Load(oResit.mContent);
                    }
                    else if (_proc == 1)
                    {
                        frmContent oFrm = new frmContent(Sys, "".equals(mId.getText()) == false ? PreScreen : CurrentPage, mkLang.Current[15], frmContent.MODE.HISTORY_NUMBER);
                        oFrm.Load(oDesc);
                        oFrm.mId        = _id;
                        oFrm.mCurrency  = _currency;
                        oFrm.mDrawDate  = _draw_date;
                        oFrm.mDateType  = _date_type;
                    }

                    // When an id was supplied this form is no longer the back target, so its
                    // reference is dropped.
                    if (!"".equals(mId.getText()))
                    {
                        CurrentPage = null;
                    }
                }
            }
            else if (oAry.length == 2)
            {
                //ERROR
                String oStatus  = oAry[0];
                String oDesc    = oAry[1];

                if (oStatus.equals("0"))
                {
                    Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc, "ERROR");
                    // Error alerts return to this form so the user can change the date and try
                    // again.
                    mkSystem.Dpy(Sys, oAlert, this);
                    oAlert = null;
                }
            }
            else
            {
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
