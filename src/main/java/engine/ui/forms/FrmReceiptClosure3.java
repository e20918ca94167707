package engine.ui.forms;

class FrmReceiptClosure3 extends Thread {

	final frmReceipt receipt;

	FrmReceiptClosure3(final frmReceipt _receipt) {
		this.receipt = _receipt;
	}

	public void run() {

		receipt.Void(receipt.mId, receipt.mOrderId);
	}
}
