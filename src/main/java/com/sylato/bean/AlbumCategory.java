/*
 * Serializable description of an album category together with the AlbumItem list shown under it.
 */
package com.sylato.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumCategory implements Serializable {
    /**
     * Defaults to "category", and the text fields default to empty strings, so the no-argument
     * constructor never leaves them null.
     */
    private String  kind    = "category";
    private int     id;
    private String  name    = "";
    private String  author  = "";
    private String  coverUrl= "";
    private String  link    = "";
    private int     total;

    public boolean selected;
    public List<AlbumItem> items;
    public AlbumCategory() {
        items = new ArrayList<AlbumItem>();
    }

    public AlbumCategory(int id, String kind, String name, String author, String coverUrl, String link, int total) {
        // Chaining to the no-argument constructor is what creates items; without it the list would
        // be null after this constructor.
        this();
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.author = author;
        this.coverUrl = coverUrl;
        this.link = link;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
