package engine.io;

public class mkCodec {
    /**
     * Reinterprets the ISO-8859-1 bytes of the string as UTF-8.
     */
    public static String ASCIItoUTF8(String _val) {
        try {
            byte[] oBytes = _val.getBytes("ISO-8859-1");
            String oVal = new String(oBytes, "UTF-8");
            return oVal;
        } catch (Exception e) {
            // Any failure yields "", so an empty result cannot tell an empty input from a failed
            // conversion.
            return "";
        }
    }

    /**
     * Reinterprets the UTF-8 bytes of the string as ISO-8859-1.
     */
    public static String UTF8toASCII(String _val) {
        try {
            byte[] oBytes = _val.getBytes("UTF-8");
            String oVal = new String(oBytes, "ISO-8859-1");
            return oVal;
        } catch (Exception e) {
            return "";
        }
    }
}
