/*
 * Lists the receipts of an mkResit.Collection and, when one is selected, fetches its full receipt
 * from the server and opens it in reprint mode. Load must run before any selection, because it
 * fills the list from the collection and installs the listener. The select action reads the
 * collection by list index, starts the loading screen and calls Send on a background thread. Send
 * stops that screen, splits the reply on semicolons, and opens a frmReceipt or shows an error.
 */
package engine.ui.forms;

import engine.io.mkCommon;
import engine.io.mkLang;
import engine.io.mkResit;
import engine.io.mkWeb;
import engine.ui.Msgbox;
import engine.ui.loading_screen.Loading;
import engine.ui.page.mkPage;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class frmResitList extends frmUserList {
	public frmResitList(AMG28Kai _sys, Displayable _pre_screen) {
		super(_sys, _pre_screen);

		this.setTitle(mkLang.Current[91]);

		mkSystem.Dpy(_sys, this);
	}

	/**
	 * Account id handed to each receipt opened from this list.
	 */
	public String mId = "";
	mkResit.Collection mResitColl;

	public void Load(mkResit.Collection _resit_coll) {
		mResitColl = _resit_coll;

		// Entries are appended in collection order, so a list index maps directly to the same
		// collection index in the listener.
		for (int i = 0; i < _resit_coll.Count(); i++) {
			this.append(mResitColl.get(i).mContent, null);
		}

		this.addCommand(super.cmdBack);
		this.setCommandListener(Listener);
	}

	public void Send(final String _order_id) {
		// send data to server
		String oContent = "";

		mkWeb oWeb = null;
		oWeb = new mkWeb();
		oContent = oWeb.Parse("receipt.aspx?orderId=" + _order_id,
			mkSystem.GetCommonQueryValue());
		oWeb = null;

		Loading.Stop();

		System.out.println(oContent);
		if (!oContent.equals("SER_01")) {

			String[] oAry = mkCommon.Split(oContent, ";");

			// Six fields: status, order id, receipt text, bet string, order status and currency.
			if (oAry.length == 6) {
				String oStatus = ""; //status
				String oOrderId = "";
				String oDesc = "";
				String oBetString = "";
				String oOrderStatus = "";
				String oCurrency = "";

				if (oAry.length > 0) {
					oStatus = oAry[0];
				}

				if (oAry.length > 1) {
					oOrderId = oAry[1];
				}

				if (oAry.length > 2) {
					oDesc = oAry[2];
				}

				if (oAry.length > 3) {
					oBetString = oAry[3];
				}

				if (oAry.length > 4) {
					oOrderStatus = oAry[4];
				}

				if (oAry.length > 5) {
					oCurrency = oAry[5];
				}

				if (oStatus.equals("1")) {
					frmReceipt oFrm = new frmReceipt(Sys, CurrentPage,
						mkLang.Current[13], mkPage.MODE.REPRINT);
					oFrm.Load(oDesc);
					oFrm.mCurrency = oCurrency;
					oFrm.mOrderId = oOrderId;
					oFrm.mBetString = oBetString;
					oFrm.mId = mId;
					// Order status 3 gives mStatus 1 and removes the void command.
					oFrm.mStatus = (oOrderStatus.equals("3") ? 1
						: 0);

					if (oOrderStatus.equals("3")) {
						oFrm.removeCommand(oFrm.cmdVoid);
					}
				}
			} else {
				// Two fields carry a status and a message; status 0 shows the message, other
				// statuses show nothing, and any other field count shows a generic error.
				if (oAry.length == 2) {
					String oStatus = oAry[0];
					String oDesc = oAry[1];

					if (oStatus.equals("0")) {
						Msgbox oAlert = new Msgbox(mkLang.Current[8], oDesc,
							"ERROR");
						mkSystem.Dpy(Sys, oAlert, this);
						oAlert = null;
					}
				} else {
					Msgbox oAlert = new Msgbox(mkLang.Current[8],
						mkLang.Current[105], "ERROR");

					mkSystem.Dpy(Sys, oAlert, this);
					oAlert = null;
				}
			}
		} else {
			// Unlike the error alerts, the timeout notice returns to CurrentPage.
			mkSystem.ServerTimeout(Sys, CurrentPage);
		}
	}

	public CommandListener Listener = new CommandListener() {
		public void commandAction(Command _c, Displayable _d) {
			if (_c == cmdBack) {
				mkSystem.Dpy(Sys, PreScreen);
				CurrentPage = null;

			} else if (_c == List.SELECT_COMMAND) {
				// Read on the UI thread before the worker starts, so the order id is fixed at the
				// moment the command arrives.
				final String oOrderId = mResitColl.get(getSelectedIndex()).mOrderId;
				Loading.Start(Sys, CurrentPage);

				Thread t = new Thread() {
						public void run() {
							Send(oOrderId);
						}
					};
				t.start();
			}
		}
	};
}
