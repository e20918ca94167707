package engine.ui.forms;

class FrmReceiptClosure extends Thread {

	final frmReceipt receipt;

	FrmReceiptClosure(final frmReceipt _receipt) {
		this.receipt = _receipt;
	}

	public void run() {

		if(receipt.mMode==5)
		{
			receipt.SendPage(receipt.mCurrency, receipt.mId, receipt.mDrawDate, 0);
		}else
		if(receipt.mMode==6)
		{
			receipt.SendPage(receipt.mCurrency, receipt.mId, receipt.mDrawDate, 2);	
		}
	}
}
