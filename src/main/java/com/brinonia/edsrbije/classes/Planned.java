/*
 * Mutable record of four strings set through the constructor and replaceable through setters. The
 * fields are package-private, so classes in this package can also reach them directly.
 */
package com.brinonia.edsrbije.classes;

public class Planned {
    String opstina, slug, satnica, ulice;

    public Planned(String opstina, String slug, String satnica, String ulice) {
        this.opstina = opstina;
        this.slug = slug;
        this.satnica = satnica;
        this.ulice = ulice;
    }

    public String getOpstina() {
        return opstina;
    }

    public void setOpstina(String opstina) {
        this.opstina = opstina;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getSatnica() {
        return satnica;
    }

    public void setSatnica(String satnica) {
        this.satnica = satnica;
    }

    public String getUlice() {
        return ulice;
    }

    public void setUlice(String ulice) {
        this.ulice = ulice;
    }
}
