/*
 * Holds an image url and its category list; the empty constructor leaves both fields null.
 */
package com.jalvimex.dev.dassysstatus.pojo;

import java.util.List;

public class Image {
    private String url;

    public String getUrl() {
        return url;
    }

    public List<String> getCategory() {
        return Category;
    }

    private List<String> Category;

    public Image(String url, List<String> category) {
        this.url = url;
        this.Category = category;
    }

    public Image() {

    }
}
