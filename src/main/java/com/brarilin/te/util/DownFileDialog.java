/*
 * A non-cancellable dialog that downloads a file over OkHttp and shows its progress. When the
 * download finishes, it installs the file as an APK on the next button press. setUrlAndPath stores
 * the URL and target path and starts the download at once. OkHttp callbacks post messages to
 * mHandler, which updates the views and moves mDownstate between Downing, Stop, Success and Fail.
 * The single button acts according to mDownstate: it can cancel, restart or install.
 */
package com.brarilin.te.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarilin.framework.interf.OKFileCallBack;
import com.brarilin.framework.netutils.OkHttpUtils;
import com.brarilin.framework.utlis.DeviceInfo;
import com.brarilin.framework.utlis.SystemAppUtil;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.te.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import okhttp3.Call;

/**
 * Describe：下载更新的弹框 ，更新界面自定义弹出框
 */

public class DownFileDialog extends Dialog implements View.OnClickListener {

    //下载消息标志
    private static final int PROGRESS = 1000;
    /**
     * The what codes of mHandler's messages; PROGRESS carries the percent in msg.obj.
     */
    private static final int SUCCESS = 1001;
    private static final int FAIL = 1002;


    //下载状态
    public enum DownState {Start, Downing, Stop, Success, Fail}

    //相关View
    private TextView mDownFileTvTitle;
    private TextView mDownFileTvProgress;
    private ProgressBar mDownFilePbProgress;
    private Button mDownFileBt;

    //用于回调
    private Handler mHandler = new Handler() {

        // The Handler is created without an explicit Looper, so it binds to the thread that built
        // the dialog. Posting download callbacks through it keeps view updates on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS://下载进度
                    // msg.obj holds the boxed int from progress(), so a value of 42 shows "42%"
                    // and sets the bar to 42.
                    mDownFileTvProgress.setText(msg.obj + "%");
                    mDownFilePbProgress.setProgress((int) msg.obj);
                    break;
                case SUCCESS://下载成功
                    // Switching to Success turns the next button press into install-and-dismiss.
                    mDownstate = DownState.Success;
                    mDownFileTvTitle.setText(R.string.down_success_click_install);//提示框文字样式
                    mDownFileBt.setText(R.string.sure);//下载按钮文字
                    break;
                case FAIL://下载失败
                    // Switching to Fail turns the next button press into a fresh download.
                    mDownstate = DownState.Fail;
                    mDownFileTvTitle.setText(R.string.down_fail_click_reload);
                    mDownFileBt.setText(R.string.sure);
                    break;

                default:
                    break;
            }
        }

    };

    private String mPath;//下载文件保存路径
    private String mUrl;//下载文件地址
    /**
     * Starts as Downing, and startDownFile sets Downing again on every start.
     */
    private DownState mDownstate = DownState.Downing;//初始化下载状态
    /**
     * Kept so stopDownFile can cancel the download that is running.
     */
    private Call mCall;


    private DownFileDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    /**
     * The only public way in; it applies R.style.middleDialog.
     */
    public DownFileDialog(Context context) {
        this(context, R.style.middleDialog);
    }

    private void initDialog(Context context) {
        View inflate = View.inflate(context, R.layout.dialog_down_file, null);
        setContentView(inflate);

        mDownFileTvTitle = (TextView) findViewById(R.id.down_file_tv_title);
        mDownFileTvProgress = (TextView) findViewById(R.id.down_file_tv_progress);
        mDownFilePbProgress = (ProgressBar) findViewById(R.id.down_file_pb_progress);
        mDownFileBt = (Button) findViewById(R.id.down_file_bt_cancle);
        mDownFileBt.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // The width is the screen width less 80dp converted to pixels: for example, a 1080 px wide
        // screen at density 3 gives 1080 - 240 = 840 px.
        layoutParams.width = DeviceInfo.getDisplayMetrics(context).widthPixels - SystemUtil.dip2qx(context, 80);

        // Outside touches and the back key cannot close it; only the install case in onClick
        // dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    /**
     * 设置Url和File路径
     */
    public void setUrlAndPath(String url, String path) {

        // The download begins as soon as these are set, so a caller sets them once and then shows
        // the dialog.
        mUrl = url;
        mPath = path;
        //开始下载
        startDownFile();
    }

    /**
     * 开始下载
     */
    private void startDownFile() {
        //设置正在下载
        mDownFileBt.setText(R.string.common_cancle);
        mDownFileTvTitle.setText(R.string.soft_updating);
        // The three callbacks only post messages, so any thread OkHttp uses for them never touches
        // views directly.
        mDownstate = DownState.Downing;

        //OkHttp文件下载

        mCall = OkHttpUtils.getOkHttp().fileDownGet(mUrl, null, mPath, new OKFileCallBack() {
            @Override
            public void success() {
                mHandler.sendEmptyMessage(SUCCESS);
            }

            @Override
            public void progress(int progress) {
                mHandler.obtainMessage(PROGRESS, progress).sendToTarget();
            }

            @Override
            public void fail() {
                mHandler.sendEmptyMessage(FAIL);
            }
        });
    }

    /**
     * 取消下载
     */
    private void stopDownFile() {
        mCall.cancel();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Button state machine: Downing cancels and becomes Stop; Stop restarts; Success installs
        // mPath and dismisses; Fail restarts. No case handles Start.
        switch (v.getId()) {
            case R.id.down_file_bt_cancle:
                //根据下载状态分别处理事件
                switch (mDownstate) {
                    case Downing:
                        stopDownFile();
                        mDownstate = DownState.Stop;
                        mDownFileBt.setText(R.string.re_down);
                        break;
                    case Stop:
                        startDownFile();
                        mDownstate = DownState.Downing;
                        // Overrides the common_cancle text that startDownFile just set with the
                        // canlcle string.
                        mDownFileBt.setText(R.string.canlcle);
                        break;
                    case Success:
                        SystemAppUtil.installAPK(getContext(), new File(mPath));
                        dismiss();
                        break;
                    case Fail:
                        // A retry after failure downloads again to the same mPath.
                        startDownFile();
                        break;
                }
                break;
        }

        // The click is reported to Sensors after the state has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
