/*
 * STAND-IN for a Bluetooth receipt printer, a device that cannot be had here. It joins BlueCove's emulated
 * Bluetooth stack (bluecove-emu) as a discoverable device of its own, offers a serial port service (btspp,
 * channel 1, as mkBluetooth connects to it) and writes the text that it receives, ESC/POS commands (ESC @,
 * ESC ! n, GS ! n) and the wake-up NUL left out, to its output as it arrives. Its name comes from the emulator's device configuration (bluecove.emulator.properties beside
 * it), so that mkPrinter picks its printing process by it.
 * Run: java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true
 *      -Dbluecove.emulator.properties=stubs/printer/bluecove.emulator.properties -cp ... printer.BluetoothPrinter
 */
package printer;

import com.intel.bluetooth.BlueCoveImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class BluetoothPrinter implements Runnable {
    /** The addresses that bluecove.emulator.properties names: TIII, WOOSIM and a plain receipt printer. */
    public static final String[] ADDRESSES = {"0B1000000101", "0B1000000102", "0B1000000103"};

    public final String address;
    private volatile String name = "";
    private final StringBuffer received = new StringBuffer();
    private final Object ready = new Object();
    private boolean started;

    private BluetoothPrinter(String address) {
        this.address = address;
    }

    /** Starts each printer on a Bluetooth stack of its own. */
    public static BluetoothPrinter[] startAll() throws Exception {
        BlueCoveImpl.useThreadLocalBluetoothStack();
        BluetoothPrinter[] printers = new BluetoothPrinter[ADDRESSES.length];
        for (int i = 0; i < printers.length; i++) {
            printers[i] = new BluetoothPrinter(ADDRESSES[i]);
            Thread t = new Thread(printers[i], "printer " + ADDRESSES[i]);
            t.setDaemon(true);
            synchronized (printers[i].ready) {
                t.start();
                while (!printers[i].started) printers[i].ready.wait();
            }
        }
        return printers;
    }

    /** For a phone run in this same JVM after startAll: a stack of its own, the default for every other thread. */
    public static void shareJvmWithPhone() throws IOException {
        LocalDevice.getLocalDevice();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
    }

    public String name() {
        return name;
    }

    /** All the text received so far. */
    public String received() {
        return received.toString();
    }

    public void run() {
        StreamConnectionNotifier notifier = null;
        try {
            BlueCoveImpl.setConfigProperty("bluecove.deviceAddress", address);
            LocalDevice device = LocalDevice.getLocalDevice();
            name = device.getFriendlyName();
            device.setDiscoverable(DiscoveryAgent.GIAC);
            notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + new UUID(0x1101) + ";name=Printer");
            System.out.println("printer stand-in " + name + " at " + device.getRecord(notifier).getConnectionURL(0, false));
        } catch (IOException e) {
            System.out.println("printer stand-in " + address + " could not start: " + e);
        } finally {
            synchronized (ready) {
                started = true;
                ready.notifyAll();
            }
        }
        while (notifier != null) {
            try {
                StreamConnection connection = notifier.acceptAndOpen();
                InputStream in = connection.openInputStream();
                StringBuilder line = new StringBuilder();
                int command = 0;
                for (int b; (b = in.read()) >= 0; ) {
                    if (command > 0) {
                        command = (command == 1 && b == '!') ? 2 : 0;
                    } else if (b == 0x1B || b == 0x1D) {
                        command = 1;
                    } else if (b != 0) {
                        received.append((char) b);
                        if (b != '\n') {
                            line.append((char) b);
                        } else if (line.length() > 0) {
                            System.out.println("printer stand-in " + name + ": " + line);
                            line.setLength(0);
                        }
                    }
                }
                in.close();
                connection.close();
            } catch (InterruptedIOException e) {
                return;
            } catch (IOException e) {
                System.out.println("printer stand-in " + name + ": " + e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        startAll();
        System.out.println("printer stand-ins ready");
        Thread.sleep(Long.MAX_VALUE);
    }
}
