/*
 * Feeds a RecyclerView with a list of content beans, optionally preceded by one header row that
 * stacks any number of caller-supplied views vertically. Once a header exists, adapter position 0
 * is the header and every later position p maps to list index p - 1. getItemViewType, getItemCount
 * and onBindViewHolder all apply this same offset, so they must change together. Rows load an
 * image through the shared loader in AppContext, using options built once in the constructor, fill
 * title, introduction and an optional area line, and report clicks as list indices to a registered
 * listener.
 */
package com.brarilin.te.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.bean.ContentMsgListBean;
import com.brarilin.te.bean.InformationBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class FindAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder to pick the
     * holder class.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_FOOT = -1;

    private DisplayImageOptions options;

    /**
     * Held by reference, so the caller's list is what gets shown; changes to it reach the screen
     * only after a notify call.
     */
    private ArrayList<ContentMsgListBean> mInformationBeans;

    /**
     * Null until the first addHeadView call; its presence alone decides whether a header row
     * exists and shifts every other position by one.
     */
    private LinearLayout headViews;
    private Context mContext;
    private ItemClickListener mItemClickListener;

    /**
     * Becomes true after the first addHeadView call and stays true, since nothing in this class
     * clears headViews.
     */
    public boolean hasHeadView() {
        return headViews != null;
    }

    private void initImageLoaderOptions() {
        // Loading, empty-URI and failure cases all show the same gray shape, and loaded images are
        // cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shape_gray)   //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.shape_gray)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.shape_gray)        //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * The container is created on the first call only; each later view is appended after the
     * existing children, so header views appear top to bottom in call order.
     */
    public void addHeadView(View headView) {
        if (headViews == null) {
            headViews = new LinearLayout(mContext);
            headViews.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headViews.setLayoutParams(mLayoutParams);
        }
        headViews.addView(headView, headViews.getChildCount());
    }

    /**
     * Takes an adapter position, not a list index: with a header, list item 2 is position 3.
     */
    public void updateData(int id) {
        notifyItemChanged(id);
    }

    /**
     * Rebinds every row from mInformationBeans.
     */
    public void updateDataALL(ArrayList<InformationBean> informationBens) {
        notifyDataSetChanged();
    }

    public FindAdapter(ArrayList<ContentMsgListBean> informationBeens, Context context) {
        mInformationBeans = informationBeens;
        mContext = context;
        initImageLoaderOptions();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header and 3 items, position 0 is TYPE_HEAD and positions 1 to 3 are TYPE_NORMAL;
        // without a header all positions are TYPE_NORMAL.
        return headViews != null && position == 0 ? TYPE_HEAD : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        if (i == TYPE_HEAD) {
            // The one headViews container is handed to the header holder rather than inflating a
            // new view.
            holder = new HeadViewHold(headViews);
        } else {
            // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
            // parent's layout params still apply.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_information, viewGroup,
                    false);
            holder = new InformationViewHold(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Converts adapter position to list index: with a header, position 3 reads
        // mInformationBeans.get(2).
        final int i;
        if (headViews == null) {
            i = position;
        } else {
            i = position - 1;
        }
        // Header rows bind nothing; their content already lives in headViews.
        if (headViews == null || position != 0) {
            InformationViewHold informationViewHold = (InformationViewHold) holder;
            if (informationViewHold != null) {
                AppContext.imageLoader.displayImage(mInformationBeans.get(i).getImage2(), informationViewHold
                        .item_info_iv_picture, options);
                informationViewHold.item_info_tv_title.setText(mInformationBeans.get(i).getTitle());
                informationViewHold.item_info_tv_content.setText(mInformationBeans.get(i).getIntroduce());
                // A new listener replaces the one from the holder's earlier row on each bind and
                // captures the list index i, so listeners receive indices into mInformationBeans.
                informationViewHold.item_info_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.itemClick(i);
                        }
                    }
                });
                String local = mInformationBeans.get(i).getAreaName();
                // A null or empty area name hides the whole location line; otherwise area "X" with
                // tag "Y" shows as "X Y".
                if (TextUtils.isEmpty(local)) {
                    informationViewHold.item_info_ll_local.setVisibility(View.GONE);
                } else {
                    informationViewHold.item_info_ll_local.setVisibility(View.VISIBLE);
                    informationViewHold.item_info_tv_local.setText(local + " " + mInformationBeans.get(i).getTag());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty: a header with no list gives 1, no header gives 0, and a
        // header with 5 items gives 6.
        return headViews != null ? mInformationBeans != null ? mInformationBeans.size() + 1 : 1 :
                mInformationBeans != null ? mInformationBeans.size() : 0;
    }

    public class HeadViewHold extends RecyclerView.ViewHolder {
        public HeadViewHold(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's subviews once when the holder is created, so binding only sets their
     * content.
     */
    public class InformationViewHold extends RecyclerView.ViewHolder {

        public ImageView item_info_iv_picture;
        public TextView item_info_tv_title;
        public TextView item_info_tv_content;
        public RelativeLayout item_info_rl;

        private final LinearLayout item_info_ll_local;
        private final TextView item_info_tv_local;

        public InformationViewHold(View itemView) {
            super(itemView);
            item_info_iv_picture = (ImageView) itemView.findViewById(R.id.item_info_iv_picture);
            item_info_tv_title = (TextView) itemView.findViewById(R.id.item_info_tv_title);
            item_info_tv_content = (TextView) itemView.findViewById(R.id.item_info_tv_content);
            item_info_rl = (RelativeLayout) itemView.findViewById(R.id.item_info_rl);
            item_info_ll_local = (LinearLayout) itemView.findViewById(R.id.item_info_ll_local);
            item_info_tv_local = (TextView) itemView.findViewById(R.id.item_info_tv_local);
        }
    }

    /**
     * Null is accepted; taps are then ignored by the check in the row click listener.
     */
    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }
}
