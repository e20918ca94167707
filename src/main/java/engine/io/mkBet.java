/*
 * Holds one bet entry split into a value and up to five amounts, and provides static checks on
 * entry strings plus helpers that read and write the bet string and bet form as mkSystem.RMS
 * records. An instance must come from the constructor before Load is called, because the
 * constructor allocates the five-slot Amounts array that Load writes into; the static methods need
 * no instance.
 */
package engine.io;

import engine.util.mkSystem;

public class mkBet {
    /**
     * Parses a bet entry of the form value#amount#amount... into its value and up to five amounts.
     */
    public String[] Amounts = null;
    public String Value = "";

    public mkBet() {
        this.doCleanup();
    }

    /**
     * Splits the entry on "#" into Value and Amounts. Entries containing "D" or starting with "#"
     * are stored unparsed in Value.
     */
    public void Load(String _val) {
        if (_val.indexOf("D") != -1) {
            this.Value = _val;
            return;
        }
        if (_val.indexOf("#") == 0) {
            this.Value = _val;
            return;
        }
        // Example: "123#10#5" gives Value "123", Amounts[0] "10" and Amounts[1] "5"; tokens after
        // the sixth are ignored.
        String[] oAry = mkCommon.Split(_val, "#");
        if (oAry.length > 0) {
            this.Value = oAry[0];
        }
        if (oAry.length > 1) {
            this.Amounts[0] = oAry[1];
        }
        if (oAry.length > 2) {
            this.Amounts[1] = oAry[2];
        }
        if (oAry.length > 3) {
            this.Amounts[2] = oAry[3];
        }
        if (oAry.length > 4) {
            this.Amounts[3] = oAry[4];
        }
        if (oAry.length > 5) {
            this.Amounts[4] = oAry[5];
        }
    }

    private void doCleanup() {
        this.Amounts = new String[5];
        this.Value = "";
    }

    public static String GetBetString() {
        return mkSystem.RMS.GetRecords("rms_bet_betstring");
    }

    public static void SetBetString(String _betstring) {
        mkSystem.RMS.WriteOnce("rms_bet_betstring", _betstring);
    }

    public static String GetBetForm() {
        String oVal = "0";

        // An empty record falls back to "0", so callers get a form value even before SetBetForm
        // has run; the record is read a second time to return it.
        if (!"".equals(mkSystem.RMS.GetRecords("rms_bet_form"))) {
            oVal = mkSystem.RMS.GetRecords("rms_bet_form");
        }

        return oVal;
    }

    public static void SetBetForm(int _mode) {
        mkSystem.RMS.WriteOnce("rms_bet_form", Integer.toString(_mode));
    }

    public static boolean Is3D(String _val) {
        if (_val.indexOf("D") != -1) {
            return false;
        } else if (_val.indexOf("+") != -1) {
            return false;
        } else if (_val.indexOf("#") != -1) {
            return false;
        } else {
            // "*" markers are removed only after D, + and # entries are rejected; "1*2*3" becomes
            // "123", length 3, so it counts, while "12*34" gives length 4 and fails.
            String oVal = mkCommon.Replace(_val, "*", "").trim();

            if (oVal.length() == 3) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean Is5D6D(String _val) {
        if (_val.indexOf("D") != -1) {
            return false;
        } else if (_val.indexOf("+") != -1) {
            return false;
        } else if (_val.indexOf("#") != -1) {
            return false;
        } else {
            // Same filtering as Is3D, but the stripped length must be 5 or 6; "12345*" becomes
            // "12345" and passes.
            String oVal = mkCommon.Replace(_val, "*", "").trim();

            if (oVal.length() == 5 || oVal.length() == 6) {
                return true;
            } else { return false; }
        }
    }
}
