/*
 * Reads a resource from the root of the class path into a string and returns it passed through
 * mkCodec.ASCIItoUTF8.
 */
package engine.io;

import java.io.InputStream;

public class mkTextFile {
	private String text_;

	public mkTextFile(String _filename) {
		text_ = Load(_filename);
	}

    public String Load(String _filename) {
    	System.out.println(new StringBuffer("_filename::").append(_filename).toString());
    	InputStream oIs = getClass().getResourceAsStream(new StringBuffer("/").append(_filename).toString());
    	int oChars;
    	StringBuffer oSb = new StringBuffer();
    	try {
    		// Each byte becomes one char; a missing resource leaves oIs null, the read throws, and
    		// Load returns an empty string.
    		while((oChars = oIs.read()) != -1){
    			oSb.append((char) oChars);
    		}
    		text_ = oSb.toString();
    		oSb = null;
    		return text_;
    	} catch(Exception e) {
    		oSb = null;
    		return "";
    	} finally {
    		try {
    			if (oIs != null) oIs.close();
    		} catch(Exception e) {}
    	}
    }

	public String getText() {
		return mkCodec.ASCIItoUTF8(text_);
	}
}
