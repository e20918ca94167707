/*
 * Login screen that collects a user id, password and server URL, sends them to the server and, on
 * success, fills the shared mkSystem state before creating frmMenu. The constructor displays the
 * form and calls Build, which lays out the fields from values saved in RMS. frmLoginListener
 * handles the commands and starts LoginThread, which calls Login off the UI thread. Login parses
 * the semicolon-separated reply into mkSystem.User, mkSystem.Setting, DownlineColl, DrawDate and
 * News.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkDownline;
import engine.io.mkLang;
import engine.io.mkSetting;
import engine.io.mkUrlEncoder;
import engine.io.mkUser;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class frmLogin extends Form
{
	AMG28Kai Sys;	

	/**
	 * Field initialisers run before the constructor body. These commands, tfUid, tfUrl and
	 * Listener therefore already exist when the constructor adds commands and calls Build. tfPass
	 * and cmdTfType stay null until Build runs.
	 */
	Command cmdBack = new Command(mkLang.Current[5],Command.CANCEL, 1);
	Command cmdOk = new Command(mkLang.Current[6], Command.ITEM, 1);
	Command cmdUrl = new Command(mkLang.Current[113], Command.ITEM, 2);
	Command cmdUuid = new Command("UUID", Command.ITEM, 3);
	Command cmdUpgrade = new Command(mkLang.Current[96], Command.ITEM, 4);
	Command cmdTfType = null;

	Displayable PreScreen;
	Displayable CurrentPage;


	public frmLogin(AMG28Kai _sys, Displayable _pre_screen)
	{
		super("");
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;

		this.setTitle(mkLang.Current[1]);

		this.addCommand(cmdUpgrade);
		this.addCommand(cmdBack);
		this.addCommand(cmdOk);
		this.addCommand(cmdUuid);
		

		this.setCommandListener(Listener);

		mkSystem.Dpy(_sys, this);

		// Build runs last, after the form is displayed. The listener calls it again whenever the
		// password input type is toggled.
		Build();
	}

	final void Build() {
		// A fresh password field is made on each call because its title and input constraints
		// depend on the stored rms_pass_tf_type value read at this moment.
		this.tfPass = new TextField(getTextFieldTitle(), "", 50, getTextFieldType());
		cmdTfType = getTextFieldCommand();

		this.append(tfUid);
		this.append(tfPass);
		this.append(tfUrl);
		this.addCommand(cmdTfType);

		tfUid.setString("");
		// Clearing the field and then inserting at its end leaves it holding exactly the saved
		// user id. tfUrl is filled the same way below with the saved URL.
		tfUid.insert(mkSystem.RMS.GetRecords("rms_uid"), tfUid.size());

		// url
		tfUrl.setString("");
		tfUrl.insert(mkSystem.RMS.GetRecords("rms_url"), tfUrl.size());

		// With a saved user id, focus starts on the password field.
		if (!"".equals(mkSystem.RMS.GetRecords("rms_uid"))){
			Display.getDisplay(Sys).setCurrentItem(tfPass);
		}
	}





	final void Login(String _usr_id, String _pass)
	{
		String oContent = "";
		mkWeb oWeb = null;
		oWeb = new mkWeb();
		// This blocks until the server replies. User and password are URL-encoded, and the request
		// id and language id are passed along.
		oContent = oWeb.Parse("/loginGLG.aspx?user=" + mkUrlEncoder.Encode(_usr_id) + "&pass=" + mkUrlEncoder.Encode(_pass) + "&reqId=" + mkSystem.ReqId + "&lang=" + Integer.toString(mkLang.GetLanguageId()));
		oWeb = null;

		Loading.Stop();

		System.out.println(oContent);
		if(oContent.equals("SER_01"))
		{
			mkSystem.ServerTimeout(Sys, CurrentPage);
			Msgbox oAlert = new Msgbox(mkLang.Current[8], "Please insert correct PIN \n请输入正确PIN", "ERROR");
			mkSystem.Dpy(Sys, oAlert, this);
			oAlert = null;
		}
		else
		{
			String oLoginStatus = "";
			// The reply is a semicolon-separated list whose first field is the status. Status 0
			// shows field 1 as an error, and 1 means a successful login. Any other status leaves
			// the form as it is, with the loading screen already stopped.
			String[] oAry = mkCommon.Split(oContent, ";");

			if(oAry.length>0)
				oLoginStatus = oAry[0];
			if(oLoginStatus.equals("0"))
			{
				String oMsg = "";
				if(oAry.length>1)
					oMsg = oAry[1];
				Msgbox oAlert = new Msgbox(mkLang.Current[8], oMsg, "ERROR");
				mkSystem.Dpy(Sys, oAlert, this);
				oAlert = null;
			}
			else if(oLoginStatus.equals("1"))
			{
				
				String oUrlFinal =  this.tfUrl.getString().trim();	
				String dataHeader = "";
				
				// The URL is saved only after a successful login, unlike the user id, which the
				// listener saves before sending.
				mkSystem.RMS.WriteOnce("rms_url", oUrlFinal);		
				
				mkSystem.User = new mkUser();
				mkSystem.User.mLoginId = _usr_id;							//Store the login id
				mkSystem.User.mPass = _pass;								//Store the password
				
				// Each later field is optional and is read only when the reply is long enough. A
				// short reply such as 1;2;A keeps defaults for the rest. Field 1 must be an
				// integer, or parseInt throws here.
				if(oAry.length>1)
					mkSystem.User.mStatus = Integer.parseInt(oAry[1]);
				if(oAry.length>2)
					mkSystem.User.mLevel = oAry[2];
				
				if(oAry.length>3)											//Store the user's name
					mkSystem.User.mName = oAry[3];
	
				// Down Line
				String oDownlines = "";
				if(oAry.length>4)
					oDownlines = oAry[4];
				
				final mkDownline oDown = new mkDownline();
				// Field 4 holds the downline data, parsed by an inner Collection of a new
				// mkDownline. An empty string is passed when the field is absent.
				mkSystem.DownlineColl = oDown.new Collection(oDownlines);
	
				mkSystem.Setting = new mkSetting();
				if(oAry.length>6)
					mkSystem.Setting.BuyFormat = oAry[6];

				if(oAry.length>7)
					mkSystem.Setting.ShowBuy = oAry[7];

				if(oAry.length>8)
					mkSystem.Setting.ShowSetting = oAry[8];

				if(oAry.length>9)
					mkSystem.Setting.Currency = mkCommon.Split(oAry[9],",");

				if(oAry.length>10)
					mkSystem.Setting.NumberOfLine = "100";

				// Field 5 is the draw date. Fields 6 to 16 go to the new mkSetting, and fields 9
				// and 13 are split on commas.
				if(oAry.length>5)
					mkSystem.DrawDate = oAry[5];
	
				if(oAry.length>11)
					mkSystem.Setting.ShowManager = oAry[11];
	
				if(oAry.length>12)
					mkSystem.Setting.ShowTransfer = oAry[12];
	
				if(oAry.length>13)
					mkSystem.Setting.BetFormats  = mkCommon.Split(oAry[13],",");
	
				if(oAry.length>14)
					mkSystem.Setting.SmsStatus = oAry[14];
				if(oAry.length>15)
					dataHeader = oAry[15];
	
				System.out.println("dataHeader--->"+dataHeader);
	
				// mkSystem.News is set even when field 15 is absent, in which case it holds an
				// empty string.
				mkSystem.News = dataHeader;
				if(oAry.length>16)
					mkSystem.Setting.Session = oAry[16];
	
				System.out.println("dataaaaa"+mkSystem.Setting.Session);
				
				
				final frmMenu oFrm = new frmMenu(Sys, CurrentPage);

			}

		}

	}

	public CommandListener Listener = new frmLoginListener(this);
