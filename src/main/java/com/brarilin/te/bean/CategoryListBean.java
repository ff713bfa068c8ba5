/*
 * Immutable news-category entry: the constructor sets index, name and image once, and there are no
 * setters, so the getters only read them back.
 */
package com.brarilin.te.bean;

/**
 * 资讯类别
 */
public class CategoryListBean {
    private String index;
    private String name;
    private String image;

    public CategoryListBean(String index, String name, String image) {
        this.index = index;
        this.name = name;
        this.image = image;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
