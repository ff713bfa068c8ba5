/*
 * Renders a chat conversation in a RecyclerView as four row kinds: left and right text, and left
 * and right images. getItemViewType maps messageType (0 text, 1 image) and msgRec (0 left, 1
 * right) to view types 1–4, which onCreateViewHolder uses to pick a layout and holder and
 * onBindViewHolder uses to fill it. Right-hand rows show a spinner or an error icon by sendState;
 * tapping the error icon asks for confirmation and resends through IolManager, with image upload
 * results routed through the handler. Tapping an image opens PictureActivity with the local paths
 * of every image message and the index of the tapped one.
 */
package com.brarilin.te.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.constant.MessageType;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.ui.PictureActivity;
import com.brarilin.framework.utlis.BitmapUtil;
import com.brarilin.te.util.TLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.te.iol8.telibrary.bean.IolIMMessage;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.telibrary.IolManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 私信适配器
 */

public class DialogueAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference from the constructor: adding, prepending and status changes all modify the
     * caller's list in place, and getDialogueMessages returns this same object.
     */
    private ArrayList<IolIMMessage> dialogueMessages;

    /**
     * Used to build the resend dialog, read string resources and start PictureActivity.
     */
    private Context mContext;

    /**
     * Image resend callbacks post here so list changes and notifications run on the thread that
     * created the adapter. what 16 marks sent (state 1), 17 marks failed (state 2), 18 carries
     * upload percent in arg2; obj is always the message, whose list position is looked up here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // indexOf matches by equals on the message object, so the message must still be in the
            // list when the callback arrives; otherwise position is -1 and the get calls below
            // throw.
            int position = dialogueMessages.indexOf(msg.obj);
            if (msg.what == 17) {
                IolManager.getInstance().LoginToServers("0", null);
                dialogueMessages.get(position).setSendState(2);
                updateData(position);
            }
            if (msg.what == 16) {
                dialogueMessages.get(position).setSendState(1);
                updateData(position);
            }
            if (msg.what == 18) {
                // arg2 holds the percent from ApiProgressListener.progress; arg1, the bind-time
                // position, is not read, since the row is found again from obj.
                dialogueMessages.get(position).setSendPicturePercent(msg.arg2);
                updateData(position);
            }
        }
    };

    public DialogueAdapter(ArrayList<IolIMMessage> dialogueMessages, Context mContext) {
        this.dialogueMessages = dialogueMessages;
        this.mContext = mContext;
        initImageLoaderOptions();
    }

    /**
     * Called from the constructor so options is ready before the first bind passes it to
     * displayImage.
     */
    private void initImageLoaderOptions() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.empty_photo)            // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.empty_photo)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.empty_photo)        // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                    // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                        // 设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * Linear scan that returns the first index whose uuid is non-null and equal to the argument,
     * logging each message on the way; a null or unmatched uuid gives -1.
     */
    private int findPosition(String uuid) {
        for (int i = 0; i < dialogueMessages.size(); i++) {
            TLog.error(dialogueMessages.get(i).toString());
            if (dialogueMessages.get(i).getUuid() != null && dialogueMessages.get(i).getUuid().equals(uuid))
                return i;
        }
        return -1;
    }

    /**
     * 添加私信
     *
     * @param dialogueMessage 文本实体类
     * @return item的个数
     */
    public int addDialogueMessages(IolIMMessage dialogueMessage) {
        // Notifies only the new last index; e.g. with 5 rows the message lands at index 4 and 6 is
        // returned.
        dialogueMessages.add(dialogueMessage);
        notifyItemInserted(dialogueMessages.size() - 1);
        return dialogueMessages.size();
    }

    /**
     * 更新数据
     */
    public void updateData(int position) {
        // Callers pass indexOf results, so the message must still be in the list for the right row
        // to be refreshed.
        notifyItemChanged(position);
    }

    /**
     * 更新所有数据
     */
    public void updateDataALL(ArrayList<IolIMMessage> messages) {
        TLog.error(messages.toString());
        // Inserts the whole batch at the front in its own order; with 3 existing rows and 10
        // loaded, the loaded ones take indices 0–9 and the old ones move to 10–12, so every
        // position shifts and a full refresh follows.
        dialogueMessages.addAll(0, messages);
        TLog.error(dialogueMessages.size() + "");
        notifyDataSetChanged();
    }

    /**
     * 返回私信的集合数据
     *
     * @return 集合
     */
    public ArrayList<IolIMMessage> getDialogueMessages() {
        return dialogueMessages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // getItemCount reports 0 for a null list, so RecyclerView does not normally ask for
        // holders in that case.
        if (dialogueMessages == null) return null;
        // viewType comes from getItemViewType; type 0, returned for unknown combinations, matches
        // no case and leaves holder null.
        switch (viewType) {
            case 1://左文本
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialogue_text_left, viewGroup, false);
                holder = new TextLeftViewHolder(view);
                break;
            case 2://右文本
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialogue_text_right, viewGroup, false);
                holder = new TextRightViewHolder(view);
                break;
            case 3://左图片
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialogue_picture_left, viewGroup, false);
                holder = new PicturLeftViewHolder(view);
                break;
            case 4://右图片
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialogue_picture_right, viewGroup, false);
                holder = new PictureRightViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Listeners that may run after later list changes use their message, not this position.
        if (dialogueMessages == null) return;
        // Branches again on messageType and msgRec; each cast below relies on getItemViewType
        // having chosen the matching holder for this same position.
        int messageType = dialogueMessages.get(position).getMessageType();
        switch (messageType) {
            case 0://左右文本
                if (dialogueMessages.get(position).getMsgRec() == 0) {  //左文本
                    TextLeftViewHolder textLeftviewHolder = (TextLeftViewHolder) holder;
                    String messagecontent = dialogueMessages.get(position).getMessagecontent();
                    textLeftviewHolder.dialogueLeftTvText.setText(messagecontent);

                } else if (dialogueMessages.get(position).getMsgRec() == 1) {//右文本
                    TextRightViewHolder textRightviewHolder = (TextRightViewHolder) holder;
                    // sendState 0 shows the spinner, 1 hides both indicators, and any other value
                    // shows the error icon that offers a resend.
                    if (dialogueMessages.get(position).getSendState() == 0) {
                        textRightviewHolder.dialogueRightIvTextError.setVisibility(View.GONE);
                        textRightviewHolder.dialogueRightPbText.setVisibility(View.VISIBLE);
                    } else if (dialogueMessages.get(position).getSendState() == 1) {
                        textRightviewHolder.dialogueRightPbText.setVisibility(View.GONE);
                        textRightviewHolder.dialogueRightIvTextError.setVisibility(View.GONE);
                    } else {
                        textRightviewHolder.dialogueRightPbText.setVisibility(View.GONE);
                        textRightviewHolder.dialogueRightIvTextError.setVisibility(View.VISIBLE);

                        // The listener captures this bind's position; againSendMessage reads
                        // whatever message sits at that index when the icon is tapped.
                        textRightviewHolder.dialogueRightIvTextError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                againSendMessage(position);
                            }
                        });
                    }
                    String messagecontent = dialogueMessages.get(position).getMessagecontent();
                    textRightviewHolder.dialogueRightTvText.setText(messagecontent);
                }
                break;
            case 1://左右图片
                if (dialogueMessages.get(position).getMsgRec() == 0) { //左图片
                    final PicturLeftViewHolder pictureLeftviewHolder = (PicturLeftViewHolder) holder;
                    final IolIMMessage message = dialogueMessages.get(position);

                    // Only percents of 0 or 100 hide the overlay here; for other values its
                    // visibility is left as it is, and the progress listener below changes it
                    // while downloading.
                    if (dialogueMessages.get(position).getSendPicturePercent() == 0 || dialogueMessages.get(position).getSendPicturePercent() == 100) {
                        pictureLeftviewHolder.dialogueLeftRlProgress.setVisibility(View.GONE);
                    }
                    // The local copy is used only when the file exists and is over 1024 bytes;
                    // e.g. a missing file or an 800-byte one makes the row load imageUrl from the
                    // network instead.
                    File file = new File(dialogueMessages.get(position).getLocalImageUrl());
                    TLog.error(dialogueMessages.get(position).getLocalImageUrl());
                    TLog.error(file.length() + "文件大小");
                    if (file.exists() && file.length() > 1024) {
                        // The shared loader is taken from AppContext on first use and reused for
                        // later binds.
                        if (imageLoader == null) imageLoader = AppContext.imageLoader;
                        imageLoader.displayImage("file://" + dialogueMessages.get(position).getLocalImageUrl(), pictureLeftviewHolder.dialogueLeftIvPicture, options);
                    } else {
                        if (imageLoader == null) imageLoader = AppContext.imageLoader;
                        imageLoader.displayImage(dialogueMessages.get(position).getImageUrl(),
                                pictureLeftviewHolder.dialogueLeftIvPicture, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        TLog.error("加载图片开始");
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        TLog.error("加载图片失败");
                                        // Tags the view with the message's current index; the next
                                        // tap on this image sees the tag and re-binds that row to
                                        // retry the load instead of opening the viewer.
                                        view.setTag(dialogueMessages.indexOf(message));
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        TLog.error("加载图片完成");
                                        //存到本地
                                        BitmapUtil.saveBitmapToLocal(message.getLocalImageUrl(), loadedImage);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        TLog.error("加载图片取消");
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        TLog.error("current" + current + "   total" + total);

                                        // The overlay appears once any bytes arrive and is hidden
                                        // again when the integer percent passes 99.
                                        if (current > 0) {
                                            pictureLeftviewHolder.dialogueLeftRlProgress.setVisibility(View.VISIBLE);
                                        }

                                        pictureLeftviewHolder.dialogueLeftPb.setMax(total);
                                        pictureLeftviewHolder.dialogueLeftPb.setProgress(current);
                                        pictureLeftviewHolder.mdialogueLeftTvProgress.setText(current * 100 / total + "");
                                        // Integer arithmetic: current 2040 of total 2048 gives 99,
                                        // so the overlay stays; 2048 of 2048 gives 100 and hides
                                        // it. The stored percent lets a later bind hide the
                                        // overlay at 0 or 100.
                                        message.setSendPicturePercent(current * 100 / total);
                                        if (current * 100 / total > 99) {
                                            pictureLeftviewHolder.dialogueLeftRlProgress.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }

                    // A new listener per bind captures this position; the field only holds it
                    // until the end of the bind, where it is cleared.
                    myOnClickListener = new MyOnClickListener(position);
                    ((PicturLeftViewHolder) holder).dialogueLeftIvPicture.setOnClickListener(myOnClickListener);
                } else if (dialogueMessages.get(position).getMsgRec() == 1) { //右图片
                    PictureRightViewHolder pictureRightviewHolder = (PictureRightViewHolder) holder;
                    TLog.error(dialogueMessages.get(position).toString());
                    if (dialogueMessages.get(position).getSendState() == 0) {
                        pictureRightviewHolder.dialogueRightIvPictureError.setVisibility(View.GONE);
                        pictureRightviewHolder.dialogueRightPbPicture.setVisibility(View.VISIBLE);
                    } else if (dialogueMessages.get(position).getSendState() == 1) {
                        pictureRightviewHolder.dialogueRightPbPicture.setVisibility(View.GONE);
                        pictureRightviewHolder.dialogueRightIvPictureError.setVisibility(View.GONE);
                    } else {
                        pictureRightviewHolder.dialogueRightPbPicture.setVisibility(View.GONE);
                        pictureRightviewHolder.dialogueRightIvPictureError.setVisibility(View.VISIBLE);
                        pictureRightviewHolder.dialogueRightIvPictureError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                againSendMessage(position);
                            }
                        });
                    }
                    // Upload progress is stored as a percent, so the bar's max is 100 and the
                    // percent is the progress; the overlay shows only for values 1 to 99, since
                    // above 99 it is hidden again.
                    if (dialogueMessages.get(position).getSendPicturePercent() > 0) {
                        pictureRightviewHolder.dialogueRigthRlProgress.setVisibility(View.VISIBLE);
                    }

                    pictureRightviewHolder.dialogueRightPb.setMax(100);
                    pictureRightviewHolder.dialogueRightPb.setProgress(dialogueMessages.get(position).getSendPicturePercent());
                    pictureRightviewHolder.mdialogueRightTvProgress.setText(dialogueMessages.get(position).getSendPicturePercent() + "");
                    if (dialogueMessages.get(position).getSendPicturePercent() > 99) {
                        pictureRightviewHolder.dialogueRigthRlProgress.setVisibility(View.GONE);
                    }
                    if (imageLoader == null) imageLoader = AppContext.imageLoader;
                    // Right-hand images load only from the local file, never from imageUrl.
                    imageLoader.displayImage("file://" + dialogueMessages.get(position).getLocalImageUrl(), pictureRightviewHolder.dialogueRightIvPicture, options);

                    myOnClickListener = new MyOnClickListener(position);
                    ((PictureRightViewHolder) holder).dialogueRightIvPicture.setOnClickListener(myOnClickListener);
                }
                break;
        }
        myOnClickListener = null;
    }

    /**
     * Shows a dialog with an empty title and the send_error text; the left "no" button does
     * nothing and the right "yes" button resends. The message is resolved now, so later callbacks
     * update it and look up its index instead of trusting position.
     */
    private void againSendMessage(final int position) {
        final IolIMMessage message = dialogueMessages.get(position);
        DialogUtils.createDialogBox(mContext, "", mContext.getResources().getString(R.string
                .send_error), mContext.getResources().getString(R.string.no), mContext.getResources()
                .getString(R.string.yes), new DialogUtils.DialogOnClick() {
            @Override
            public void leftOnClick() {

            }

            @Override
            public void rightOnClick() {
                // Resetting to state 0 and re-binding first swaps the error icon for the spinner
                // while the send is in flight.
                message.setSendState(0);
                updateData(dialogueMessages.indexOf(message));
                int messageType = message.getMessageType();
                // Type 0 goes through sendTextMessage, whose callbacks update state and the row
                // directly; every other type goes through sendImageMessage, whose callbacks post
                // to the handler.
                if (messageType == 0) {
                    IolManager.getInstance().sendTextMessage(message, new ApiClientListener() {
                        @Override
                        public void successDo(String result, int statusCode) {
                            message.setSendState(1);
                            updateData(dialogueMessages.indexOf(message));
                        }

                        @Override
                        public void errorDo() {
                            message.setSendState(2);
                            updateData(dialogueMessages.indexOf(message));
                        }
                    });
                } else {
                    IolManager.getInstance().sendImageMessage(message, new ApiProgressListener() {
                        @Override
                        public void progress(int progress) {
                            // The percent travels as arg2 and the bind-time position as arg1; obj
                            // carries the message the handler looks up.
                            handler.obtainMessage(18, position, progress, message).sendToTarget();
                        }

                        @Override
                        public void successDo(String result, int statusCode) {
                            handler.obtainMessage(16, position, -1, message).sendToTarget();
                        }

                        @Override
                        public void errorDo() {
                            handler.obtainMessage(17, position, -1, message).sendToTarget();
                        }
                    });
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list is shown as an empty conversation.
        return dialogueMessages == null ? 0 : dialogueMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: text left 1, text right 2, image left 3, image right 4.
        IolIMMessage dialogueMessage = dialogueMessages.get(position);
        if (dialogueMessage.getMessageType() == 0) {
            if (dialogueMessage.getMsgRec() == 0) {
                return 1; // 左文本
            } else if (dialogueMessage.getMsgRec() == 1) {
                return 2; // 右文本
            }
        } else if (dialogueMessage.getMessageType() == 1) {
            if (dialogueMessage.getMsgRec() == 0) {
                return 3; // 左图片
            } else if (dialogueMessage.getMsgRec() == 1) {
                return 4; // 右图片
            }
        }
        // Any other messageType or msgRec yields 0, which onCreateViewHolder has no layout for.
        return 0;
    }

    /**
     * Filled lazily from AppContext.imageLoader during binding.
     */
    private ImageLoader imageLoader;
    /**
     * Holds the listener only between creation and assignment inside onBindViewHolder.
     */
    private MyOnClickListener myOnClickListener;
    private DisplayImageOptions options;

    /**
     * ButterKnife fills the annotated fields from the item view in the constructor, so every id
     * must exist in dialogue_picture_right.
     */
    public class PictureRightViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dialogue_rigth_rl_progress)
        RelativeLayout dialogueRigthRlProgress;
        @BindView(R.id.dialogue_right_pb)
        ProgressBar   dialogueRightPb;
        @BindView(R.id.dialogue_right_iv_picture)
        ImageView     dialogueRightIvPicture;
        @BindView(R.id.dialogue_right_rl_picture)
        RelativeLayout    dialogueRightRlPicture;
        @BindView(R.id.dialogue_right_rl_2_picture)
        RelativeLayout    dialogueRightRl2Picture;
        @BindView(R.id.dialogue_right_iv_picture_error)
        ImageView     dialogueRightIvPictureError;
        @BindView(R.id.dialogue_right_pb_picture)
        ProgressBar   dialogueRightPbPicture;
        @BindView(R.id.mdialogue_right_tv_progress)
        TextView      mdialogueRightTvProgress;

        public PictureRightViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds the views of dialogue_picture_left, including the download progress overlay driven by
     * the loading listener.
     */
    public class PicturLeftViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dialogue_left_pb)
        ProgressBar   dialogueLeftPb;
        @BindView(R.id.dialogue_left_iv_picture)
        ImageView     dialogueLeftIvPicture;
        @BindView(R.id.dialogue_left_rl_picture)
        RelativeLayout    dialogueLeftRlPicture;
        @BindView(R.id.dialogue_left_rl_2_picture)
        RelativeLayout    dialogueLeftRl2Picture;
        @BindView(R.id.mdialogue_left_tv_progress)
        TextView      mdialogueLeftTvProgress;
        @BindView(R.id.dialogue_left_rl_progress)
        RelativeLayout    dialogueLeftRlProgress;

        public PicturLeftViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds the text, spinner and error icon of dialogue_right_text rows, whose visibility follows
     * sendState.
     */
    public class TextRightViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dialogue_right_tv_text)
        TextView    dialogueRightTvText;
        @BindView(R.id.dialogue_right_rl_text)
        RelativeLayout  dialogueRightRlText;
        @BindView(R.id.dialogue_right_iv_text_error)
        ImageView   dialogueRightIvTextError;
        @BindView(R.id.dialogue_right_pb_text)
        ProgressBar dialogueRightPbText;

        public TextRightViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Binds only the text views of dialogue_text_left rows.
     */
    public class TextLeftViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dialogue_left_tv_text)
        TextView    dialogueLeftTvText;
        @BindView(R.id.dialogue_left_rl_text)
        RelativeLayout  dialogueLeftRlText;

        public TextLeftViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Handles taps on left and right images; position is fixed at bind time and read again from
     * the list on each tap.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialogue_left_iv_picture:
                case R.id.dialogue_right_iv_picture:
                    // A tag is present only after onLoadingFailed; re-binding that row retries the
                    // load, and clearing the tag makes the next tap open the viewer.
                    Object tag = v.getTag();
                    if (tag != null) {
                        notifyItemChanged((Integer) tag);
                        v.setTag(null);
                    } else {
                        String messageUuid = dialogueMessages.get(position).getUuid();
                        StringBuilder allImageUrl = new StringBuilder("");
                        int toPosition = 0, index = 0;
                        // Walks every image message, appending its local path followed by a comma.
                        // index counts image messages before the tapped one: for images A, B
                        // (tapped), C, A moves index to 1, B sets toPosition to 1, and C moves it
                        // to 2.
                        for (IolIMMessage mDialogueMessage : dialogueMessages) {
                            if (mDialogueMessage.getMessageType() == MessageType.IMAGE) {
                                allImageUrl.append(mDialogueMessage.getLocalImageUrl() + ",");
                                if (!TextUtils.isEmpty(mDialogueMessage.getUuid()) && mDialogueMessage.getUuid().equals(messageUuid)) {
                                    toPosition = index;
                                    continue;
                                }
                                index++;
                            }
                        }
                        // Drops the trailing comma, e.g. "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
                        allImageUrl.deleteCharAt(allImageUrl.length() - 1);
                        String allUrl = allImageUrl.toString();
                        Intent intent = new Intent(mContext, PictureActivity.class);
                        // PictureActivity receives the index among images under "position" and the
                        // joined paths under "image_url".
                        intent.putExtra("position", toPosition);
                        intent.putExtra("image_url", allUrl);
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
