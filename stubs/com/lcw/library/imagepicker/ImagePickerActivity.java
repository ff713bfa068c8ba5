/*
 * Picks come from the system document picker or the camera and are copied into cache/imagepicker,
 * so the paths returned point at these copies, named by time and count with an extension chosen
 * from the MIME type; the library instead shows its own grid of the device's media and returns
 * those files' own paths.
 */
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for lcw's ImagePicker 2.x (com.lcw.library.imagepicker): the picker screen. Pictures
 * (and videos, if shown) come from the system's document picker ("相册") or, with showCamera, a
 * camera shot ("拍照"); each is copied into the app's cache and previewed through the app's
 * ImageLoader. "确定" returns the file paths as the string list extra "selectItems".
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;

    private final ImagePicker picker = ImagePicker.getInstance();
    private final ArrayList<String> selected = new ArrayList<>();
    private final List<String> selectedTypes = new ArrayList<>();
    private LinearLayout previews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = text(picker.title);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = text("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, selected);
                setResult(selected.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
                finish();
            }
        });
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout sources = new LinearLayout(this);
        TextView album = text("相册");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        sources.addView(album);
        if (picker.showCamera) {
            TextView camera = text("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                }
            });
            sources.addView(camera);
        }
        root.addView(sources);

        HorizontalScrollView scroll = new HorizontalScrollView(this);
        previews = new LinearLayout(this);
        scroll.addView(previews);
        root.addView(scroll);
        setContentView(root);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (picker.showImage && picker.showVideo) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType(picker.showVideo ? "video/*" : "image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.maxCount > 1);
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Only the small Bitmap the camera puts in the "data" extra is saved, because
            // ACTION_IMAGE_CAPTURE gets no output file here; the library has the camera write a
            // full-size photo to a file.
            Bitmap shot = data.getParcelableExtra("data");
            if (shot != null) {
                addShot(shot);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    addUri(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addUri(data.getData());
            }
        }
    }

    private void addShot(Bitmap shot) {
        File file = newCacheFile(".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            add(file.getAbsolutePath(), "image/jpeg");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addUri(Uri uri) {
        String type = getContentResolver().getType(uri);
        if (type == null) {
            type = "image/*";
        }
        if (picker.filterGif && "image/gif".equals(type)) {
            return;
        }
        File file = newCacheFile(type.startsWith("video/") ? ".mp4" : type.equals("image/png") ? ".png" : ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return;
        }
        add(file.getAbsolutePath(), type);
    }

    /**
     * With one allowed, a new choice replaces the old one; with singleType, pictures and videos are
     * not mixed.
     */
    private void add(String path, String type) {
        String kind = type.startsWith("video/") ? "video" : "image";
        if (picker.maxCount <= 1) {
            selected.clear();
            selectedTypes.clear();
        } else if (selected.size() >= picker.maxCount) {
            return;
        }
        if (picker.singleType && !selectedTypes.isEmpty() && !selectedTypes.get(0).equals(kind)) {
            return;
        }
        selected.add(path);
        selectedTypes.add(kind);
        showPreviews();
    }

    private void showPreviews() {
        previews.removeAllViews();
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        for (String path : selected) {
            ImageView preview = new ImageView(this);
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previews.addView(preview, new LinearLayout.LayoutParams(size, size));
            if (picker.imageLoader != null) {
                picker.imageLoader.loadImage(preview, path);
            }
        }
    }

    private File newCacheFile(String extension) {
        File dir = new File(getCacheDir(), "imagepicker");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + selected.size() + extension);
    }

    private TextView text(String value) {
        TextView view = new TextView(this);
        view.setText(value);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
