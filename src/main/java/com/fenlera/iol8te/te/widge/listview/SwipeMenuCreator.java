package com.fenlera.iol8te.te.widge.listview;

/**
 * Fills the menu of a row of a SwipeMenuListView; called once for each row view the list makes.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
