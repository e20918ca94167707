/*
 * Lets the user pick Chinese or English at startup, loads that language from LANG.txt and then
 * opens the login form, while Back closes the application. The constructor fills the implicit
 * list, titles it with the version and displays it.
 */
package engine.ui.forms;

import engine.io.mkImage;
import engine.io.mkLang;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDletStateChangeException;

public class frmLanguage extends List 
{
	private AMG28Kai				Sys = null;
	
	private Displayable				CurrentPage;
	
	public frmLanguage(AMG28Kai _sys)
	{
		super("", Choice.IMPLICIT);

		// Initial
		
		Sys = _sys;

		// Control
		
		CurrentPage = this;
		
		this.setTitle("Ver " + mkSystem.Version);
		
		// Components
		
		this.append( mkLang.CN[0], mkImage.Create("/images/china_flag.GIF") );
		this.append( "English", mkImage.Create("/images/uk_flag.GIF") );
		
		// Toolbar
		
		this.addCommand(cmdBack);
		
		// Listeners
		
		this.setCommandListener( Listener );
		
		// Attach screen
		
		mkSystem.Dpy( _sys, this);
	}

	private Command cmdBack = new Command("Back", Command.CANCEL, 1);
	
	public CommandListener Listener = new CommandListener()
	{
		public void commandAction(Command _c, Displayable _s)
		{
			if(_c == cmdBack)
			{
				// Back exits the application; a failure to change state only prints its stack
				// trace.
				try {
					mkSystem.DestroyApp( Sys );
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
			}
			
			if(_c == List.SELECT_COMMAND)
			{
				if(frmLanguage.this.getSelectedIndex() == 0)
				{
					mkLang.Load("LANG.txt", mkLang.option.CN);
				}
				else if(frmLanguage.this.getSelectedIndex() == 1)
				{
					mkLang.Load("LANG.txt", mkLang.option.EN);
				}
				
				// The login form gets this list as its previous screen, whichever language was
				// chosen.
				new frmLogin( Sys, CurrentPage );
			}
		}
	};
}
