/*
 * Holds static state that every screen shares: configuration constants, session values, user,
 * settings, language and record store. It also gives helpers that switch screens, start the
 * download, build common query strings and show a timeout message. The query builders read
 * Setting.Session, so Setting must be assigned before they are called.
 */
package engine.util;

import engine.io.mkDownline;
import engine.io.mkFont;
import engine.io.mkLang;
import engine.io.mkRMS;
import engine.io.mkSetting;
import engine.io.mkUser;
import engine.ui.Msgbox;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class  mkSystem{
	//important configuration variables that must be careful
    public static final String Version = "1.0.0";
    public static final String Name = "AMG28";
    public static String Domain = "";
    public static final String SubUrlPath = "ep";     
    public static final String DownloadURL = "AMG28Kai.jar";
    
    public static Font mFont = mkFont.GetFont();     
    public static String ReqId = "";
    public static String SubDomain = "";

    
    public static String DrawDate ="";
    public static String News ="";
    public static String ssn = null;
    public static String token = null;

     
    public static mkLang Language = null;
    public static mkRMS RMS = null; 
    public static mkUser User = null;
    public static mkDownline.Collection DownlineColl = null;
    public static mkSetting Setting = null;
    /**
     * Page counter that starts at 1.
     */
    public static int LastPage = 1;
       
    /**
     * Runs garbage collection before swapping screens, which can free memory held by the screen
     * being left.
     */
    public static void Dpy(AMG28Kai _sys,Displayable _pre_screen){
    	System.gc();
		Display.getDisplay(_sys).setCurrent(_pre_screen);
	}
    
    /**
     * The two-argument setCurrent shows _msg first and then goes back to _pre_screen.
     */
    public static void Dpy(AMG28Kai _sys,Msgbox _msg,Displayable _pre_screen){
    	System.gc();
		Display.getDisplay(_sys).setCurrent(_msg,_pre_screen);
	}	
	
 
    public static void DestroyApp(AMG28Kai _sys) throws MIDletStateChangeException{
    	_sys.destroyApp(true);
    }    
    
    /**
     * Asks the platform to open the download link, then destroys the app. If either step throws,
     * an error box shows the exception text.
     */
    public static void Download(AMG28Kai _sys){
    	try{
    	    _sys.platformRequest("http://dl.appportal.example/" + DownloadURL);
    		DestroyApp(_sys);
    	}catch(Exception ex){
    		Msgbox oMsg = new Msgbox(mkLang.Current[8], ex.toString(), "ERROR");
    		mkSystem.Dpy(_sys, oMsg);
    		oMsg = null;
    	}
    }   
    
    /**
     * For session "abc", ReqId "0" and language id 1, returns "&s=abc&reqId=0&lang=1", which is
     * meant to be appended to an existing query.
     */
    public static String GetCommonQueryValue(){
    	String oSession = mkSystem.Setting.Session;
    	String oVal = "&s=" + oSession + "&reqId=" +mkSystem.ReqId+ "&lang="+Integer.toString(mkLang.GetLanguageId());    	
    	return oVal;
    }
    
    /**
     * Builds the same string as the no-argument form; _pass is not used.
     */
    public static String GetCommonQueryValue(String _pass){
    	String oSession = mkSystem.Setting.Session;
    	String oVal = "&s=" + oSession + "&reqId=" +mkSystem.ReqId+ "&lang="+Integer.toString(mkLang.GetLanguageId());    	
    	return oVal;
    }
    
    /**
     * Same parameters without the leading "&", so the result can start a query string.
     */
    public static String GetCommonQueryValues(){
    	String oSession = mkSystem.Setting.Session;
    	String oVal = "s=" + oSession + "&reqId=" +mkSystem.ReqId+ "&lang="+Integer.toString(mkLang.GetLanguageId());    	
    	return oVal;
    }    
    
    /**
     * Takes the title and text from entries 8 and 44 of the current language table.
     */
    public static void ServerTimeout(AMG28Kai _sys,Displayable _pre_screen)
    {
    	Msgbox oMsg = new Msgbox(mkLang.Current[8],mkLang.Current[44],"ERROR");
    	mkSystem.Dpy(_sys, oMsg, _pre_screen);
    	oMsg = null;
    }

	 
}
