/*
 * Collects a free-text remark of up to 50 characters and passes it to the bet processing of the
 * table screen that opened it. On OK the caller is shown again and then its BetProcess runs with
 * the remark, for either an mkTable or an mkTableEx caller. Back returns without processing
 * anything.
 */
package engine.ui.forms;

import engine.io.mkLang;
import engine.ui.table.mkTable;
import engine.ui.table.mkTableCell;
import engine.ui.table.mkTableEx;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class frmRemarkEntry extends Form
{		
	private AMG28Kai Sys = null;
		
	private Displayable PreScreen = null;	
	private Displayable CurrentPage = null;
	
	public frmRemarkEntry(AMG28Kai _sys, Displayable _pre_screen)
	{
		super("");
			
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;
		
		this.setTitle("");
		
		this.append(tfRemark);
		
		this.addCommand(cmdBack);
		this.addCommand(cmdOk);
		
		this.setCommandListener(Listener);	
		mkSystem.Dpy(_sys, this);
	}
	
	private TextField tfRemark = new TextField(mkLang.Current[139]+":", "", 50, TextField.ANY);
			
	public mkTableCell mCell = null;
	public int mRowIdx = -1;
			
	public TextBox mPhone = null;
		
	private Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
	private Command cmdOk = new Command(mkLang.Current[46], Command.ITEM, 1);
	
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
				// The two branches differ only in the cast; each shows the table before handing it
				// the remark.
				if(PreScreen instanceof mkTable)
				{
					mkTable oFrm = (mkTable)PreScreen;					
					
					mkSystem.Dpy(Sys, PreScreen);
					// The remark is passed as typed, including an empty string when nothing was
					// entered.
					oFrm.BetProcess(tfRemark.getString());	
				}
				else if(PreScreen instanceof mkTableEx)
				{
					mkTableEx oFrm = (mkTableEx)PreScreen;					
					mkSystem.Dpy(Sys, PreScreen);
					oFrm.BetProcess(tfRemark.getString());	
				}
				
				// With any other kind of caller nothing is displayed here and only CurrentPage is
				// cleared.
				CurrentPage = null;
			}
		}
	};
}
