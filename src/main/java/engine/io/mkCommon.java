/*
 * String helpers for parsing, splitting, replacing and wrapping text, plus six notice tags ("^!^",
 * "^?^", "^+^", "^-^", "^#^", "^*^") that mark lines of a text. AssignNoticeTag inserts tags from
 * the line layout, AppendNoticeTag carries open tags onto following untagged lines, GetNoticeTag
 * reports which tags are present and EliminateNoticeTag strips them. Split and Replace are the
 * building blocks for the line and tag methods. All methods are static and keep no state.
 */
package engine.io;

import java.util.Vector;

public class mkCommon {
    public static boolean ParseBool(String _val) {
        // Only the exact text "1" is true; null, "0" and anything else such as "true" give false.
        if (_val == null) {
            return false;
        } else if (_val.equals("0")) {
            return false;
        } else if (_val.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public static int ParseInt(String _val) {
        // Empty text, null and text that does not parse all end as 0, because parseInt's exception
        // is caught; callers cannot tell a real 0 from a failure.
        if ("".equals(_val)) return 0;

        try {
            return Integer.parseInt(_val);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Splits the string on every occurrence of the separator.
     */
    public static String[] Split(String _original, String _separator) {
        Vector oVec = new Vector();
        int oIndex = _original.indexOf(_separator);

        // Example: "a##b" split on "#" gives ["a", "", "b"]; a trailing separator adds a trailing
        // "", and text without the separator gives a one-element array.
        while (oIndex >= 0) {
            oVec.addElement(_original.substring(0, oIndex));
            _original = _original.substring(oIndex + _separator.length());

            oIndex = _original.indexOf(_separator);
        }

        oVec.addElement(_original);

        String[] oResult = new String[oVec.size()];

        for (int i = 0; i < oVec.size(); i++) {
            oResult[i] = (String) oVec.elementAt(i);
        }

        return oResult;
    }

    /**
     * Replaces every occurrence of a substring.
     *
     * @param  _text         String. source text
     * @param  _search       String. text to find
     * @param  _replacement  String. replacement text
     *
     * @return               String. text with the replacements applied.
     */
    public static String Replace(String _text, String _search, String _replacement) {
        StringBuffer oSb = new StringBuffer();
        int oPos = _text.indexOf(_search);

        while (oPos != -1) {
            oSb.append(_text.substring(0, oPos)).append(_replacement);
            // Matching continues after the inserted text, so replacements are never rescanned;
            // Replace("aaa", "aa", "b") gives "ba".
            _text = _text.substring(oPos + _search.length());
            oPos = _text.indexOf(_search);
        }

        oSb.append(_text);

        return oSb.toString();
    }

    /**
     * Wraps lines longer than lineWidth at word boundaries, breaking over-long words;
     * returns the pieces with "\n" elements marking line ends.
     */
    public static String[] WrapLines(String[] lines, int lineWidth) {
        Vector output = new Vector();

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            if (line.length() > lineWidth) {
                String[] words = mkCommon.Split(line, " ");
                // Counts the room left on the current output line.
                int spaceLeft = lineWidth;
                boolean startOfLine = true;

                for (int j = 0; j < words.length; j++) {
                    String word = words[j];

                    if (startOfLine) {
                        // A word longer than the whole width is cut into lineWidth-sized pieces,
                        // each followed by "\n".
                        while (word.length() > lineWidth) {
                            String part = word.substring(0, lineWidth);
                            output.addElement(part);
                            output.addElement("\n");
                            word = word.substring(lineWidth);
                        }

                        output.addElement(word);
                        spaceLeft -= word.length();
                        startOfLine = false;
                    } else {
                        // The separating space is output before the fit check, so a line that
                        // wraps keeps a trailing " " before its "\n".
                        if (spaceLeft > 0) {
                            output.addElement(" ");
                            spaceLeft--;
                        }

                        if (word.length() > spaceLeft) { // word does not fit on this line
                            output.addElement("\n");
                            spaceLeft = lineWidth;
                            startOfLine = true;
                            // Trace for width 5 and "ab cdefgh": "ab", " ", then "cdefgh" does not
                            // fit in 2, so "\n" and a retry give "cdefg", "\n", "h", and the final
                            // "\n".
                            j--; // retry the same word on the new line
                        } else {
                            output.addElement(word);
                            spaceLeft -= word.length();
                        }
                    }
                }

                output.addElement("\n");
            } else {
                // Lines within the width pass through whole, each still followed by its own "\n"
                // element.
                output.addElement(line);
                output.addElement("\n");
            }
        }

        return VectorToStringArray(output);
    }

    public static String[] VectorToStringArray(Vector vector) {
        String[] arr = new String[vector.size()];

        for (int i = 0; i < vector.size(); i++) {
            arr[i] = (String) vector.elementAt(i);
        }

        return arr;
    }

    public static String[] SplitLines(String _text) {
        return mkCommon.Split(_text, "\n");
    }

    /**
     * Removes all notice tags from the text.
     */
    public static String EliminateNoticeTag(String _val) {
        String oVal = _val;

        oVal = mkCommon.Replace(oVal, "^!^", "");
        oVal = mkCommon.Replace(oVal, "^?^", "");
        oVal = mkCommon.Replace(oVal, "^+^", "");
        oVal = mkCommon.Replace(oVal, "^-^", "");
        oVal = mkCommon.Replace(oVal, "^#^", "");
        oVal = mkCommon.Replace(oVal, "^*^", "");

        return oVal;
    }

    /**
     * Returns the notice tags contained in the text.
     */
    public static String GetNoticeTag(String _val) {
        String oVal = "";

        // Each tag is added at most once, in this fixed order, however often it occurs in the
        // text.
        if (_val.indexOf("^-^") != -1) { oVal += "^-^"; }

        if (_val.indexOf("^!^") != -1) { oVal += "^!^"; }

        if (_val.indexOf("^?^") != -1) { oVal += "^?^"; }

        if (_val.indexOf("^+^") != -1) { oVal += "^+^"; }

        if (_val.indexOf("^#^") != -1) { oVal += "^#^"; }

        if (_val.indexOf("^*^") != -1) { oVal += "^*^"; }

        return oVal;
    }

    /**
     * Prefixes notice tags to lines: a line containing ")=" starts a block, and the following
     * lines are tagged depending on their layout.
     */
    public static String AssignNoticeTag(String _val) {
        String oVal = "";
        String[] oAry = mkCommon.Split(_val, "\n");
        String oAppend = "";
        int i = 0;

        for (i = 0; i < oAry.length; i++) {
            if (!"".equals(oAry[i])) {
                if (!"".equals(oAppend)) {
                    // The first space at index 1 means a single character followed by a space;
                    // such lines get "^+^", or "^#^" if they contain "LM", and keep the block
                    // open.
                    if (oAry[i].indexOf(" ") == 1) {
                        if (oAry[i].indexOf("LM") != -1) {
                            oAry[i] = oAppend + "^#^" + oAry[i];
                            oAppend = "^*^";
                        } else {
                            oAry[i] = oAppend + "^+^" + oAry[i];
                            oAppend = "^-^";
                        }
                    } else {
                        // Any other line closes the block with the owed tag only.
                        oAry[i] = oAppend + oAry[i];
                        oAppend = "";
                    }
                } else {
                    // Trace: "A)=1", "1 x", "2 y", "z" become "^!^A)=1", "^?^^+^1 x", "^-^^+^2 y",
                    // "^-^z".
                    if (oAry[i].indexOf(")=") != -1) {
                        oAry[i] = "^!^" + oAry[i];
                        oAppend = "^?^";
                    }
                }
            }
        }

        for (i = 0; i < oAry.length; i++) {
            if (i == 0) {
                oVal = oAry[i];
            } else {
                oVal += "\n" + oAry[i];
            }
        }

        return oVal;
    }

    /**
     * Carries the open "^+^" / "^#^" tag onto following untagged lines until the matching
     * closing tag is seen.
     */
    public static String AppendNoticeTag(String _val) {
        String oVal = "";
        String[] oAry = mkCommon.Split(_val, "\n");
        String oAppend = "";
        String oTemp = "";
        int i = 0;

        for (i = 0; i < oAry.length; i++) {
            if (oAry[i].indexOf("^+^") != -1) {
                oAppend = "^-^^+^";
            } else if (oAry[i].indexOf("^-^") != -1) {
                oAppend = "";
            }

            // This check runs after the "^+^" one, so a line with "^*^" but no "^#^" clears
            // oAppend even when it also opened "^+^".
            if (oAry[i].indexOf("^#^") != -1) {
                oAppend = "^*^^#^";
            } else if (oAry[i].indexOf("^*^") != -1) {
                oAppend = "";
            }

            oTemp = "";

            if (!"".equals(oAppend)) {
                // Only lines with no "^" at all get the carried prefix, so tagged lines, including
                // the one that opened the block, are left unchanged.
                if (!(oAry[i].indexOf("^") != -1)) {
                    oTemp = oAppend;
                }
            }

            if (i == 0) {
                oVal = oTemp + oAry[i];
            } else {
                oVal += "\n" + oTemp + oAry[i];
            }
        }

        return oVal;
    }
    
    public static String removeTrailingCharacter(String input, char character) {
        int lastIndex = input.length() - 1;
        
        // Start from the end of the string and move backwards until a non-character is found
        while (lastIndex >= 0 && input.charAt(lastIndex) == character) {
            lastIndex--;
        }
        
        // Return the substring from the beginning to the last index that is not the character
        return input.substring(0, lastIndex + 1);
    }
}
