/*
 * Lets the user pick display font size and style, print size and bet form, with each choice
 * preselected from its stored setting. Nothing is saved until Back is pressed: then every
 * selection index is written through mkPrinter, mkFont and mkBet, mkSystem.mFont is refreshed, and
 * the previous screen is shown. The groups appear in the order of the append calls: font size,
 * font style, print size, bet form.
 */
package engine.ui.forms;

import engine.io.mkBet;
import engine.io.mkFont;
import engine.io.mkLang;
import engine.io.mkPrinter;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;

public class frmPrintFont extends Form
{		
	private AMG28Kai Sys = null;		
	private Displayable PreScreen = null;	
	private Displayable CurrentPage = null;
		
	public frmPrintFont(AMG28Kai _sys, Displayable _pre_screen)
	{
		super("");
		this.setTitle(mkLang.Current[116]);
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;				
		mkFont oFont = new mkFont();
		
		this.append(mCgFontSize);
		// Only medium and large map to indices 0 and 1; any other stored size leaves the group at
		// its default selection.
		if(oFont.SIZE==Font.SIZE_MEDIUM)
			mCgFontSize.setSelectedIndex(0, true);
		if(oFont.SIZE==Font.SIZE_LARGE)
			mCgFontSize.setSelectedIndex(1, true);
		
		this.append(mCgFontStyle);
		// Plain maps to index 0 and bold to 1; other stored styles keep the default selection.
		if(oFont.STYLE==Font.STYLE_PLAIN)
			mCgFontStyle.setSelectedIndex(0, true);
		if(oFont.STYLE==Font.STYLE_BOLD)
			mCgFontStyle.setSelectedIndex(1, true);
		
		oFont = null;
		
		this.mCgSize.append(mkLang.Current[34], null);
		this.mCgSize.append(mkLang.Current[35], null);
		this.mCgSize.append(mkLang.Current[36], null);
		
		// The stored print size is a string holding the option index, e.g. "2" selects the third
		// option; it must parse as an integer from 0 to 2, otherwise parseInt or setSelectedIndex
		// throws.
		int oSize = Integer.parseInt(mPrinter.Size);
		
		this.mCgSize.setSelectedIndex(oSize, true);
		
		this.append(mCgSize);
		
		this.append(mCgBetForm);
		
		// The bet form is stored as "0", "1" or "2", matching the three options; any other value
		// keeps the default selection.
		if(mkBet.GetBetForm().equals("0"))
		{
			this.mCgBetForm.setSelectedIndex(0, true);
		}else
		if(mkBet.GetBetForm().equals("1"))
		{
			this.mCgBetForm.setSelectedIndex(1, true);
		}else
		if(mkBet.GetBetForm().equals("2"))
		{
			this.mCgBetForm.setSelectedIndex(2, true);
		}
		
		this.addCommand(cmdBack);
		this.setCommandListener(Listener);
		
		mkSystem.Dpy(_sys, this);
		
	}
	private Font mFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private ChoiceGroup mCgSize = new ChoiceGroup(mkLang.Current[67], Choice.EXCLUSIVE);	
	private ChoiceGroup mCgFontSize = new ChoiceGroup(mkLang.Current[120], Choice.EXCLUSIVE, new String[] {mkLang.Current[122],mkLang.Current[123]}, null);
	private ChoiceGroup mCgFontStyle = new ChoiceGroup(mkLang.Current[121], Choice.EXCLUSIVE,new String[] {mkLang.Current[34],mkLang.Current[124]}, null);
	private ChoiceGroup mCgBetForm = new ChoiceGroup(mkLang.Current[131], Choice.EXCLUSIVE,new String[] {mkLang.Current[132],mkLang.Current[133],mkLang.Current[143]}, null);
	/**
	 * This instance is read only for Size in the constructor; saving goes through the static
	 * SetSize.
	 */
	private mkPrinter mPrinter = new mkPrinter();
	private Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);	
	public CommandListener Listener = new CommandListener()
	{
		public void commandAction(Command _c, Displayable _d)
		{
			if(_c==cmdBack)
			{
				// Back doubles as save: the selected index becomes the stored print size string,
				// the reverse of the parse in the constructor.
				mkPrinter.SetSize(Integer.toString(mCgSize.getSelectedIndex()));
				mkFont.SetSize(mCgFontSize.getSelectedIndex());
				mkFont.SetStyle(mCgFontStyle.getSelectedIndex());
				// Refreshes the shared font so screens drawn afterwards use the newly chosen size
				// and style.
				mkSystem.mFont = mkFont.GetFont();
				mkBet.SetBetForm(mCgBetForm.getSelectedIndex());
				
				mkSystem.Dpy(Sys, PreScreen);	
				
				CurrentPage = null;
			}			
		}
	};
}
