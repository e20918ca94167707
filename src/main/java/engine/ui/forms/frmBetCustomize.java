/*
 * Builds a form for editing one downline account's bet settings and saving them to the server.
 * Load fills five exclusive choice groups from the given mkDownline's mSetting, plus a read-only
 * id field and a password field. The Save command is offered only while the password field holds
 * text. On Save, a background thread sends the chosen codes to /updateProfile.aspx through mkWeb
 * and splits the reply on ";". On status "1" it writes the choices back into the downline selected
 * in a calling frmUserList and, for the logged-in user's own id, into mkSystem.Setting.BuyFormat.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkDownline;
import engine.io.mkLang;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class frmBetCustomize extends Form
{
    AMG28Kai Sys;
    Displayable PreScreen;
    /**
     * Starts as this form and is set to null once the form is left by Back or a successful save;
     * the worker thread uses it as the screen that alerts return to.
     */
    Displayable CurrentPage;

    public frmBetCustomize(AMG28Kai _sys, Displayable _pre_screen)
    {
        super("");
        System.out.println("frmBetCustomize::START");

        this.setTitle(mkLang.Current[25]);

        Sys = _sys;
        PreScreen = _pre_screen;
        CurrentPage = this;

        // Only TextField edits matter here, and Save is shown only while the password is
        // non-empty, so clearing the field takes Save away again.
        this.setItemStateListener(new ItemStateListener()
        {
            public void itemStateChanged(Item _item)
            {
                if (!(_item instanceof TextField))
                {
                    return;
                }

                removeCommand(cmdSave);
                if (!"".equals(mTfPass.getString())) addCommand(cmdSave);
            }
        });

        mkSystem.Dpy(_sys, this);
    }

    //Form Controls
    private Font mFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * Display-only; its text becomes the id query parameter and is compared with the logged-in id
     * after a successful save.
     */
    TextField mTfUserName       = new TextField(mkLang.Current[2] + ":", "", 25, TextField.UNEDITABLE);

    /**
     * Masked numeric input of at most 25 characters; its value goes to
     * mkSystem.GetCommonQueryValue rather than into the URL.
     */
    TextField mTfPass           = new TextField(mkLang.Current[3] + ":", "", 25, TextField.PASSWORD | TextField.NUMERIC);

    /**
     * The save code maps indexes back to codes by position: buy format 0 is "#" and 1 is "D", and
     * bet method 0 is "*" and 1 is "/". The order in which Load appends the entries must match.
     */
    ChoiceGroup mCgBuyFormat    = new ChoiceGroup(mkLang.Current[27], Choice.EXCLUSIVE);

    ChoiceGroup mCgBetMethod    = new ChoiceGroup(mkLang.Current[28], Choice.EXCLUSIVE);

    ChoiceGroup mCgBetFormat    = new ChoiceGroup(mkLang.Current[29], Choice.EXCLUSIVE);

    ChoiceGroup mCgIbox         = new ChoiceGroup(mkLang.Current[125], Choice.EXCLUSIVE);

    ChoiceGroup mCgDateFormat   = new ChoiceGroup(mkLang.Current[126], Choice.EXCLUSIVE);
    //End

    public void Load(mkDownline _down)
    {
        System.out.println("frmBetCustomize::Load::START");

        // Stays 0 when no entry in BetFormats equals the current setting, so the first format is
        // selected in that case.
        int oIndx = 0;
        mTfUserName.setString(_down.mId);

        mCgBuyFormat.append(mkLang.Current[33] + " - #", null);
        mCgBuyFormat.append(mkLang.Current[69] + " - D",    null);

        this.append(mCgBuyFormat);
        // An exclusive ChoiceGroup selects its first element by default, so any BuyFormat other
        // than "D" shows index 0.
        if (_down.mSetting.BuyFormat.equals("D")) mCgBuyFormat.setSelectedIndex(1, true);

        mCgBetMethod.append("* - " + mkLang.Current[70], null);
        mCgBetMethod.append("/ - " + mkLang.Current[71], null);

        this.append(mCgBetMethod);
        if (_down.mSetting.BetMethod.equals("/")) mCgBetMethod.setSelectedIndex(1, true);

        String[] oBetFormats = mkSystem.Setting.BetFormats;

        // Appends every configured format and remembers the matching position; for example, with
        // formats {"A","B","C"} and a setting of "C", oIndx ends at 2. If there are duplicates,
        // the last match wins.
        for (int i = 0; i < oBetFormats.length; i++)
        {
            String oBetFormat = oBetFormats[i];

            mCgBetFormat.append(oBetFormat, null);
            if (_down.mSetting.BetFormat.equals(oBetFormat)) oIndx = i;
        }

        this.append(mCgBetFormat);
        mCgBetFormat.setSelectedIndex(oIndx, true);

        // For Ibox and DateFormat the displayed labels are the values themselves, so the save code
        // reads them back with getString.
        mCgIbox.append("*", null);
        mCgIbox.append("**", null);

        this.append(mCgIbox);
        if (_down.mSetting.Ibox.equals("**")) mCgIbox.setSelectedIndex(1, true);

        mCgDateFormat.append("#", null);
        mCgDateFormat.append("##", null);

        this.append(mCgDateFormat);
        if (_down.mSetting.DateFormat.equals("##")) mCgDateFormat.setSelectedIndex(1, true);

        this.append(mTfPass);

        // Only Back is added here; Save is added later by the item state listener once a password
        // is typed.
        this.addCommand(cmdBack);

        this.setCommandListener(Listener);

        mkSystem.Dpy(Sys, this);
        // Puts focus on the first choice group instead of the read-only id.
        Display.getDisplay(Sys).setCurrentItem(mCgBuyFormat);
    }

    Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
    Command cmdSave = new Command(mkLang.Current[52], Command.ITEM, 1);

    public CommandListener Listener = new CommandListener()
    {
        public void commandAction(Command _c, Displayable _d)
        {
            if (_c == cmdBack)
            {
                mkSystem.Dpy(Sys, PreScreen);
                CurrentPage = null;
            }
            else if (_c == cmdSave)
            {
                // The loading screen covers the form until the thread calls Loading.Stop, which
                // happens right after Parse returns and before any result is shown.
                Loading.Start(Sys, CurrentPage);

                // The network call runs off the UI event thread so commandAction returns at once.
                Thread t = new Thread()
                {
                    public void run()
                    {
                        String oContent = ""; mkWeb oWeb = null;

                        oWeb = new mkWeb();
                        // The query is built from the current selections using the same
                        // index-to-code mapping that the write-back below uses.
                        oContent = oWeb.Parse("/updateProfile.aspx?buyFormat=" + (mCgBuyFormat.getSelectedIndex() == 0 ? "#" : "D")               +
                                                                    "&betMethod=" + (mCgBetMethod.getSelectedIndex() == 0 ? "*" : "/")            +
                                                                    "&betFormat=" + mCgBetFormat.getString(mCgBetFormat.getSelectedIndex())       +
                                                                    "&ibox=" + mCgIbox.getString(mCgIbox.getSelectedIndex())                      +
                                                                    "&dateFormat=" + mCgDateFormat.getString(mCgDateFormat.getSelectedIndex())    +
                                                                    "&id=" + mTfUserName.getString(), mkSystem.GetCommonQueryValue(mTfPass.getString()));

                            oWeb = null;
                        Loading.Stop();
                        System.out.println(oContent);

                        // A reply of exactly "SER_01" goes to mkSystem.ServerTimeout with this
                        // form as the return screen.
                        if (!oContent.equals("SER_01"))
                        {
                            String oStatus = "";
                            // The reply is read as fields separated by ";": field 0 is the status,
                            // field 1 is the error text for status "0", and field 2 is the
                            // description for status "1". For example, "0;Bad password" shows "Bad
                            // password" and leaves the user on this form.
                            String[] oAry = mkCommon.Split(oContent, ";");

                            // If Split returns no parts, oStatus stays "" and the generic error
                            // branch is taken.
                            if (oAry.length > 0)
                            {
                                oStatus = oAry[0];
                            }

                            if (oStatus.equals("0"))
                            {
                                String oMsg = "";

                                if (oAry.length > 1)
                                {
                                    oMsg = oAry[1];
                                }

                                Msgbox oAlert = new Msgbox(mkLang.Current[8], oMsg, "ERROR");
                                mkSystem.Dpy(Sys, oAlert, CurrentPage);
                                oAlert = null;
                            }
                            else if (oStatus.equals("1"))
                            {
                                String oDesc = "";

                                if (oAry.length > 2)
                                {
                                    oDesc = oAry[2];
                                }

                                Msgbox oAlert = new Msgbox(mkLang.Current[45], oDesc, "INFO");
                                // On success the alert returns to the previous screen, not to this
                                // form.
                                mkSystem.Dpy(Sys, oAlert, PreScreen);
                                oAlert = null;

                                // Updates the in-memory entry at the list's currently selected
                                // index, so the list holds the saved values without another server
                                // request.
                                if (PreScreen instanceof frmUserList)
                                {
                                    frmUserList oFrm = (frmUserList) PreScreen;
                                    mkDownline oDown = oFrm.mDownlineColl.get(oFrm.getSelectedIndex());

                                    oDown.mSetting.BuyFormat = (mCgBuyFormat.getSelectedIndex() == 0 ? "#" : "D");
                                    oDown.mSetting.BetMethod = (mCgBetMethod.getSelectedIndex() == 0 ? "*" : "/");
                                    oDown.mSetting.BetFormat = mCgBetFormat.getString(mCgBetFormat.getSelectedIndex());
                                    oDown.mSetting.Ibox = mCgIbox.getString(mCgIbox.getSelectedIndex());
                                    oDown.mSetting.DateFormat = mCgDateFormat.getString(mCgDateFormat.getSelectedIndex());
                                }

                                String oUserId = mTfUserName.getString();

                                // Only BuyFormat is copied into the global setting, and only when
                                // the edited account is the logged-in user.
                                if (oUserId.equals(mkSystem.User.mLoginId))
                                {
                                    mkSystem.Setting.BuyFormat = (mCgBuyFormat.getSelectedIndex() == 0 ? "#" : "D");
                                }

                                CurrentPage = null;
                            }
                            else
                            {
                                Msgbox oAlert = new Msgbox(mkLang.Current[8], mkLang.Current[105], "ERROR");
                                mkSystem.Dpy(Sys, oAlert, CurrentPage);
                                oAlert = null;
                            }
                        }
                        else
                        {
                            mkSystem.ServerTimeout(Sys, CurrentPage);
                        }
                    }
                };

                t.start();
            }
        }
    };
}
