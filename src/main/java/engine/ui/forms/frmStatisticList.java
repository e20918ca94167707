/*
 * Shows a fixed menu of three statistics kinds and opens a frmStatistic form for the chosen one.
 * The chosen entry's text is compared with mkLang.Current[134], [135] and [136] to set statsType
 * to B, F or P. For users who are neither PLAYER nor SUBPLAYER, this list's mId is passed on so
 * the query targets that id. Back returns to PreScreen.
 */
package engine.ui.forms;

import engine.io.mkLang;
import engine.io.mkUser;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class frmStatisticList extends List
{
  //**************************** VARIABLES ****************************//
  private AMG28Kai Sys;  //Interlink
  private Displayable PreScreen;      //For Backward//  
  private Displayable CurrentPage;     //For Backward//
  
  //**************************** CONTROLS ****************************//
  private Command cmdBack = new Command(mkLang.Current[5],Command.CANCEL,1);  

  //**************************** LISTENER ****************************//
  public CommandListener Listener = new CommandListener() 
  {
    public void commandAction(Command _c, Displayable _d) 
    {
      if(_c==cmdBack)
      {
        mkSystem.Dpy(Sys,PreScreen);
        CurrentPage=null;
      }
      
      // This is checked separately from Back. SELECT_COMMAND is what an IMPLICIT list fires when
      // an entry is chosen.
      if(_c==List.SELECT_COMMAND)
      {
        String oSel = frmStatisticList.this.getString(frmStatisticList.this.getSelectedIndex());
        if(oSel.equals(mkLang.Current[134]))
        {
          // Constructing frmStatistic already displays it, and its Back returns to this list
          // through CurrentPage.
          frmStatistic oFrm = new frmStatistic(frmStatisticList.this.Sys,frmStatisticList.this.CurrentPage,oSel);
          // PLAYER and SUBPLAYER users keep an empty mId on the new form, so their own login id is
          // sent. Other levels send this list's mId.
          if(!mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) && !mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER))
            oFrm.mId.setText(mId);
          // Set right after construction, in the same event callback.
          oFrm.mStatsType = "B";
        }
        else if(oSel.equals(mkLang.Current[135]))
        {
          frmStatistic oFrm = new frmStatistic(frmStatisticList.this.Sys,frmStatisticList.this.CurrentPage,oSel);
          if(!mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) && !mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER))
            oFrm.mId.setText(mId);
          oFrm.mStatsType = "F";
        }
        else if(oSel.equals(mkLang.Current[136]))
        {
          frmStatistic oFrm = new frmStatistic(frmStatisticList.this.Sys,frmStatisticList.this.CurrentPage,oSel);
          if(!mkSystem.User.mLevel.equals(mkUser.mkLevel.PLAYER) && !mkSystem.User.mLevel.equals(mkUser.mkLevel.SUBPLAYER))
            oFrm.mId.setText(mId);
          oFrm.mStatsType = "P";
        }        
      }
    }
  };

  //**************************** CONSTRUCTOR ****************************//
  public frmStatisticList(AMG28Kai _sys, Displayable _pre_screen)
  {
    super("",Choice.IMPLICIT);
    this.setTitle(mkLang.Current[19]);
    Sys=_sys;
    PreScreen=_pre_screen;
    CurrentPage=this;
    
    this.append(mkLang.Current[134],null);
    this.append(mkLang.Current[135],null);    
    this.append(mkLang.Current[136],null);    
    
    this.addCommand(cmdBack);    
    this.setCommandListener(Listener);
    mkSystem.Dpy(_sys,this);
    
  }
  
  //**************************** OPTIONS ****************************//
  public String mId = "";
}
