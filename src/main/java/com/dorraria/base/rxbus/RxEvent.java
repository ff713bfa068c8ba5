/*
 * Bus payload labelled with either a numeric id or a string tag, depending on the constructor
 * used.
 */
package com.dorraria.base.rxbus;

public class RxEvent<T> {
    public T data;
    public int id;
    public String tag;

    public RxEvent(T data, int id) {
        this.data = data;
        this.id = id;
    }

    public RxEvent(T data, String tag) {
        this.data = data;
        this.tag = tag;
    }
}
