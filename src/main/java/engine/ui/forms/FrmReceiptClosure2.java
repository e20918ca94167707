package engine.ui.forms;

class FrmReceiptClosure2 extends Thread {

	final frmReceipt receipt;
	private final String oPhoneNo;

	FrmReceiptClosure2(final frmReceipt _receipt, final String _phone_no) {
		this.receipt = _receipt;
		this.oPhoneNo = _phone_no;
	}

	public void run() {

		receipt.StoreSms(oPhoneNo, receipt.mOrderId);
	}
}
