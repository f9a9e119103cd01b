/*
 * Wraps one image URL string, set at construction, with no setter.
 */
package com.brinonia.edsrbije.classes;

public class Image {
    String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
