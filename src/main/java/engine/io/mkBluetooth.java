/*
 * Runs a Bluetooth device inquiry for a device-picker form and records each device found as a
 * serial-port connection string. The constructor gets the local device and, only if that works,
 * starts a general inquiry with this object as listener. The stack then calls deviceDiscovered
 * once per device and inquiryCompleted at the end, which restores the form's search command. A
 * failure in either start step cancels any inquiry and shows an error Msgbox instead of throwing.
 * The static methods either read the adapter address directly or read and write it as the
 * "rms_uuid" record.
 */
package engine.io;

import engine.ui.Msgbox;
import engine.ui.forms.frmBluetoothList;
import engine.util.AMG28Kai;
import engine.util.mkSystem;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

public class mkBluetooth implements DiscoveryListener {
    private AMG28Kai Sys = null;
    private LocalDevice mDevLocal = null;

    /**
     * The UUID object to represent SerialPort Services Searches
     */
    private UUID RFCOMM_UUID = new UUID(0x0003); // RFCOMM UUID = 0x00000003;

    // The URL for the connection
    private String mServiceUrl;
    private DiscoveryAgent mDiscoverAgent;

    /**
     * A protected list used to store the devices found
     * in the inquiry process
     */
    public Vector mDeviceList;
    public frmBluetoothList mFrmList = null;
    /**
     * Static, so one lock is shared by every instance; inquiryCompleted notifies one waiter on it.
     */
    private static Object mLock = new Object();

    public mkBluetooth(AMG28Kai _sys, frmBluetoothList _frm_list) {
        try {
            this.Sys = _sys;
            mFrmList = _frm_list;
            this.InitializeComponents();
        } catch (Exception e2) {
        }
    }

    protected void InitializeComponents() {
        mDeviceList = new Vector();
        int oError = 0;

        // The inquiry starts only when the local device was obtained; a nonzero result ends
        // initialization early.
        oError = this.InitLocalDevice();

        if (oError != 0) return;

        oError = this.StartDeviceSearch();

        if (oError != 0) return;
    }

    protected int InitLocalDevice() {
        try {
            mDevLocal = LocalDevice.getLocalDevice();
            mDevLocal.getBluetoothAddress();
            // bluetooth available now

            return 0;
        } catch (BluetoothStateException e) {
            // bluetooth not available, handle the exception
            this.StopDiscover();
            Msgbox oMsg = new Msgbox(mkLang.Current[8], mkLang.Current[48], "ERROR");
            mkSystem.Dpy(this.Sys, oMsg);
            oMsg = null;
            return -1;
        }
    }

    /**
     * Needs mDevLocal from InitLocalDevice, which is why InitializeComponents calls it only after
     * that step returned 0.
     */
    protected int StartDeviceSearch() {
        // To start the search, we need to get the Discovery Agent from the local device
        mDiscoverAgent = mDevLocal.getDiscoveryAgent();

        // Let the search begin !!!
        try {
            mDiscoverAgent.startInquiry(DiscoveryAgent.GIAC, this);

            return 0;
        } catch (Exception e) {
            // The agent is already set, so StopDiscover can cancel a partly started inquiry before
            // the error is shown.
            this.StopDiscover();
            Msgbox oMsg = new Msgbox(mkLang.Current[8], mkLang.Current[49], "ERROR");
            mkSystem.Dpy(this.Sys, oMsg);
            oMsg = null;
            return -1;
        }
    }

    // ----------
    // DiscoveryListener interface implementation
    // ----------
    public void deviceDiscovered(RemoteDevice rd, DeviceClass dc) {
        try {
            String oDevName = "";
            String oUrl = "";

            oDevName = rd.getFriendlyName(false);
            oUrl = rd.getBluetoothAddress();

            // The channel is fixed at 1 with authentication, encryption and master role off; the
            // text before "@" is the label also shown in the form.
            mDeviceList.addElement(oDevName + "@" + "btspp://" + oUrl + ":1;authenticate=false;encrypt=false;master=false");
            mFrmList.mDeviceList.append(oDevName, null);
        } catch (IOException e) {
            // Ignore and continue; a single device error
            // need not stop the whole inquiry
        }
    }

    public void servicesDiscovered(int transId, ServiceRecord[] servRecord) {
        // Each record overwrites mServiceUrl, so after the loop it holds the URL of the last
        // record.
        for (int i = 0; i < servRecord.length; i++) {
            mServiceUrl = servRecord[i].getConnectionURL(0, false);
        }
    }

    public void serviceSearchCompleted(int transId, int respCode) {
    }

    public void inquiryCompleted(int discType) {
        synchronized (mLock) {
            // The notify runs first and for every completion type, before any form update.
            mLock.notify();
        }

        switch (discType) {
            case DiscoveryListener.INQUIRY_COMPLETED:
                // It's always better to give feedback to the GUI when something happens
                mFrmList.mDeviceList.setTitle(mkLang.Current[50]);
                mFrmList.mDeviceList.removeCommand(mFrmList.cmdStop);
                mFrmList.mDeviceList.addCommand(mFrmList.cmdSearch);
                // Swapping cmdStop for cmdSearch lets the user start a new search from the form.
                this.StopDiscover();
                break;

            case DiscoveryListener.INQUIRY_TERMINATED:
                break;

            case DiscoveryListener.INQUIRY_ERROR:
                break;
        }
    }

    public void StopDiscover() {
        if (mDiscoverAgent != null) mDiscoverAgent.cancelInquiry(this);
    }

    /**
     * Queries the adapter each time; on failure shows the error Msgbox and returns "".
     */
    public static String GetBluetoothLocalAddress(AMG28Kai _sys) {
        try {
            LocalDevice oLocal = LocalDevice.getLocalDevice();
            return oLocal.getBluetoothAddress();
        } catch (BluetoothStateException e) {
            // bluetooth not available, handle the exception
            Msgbox oMsg = new Msgbox(mkLang.Current[8], mkLang.Current[48], "ERROR");
            mkSystem.Dpy(_sys, oMsg);
            oMsg = null;
            return "";
        }
    }

    /**
     * Returns the stored "rms_uuid" record rather than asking the adapter.
     */
    public static String GetBluetoothLocalAddress() {
        return mkSystem.RMS.GetRecords("rms_uuid");
    }

    public static void SetBluetoothLocalAddress(String _uuid) {
        mkSystem.RMS.WriteOnce("rms_uuid", _uuid);
    }
}
