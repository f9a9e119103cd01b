package com.brinonia.edsrbije.entity;

public class NewsEntity {
    String image, name, date, slug, firstText;

    public NewsEntity(String image, String name, String date, String slug, String firstText) {
        this.image = image;
        this.name = name;
        this.date = date;
        this.slug = slug;
        this.firstText = firstText;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getSlug() {
        return slug;
    }

    public String getFirstText() {
        return firstText;
    }
}
