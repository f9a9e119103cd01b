/*
 * Holds one article as five strings that the constructor sets and getters read; no setter exists.
 */
package com.brinonia.edsrbije.classes;

public class Artical {
    String slug, name, date, number, image;

    public Artical(String slug, String name, String date, String number, String image) {
        this.slug = slug;
        this.name = name;
        this.date = date;
        this.number = number;
        this.image = image;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }

    public String getImage() {
        return image;
    }
}
