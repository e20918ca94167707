/*
 * Single-field input form whose OK command is present only while the field has text.
 * frmMeanListener handles its commands, and MeanThread sends the text and shows the reply.
 */
package engine.ui.forms;

import engine.io.mkLang;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class frmMean extends Form
{
	AMG28Kai Sys;


	Displayable PreScreen;
	Displayable CurrentPage;


	public frmMean(AMG28Kai _sys, Displayable _pre_screen)
	{
		super("");
		Sys = _sys;
		PreScreen = _pre_screen;
		CurrentPage = this;

		this.setTitle(mkLang.Current[114]);
		this.append(tfInput);

		this.addCommand(cmdBack);

		this.setCommandListener(Listener);

		// tfInput is the only item, so the cast holds. In MIDP, adding a command that is already
		// present or removing one that is absent has no effect, so each edit simply keeps the OK
		// command in step with the text.
		this.setItemStateListener(new javax.microedition.lcdui.ItemStateListener() {
			public void itemStateChanged(javax.microedition.lcdui.Item _item)
			{
				TextField oTxt = (TextField)_item;

				if(!"".equals(oTxt.getString()))
				{
					frmMean.this.addCommand(cmdOk);
				}
				else
				{
					frmMean.this.removeCommand(cmdOk);
				}
			}
		});

		mkSystem.Dpy(_sys, this);
		Display.getDisplay(Sys).setCurrentItem(tfInput);
	}

	TextField tfInput = new TextField( mkLang.Current[128] + ":", "", 50, TextField.ANY);
	Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
	Command cmdOk = new Command(mkLang.Current[53], Command.OK, 1);

	public CommandListener Listener = new frmMeanListener(this);
}
