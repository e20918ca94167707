/*
 * Transfers an entered amount for the id in tfUid and reports the new balance. The caller fills
 * the read-only tfUid and tfBalance fields. The OK command appears only while the typed password
 * equals the stored user password. Pressing it starts the loading screen and runs Transfer on a
 * new thread. Transfer calls /transfer.aspx, stops the loading screen, and opens a review with the
 * computed total, an error box or the timeout screen.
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
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class frmTransfer extends Form
{
  //******************************************* VARIABLES *******************************************//
  AMG28Kai Sys;
  public Displayable PreScreen;
  Displayable CurrentPage;

  //******************************************* OPTIONS *******************************************//    
  public TextField tfUid =        new TextField(mkLang.Current[2]+":","",25,TextField.UNEDITABLE);
  public TextField tfBalance =    new TextField(mkLang.Current[76]+":","",25,TextField.UNEDITABLE);
  private TextField tfAmount =    new TextField(mkLang.Current[77]+":","",25,TextField.DECIMAL);
  /**
   * Compared with mkSystem.User.mPass on every text-field change to decide whether cmdOk is
   * offered.
   */
  private TextField tfPass =      new TextField(mkLang.Current[3]+":","",25,TextField.PASSWORD | TextField.NUMERIC);  

  //******************************************* CONTROLS *******************************************//
  Command cmdBack = new Command(mkLang.Current[5],Command.CANCEL,1);  
  Command cmdOk = new Command(mkLang.Current[32],Command.OK,1);
  
  //******************************************* LISTENER *******************************************//
  public CommandListener Listener = new CommandListener() 
  {
    public void commandAction(Command _c, Displayable _d) 
    {
      if(_c==cmdBack)
      {
        mkSystem.Dpy(Sys,PreScreen);
        CurrentPage=null;
      }
      else if(_c==cmdOk)
      {         
        Loading.Start(Sys,CurrentPage);
        Thread t = new Thread() 
        {
          public void run() {Transfer();}
        };
        t.start();
      }
    }
  }; 

  //******************************************* CONSTRUCTOR *******************************************//
  public frmTransfer(AMG28Kai _sys, Displayable _pre_screen)
  {
    super("");
    Sys=_sys;
    PreScreen=_pre_screen;
    CurrentPage=this;
    
    this.setTitle(mkLang.Current[32]);
              
    this.append(tfUid);    
    this.append(tfBalance);
    this.append(tfAmount);
    this.append(tfPass);
    this.addCommand(cmdBack);
    this.setCommandListener(Listener);
    // Only offer the transfer command once the user's password has been entered
    this.setItemStateListener(
    new ItemStateListener()
    {
      public void itemStateChanged(Item _item) 
      {  
        if (!(_item instanceof TextField)) return; 
        // The command is removed first and re-added only on a match, so it disappears as soon as
        // the password stops matching. Any text-field change, including the amount, re-runs the
        // check.
        removeCommand(cmdOk);
        if(tfPass.getString().equals(mkSystem.User.mPass))
          addCommand(cmdOk);
      }
    });
    mkSystem.Dpy(_sys,this);
    Display.getDisplay(_sys).setCurrentItem(tfAmount); 
  }

  //******************************************* METHOD *******************************************//
  final void Transfer()
  {
    String oContent = "";     
    mkWeb oWeb = null;    
    oWeb = new mkWeb();    
    // Sends the uid and the amount text as entered, for example
    // /transfer.aspx?id=abc&transfer=100.5.
    oContent = oWeb.Parse("/transfer.aspx?id="+tfUid.getString()+"&transfer="+tfAmount.getString(),mkSystem.GetCommonQueryValue());
    oWeb = null;
    Loading.Stop();
    
    System.out.println(oContent);
    if(!oContent.equals("SER_01"))
    {
      String[] oAry = mkCommon.Split(oContent,";");
      // Missing parts default to empty, so a reply with no second part shows an empty message.
      String oStatus = "";
      String oDesc   = "";
      if(oAry.length > 0)
        oStatus = oAry[0];
      if(oAry.length > 1)
        oDesc = oAry[1];
      
      if(oStatus.equals("1")) //OK
      {
        // Commas are stripped before parsing, so a balance of 1,250.50 plus an amount of 100 gives
        // 1350.5. Both fields must hold text that Double.parseDouble accepts.
        double oBalance = Double.parseDouble(mkCommon.Replace(tfBalance.getString(),",",""));
        double oAmount = Double.parseDouble(tfAmount.getString());
        double oTotal = oBalance + oAmount;
        
        frmContent oFrm = new frmContent(Sys,CurrentPage,mkLang.Current[32],frmContent.MODE.REVIEW);
        oFrm.Load(oDesc);
        // The review gets the server's message as content and the locally computed total in
        // mTotal.
        oFrm.mTotal = oTotal;         
      }
      else //Error
      {
        // Any status other than 1 counts as an error and shows the reply's second part.
        Msgbox oAlert = new Msgbox(mkLang.Current[8],oDesc,"ERROR");
        mkSystem.Dpy(Sys,oAlert,this);
        oAlert = null; 
      }
    }
    else
    {
      mkSystem.ServerTimeout(Sys,CurrentPage);
    } 
  }
}
