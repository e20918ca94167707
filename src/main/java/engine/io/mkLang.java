/*
 * Loads two comma separated string tables from a text file whose sections are split by "^", the
 * first for cn and the second for en, and points Current at the one matching the requested code.
 */
package engine.io;

public class mkLang {
	public static String[] All;
	public static String[] EN;
	public static String[] CN;	
	public static String[] Current;
	
	public static String LanguageCode = option.EN;
	
	public static class option {
		public static final String EN = "en";
		public static final String CN = "cn";
	}
	
	public static void Load(String _file_name, String _lng) {
		mkTextFile oFile = new mkTextFile(_file_name);
		
		LanguageCode = _lng;
		
		All = mkCommon.Split(oFile.getText(), "^");
		CN = mkCommon.Split(All[0], ",");
		EN = mkCommon.Split(All[1], ",");
		
		// A first cn entry of exactly three characters keeps only its last two.
		if (CN[0].length() == 3) {
			CN[0] = CN[0].substring(1, 3);
		} // if
		
		if (_lng.equals(mkLang.option.EN)) {
			Current = EN;
		} else if (_lng.equals(mkLang.option.CN)) {
			Current = CN;
		}
		
		oFile = null;
	} // mkLang.Load
	
	public static int GetLanguageId() {
		
		if ( LanguageCode.equals(mkLang.option.EN) ) {
			return 0;
		}
		else if ( LanguageCode.equals(mkLang.option.CN) ) {
			return 1;
		}
		
		return 0;
	}
	
}