//_____________________Layout__________________________
	TextField tfUid = new TextField( mkLang.Current[2] + ":", "",  25, TextField.EMAILADDR);

	/**
	 * The command label names the mode it switches to. With type 1, a text field, it offers (123),
	 * and otherwise it offers (abc).
	 */
	private Command getTextFieldCommand() {
		return new Command(
					mkSystem.RMS.GetRecords("rms_pass_tf_type").equals("1")?
											mkLang.Current[3] + "(123)" :
											mkLang.Current[3] + "(abc)",
								Command.ITEM, 4);
	}

	private String getTextFieldTitle() {
		return 	mkSystem.RMS.GetRecords("rms_pass_tf_type").equals("1") ?
											mkLang.Current[3] + "(abc):" :
											mkLang.Current[3] + "(123):";
	}

	/**
	 * Type 1 gives a masked text field. Any other stored value gives a masked numeric field.
	 */
	private int getTextFieldType() {
		return 	mkSystem.RMS.GetRecords("rms_pass_tf_type").equals("1") ?
							TextField.EMAILADDR | TextField.PASSWORD :
							TextField.NUMERIC | TextField.PASSWORD;
	}

	TextField tfPass = null;

	TextField tfUrl = new TextField( mkLang.Current[113] + ":", "",  25, TextField.EMAILADDR);

	private void registerUserToSystem(String _usr_id, String ssn, String token) {

		mkSystem.ssn = ssn;
		mkSystem.token = token;

		//Init a system user
		mkSystem.User = new mkUser();

		mkSystem.User.mLoginId = _usr_id;			//Store the login id

		mkSystem.Setting = new mkSetting();
		mkSystem.Setting.BuyFormat = "D";

		mkSystem.Setting.NumberOfLine = "100";

	}

}
