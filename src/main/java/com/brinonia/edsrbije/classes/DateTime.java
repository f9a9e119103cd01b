/*
 * Reformats dot-separated day, month and year strings into a Serbian Cyrillic form, and reduces a
 * URL to its scheme and host.
 */
package com.brinonia.edsrbije.classes;

import java.net.MalformedURLException;
import java.net.URL;

public class DateTime {
    /**
     * Splits on a literal dot, which is why the regex escape is needed, maps the month through
     * getMonth and strips leading zeros from the day. For example, day "07" and month "11" give
     * "7. НОВЕМБАР", then the year and a final dot. Input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public String modifyDate(String date) {
        String[] split = date.split("\\.");
        String day = split[0];
        String month = getMonth(split[1]);
        String year = split[2];
        return day.replaceFirst("^0+(?!$)", "") + ". " + month + " " + year + ".";
    }

    public String getMonth(String number) {
        String month = "";
        // The pattern removes leading zeros but keeps one digit, so "03" becomes "3" and "00"
        // becomes "0". Any value outside 1 to 12 leaves the month empty.
        switch(number.replaceFirst("^0+(?!$)", "")) {
            case "1":
                month = "ЈАНУАР";
                break;
            case "2":
                month = "ФЕБРУАР";
                break;
            case "3":
                month = "МАРТ";
                break;
            case "4":
                month = "АПРИЛ";
                break;
            case "5":
                month = "МАЈ";
                break;
            case "6":
                month = "ЈУН";
                break;
            case "7":
                month = "ЈУЛ";
                break;
            case "8":
                month = "АВГУСТ";
                break;
            case "9":
                month = "СЕПТЕМБАР";
                break;
            case "10":
                month = "ОКТОБАР";
                break;
            case "11":
                month = "НОВЕМБАР";
                break;
            case "12":
                month = "ДЕЦЕМБАР";
                break;
        }

        return month;
    }

    /**
     * Keeps only the protocol and host, so any port, path or query is dropped. Text that is not an
     * absolute URL with a known protocol throws MalformedURLException.
     */
    public String getDomainName(String url) throws MalformedURLException {
        URL uri = new URL(url);
        return uri.getProtocol()+"://" + uri.getHost();
    }
}
