/*
 * Sends text to a printer reached through a Connector URL, using the name, URL and size saved in
 * the record store and read once when the single shared instance is created. Print runs on a new
 * thread and picks one of three routines by looking for marker substrings in the printer name.
 * Each routine opens the URL and sends initialisation and size bytes chosen by Size ("0", "1" or
 * "2"). It then sends the text and trailing line feeds, drops any error without reporting it, and
 * closes what it opened.
 */
package engine.io;

import engine.util.mkSystem;

import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class mkPrinter {
	public mkPrinter() {
		System.out.println("mkPrinter::START");
		Name = GetName();
		URL = GetUrl();
		// An empty stored size becomes "0", the smallest setting.
		Size = (GetSize().equals(""))? "0" : GetSize(); 
	} // mkPrinter	
	
	public String Name = "", URL = "", Size = "";
	private byte[] Small = {29, 33, 1};
	private byte[] Large = {27, 33, 32};
	private byte[] Extreme = {27, 33, 48};
	private static volatile mkPrinter Instance = null;
	private static final byte[] INIT_COMMAND = { 0x1b, 0x40 };
	private static final byte[] AWAKE_COMMAND = { 0x00 };

	/**
	 * Double-checked locking on the volatile field creates the instance once; because the
	 * constructor reads name, URL and size only then, later changes to the stored values are not
	 * seen by an existing instance.
	 */
	public static mkPrinter GetInstance() {
		if (Instance == null) {
			synchronized (mkPrinter.class) {
				if (Instance == null)
					Instance = new mkPrinter();				
			} // synchronized
		} // if
		
		return Instance;
	} // GetInstance
	
	public void Print(final String _text) {
		Thread t = new Thread() {
			public void run() {								
				// Matching is case-insensitive on the stored name, and TIII is tested first, so a
				// name containing it wins over the other markers.
				String oName = Name.toUpperCase();
				
				if ( oName.indexOf("TIII") != -1 ) {
					TIIIPrintingProcess(_text);
				}
				else if ( oName.indexOf("PORTI") != -1 
						|| oName.indexOf("S30") != -1
						|| oName.indexOf("WOOSIM") != -1
						) {
					PortPrintingProcess(_text);
				}
				else {
					NormalPrintingProcess(_text);
				}
				
			} // run
		}; // Thread
				
		t.start();
	} // Print	
	
	public static String GetName(){
		return mkSystem.RMS.GetRecords("rms_printer_name");
	}// GetName
	
	public static void SetName(String _name){
		mkSystem.RMS.WriteOnce("rms_printer_name", _name);
	}// SetName
	
	public static String GetUrl(){
		return mkSystem.RMS.GetRecords("rms_printer_url");
	}// GetUrl
	
	public static void SetUrl(String _url){
		mkSystem.RMS.WriteOnce("rms_printer_url", _url);
	}// SetUrl
	
	public static String GetSize(){
		return mkSystem.RMS.GetRecords("rms_printer_size");
	}// GetSize
	
	public static void SetSize(String _size){
		mkSystem.RMS.WriteOnce("rms_printer_size", _size);
	}// SetSize
	
	public static String GetAutoStatus(){
		return mkSystem.RMS.GetRecords("rms_printer_auto");
	}// GetAutoStatus
	
	public static void SetAutoStatus(String _status){
		mkSystem.RMS.WriteOnce("rms_printer_auto", _status);
	}// SetAutoStatus
	
	
	final void NormalPrintingProcess(String _text){
		StreamConnection oLocalStreamConnection = null;
		DataOutputStream oLocalDataOutputStream = null;
		try {
			oLocalStreamConnection = (StreamConnection) Connector
					.open(URL,
							Connector.WRITE);

			// Fixed half-second pauses follow opening the connection, opening the stream and
			// sending each chunk, so one print takes at least one second plus half a second per
			// chunk.
			Thread.sleep(500);
			oLocalDataOutputStream = oLocalStreamConnection
					.openDataOutputStream();
			Thread.sleep(500);

			oLocalDataOutputStream.flush();

			oLocalDataOutputStream.write(INIT_COMMAND);

			byte[] oSizeBytes = null;

			if (Size.equals("0")) {
				oSizeBytes = Small;
			} else if (Size.equals("1")) {
				oSizeBytes = Large;
			} else if (Size.equals("2")) {
				oSizeBytes = Extreme;
			}

			oLocalDataOutputStream.write(oSizeBytes);

			// send the text in chunks of 512 bytes
			int oLength = _text.getBytes().length;
			// For a 1200-byte text the loop sends 512, 512 and 176 bytes, flushing and pausing
			// after each; the byte count comes from getBytes with the platform default encoding.
			for (int oOffset = 0; oOffset < oLength; oOffset += 512) {
				if (oLength - oOffset >= 512) {
					oLocalDataOutputStream.write(_text.getBytes(), oOffset, 512);
				} else {
					oLocalDataOutputStream.write(_text.getBytes(), oOffset,
							oLength - oOffset);
				}
				oLocalDataOutputStream.flush();
				Thread.sleep(500);
			}

			byte[] oNewLines = new byte[3];

			oNewLines[0] = 0x0A;
			oNewLines[1] = 0x0A;
			oNewLines[2] = 0x0A;

			oLocalDataOutputStream.write(oNewLines);

			oLocalDataOutputStream.flush();

		} catch (Throwable e) {
		} finally {
			try {
				if (oLocalDataOutputStream != null) {
					oLocalDataOutputStream.close();
				}

				if (oLocalStreamConnection != null)
					oLocalStreamConnection.close();
			} catch (Throwable e) {}
		}
	}
	
	final void TIIIPrintingProcess(String _text){
		// Size "0" wraps at 21 characters, while "1" and "2" wrap at 16; any other Size sends no
		// size bytes and keeps 16. Height 2 (size "2") gets two closing line feeds instead of
		// three.
		int oCharHeight = 1;
		int oMaxChar = 16;
		
		OutputStream oOutputStream = null;
		try {
			// wake the printer before sending the init command
			oOutputStream = Connector.openOutputStream(URL);
			// A single wake byte and a 20 ms pause come before the init bytes, and one line feed
			// follows them; the Port routine skips both.
			oOutputStream.write(AWAKE_COMMAND);
			oOutputStream.flush();
			Thread.sleep(20);
			
			oOutputStream.write(INIT_COMMAND); // init command 					 
			oOutputStream.write(10);
			
			if (Size.equals("0")) {
				oOutputStream.write(Small);
				oMaxChar = 21;
				oCharHeight = 1;
			} else if (Size.equals("1")) {
				oOutputStream.write(Large);	
				oMaxChar = 16;
				oCharHeight = 1;
			} else if (Size.equals("2")) {
				oOutputStream.write(Extreme);
				oMaxChar = 16;
				oCharHeight = 2;
			}
			
			String[] oLines = mkCommon.SplitLines(_text);
			String[] oWrappedLines = mkCommon.WrapLines(oLines, oMaxChar);
			
			for (int i = 0; i < oWrappedLines.length; i++) {
				String oLine = oWrappedLines[i];
				oOutputStream.write(oLine.getBytes());				
			}
			
			oOutputStream.write(10);
			oOutputStream.write(10);
			
			if (oCharHeight == 1) {
				oOutputStream.write(10);				
			} // if
			
			oOutputStream.flush();
			
		} catch (Throwable e) {
		} finally {
			try {
				if (oOutputStream != null)
					oOutputStream.close();
			} catch (Throwable e) {}
		}		
		
		
	}
	
	final void PortPrintingProcess(String _text){
		// Same steps as the TIII routine but without the wake byte, its pause and the line feed
		// after initialisation.
		int oCharHeight = 1;
		int oMaxChar = 16;
		
		OutputStream oOutputStream = null;
		try {
			oOutputStream = Connector.openOutputStream(URL);
			
			oOutputStream.write(INIT_COMMAND); // init command 					
			
			if (Size.equals("0")) {
				oOutputStream.write(Small);
				oMaxChar = 21;
				oCharHeight = 1;
			} else if (Size.equals("1")) {
				oOutputStream.write(Large);	
				oMaxChar = 16;
				oCharHeight = 1;
			} else if (Size.equals("2")) {
				oOutputStream.write(Extreme);
				oMaxChar = 16;
				oCharHeight = 2;
			}
			
			String[] oLines = mkCommon.SplitLines(_text);
			String[] oWrappedLines = mkCommon.WrapLines(oLines, oMaxChar);
			
			for (int i = 0; i < oWrappedLines.length; i++) {
				String oLine = oWrappedLines[i];
				oOutputStream.write(oLine.getBytes());				
			}
			
			oOutputStream.write(10);
			oOutputStream.write(10);
			
			if (oCharHeight == 1) {
				oOutputStream.write(10);				
			} // if
			
			oOutputStream.flush();
			
		} catch (Throwable e) {
		} finally {
			try {
				if (oOutputStream != null)
					oOutputStream.close();
			} catch (Throwable e) {}
		}
		
	}
	
} // mkPrinter
