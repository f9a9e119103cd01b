/*
 * Holds one media entry (title, link, media value, date and type) exactly as passed to the
 * constructor, with getters only. getDate formats the stored date through DateTime on every call
 * instead of keeping the formatted text.
 */
package com.brinonia.edsrbije.classes;

public class Media {
    String media, title, link, date, type;

    /**
     * Arguments come in the order title, link, media, date, type, which differs from the field
     * declaration order, and callers must follow this order.
     */
    public Media(String title, String link, String media, String date, String type) {
        this.title = title;
        this.media = media;
        this.link = link;
        this.date = date;
        this.type = type;
    }

    public String getType() { return type; }

    public String getTitle() { return title; }

    public String getMedia() { return media; }

    public String getLink() { return link; }

    /**
     * The raw date must be a dot-separated day, month and year, as DateTime.modifyDate expects.
     * Malformed text throws here, not in the constructor.
     */
    public String getDate() { return new DateTime().modifyDate(date); }

    private String modifyDate() {
        String[] split = date.split(".");
        String day = split[0];
        String month = getMonth(split[1]);
        String year = split[2];
        return day.replaceFirst("0", "")+". "+month+" "+year+".";
    }

    /**
     * Unlike DateTime.getMonth, this matches only unpadded numbers, so "03" yields an empty
     * string.
     */
    private String getMonth(String number) {
        String month = "";
        switch(number) {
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
}
