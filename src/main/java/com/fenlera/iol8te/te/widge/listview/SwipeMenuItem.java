/*
 * Plain settings for one menu button, read by SwipeMenuLayout when it builds the button; only
 * setIcon does work, turning a resource id into a Drawable with the item's context.
 */
package com.fenlera.iol8te.te.widge.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a SwipeMenu: its background, width in pixels, and an icon, a title or both.
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    /**
     * Defaults to 0, which gives a zero-width button and adds nothing to the menu width.
     */
    private int width;
    private String title;
    private int titleSize;
    /**
     * Defaults to 0, a fully transparent color, so a title is visible only after setTitleColor.
     */
    private int titleColor;
    private Drawable icon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * In sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setIcon(int resId) {
        // Resolved at once with the context given to the constructor.
        this.icon = ContextCompat.getDrawable(mContext, resId);
    }

    public Drawable getIcon() {
        return icon;
    }
}
