/*
 * Starts the application by creating the shared record store, loading language strings from
 * LANG.txt with the EN option, and reading the stored subdomain. It then resolves the request id
 * from the Bluetooth address and opens the language form. The record store must be created first
 * because the subdomain is read from it.
 */
package engine.util;

import engine.io.mkBluetooth;
import engine.io.mkLang;
import engine.io.mkRMS;
import engine.ui.forms.frmLanguage;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class AMG28Kai extends MIDlet {

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() throws MIDletStateChangeException {

        //RMS
        mkSystem.RMS = new mkRMS();
        //Auto Load language
        mkLang.Load("LANG.txt",mkLang.option.EN);
        // get subdomain
        mkSystem.SubDomain = mkSystem.RMS.GetRecords("rms_url");
        //Load BluetoothID
        
        try{
            // An empty stored address means none has been saved yet, so the address is queried
            // once through the MIDlet and stored for later launches.
            if(mkBluetooth.GetBluetoothLocalAddress().equals("")==true){
                mkSystem.ReqId = mkBluetooth.GetBluetoothLocalAddress(this);
                mkBluetooth.SetBluetoothLocalAddress(mkSystem.ReqId);
            }
            else{
                mkSystem.ReqId = mkBluetooth.GetBluetoothLocalAddress();
            }
        }
        catch(Exception e){
            // Any failure while getting the address sets the request id to "0", so startup still
            // reaches the language form.
            mkSystem.ReqId = "0";
        }

        //Start Language
        new frmLanguage(this);

    }
}
