/*
 * Submits a bet for an mkTableEx on a separate thread, giving BetProc the full mHeader and the bet
 * text passed through mkCommon.removeTrailingCharacter with '#', followed by a semicolon.
 */
package engine.ui.table;

import engine.io.mkBet;
import engine.io.mkCommon;

class TableExBetThread extends Thread
{
	final mkTableEx owner;
	private final String remark;

	TableExBetThread(mkTableEx _table, String _remark) {
		owner = _table;
		remark = _remark;
	}

	public void run() {
		
		String oBetString = owner.GetBetString();
		System.out.println("bet--->>" + owner.GetBetStringBet());
		mkBet.SetBetString(oBetString);
		
		String oBet = mkCommon.removeTrailingCharacter(owner.GetBetStringBet(), '#');
		System.out.println("oBet--->>" + oBet);
		owner.BetProc(owner.mHeader, owner.Currency, owner.GetBuyFormat(), oBet+";", remark);
		
	}
}
