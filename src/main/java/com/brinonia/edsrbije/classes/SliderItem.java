/*
 * Holds five strings for one slider entry, with getters only. getDate reformats the raw
 * dot-separated date through DateTime on each call, so a malformed date throws there rather than
 * in the constructor.
 */
package com.brinonia.edsrbije.classes;

public class SliderItem {
    String imageUrl, title, date, slug, firstText;

    public SliderItem(String imageUrl, String title, String date, String slug, String firstText) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.date = date;
        this.slug = slug;
        this.firstText = firstText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() { return new DateTime().modifyDate(date); }

    public String getSlug() {
        return slug;
    }

    public String getFirstText() { return firstText; }
}
