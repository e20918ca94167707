/*
 * Builds a password-change form that shows the login id read-only and three numeric password
 * fields for the old, new and repeated password. On OK it strips spaces from the entries, rejects
 * any empty one, and checks that the old value matches the password held in mkSystem.User and that
 * both new entries agree. It then starts a loading screen and sends the change to the server on a
 * background thread. RenewPassword parses the reply, stores the new password and returns to the
 * previous screen on a "200" status, or shows an error over this form.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkLang;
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

public class frmPassword extends Form
{			
	/**
	 * Sys is the application handle passed to mkSystem.Dpy and Display; PreScreen is where Back
	 * and a successful change return to; CurrentPage is this form until it is left, then it is
	 * cleared.
	 */
	AMG28Kai Sys = null;
	Displayable PreScreen = null;
	Displayable CurrentPage = null;
	
	public frmPassword(AMG28Kai _sys, Displayable _pre_screen)
	{
		super("");
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;
		this.setTitle(mkLang.Current[24]);				
	
		this.append(tfUid);
		this.append(tfOld);
		this.append(tfNew);
		this.append(tfVer);
		
		this.addCommand(cmdBack);
		this.addCommand(cmdOk);
		this.setCommandListener(Listener);
		
		mkSystem.Dpy(_sys, this);
		
		// Focus goes to the old-password field because the login id field above it cannot be
		// edited.
		Display.getDisplay(_sys).setCurrentItem(tfOld);
	}
	
	/**
	 * Field initializers run before the constructor body, so these items already exist when
	 * appended; the login id is read once, at construction, and is empty when no user is set.
	 */
	private TextField tfUid = 	new TextField(mkLang.Current[2]+":", (mkSystem.User==null?"":mkSystem.User.mLoginId), 25, TextField.UNEDITABLE|TextField.ANY);
	TextField tfOld = 	new TextField(mkLang.Current[40]+":", "", 25, TextField.PASSWORD|TextField.NUMERIC);
	TextField tfNew = 	new TextField(mkLang.Current[41]+":", "", 25, TextField.PASSWORD|TextField.NUMERIC);
	TextField tfVer = 	new TextField(mkLang.Current[42]+":", "", 25, TextField.PASSWORD|TextField.NUMERIC);
	
	Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
	Command cmdOk = new Command(mkLang.Current[39], Command.OK, 1);
	
	public CommandListener Listener = new CommandListener()
	{
		public void commandAction(Command _c, Displayable _d)
		{			
			if(_c==cmdBack)
			{
				mkSystem.Dpy(Sys, PreScreen);
				CurrentPage = null;
			}			
			else if(_c==cmdOk)
			{
				// Spaces are removed before any check, so an entry of "12 34" is compared and sent
				// as "1234".
				final String oOld = mkCommon.Replace(tfOld.getString()," ","");
				final String oNew = mkCommon.Replace(tfNew.getString()," ","");
				String oVer = mkCommon.Replace(tfVer.getString()," ","");
				
				// An entry that is empty after stripping stops here, before the stored password is
				// read.
				if("".equals(oOld)||"".equals(oNew)||"".equals(oVer)) 
				{
					mkSystem.Dpy(Sys,  new Msgbox(mkLang.Current[8], mkLang.Current[7], "ERROR"));
				}else
				{
					// Both the old-password match and the new/verify match are checked locally, so
					// a mismatch never reaches the server.
					if( !oOld.equals(mkSystem.User.mPass) || !oNew.equals(oVer) ) 
					{
						mkSystem.Dpy(Sys,  new Msgbox(mkLang.Current[10], mkLang.Current[43], "WARNING"));
					}
					else
					{
						// The loading screen is shown over this form first; RenewPassword stops it
						// when the reply arrives, and the request itself runs off the UI thread.
						Loading.Start(Sys, CurrentPage);
						
						Thread oT = new Thread()
						{
							public void run()
							{
								RenewPassword(mkSystem.User.mLoginId, oOld, oNew); 
							}
						};	
						oT.start();
					}
				}
			}
		}
	};

	final void RenewPassword(String _uid, String oldPass, String _pass)
	{
		String oContent = "";
		
		mkWeb oWeb = null;
		oWeb = new mkWeb();
		// The login id, the session from mkSystem.Setting and both passwords go as query
		// parameters; the returned text drives all branches below.
		oContent = oWeb.Parse("/chngpass.aspx?id="+_uid +"&ssn="+mkSystem.Setting.Session+"&oldpass="+oldPass+"&newpass="+_pass);
		oWeb = null;
		
		Loading.Stop();
		
		System.out.println(oContent);
		
		// The literal reply SER_01 is handled as a server timeout; any other reply is split on
		// semicolons.
		if(!oContent.equals("SER_01"))				
		{		
			String oStatus = "";
			String oDesc = "";
			
			String[] oAry = mkCommon.Split(oContent, ";");
			System.out.println("dataSize"+oAry.length);
			// Success needs exactly two fields with "200" second, e.g. "x;200"; the stored
			// password is then replaced so later local old-password checks compare against the new
			// one.
			if (oAry.length==2 && oAry[1].equals("200"))
			{
				oStatus = oAry[0];
				oDesc = oAry[1];
				if (oDesc.equals("200"))
				{
					mkSystem.User.mPass = _pass;
					String sucess="password updates successfully";
					  Msgbox oAlert = new Msgbox(mkLang.Current[45], sucess, "INFO");
					  mkSystem.Dpy(Sys, oAlert, PreScreen);
					  oAlert = null;
					  CurrentPage = null;
					  
				}
			}
			else if (oAry.length==2)
					
			{
				// A two-field reply with "400" second shows a wrong-password error over this form;
				// any other second field shows nothing.
				oStatus = oAry[0];
				oDesc = oAry[1];
				if (oDesc.equals("400"))
				{
					
					Msgbox oAlert = new Msgbox(mkLang.Current[8], "Wrong  password !", "ERROR");
					mkSystem.Dpy(Sys, oAlert, this);
					oAlert = null;
					
				}
			}
			else
			{
				// Replies that do not split into exactly two fields show the generic error text.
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
