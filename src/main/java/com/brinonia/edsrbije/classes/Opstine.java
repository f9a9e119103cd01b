/*
 * Holds a municipality's code, name and slug, set once by the constructor and read through
 * getters; no setter exists.
 */
package com.brinonia.edsrbije.classes;

public class Opstine {
    String code, name, slug;

    public Opstine(String code, String name, String slug) {
        this.code = code;
        this.name = name;
        this.slug = slug;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }
}
