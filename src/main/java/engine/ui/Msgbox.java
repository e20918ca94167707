/*
 * Wraps the LCDUI Alert so a caller can show a titled message from plain strings: a type name
 * picks the alert type and a flag picks between staying until dismissed and closing after one
 * second.
 */
package engine.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public class Msgbox extends Alert {

    public Msgbox() {
        super("");
    }
    
    public Msgbox(String _title, String _msg, String _type) {
        super("");
        Initiate(_title, _msg, _type, true);
    }
    
    public Msgbox(String _title, String _msg, String _type, boolean _is_forever) {
        super("");
        Initiate(_title, _msg, _type, _is_forever);
    }

    /**
     * _type is matched case-sensitively against five names; any other name leaves the type
     * unchanged, and a null one throws NullPointerException.
     */
    private void Initiate(String _title, String _msg, String _type, boolean _is_forever) {
        this.setTitle(_title);
        this.setString(_msg);
        if (_type.equals("INFO"))
            this.setType(AlertType.INFO);
        if (_type.equals("ERROR"))
            this.setType(AlertType.ERROR);
        if (_type.equals("WARNING"))
            this.setType(AlertType.WARNING);
        if (_type.equals("ALARM"))
            this.setType(AlertType.ALARM);
        if (_type.equals("CONFIRMATION"))
            this.setType(AlertType.CONFIRMATION);
            
        if (_is_forever)
            this.setTimeout(Alert.FOREVER);
        else
            this.setTimeout(1000);
    }
}
