/*
 * Submits a bet for an mkTable on a separate thread. It stores the table's bet string with mkBet,
 * cuts a short header from mHeader, and passes that with the currency, buy format and bet text to
 * BetProc.
 */
package engine.ui.table;

import engine.io.mkBet;

class TableBetThread extends Thread {

	final mkTable owner;
	private final String remark;

	TableBetThread(mkTable _table, String _remark) {
		owner = _table;
		remark = _remark;
	}

	public void run() {

		String oBetString = owner.GetBetString();
		mkBet.SetBetString(oBetString);

		// Stays empty when mHeader contains no space or dash.
		String oHeader = "";
		System.out.println("betyyyy" + oBetString);		
		
		// header text up to the first space or dash
    	for(int i=0; i< owner.mHeader.length(); i++){  		
    		if(owner.mHeader.charAt(i) == ' ' || owner.mHeader.charAt(i) == '-'){
    			oHeader = owner.mHeader.substring(0, i);    			
    			break;    			
    		}    		
    	}
		
    	System.out.println("mheader===== :"+owner.GetBetStringBet());
		owner.BetProc(oHeader, owner.Currency, owner.GetBuyFormat(), owner.GetBetStringBet(), remark);

	}
}
