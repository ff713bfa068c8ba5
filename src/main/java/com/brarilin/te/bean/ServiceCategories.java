/*
 * Read-only service category whose id, name and type are all strings, exposed through getters and
 * set by nothing in this class.
 */
package com.brarilin.te.bean;

/**
 * 服务类别
 */
public class ServiceCategories {
    private String id;
    private String categoryName;
    private String categoryType;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }
}
