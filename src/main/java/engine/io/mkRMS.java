package engine.io;

import javax.microedition.rms.RecordStore;

/**
 * Each key is its own record store, and its value is held in record 1.
 */
public class mkRMS {

	// CONSTRUCTOR
	public mkRMS() {
		
	} // mkRMS
	
	public RecordStore oRs = null;
	
	/*
	 * Purpose: Opens a record store or creates one if it does not exist.
	 */
	public void OpenRecStore(String _rec_store){
		try {
			// Creates the store when it is missing. A failure is swallowed and leaves oRs
			// unchanged.
			oRs =  RecordStore.openRecordStore(_rec_store, true);
		}
		catch (Exception e) {}
	}
	
	/*
	 * Purpose: Closes a record store that has been opened.
	 */
	public void CloseRecStore() {
		try {
			oRs.closeRecordStore();
		}
		catch (Exception e) {}
	}
	
	/*
	 * Purpose: Deletes a record store.
	 */
	public void DeleteRecStore(String _rec_store){
		// Deletion is attempted only when at least one record store exists.
		if ( RecordStore.listRecordStores() != null) {
			try {
				RecordStore.deleteRecordStore(_rec_store);
			}
			catch (Exception e) {}
		}
	}
	
	/*
	 * Purpose: Save the rms record.
	 */
	public void WriteRecord(String _val) {
		byte[] oRec = _val.getBytes();
		
		try {
			oRs.addRecord(oRec, 0 , oRec.length);
		}
		catch (Exception e){}
	}
	
	public void UpdateRecord(String _val) {
		byte[] oRec = _val.getBytes();
		
		try {
			// Always overwrites record 1. WriteOnce calls this only when the store already has a
			// record.
			oRs.setRecord(1, oRec, 0 , oRec.length);
		}
		catch (Exception e){}
	}
	
	/*
	 * Purpose: Retrieve the contents of an existing record store by enumerating the records
	 */
	public String ReadRecords() {
		// Returns the content of the last record, or "" when the store is empty or reading fails.
		// The buffer only grows, starting at 5 bytes.
		String oTemp = "";
		try {
			byte[] oRecData = new byte[5];
			int oLen;
				 


			for (int i = 1; i <= oRs.getNumRecords(); i++)
			{
			    if (oRs.getRecordSize(i) > oRecData.length) oRecData = new byte[oRs.getRecordSize(i)];
				oLen = oRs.getRecord(i, oRecData, 0);
				
				oTemp = new String(oRecData, 0, oLen);	        
			}
			
			oRecData = null;
			return oTemp;
		}
		catch (Exception e) {}
		
		return oTemp;
	}
	
	/**
	 * Opens and closes the store on every call, and prints both the key and the value to standard
	 * output.
	 */
	public String GetRecords(String _rec_id){
		String oTemp = "";
		System.out.println("GetRecords::_rec_id::"+_rec_id);
		
		OpenRecStore(_rec_id);
		oTemp = ReadRecords();
		CloseRecStore();		
		System.out.println("GetRecords::oTemp::"+oTemp);
		return oTemp;
		
	}
	
	/**
	 * The value is trimmed. The first write adds a record, and later writes overwrite record 1.
	 */
	public void WriteOnce(String _rec_id, String _val){
		try{
			OpenRecStore(_rec_id);			
			if(oRs.getNumRecords() == 0){
				WriteRecord(_val.trim());				
				CloseRecStore();
			}
			else{
				UpdateRecord(_val.trim());
				CloseRecStore();				
			}
		}
		catch (Exception e){}
	}
	
} // mkRMS
