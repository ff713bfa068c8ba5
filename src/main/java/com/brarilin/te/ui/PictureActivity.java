/*
 * Shows a full-screen pager of local image files and lets the user save the one shown to the
 * system photo folder. initData reads a comma-separated list of paths and a start position from
 * the intent extras. Each path that is missing or too small is replaced by a placeholder file,
 * which is written to disk first if it is absent. A tap closes the screen. A long press opens a
 * reusable popup whose save action copies the file on a background thread and reports the result
 * through the handler.
 */
package com.brarilin.te.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.brarilin.te.config.AppConfig;
import com.brarilin.te.R;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.te.util.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.widget.touchgallery.GalleryWidget.BasePagerAdapter;
import com.brarilin.te.widget.touchgallery.GalleryWidget.FilePagerAdapter;
import com.brarilin.te.widget.touchgallery.GalleryWidget.GalleryViewPager;

import java.io.File;
import java.util.ArrayList;

public class PictureActivity extends Activity{


    @BindView(R.id.picture_rl)
    RelativeLayout pictureRl;
    @BindView(R.id.picture_vp)
    GalleryViewPager pictureVp;
    @BindView(R.id.picture_tv)
    TextView pictureTv;

    /**
     * The raw paths from the intent; only their count is used later, for the page counter.
     */
    private String[] urls;
    /**
     * Display paths in the same order as urls, with placeholders already substituted, so indexes
     * line up with the pager pages.
     */
    private ArrayList<String> items;
    private int position;
    private PopupWindow mPopWindow;
    private String srcPath;
    /**
     * srcPath and tarPath are set on each long press and read later by the popup's save listener
     * and by the handler, so they always refer to the latest selection.
     */
    private String tarPath;
    private static final int SUCCESS=1;
    private static final int FAILE=0;
    /**
     * Set when a tap starts closing the screen, so a long press arriving afterwards does not open
     * the popup.
     */
    private boolean finished;


    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // On success the copied file at tarPath is passed to BitmapUtil.scanPhoto; either way
            // a toast reports the outcome.
            if (msg.what==SUCCESS ){
                ToastUtil.showMessage(R.string.save_to_album_success);
                BitmapUtil.scanPhoto(PictureActivity.this,tarPath);
            }else  if (msg.what==FAILE ){
                ToastUtil.showMessage(R.string.save_to_album_error);
            }

        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        // Views must be bound before initView, which uses pictureVp and pictureTv.
        ButterKnife.bind(this);
        initData();
        initView();
    }


    public  void  initData(){

        // The placeholder image must exist on disk because items may point at it instead of a real
        // photo.
        File file=new File(AppConfig.COMPRESS_PHOTO_PATH+"empty_photo.png");
        TLog.error(file.length()+"文件大小");
        // A missing file has length 0, so in effect the placeholder is written only when the file
        // does not exist.
        if (!file.exists()&&file.length()==0){
            BitmapUtil.saveBitmapToLocal(AppConfig.COMPRESS_PHOTO_PATH+"empty_photo.png", BitmapFactory.decodeResource(getResources(),R.drawable.empty_photo));
        }

        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        String imageUrl = bundle.getString("image_url");
        // Paths are split on commas, so "a.jpg,b.jpg" gives two pages; initData expects the extras
        // bundle and "image_url" to be present.
        urls = imageUrl.split(",");
        TLog.error(imageUrl);
        items = new ArrayList<>();
        for (int i=0;i<urls.length;i++){
            String vtr = judgeImageFileExist(urls[i]);
            items.add(vtr);
        }
         // Index of the page to open first; it is applied in initView through setCurrentItem.
         position = bundle.getInt("position");
    }

    public  String judgeImageFileExist(String filename){
        File file=new File(filename);
        TLog.error(file.length()+"文件大小");
        // Files of 1024 bytes or less count as unusable: a 800-byte file shows the placeholder, a
        // 2048-byte file is shown as is.
        if (!file.exists() || file.length()<=1024){
            return AppConfig.COMPRESS_PHOTO_PATH+"empty_photo.png";
        }else{
            return filename;
        }

    }

    public void  initView(){


        FilePagerAdapter pagerAdapter = new FilePagerAdapter(this, items);
        pictureVp.setOffscreenPageLimit(1);
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // The index starts at zero, so the third of five pages shows "3/5".
                pictureTv.setText(currentPosition+1+"/"+urls.length);
            }
        });
        pictureVp.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int i) {
                finished=true;
                finish();
            }
        });
        pagerAdapter.setOnItemLongClickListener(new FilePagerAdapter. OnItemLongClickListener() {
            @Override
            public void onItemLongClicked(View view, int position) {
                TLog.error("监听到长按事件"+position);
                if (!isFinishing() && !finished) {
                    showPopWindow(position);
                }

            }
        });
        pictureVp.setOffscreenPageLimit(1);
        pictureVp.setAdapter(pagerAdapter);
        pictureVp.setCurrentItem(position);

    }


    public void showPopWindow(int position) {


        // Uses the path actually shown, which may be the placeholder. The file name is what
        // follows the last slash, so "/a/b/c.jpg" is saved as SYSTEM_PHOTO_PATH plus "c.jpg".
        srcPath=items.get(position);
        String fileName= srcPath.substring(srcPath.lastIndexOf("/")+1,srcPath.length());
        tarPath=AppConfig.SYSTEM_PHOTO_PATH+fileName;
        // The popup and its listeners are built only once; later long presses reuse it, and the
        // listeners read the current srcPath and tarPath fields at click time.
        if (mPopWindow == null) {
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View vPopWindow = inflater.inflate(R.layout.save_picture_dialogue, null, false);
            // -1 is MATCH_PARENT for width and height, so the popup covers the screen; the final
            // true makes it focusable.
            mPopWindow = new PopupWindow(vPopWindow, -1, -1, true);
            mPopWindow.setFocusable(true);
            mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            // A background drawable together with outside touch lets a touch outside the content
            // dismiss the popup.
            mPopWindow.setBackgroundDrawable(new ColorDrawable());
            mPopWindow.setOutsideTouchable(true);

            TextView savePicture = (TextView) vPopWindow.findViewById(R.id.save_picture_tv);
            TextView mCancel = (TextView) vPopWindow.findViewById(R.id.canle_picture_tv);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                }
            });
            savePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TLog.error(srcPath+"   "+tarPath);
                    // The file copy runs off the main thread. Its result goes back as a message so
                    // the toast and media scan run on the handler's thread.
                    new  Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean b = BitmapUtil.movePictureToAlbum(srcPath, tarPath);
                            if(b){
                                handler.obtainMessage(SUCCESS).sendToTarget();
                            }else{
                                handler.obtainMessage(FAILE).sendToTarget();
                            }
                        }
                    }).start();

                    // The popup closes right away and does not wait for the copy to finish.
                    mPopWindow.dismiss();
                }
            });
        }
        mPopWindow.showAtLocation(pictureRl, Gravity.BOTTOM, 0, 0);



    }




}
