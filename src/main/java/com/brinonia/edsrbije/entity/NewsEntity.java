package com.brinonia.edsrbije.entity;

import com.brinonia.edsrbije.classes.News;

/** A news row as NewsRepository pages it: the same fields as News. */
public class NewsEntity extends News {
    public NewsEntity(String image, String name, String date, String slug, String firstText) {
        super(image, name, date, slug, firstText);
    }
}
