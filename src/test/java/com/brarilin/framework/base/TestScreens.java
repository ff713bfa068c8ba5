/*
 * Gives tests concrete screens built on the framework's base activities, with every abstract setup
 * hook left empty. Screen is a plain BaseActivity. PictureScreen records each picture callback as
 * a string in results, such as "Camera:<path>", "Alum*:<path>" or "cancel:Alum", so a test can
 * compare the whole list with one toString.
 */
package com.brarilin.framework.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.brarilin.framework.bean.PictureFromType;
import com.brarilin.te.R;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Screens on the framework's bases, as the app's screens are built on them.
 */
public class TestScreens {

    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place before the base class or
            // any view needs it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // An empty FrameLayout stands in for a layout resource; the tests look only at what
            // the base class does.
            setContentView(new FrameLayout(this));
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void initDateToView() {
        }
    }

    public static class PictureScreen extends BaseSelectPictureActivity {
        /**
         * Package-private so that tests in this package can read the callbacks in the order they
         * arrived.
         */
        final List<String> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void selectPictureFilePath(String filePath, PictureFromType pictureFromType) {
            // The enum's string, for example Camera, CropImage or Alum, comes before the path.
            results.add(pictureFromType + ":" + filePath);
        }

        @Override
        public void selectPicturesFilePath(List<PhotoInfo> photoInfos, PictureFromType pictureFromType) {
            for (PhotoInfo photoInfo : photoInfos) {
                // The '*' marks entries that came from a multi-pick callback, one entry for each
                // PhotoInfo.
                results.add(pictureFromType + "*:" + photoInfo.getPhotoPath());
            }
        }

        @Override
        public void cancleSelectPicture(PictureFromType pictureFromType) {
            results.add("cancel:" + pictureFromType);
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void initDateToView() {
        }
    }
}
