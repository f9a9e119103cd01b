/*
 * Plain mutable record with nine string fields, none of them validated. The constructor sets four
 * of them, and the other five stay null until their setters are called. Every field has a getter
 * and a setter.
 */
package com.brinonia.edsrbije.classes;

public class Opstina {
    /**
     * These fields are package-private, unlike the rest, so code in this package can also read or
     * write them directly.
     */
    String image, imageEnd;

    private String code, name;

    /**
     * The constructor does not set these, so they read back as null until a setter fills them.
     */
    private String oznakaDP, nazivDP, nameLat, slug, slugLat;

    public Opstina(String image, String imageEnd, String code, String name) {
        this.image = image;
        this.imageEnd = imageEnd;
        this.code = code;
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageEnd() {
        return imageEnd;
    }

    public void setImageEnd(String imageEnd) {
        this.imageEnd = imageEnd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOznakaDP() {
        return oznakaDP;
    }

    public void setOznakaDP(String oznakaDP) {
        this.oznakaDP = oznakaDP;
    }

    public String getNazivDP() {
        return nazivDP;
    }

    public void setNazivDP(String nazivDP) {
        this.nazivDP = nazivDP;
    }

    public String getNameLat() {
        return nameLat;
    }

    public void setNameLat(String nameLat) {
        this.nameLat = nameLat;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getSlugLat() {
        return slugLat;
    }

    public void setSlugLat(String slugLat) {
        this.slugLat = slugLat;
    }
}
