/*
 * Percent-encodes a string's UTF-8 bytes for form posts: letters, digits and - _ . * stay as they
 * are, a space becomes a plus sign, and every other byte becomes a percent sign and two uppercase
 * hex digits.
 */
package engine.io;

public class mkUrlEncoder {
	private static final String HEX = "0123456789ABCDEF";

	/*
	 * Purpose: Form url encoding (application/x-www-form-urlencoded) of the UTF-8 bytes of a value.
	 */
	public static String Encode(String _val) {
		if (_val == null) {
			return "";
		}
		
		byte[] oBytes;
		try {
			oBytes = _val.getBytes("UTF-8");
		}
		catch (Exception e) {
			oBytes = _val.getBytes();
		}
		
		StringBuffer oSb = new StringBuffer();
		for (int i = 0; i < oBytes.length; i++) {
			// Masking with 0xFF turns a negative signed byte into 0 to 255, so the byte 0xC3 gives
			// 195 and then encodes as %C3.
			int oChar = oBytes[i] & 0xFF;
			
			if ((oChar >= 'a' && oChar <= 'z') || (oChar >= 'A' && oChar <= 'Z') || (oChar >= '0' && oChar <= '9')
					|| oChar == '-' || oChar == '_' || oChar == '.' || oChar == '*') {
				oSb.append((char) oChar);
			} else if (oChar == ' ') {
				oSb.append('+');
			} else {
				oSb.append('%').append(HEX.charAt(oChar >> 4)).append(HEX.charAt(oChar & 0x0F));
			}
		}
		
		return oSb.toString();
	} // mkUrlEncoder.Encode
}
