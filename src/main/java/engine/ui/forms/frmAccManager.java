/*
 * Edits one account's password, credit and status, and sends the change to the server. The
 * constructor builds the form and shows it with focus on the new-password field. The update
 * command starts the loading screen and runs Update on a background thread. Update calls
 * updateMember.aspx and splits the reply on semicolons. On success it shows an info box, returns
 * to the previous screen, and, when that screen is a frmUserList, refreshes the selected row's
 * status, credit and icon there.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkImage;
import engine.io.mkLang;
import engine.io.mkUrlEncoder;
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
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class frmAccManager extends Form {	
	AMG28Kai Sys;
	Displayable PreScreen;
	Displayable CurrentPage;
	public frmAccManager(AMG28Kai _sys, Displayable _pre_screen) {
		super("");
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;		
		this.setTitle(mkLang.Current[31]);
		this.append(tfUid);
		this.append(tfNew);
		this.append(tfCredit);
		mCgStatus.append(mkLang.Current[73], null);
		mCgStatus.append(mkLang.Current[74], null);
		mCgStatus.append(mkLang.Current[75], null);
		this.append(mCgStatus);
		this.addCommand(cmdBack);
		this.addCommand(cmdUpdate);
		this.setCommandListener(Listener);
		mkSystem.Dpy(_sys, this);
		// Focus starts on the new-password field, since the account id above it cannot be edited.
		Display.getDisplay(_sys).setCurrentItem(tfNew);
	}
	/**
	 * Public and uneditable, and nothing in this class sets it, so the account id has to be filled
	 * in from outside before Update sends it.
	 */
	public TextField tfUid = new TextField(mkLang.Current[2] + ":", "", 25, TextField.UNEDITABLE);
	private TextField tfNew = new TextField(mkLang.Current[41] + ":", "", 25, TextField.NUMERIC);
	public TextField tfCredit = new TextField(mkLang.Current[140] + ":", "", 25, TextField.DECIMAL);
	public ChoiceGroup mCgStatus = new ChoiceGroup(mkLang.Current[72], Choice.POPUP);
	Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
	Command cmdUpdate = new Command(mkLang.Current[39], Command.OK, 1);
	public CommandListener Listener = new CommandListener() {
		public void commandAction(Command _c, Displayable _d) {
			if(_c==cmdBack) {
				mkSystem.Dpy(Sys, PreScreen);
				CurrentPage=null;
			}
			else if(_c==cmdUpdate) {
				// The loading screen goes up on this page first; Update takes it down once the
				// server replies, so the network call stays off the command callback.
				Loading.Start(Sys, CurrentPage);
				Thread t = new Thread() {
					public void run() {						
						String oStatus = "0";
						// Maps popup positions to server status codes: index 0 sends "1", index 1
						// sends "0", index 2 sends "3"; with no match the default "0" is sent.
						if(mCgStatus.getSelectedIndex()==0) {
							oStatus = "1";
						}
						else if(mCgStatus.getSelectedIndex()==1) {
							oStatus = "0";
						}
						else if(mCgStatus.getSelectedIndex()==2) {
							oStatus = "3";
						}
						Update(oStatus);																		
					}
				};
				t.start();
			}
		}
	};
		
	final void Update(String _status) {
		String oContent = "";
		mkWeb oWeb = null;
		oWeb = new mkWeb();
		oContent = oWeb.Parse("/updateMember.aspx?id=" + mkUrlEncoder.Encode(tfUid.getString()) + "&newPass=" + mkUrlEncoder.Encode(tfNew.getString()) + "&newStatus=" + mkUrlEncoder.Encode(_status) + "&credit=" + mkUrlEncoder.Encode(tfCredit.getString()), mkSystem.GetCommonQueryValue());
		oWeb = null;
		Loading.Stop();
		System.out.println(oContent);
		// A reply of exactly SER_01 goes to the timeout handler; any other reply is split on ";"
		// and its field count picks the branch.
		if(!oContent.equals("SER_01")) {
			String[] oAry = mkCommon.Split(oContent, ";");
			if(oAry.length == 3) {
				String oStatus = oAry[0];
				String oDesc = oAry[2];
				// A three-field reply counts as success only when its first field is "1"; its
				// third field is the text shown, and closing the box returns to PreScreen.
				if(oStatus.equals("1")) {
					Msgbox oAlert = new Msgbox(mkLang.Current[45], oDesc, "INFO");					
					mkSystem.Dpy(Sys, oAlert, PreScreen);
					oAlert = null;
					if(PreScreen instanceof frmUserList) {
						frmUserList oFrm = (frmUserList)PreScreen;
						// Derives the same status code again, as an int, to choose the row icon,
						// e.g. index 2 gives 3 and so /images/user_deleted.png.
						int oSta = 0;
						int oIndex = mCgStatus.getSelectedIndex();
						if(oIndex==0) oSta=1;
						else if(oIndex==1) oSta=0;
						else if(oIndex==2) oSta=3;
						String oPic = "user_active";
						if(oSta==0) oPic = "user_locked";
						else if(oSta==3) oPic = "user_deleted";
						// Updates the list's own entry for its selected row, so that row must
						// still be the account that was edited.
						oFrm.mDownlineColl.get(oFrm.getSelectedIndex()).mStatus = oSta;
						oFrm.mDownlineColl.get(oFrm.getSelectedIndex()).mCredit = tfCredit.getString();
						oFrm.set(oFrm.getSelectedIndex(), oFrm.getString(oFrm.getSelectedIndex()), mkImage.Create("/images/" + oPic + ".png"));
					}					
				}
			}
			else if(oAry.length==2) {
				String oStatus = oAry[0];
				String oDesc = oAry[1];
				// A two-field reply with "0" shows its second field as an error and keeps this
				// form open.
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
			mkSystem.ServerTimeout(Sys, CurrentPage);
		}
	}
}
