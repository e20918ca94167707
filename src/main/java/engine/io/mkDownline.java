/*
 * Holds one downline account record (id, full name, status, balance, credit, bet format and a
 * mkSetting) and, through the inner Collection, a list of such records keyed by id. Each
 * Collection loader clears the list and splits a delimited text into entries. For each entry it
 * builds a fresh mkDownline, fills the fields the entry provides, and adds it only when its id is
 * non-empty. Add keeps ids unique: a repeated id replaces the earlier record at its original
 * position. Because Collection is an inner class, it is created through an existing mkDownline
 * instance.
 */
package engine.io;

import java.util.Vector;

public class mkDownline {

	// CONSTRUCTOR
	public mkDownline() {
		doCleanup();
	} // mkDownline	
	
	public class Collection {
	
		private Vector inner_items;
		
		// CONSTRUCTOR
		public Collection(String _value) {
			// Load calls doCleanup before parsing, which creates the backing vector this
			// constructor otherwise never sets.
			Load(_value);
		} // mkDownline.Collection
		
		// CONSTRUCTOR
		public Collection() {
			doCleanup();
		} // mkDownline.Collection
		
		// METHOD
		public void Load(String _value) {
			String[] oAry;
			String[] oAry2;
			String[] oAryDetail = null;
			
			doCleanup();
			
			// Entries are comma separated, each shaped id-fullname@betformat@Ibox@DateFormat; for
			// example "A1 - Alpha@F1@I1@D1" gives id A1 and full name Alpha after trimming, bet
			// format F1, Ibox I1 and date format D1.
			oAry = mkCommon.Split(_value, ",");
			for (int i = 0; i < oAry.length; i++) {
				mkDownline oDownline = new mkDownline();
				
				oAry2 = mkCommon.Split(oAry[i], "@");
				if (oAry2.length > 0) {
					oAryDetail = mkCommon.Split(oAry2[0], "-");
				}
				if (oAry2.length > 1) {
					oDownline.mBetFormat = oAry2[1];
				}
				if (oAry2.length > 2) {
					oDownline.mSetting.Ibox = oAry2[2];
				}
				if (oAry2.length > 3) {
					oDownline.mSetting.DateFormat = oAry2[3];
				}
				
				if (oAryDetail.length > 0) {
					oDownline.mId = oAryDetail[0].trim();
				}
				if (oAryDetail.length > 1) {
					oDownline.mFullName = oAryDetail[1].trim();
				}
				
				if (!"".equals(oDownline.mId)) {
					Add(oDownline);
				}
				
				oDownline = null;
				
			}
			
		} // Load
		
		public void LoadBetSettings(String _value) {
			doCleanup();
			// Entries are separated by "@" and, after all spaces are removed, hold
			// id,BuyFormat,BetMethod,BetFormat,Ibox,DateFormat in that order; missing trailing
			// fields keep whatever the new mkSetting holds.
			String[] oAry = mkCommon.Split(_value, "@");
			
			for (int i = 0; i < oAry.length; i++) {				
				String oVal = mkCommon.Replace(oAry[i], " ", "");
				
				String[] oAryDetail = mkCommon.Split(oVal, ",");
				mkDownline oDownline = new mkDownline();
				
				if (oAryDetail.length > 0){
					oDownline.mId = oAryDetail[0];
				}				
				if (oAryDetail.length > 1){
					oDownline.mSetting.BuyFormat = oAryDetail[1];
				}
				if (oAryDetail.length > 2){
					oDownline.mSetting.BetMethod = oAryDetail[2];
				}
				if (oAryDetail.length > 3){
					oDownline.mSetting.BetFormat = oAryDetail[3];
				}
				if (oAryDetail.length > 4){
					oDownline.mSetting.Ibox = oAryDetail[4];
				}
				if (oAryDetail.length > 5){
					oDownline.mSetting.DateFormat = oAryDetail[5];
				}
				
				if (!"".equals(oDownline.mId)) {
					Add(oDownline);
				}
				
				oDownline = null;
				
			}			
		}// LoadBetSettings
		
		public void LoadAccounts(String _value) {
			String[] oAry;
			String[] oAry2;
			String[] oAryDetail = null;
			
			doCleanup();
			
			// Entries are comma separated, each name*status*credit where name is id-fullname; for
			// example "B2-Beta*1*50.00" gives id B2, full name Beta, status 1 and credit 50.00,
			// while an entry without credit keeps the default "0.00".
			oAry = mkCommon.Split(_value, ",");
			for (int i = 0; i < oAry.length; i++) {
				mkDownline oDownline = new mkDownline();
				
				oAry2 = mkCommon.Split(oAry[i], "*");
				
				if(oAry2.length > 1){
					// The status text must be an integer; anything else makes parseInt throw
					// NumberFormatException out of this loader, leaving the list partly filled.
					oDownline.mStatus = Integer.parseInt(oAry2[1]);
				}
				
				String oName = "";
				if (oAry2.length > 0) {
					oName = oAry2[0];									
				}
				if(oAry2.length > 2){					
					oDownline.mCredit = oAry2[2];
									
				}				
				
				// Spaces are stripped from the whole name part, so a full name with spaces is
				// stored without them.
				String oVal2 = mkCommon.Replace(oName, " ", "");
				
				oAryDetail = mkCommon.Split(oVal2, "-");
				
				// set user id
				if (oAryDetail.length > 0) {
					oDownline.mId = oAryDetail[0];
				}
				
				// set user full name
				if (oAryDetail.length > 1) {
					oDownline.mFullName = oAryDetail[1];
				}
				
				if (!"".equals(oDownline.mId)) {
					Add(oDownline);
				}
				
				oDownline = null;
				
			}
		}// LoadAccounts
		
