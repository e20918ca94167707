/*
 * Builds the display font from a size and style stored in the record store under rms_font_size and
 * rms_font_style, falling back to large bold proportional when nothing is stored. Setters write
 * the value through mkRMS, and the getters translate a stored 0 or 1 into Font constants.
 */
package engine.io;

import javax.microedition.lcdui.Font;

public class mkFont {
	
	public int FONT_NAME, SIZE, STYLE;
	public Font FONT;
	
	// CONSTRUCTOR
	public mkFont() {
		doCleanup();
		
		// Overwrites the defaults from doCleanup with the stored values; the face stays
		// proportional.
		SIZE = GetSize();
		STYLE = GetStyle();
		
		FONT = Font.getFont(FONT_NAME, STYLE, SIZE);
	} // mkFont
	
	public void doCleanup() {
		FONT_NAME = Font.FACE_PROPORTIONAL;
		SIZE = Font.SIZE_LARGE;
		STYLE = Font.STYLE_BOLD;
	} // mkFont.doCleanup
	
	public static void SetSize(int _size) {
		mkRMS oRms = new mkRMS();
		
		oRms.WriteOnce("rms_font_size", Integer.toString(_size));
		
		oRms = null;
	} // mkFont.SetSize
	
	public static int GetSize() {
		int oSize = Font.SIZE_LARGE;
		String oVal = "";
		mkRMS oRms = new mkRMS();
		
		oVal = oRms.GetRecords("rms_font_size");
		
		if (!"".equals(oVal)) {
			// Stored 0 means medium and 1 means large; any other number is passed through as a raw
			// Font size, and non-numeric text makes parseInt throw.
			oSize = Integer.parseInt(oVal);
			if (oSize == 0) {
				oSize = Font.SIZE_MEDIUM;
			} else if (oSize == 1) {
				oSize = Font.SIZE_LARGE;
			}
		}
				
		oRms = null;
		
		return oSize;
	} // mkFont.GetSize
	
	
	public static void SetStyle(int _style) {
		mkRMS oRms = new mkRMS();
		
		oRms.WriteOnce("rms_font_style", Integer.toString(_style));
		
		oRms = null;
	} // mkFont.SetStyle
	
	public static int GetStyle() {
		int oStyle = Font.STYLE_BOLD;
		String oVal = "";
		mkRMS oRms = new mkRMS();
		
		oVal = oRms.GetRecords("rms_font_style");
		
		if (!"".equals(oVal)) {
			oStyle = Integer.parseInt(oVal);
			if (oStyle == 0) {
				oStyle = Font.STYLE_PLAIN;
			} else if (oStyle == 1) {
				oStyle = Font.STYLE_BOLD;
			}
		}
				
		oRms = null;
		
		return oStyle;
	} // mkFont.GetStyle
	
	public static Font GetFont() {
		return Font.getFont(Font.FACE_PROPORTIONAL, GetStyle(), GetSize());
	} // mkFont.GetFont
}
