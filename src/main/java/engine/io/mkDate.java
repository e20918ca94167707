/*
 * Converts between Date values and the text date forms the program uses: month/day/year and
 * year-month-day parsing, a zero-padded year-month-day string and a two-digit day. Parsing starts
 * from the current time, so any field missing from the text keeps today's value and the time of
 * day is kept too. GetDomain is separate: it maps a numeric string of up to four digits to a word
 * from ten fixed lists plus its last two digits and ".com".
 */
package engine.io;

import java.util.Calendar;
import java.util.Date;

public class mkDate {
    /**
     * Parses a date in the form month/day/year.
     */
    public static Date Parse(String _date) {
        String[] oAry = mkCommon.Split(_date, "/");
        Calendar oCld = Calendar.getInstance();

        if (oAry.length > 0) {
            // Calendar months start at 0, so text month 3 is stored as 2; a part that is not a
            // number throws NumberFormatException to the caller.
            oCld.set(Calendar.MONTH, Integer.parseInt(oAry[0]) - 1);
        }

        if (oAry.length > 1) {
            oCld.set(Calendar.DAY_OF_MONTH, Integer.parseInt(oAry[1]));
        }

        if (oAry.length > 2) {
            oCld.set(Calendar.YEAR, Integer.parseInt(oAry[2]));
        }

        return oCld.getTime();
    }

    // Parses a date in the form year-month-day, ignoring spaces
    public static Date ParseYearMonthDay(String _date) {
        System.out.println("mkWeb::mkSystem.date::" + _date);

        // Spaces are removed before splitting, so "2 - 3" style padding around the dashes is
        // accepted.
        String[] oAry = mkCommon.Split(mkCommon.Replace(_date, " ", ""), "-");
        Calendar oCld = Calendar.getInstance();

        if (oAry.length > 0) {
            oCld.set(Calendar.YEAR, Integer.parseInt(oAry[0]));
        }

        if (oAry.length > 1) {
            oCld.set(Calendar.MONTH, Integer.parseInt(oAry[1]) - 1);
        }

        if (oAry.length > 2) {
            oCld.set(Calendar.DAY_OF_MONTH, Integer.parseInt(oAry[2]));
        }

        return oCld.getTime();
    }

    /**
     * Formats the date as yyyy-MM-dd.
     */
    public static String GetCommonDateFormat(Date _date) {
        Calendar oCld = Calendar.getInstance();

        oCld.setTime(_date);

        // The month is shifted back up by one to undo Calendar's zero-based count.
        String oMonth = Integer.toString(oCld.get(Calendar.MONTH) + 1);
        String oDay = Integer.toString(oCld.get(Calendar.DAY_OF_MONTH));
        String oYear = Integer.toString(oCld.get(Calendar.YEAR));

        // Month and day are padded to two digits; the year is used as Calendar reports it.
        if (oMonth.length() == 1) { oMonth = "0" + oMonth; }

        if (oDay.length() == 1) { oDay = "0" + oDay; }

        return oYear + "-" + oMonth + "-" + oDay;
    }

    public static String DD(Date _date) {
        Calendar oCld = Calendar.getInstance();

        oCld.setTime(_date);

        String oDay = Integer.toString(oCld.get(Calendar.DAY_OF_MONTH));

        if (oDay.length() == 1) { oDay = "0" + oDay; }

        return oDay;
    }
    
    public static String GetDomain(String input) {
        int input_count = input.length();
        // Short inputs are left-padded with zeros to four characters so charAt(3) exists; longer
        // inputs keep only their first four characters in use.
        if (input_count == 1) {
            input = "000" + input;
        }
        if (input_count == 2) {
            input = "00" + input;
        }
        if (input_count == 3) {
            input = "0" + input;
        }
        
        String[] d1 = {"fish", "crab", "shrimp", "squid", "clam", "eel", "ray", "trout", "salmon", "catfish"};
        String[] d2 = {"otter", "elephant", "lion", "giraffe", "zebra", "tiger", "rhino", "gorilla", "cheetah", "gazelle"};
        String[] d3 = {"buffalo", "kangaroo", "camel", "moose", "fox", "skunk", "sparrow", "falcon", "robin", "pelican"};
        String[] d4 = {"pigeon", "toucan", "osprey", "seagull", "parrot", "plover", "magpie", "gannet", "warbler", "heron"};
        String[] d5 = {"raven", "swallow", "penguin", "kinglet", "goldfinch", "mynah", "wigeon", "curlew", "condor", "kestrel"};
        String[] d6 = {"luna", "simba", "bella", "felix", "tiger", "ginger", "smoky", "shadow", "whisker", "mimi"};
        String[] d7 = {"tilly", "olive", "jasper", "misty", "minnie", "socks", "salem", "gizmo", "piper", "benny"};
        String[] d8 = {"swift", "ziggy", "coco", "puddles", "tiger", "sable", "boots", "cinnamon", "mittens", "nala"};
        String[] d9 = {"max", "bella", "jack", "lucy", "daisy", "rocky", "sadie", "coco", "tern", "roxy"};
        String[] d0 = {"riley", "milo", "abby", "zoey", "sammy", "loki", "teddy", "rosie", "benny", "annie"};
        
        // first digit picks the word list, second the word, last two are appended
        int arrayIndex = Integer.parseInt(String.valueOf(input.charAt(0)));
        // Example: "507" pads to "0507", so list d0, word 5 "loki", then "0" and "7", giving
        // "loki07.com".
        int itemIndex = Integer.parseInt(String.valueOf(input.charAt(1)));
        String[] selectedArray = null;
        
        switch (arrayIndex) {
            case 0:
                selectedArray = d0;
                break;
            case 1:
                selectedArray = d1;
                break;
            case 2:
                selectedArray = d2;
                break;
            case 3:
                selectedArray = d3;
                break;
            case 4:
                selectedArray = d4;
                break;
            case 5:
                selectedArray = d5;
                break;
            case 6:
                selectedArray = d6;
                break;
            case 7:
                selectedArray = d7;
                break;
            case 8:
                selectedArray = d8;
                break;
            case 9:
                selectedArray = d9;
                break;
            default:
                System.out.println("Invalid input");
                break;
        }

        if (selectedArray != null) {
            System.out.println(selectedArray[itemIndex] + String.valueOf(input.charAt(2)) + String.valueOf(input.charAt(3)) + ".com");
        }
        
        // A first character that is not a digit fails in parseInt earlier and throws
        // NumberFormatException.
        return selectedArray[itemIndex] + String.valueOf(input.charAt(2)) + String.valueOf(input.charAt(3)) + ".com";
    }
}
