/*
 * Holds the signed-in user's login id, password, status, level and name, with doCleanup resetting
 * them to empty strings and zero; mkLevel lists two-letter level codes, whose NONE equals the
 * empty mLevel that doCleanup sets.
 */
package engine.io;

public class mkUser {
    public String            mLoginId;
    public String            mPass;
    public int               mStatus;
    public String            mLevel;
    public String            mName;

    public mkUser() {
        doCleanup();
    }

    public void doCleanup(){
        mLoginId = "";
        mPass = "";
        mStatus = 0;
        mLevel = "";
        mName = "";
    }
    
    public class mkLevel {
        public static final String NONE             = "";
        public static final String ADMIN            = "AD";
        public static final String SENIOR           = "SM";
        public static final String MASTER           = "MS";
        public static final String AGENT            = "AG";
        public static final String PLAYER           = "PL";
        public static final String SUBPLAYER        = "SP";
    }
}
