/*
 * Shows the currently stored printer name and lets the user discover Bluetooth devices and pick
 * one as the printer. Search switches to the implicit device List and creates an mkBluetooth given
 * this form. Selecting an entry takes its name from the List and its URL from the same index in
 * mBluetooth.mDeviceList, the part after "@". It stores both through mkPrinter's static setters
 * and on the shared mkPrinter instance, then returns to this form. Test print is offered only once
 * a printer name is known.
 */
package engine.ui.forms;

import engine.io.mkBluetooth;
import engine.io.mkCommon;
import engine.io.mkLang;
import engine.io.mkPrinter;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public class frmBluetoothList extends Form
{
    private AMG28Kai Sys;
    private List mList;
    private Displayable PreScreen;
    private Displayable CurrentPage;
    
    public frmBluetoothList(AMG28Kai _sys, Displayable _pre_screen)
    {
        super("");
        
        this.setTitle(mkLang.Current[22]);
        
        Sys = _sys;
        PreScreen = _pre_screen;
        CurrentPage = this;
        
        mContent.setFont(mFont);

        String oName = "";

        // With no stored name, placeholder text is shown and the Test command is not added.
        if (mPrinter.Name.equals(""))
        {
            oName = mkLang.Current[58];
        }
        else
        {
            oName = mPrinter.Name;
            this.addCommand(cmdTest);
        }
        
        mContent.setText(oName + "\n" + mkLang.Current[57]);

        this.append(mContent);

        this.addCommand(cmdBack);
        this.addCommand(cmdSearch);
        this.setCommandListener(Listener);
        
        // The device list shares the same listener, so commandAction tells the two screens apart
        // only by which command fired.
        mDeviceList.setTitle(mkLang.Current[51]);
        mDeviceList.addCommand(cmdCancel);
        mDeviceList.setCommandListener(Listener);
        
        mkSystem.Dpy(Sys, this);
    }

    private StringItem mContent = new StringItem(mkLang.Current[56], "");

    private mkPrinter mPrinter = mkPrinter.GetInstance();

    private Font mFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    private mkBluetooth mBluetooth;

    /**
     * IMPLICIT, so choosing an entry delivers List.SELECT_COMMAND to the listener.
     */
    public List mDeviceList = new List("", Choice.IMPLICIT);

    private Command cmdBack = new Command(mkLang.Current[5], Command.CANCEL, 1);
    
    public Command cmdSearch = new Command(mkLang.Current[53], Command.ITEM, 2);

    private Command cmdTest = new Command(mkLang.Current[55], Command.ITEM, 3);

    private Command cmdCancel = new Command(mkLang.Current[5], Command.CANCEL, 1);

    public Command cmdStop = new Command(mkLang.Current[54], Command.ITEM, 1);
    
    public CommandListener Listener = new CommandListener()
    {
        public void commandAction(Command _c, Displayable _d)
        {
            if (_c == cmdBack)
            {
                mkSystem.Dpy(Sys, PreScreen);
                CurrentPage = null;    
            }
            else if (_c == cmdSearch)
            {
                // Clears earlier results and puts Stop in place of Search before discovery starts.
                mDeviceList.deleteAll();
                mDeviceList.removeCommand(cmdSearch);
                mDeviceList.addCommand(cmdStop);
                mDeviceList.setTitle(mkLang.Current[51]);
                
                mkSystem.Dpy(Sys, mDeviceList);
                // CurrentPage still refers to this form whenever Search is reachable, so the cast
                // holds.
                mBluetooth = new mkBluetooth(Sys, (frmBluetoothList) CurrentPage);
            }
            else if (_c == cmdStop)
            {
                mBluetooth.StopDiscover();
                // After stopping, Stop is removed so it cannot be pressed twice.
                mDeviceList.setTitle(mkLang.Current[50]);
                mDeviceList.removeCommand(cmdStop);
            }
            else if (_c == cmdTest)
            {
                mPrinter.Print("TEST PRINT");
            }
            else if (_c == cmdCancel)
            {
                // Cancel exists only on the device list, which is shown only after Search has
                // created mBluetooth.
                mBluetooth.StopDiscover();
                mDeviceList.removeCommand(cmdStop);
                mkSystem.Dpy(Sys, CurrentPage);
            }
            else if (_c == List.SELECT_COMMAND)
            {
                int oIndex = mDeviceList.getSelectedIndex();
                // The List index is used to look up the same position in mBluetooth.mDeviceList,
                // so both must hold devices in the same order.
                String oName = mDeviceList.getString(oIndex);
                mkPrinter.SetName(oName);
                mPrinter.Name = oName;

                // An element such as "name@addr" gives the URL "addr"; if Split yields fewer than
                // two parts, the URL is stored as empty.
                String[] oAry = mkCommon.Split((String) mBluetooth.mDeviceList.elementAt(oIndex), "@");
                String oUrl = "";
                if (oAry.length > 1) oUrl = oAry[1];
                mkPrinter.SetUrl(oUrl);
                mPrinter.URL = oUrl;

                mContent.setText(oName + "\n" + mkLang.Current[57]);

                // Enables Test now that a name exists; adding a command already on the form leaves
                // it unchanged.
                addCommand(cmdTest);
                mkSystem.Dpy(Sys, CurrentPage);
            }
        }
    };
}
