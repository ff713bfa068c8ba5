package com.dorraria.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of the custom title bar, filled by BaseActivity and BaseFragment when the title stub is
 * inflated. status_bar_view is the strip added above the bar for the status bar height.
 */
public class TitleViews {

    public View title_divider;
    public RelativeLayout title_bar_container;
    public View status_bar_view;

    public LinearLayout left_container;
    public ImageView left_container_left_image;
    public ImageView left_container_right_image;
    public TextView left_container_title_text;

    public LinearLayout right_container;
    public ImageView right_container_left_image;
    public ImageView right_container_right_image;
    public TextView right_container_title_text;

    public LinearLayout center_container;
    public ImageView center_container_left_image;
    public ImageView center_container_right_image;
    public TextView center_container_title_text;
}
