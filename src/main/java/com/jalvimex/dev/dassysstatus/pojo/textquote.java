/*
 * Holds a quote's text and its category list; the constructor keeps the given list reference, and
 * the empty one leaves both null.
 */
package com.jalvimex.dev.dassysstatus.pojo;

import java.util.List;

public class textquote {
    public String getText() {
        return text;
    }

    private String text;

    public List<String> getCategory() {
        return Category;
    }

    private List<String> Category;
    public textquote(String text, List<String> category){
        this.text=text;
        this.Category=category;
    }
    public textquote(){

    }

}
