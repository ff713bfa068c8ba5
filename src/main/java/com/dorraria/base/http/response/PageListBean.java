package com.dorraria.base.http.response;

import java.util.List;

/**
 * One page of a paged list: the page number returned, the number of pages, and the page's items.
 */
public class PageListBean<T> {

    public int pageNo;
    public int totalCount;
    public List<T> content;
}
