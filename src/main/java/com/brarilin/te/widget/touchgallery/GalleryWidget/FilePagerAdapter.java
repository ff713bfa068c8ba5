/*
 * Pager adapter that shows local image files, one ImageView per path. Each image is decoded at a
 * reduced sample size chosen from the screen size. Long-pressing a page reports its view and
 * position to an optional listener.
 */
package com.brarilin.te.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 按文件路径显示本地图片，图片按屏幕大小缩小后解码；长按某页通知 OnItemLongClickListener。
 */
public class FilePagerAdapter extends BasePagerAdapter {

    private OnItemLongClickListener mOnItemLongClickListener;

    public FilePagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The file is decoded on the calling thread each time a page is instantiated.
        imageView.setImageBitmap(decode(mResources.get(position)));
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener == null) {
                    // Without a listener the long press is left unconsumed.
                    return false;
                }
                mOnItemLongClickListener.onItemLongClicked(v, position);
                return true;
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    private android.graphics.Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int sample = 1;
        // Doubles the sample while the image halved once more would still cover the screen in both
        // dimensions. For example, 4320x7680 on a 1080x1920 screen gives 2, then 4 (1080x1920),
        // and stops before 8. A file whose bounds cannot be read leaves the sample at 1.
        while (options.outWidth / (sample * 2) >= metrics.widthPixels
                && options.outHeight / (sample * 2) >= metrics.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClicked(View view, int position);
    }
}
