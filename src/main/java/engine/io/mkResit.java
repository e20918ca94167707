/*
 * Holds one receipt record (order id plus content, and optionally bet string, status and currency)
 * and, through the inner Collection, a list of them keyed by order id. Load reads one "*"
 * separated entry and LoadPage one "," separated entry. The Collection splits "@" separated text
 * into entries, parses each with one of these, and keeps only those with a non-empty order id.
 * Adding an order id already present replaces that record in place instead of appending.
 */
package engine.io;

import java.util.Vector;

public class mkResit {

	public mkResit() {
		System.out.println("mkResit::START");
		doCleanup();
	} // mkResit
	
	public class Collection {
		
		private Vector inner_items;
		
		// CONSTRUCTOR
		public Collection(String _val) {
			// Load clears first, which also creates the backing vector.
			Load(_val);
		} // mkResit.Collection
		
		// CONSTRUCTOR
		public Collection() {
			doCleanup();
		} // mkResit.Collection
		
		// METHOD
		public void Load(String _val){
			doCleanup();
			
			String[] oResitAry = mkCommon.Split(_val, "@");
			
			for(int i = 0; i < oResitAry.length; i++){
				mkResit oResit = new mkResit();
				oResit.Load(oResitAry[i]);
				
				if (!"".equals(oResit.mOrderId)) {
					Add(oResit);
				}
				
				oResit = null;
			}
		}// Load
		
		public void LoadPages(String _val){
			doCleanup();
			
			String[] oResitAry = mkCommon.Split(_val, "@");
			
			for(int i = 0; i < oResitAry.length; i++){
				mkResit oResit = new mkResit();
				oResit.LoadPage(oResitAry[i]);
				
				if (!"".equals(oResit.mOrderId)) {
					Add(oResit);
				}
				
				oResit = null;
			}
		}// LoadPages
		
		/**
		 * Unlike LoadPages, does not clear the list first, so new pages are added after existing
		 * records, and a repeated order id overwrites the earlier record at its old position.
		 */
		public void AppendPages(String _val){
			
			String[] oResitAry = mkCommon.Split(_val, "@");
			
			for(int i = 0; i < oResitAry.length; i++){
				mkResit oResit = new mkResit();
				oResit.LoadPage(oResitAry[i]);
				
				if (!"".equals(oResit.mOrderId)) {
					Add(oResit);
				}
				
				oResit = null;
			}
		}// AppendPages
		
		// PROPERTY
		public mkResit get(int _index) {
			return (mkResit)inner_items.elementAt(_index);
		} // mkResit.Collection.get
		
		public void set(int _index, mkResit _order) {
			inner_items.setElementAt(_order, _index);
		} // mkResit.Collection.set
		
		public mkResit get(String _id) {
			for (int i = 0; i < this.Count(); i++) {
				if (this.get(i).mOrderId.equals(_id)) {
					return this.get(i);
				} // if
			} // for
			
			return null;
		} // mkResit.Collection.get
		
		public void set(String _id, mkResit _order) {
			for (int i = 0; i < this.Count(); i++) {
				if (this.get(i).mOrderId.equals(_id)) {
					this.set(i, _order);
					break;					
				} // if
			} // for
		} // mkResit.Collection.set
		
		// METHOD
		public void Add(mkResit _order) {
			// Keeps order ids unique; Update replaces the matching record through set(String).
			if (!this.Contains(_order.mOrderId)) {
				inner_items.addElement(_order);
			} else {
				this.Update(_order);
			} // if
		} // mkResit.Collection.Add
		
		public void Update(mkResit _order) {
			this.set(_order.mOrderId, _order);
		} // mkResit.Collection.Update
		
		public boolean Contains(String _id) {
			for (int i = 0; i < this.Count(); i++) {
				if (this.get(i).mOrderId.equals(_id)) {
					return true;
				} // if
			} // for
			
			return false;
		} // Contains
		
		
		public int Count() {
			return inner_items.size();
		} // mkResit.Collection.Count
		
		
		public boolean IsEmpty() {
			return inner_items.isEmpty();
		} // mkResit.Collection.IsEmpty
		
		// CLEAN UP
		public void doCleanup() {
			inner_items = new Vector();
			inner_items.removeAllElements();
		} // mkResit.Collection.doCleanup
		
		// Custom Methods
		public String[] GetContentArray(){
			// Contents are joined with commas and split again, so a content that itself contains
			// commas yields several entries; for example contents "a,b" and "c" give three entries
			// a, b and c. An empty content before the first non-empty one adds nothing, since a
			// comma is only inserted once oVal is non-empty.
			String oVal = "";
			
			for(int i = 0; i < Count(); i++){
				String oContent = get(i).mContent;
				
				if(!"".equals(oVal)){
					oVal = oVal + "," + oContent;
				}
				else{
					oVal = oContent;
				}
			}// for
			
			String[] oAry = mkCommon.Split(oVal, ",");
			return oAry;
		}// GetContentArray
		
	}// mkResit.Collection
	
	/**
	 * Reads order id*content; fields the entry lacks keep their previous values.
	 */
	public void Load(String _val){
		String[] oVal = mkCommon.Split(_val, "*");
		
		if(oVal.length > 0){
			mOrderId = oVal[0];
		}
		if(oVal.length > 1){
			mContent = oVal[1];
		}
		
	}//Load
	
	/**
	 * Reads order id,content,bet string,status,currency; on a fresh record, a missing bet string,
	 * status or currency stays null because doCleanup sets only order id and content.
	 */
	public void LoadPage(String _val){
		String[] oVal = mkCommon.Split(_val, ",");
		
		if(oVal.length > 0){
			mOrderId = oVal[0];
		}
		if(oVal.length > 1){
			mContent = oVal[1];
		}
		if(oVal.length > 2){
			mBetString = oVal[2];
		}
		if(oVal.length > 3){
			mStatus = oVal[3];
		}
		if(oVal.length > 4){
			mCurrency = oVal[4];
		}
		
		
	}//LoadPage
	
	/*
	 --------------------------------------------------
	 PROPERTIES		| TYPE		| DESCRIPTION
	--------------------------------------------------
	 mOrderId		| String	| order id
	 mContent		| String	| contents of the resit
	 mBetString		| String	| bet string
	 mStatus		| String	| status
	 mCurrency		| String	| currency
	--------------------------------------------------
	*/	
	public String mOrderId, mContent, mBetString, mStatus, mCurrency;
	
	
	// CLEAN UP
	public void doCleanup() {
		mOrderId = "";
		mContent = "";
	} // mkResit.doCleanup
	
} // mkResit