		public void LoadBalances(String _value) {
			doCleanup();
			// Entries are separated by "@", each id*balance with spaces removed; a missing balance
			// keeps the default "0.00".
			String[] oAry = mkCommon.Split(_value, "@");
			
			for (int i = 0; i < oAry.length; i++) {
				
				String oVal = mkCommon.Replace(oAry[i], " ", "");
				
				String[] oAryDetail = mkCommon.Split(oVal, "*");
				mkDownline oDownline = new mkDownline();
				
				// set user id
				if (oAryDetail.length > 0) {
					oDownline.mId = oAryDetail[0];
				}	
				// set balance
				if (oAryDetail.length > 1) {
					oDownline.mBalance = oAryDetail[1];	
				}

				
				if (!"".equals(oDownline.mId)) {
					Add(oDownline);
				}
				
				oDownline = null;
				
			}
		}// LoadBalances
		
		// PROPERTY		
		public mkDownline get(int _index) {
			return (mkDownline)inner_items.elementAt(_index);
		} // mkDownline.Collection.get
		
		public void set(int _index,mkDownline _down_line) {
			inner_items.setElementAt(_down_line, _index);
		} // mkDownline.Collection.set
		
		public mkDownline get(String _id) {
			for (int i = 0; i < this.Count(); i++) {
				if (this.get(i).mId.equals(_id)) {
					return this.get(i);
				} // if
			} // for
			
			return null;
		} // mkDownline.Collection.get
		
		public void set(String _id, mkDownline _down_line) {
			for (int i = 0; i < this.Count(); i++) {
				if (this.get(i).mId.equals(_id)) {
					this.set(i, _down_line);
					break;					
				} // if
			} // for
		} // mkDownline.Collection.set
		
		// METHOD
		public void Add(mkDownline _down_line) {
			// A new id is appended; a known id is overwritten in place through Update, so Count
			// never grows for a duplicate.
			if (!this.Contains(_down_line.mId)) {
				inner_items.addElement(_down_line);
			} else {
				this.Update(_down_line);
			} // if
		} // mkDownline.Collection.Add
		
		public void Update(mkDownline _down_line) {
			this.set(_down_line.mId, _down_line);
		} // mkDownline.Collection.Update
		
		public boolean Contains(String _id) {
			for (int i = 0; i < this.Count(); i++) {
				if (this.get(i).mId.equals(_id)) {
					return true;
				} // if
			} // for
			
			return false;
		} // Contains
		
		
		public int Count() {
			return inner_items.size();
		} // mkDownline.Collection.Count
		
		
		public boolean IsEmpty() {
			return inner_items.isEmpty();
		} // mkDownline.Collection.IsEmpty
		
		// CLEAN UP
		public void doCleanup() {
			// Replacing the vector empties the list; every loader calls this first, so loading
			// never merges with earlier contents.
			inner_items = new Vector();
			inner_items.removeAllElements();
		} // mkDownline.Collection.doCleanup
	} // mkDownline.Collection
	
	/**
	 * Fills this record from one comma separated line
	 * id,BuyFormat,BetMethod,BetFormat,Ibox,DateFormat; unlike the Collection loaders, every field
	 * absent from the line is set to "", overwriting earlier values, and no spaces are removed.
	 */
	public void LoadBetCustomInfo(String _val){
		String[] oAry;
		String oUid = "";
		String oBuyFormat = "";
		String oBetMethod = "";
		String oBetFormat = "";
		String oIbox = "";
		String oDateFormat = "";
		
		oAry = mkCommon.Split(_val, ",");	
			
		if(oAry.length > 0){
			oUid = oAry[0];
		}
		if(oAry.length > 1){
			oBuyFormat = oAry[1];
		}
		if(oAry.length > 2){
			oBetMethod = oAry[2];
		}
		if(oAry.length > 3){
			oBetFormat = oAry[3];
		}
		if(oAry.length > 4){
			oIbox = oAry[4];
		}
		if(oAry.length > 5){
			oDateFormat = oAry[5];
		}
		
		mId = oUid;		
		mSetting.BuyFormat = oBuyFormat;
		mSetting.BetMethod = oBetMethod;
		mSetting.BetFormat = oBetFormat;
		mSetting.Ibox = oIbox;		
		mSetting.DateFormat = oDateFormat;
		
		
	}// LoadBetCustomInfo
	
	
	/* ----------------------
	 PROPERTIES			| TYPE			| DESCRIPTION
	------------------------------------------------------------
	 mId				| String		| id
	 mFullName			| String		| full name
	 mLevel				| String		| level
	 mStatus			| int			| status
	 mBalance			| String		| available balance
	 mBetFormat			| String		| bet format
	 mCredit			| String		| credit
	 mSetting			| mkSetting		| bet settings
	--------------------------------------------------------------------
	*/
	public String mId, mFullName, mLevel, mBetFormat, mBalance, mCredit;
	public int mStatus;
	public mkSetting mSetting;
	
	// CLEAN UP
	public void doCleanup() {
		// Defaults for fields an input line omits: empty strings, status 0, a new settings object,
		// and "0.00" for balance and credit.
		mId = "";
		mFullName = "";
		mLevel = "";
		mSetting = new mkSetting();
		mStatus = 0;
		mBalance = "0.00";
		mBetFormat = "";
		mCredit = "0.00";
	} // mkDownline.doCleanup
} // mkDownline
