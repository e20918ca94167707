/*
 * Shows one phone-number field and hands the entry back to the screen that opened it. On OK the
 * text goes into mCell when that screen is an mkTable, or into mPhone when it is an frmReceipt;
 * the caller then reorders its commands and repaints before it is shown again. The opener must set
 * mCell with mRowIdx, or mPhone, before OK is pressed.
 */
package engine.ui.forms;

import engine.io.mkLang;
import engine.ui.table.mkTable;
import engine.ui.table.mkTableCell;
import engine.ui.text_box.TextBox;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class frmPhoneEntry extends Form
{		
	private AMG28Kai Sys = null;
		
	private Displayable PreScreen = null;	
	private Displayable CurrentPage = null;
	
	public frmPhoneEntry(AMG28Kai _sys, Displayable _pre_screen)
	{
		super("");
			
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;
		
		this.setTitle("");
		
		this.append(tfPhone);
		
		this.addCommand(cmdBack);
		this.addCommand(cmdOk);
		
		this.setCommandListener(Listener);	
		mkSystem.Dpy(_sys, this);
	}
	
	private TextField tfPhone = new TextField(mkLang.Current[102]+":", "", 25, TextField.PHONENUMBER);
	
	/**
	 * Set by the opening table; the default of -1 means no cell is written.
	 */
	public mkTableCell mCell = null;
	public int mRowIdx = -1;
	
	public TextBox mPhone = null;
	
	private Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
	private Command cmdOk = new Command(mkLang.Current[38], Command.ITEM, 1);
	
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
				if(PreScreen instanceof mkTable)
				{
					mkTable oFrm = (mkTable)PreScreen;
					
					// Rows 0 and 1 are never written, e.g. with mRowIdx 1 the typed number is
					// discarded but the table is still shown again.
					if(mRowIdx>1)
					{
						mCell.CellText = tfPhone.getString();
					}
					
					oFrm.ChangeCommandPriority();
					oFrm.repaint();
				}
				
				else if(PreScreen instanceof frmReceipt)
				{
					frmReceipt oFrm = (frmReceipt)PreScreen;	
					
					mPhone.Insert(tfPhone.getString());
					
					oFrm.ChangeCommandPriority();
					oFrm.repaint();
				}				
				
				// Any other kind of caller is simply shown again without receiving the text.
				mkSystem.Dpy(Sys, PreScreen);
				CurrentPage = null;
			}
		}
	};
}
