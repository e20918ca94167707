/*
 * Holds system settings as public string fields that callers set and read directly, plus a bet-row
 * count kept in the record store through mkSystem.RMS. doCleanup sets the defaults and the
 * constructor applies them, so a new object and a reset one match.
 */
package engine.io;

import engine.util.mkSystem;

public class mkSetting {
    //基础系统配置
    public String            BuyFormat;
    public String            BetMethod;
    public String            BetFormat;
    public String            ShowBuy;
    public String            ShowSetting;
    public String            ShowManager;
    public String            ShowTransfer;
    public String[]          Currency;
    public String            NumberOfLine;
    public String            Ibox;
    public String            DateFormat;          //date format
    public String[]          BetFormats;
    public String            SmsStatus;
    public String            Session;

    public mkSetting() {
        doCleanup();
    }

    /**
     * The flag-like fields ShowBuy to ShowTransfer default to "0" and SmsStatus to "1"; Currency
     * becomes null, so callers must check it before use.
     */
    public void doCleanup(){
        //基础系统配置
        BuyFormat             = "";               
        BetMethod        	  = "";          
        BetFormat  	          = "";        
        ShowBuy               = "0";          
        ShowSetting           = "0";          
        ShowManager           = "0";          
        ShowTransfer          = "0";          
        Currency              = null;
        NumberOfLine          = "";
        Ibox             	  = "";
        DateFormat            = "";
        SmsStatus             = "1";
        Session               = "";
    }

    /**
     * Reads rms_set_row twice: the first result only decides between the "25" default and the
     * second read.
     */
    public static String GetBetRow() {
        return (mkSystem.RMS.GetRecords("rms_set_row") == "") ? "25" : mkSystem.RMS.GetRecords("rms_set_row");
    }

    public static void SetBetRow(String _row) {
        mkSystem.RMS.WriteOnce("rms_set_row", _row);
    }

    public String GetBetFormat() {
        if (BetFormats.length > 0) {
            return BetFormats[0];
        }else{
            return "";
        }
    }
}
