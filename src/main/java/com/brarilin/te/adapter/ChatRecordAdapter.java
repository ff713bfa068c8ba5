/*
 * Shows chat history entries as rows. Each row shows a translator's online badge, avatar, name,
 * last-chat date and language pair, with getdate turning the millisecond timestamp into a date
 * string. Tapping a row opens ChatRecordDetailActivity with the translator's fields packed into a
 * Bundle. gettime is a second formatter that gives hour and minute.
 */
package com.brarilin.te.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseRecyclerViewAdapter;
import com.brarilin.te.base.BaseRecyclerViewHolder;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.http.bean.ChatHistoryListBean;
import com.brarilin.te.ui.ChatRecordDetailActivity;
import com.brarilin.te.util.TLog;
import com.brarilin.framework.widget.CircleImageView;
import com.brarilin.framework.widget.RippleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatRecordAdapter extends BaseRecyclerViewAdapter<ChatHistoryListBean> {
    ArrayList<ChatHistoryListBean> mDatas = null;

    public ChatRecordAdapter(ArrayList<ChatHistoryListBean> datas) {
        this.mDatas = datas;
        setData(datas);
    }

    @Override
    public BaseRecyclerViewHolder<ChatHistoryListBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from item_char_record without attaching, so the RecyclerView adds the row
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_char_record, parent, false);
        return new BaseRecyclerViewHolder<ChatHistoryListBean>(v) {
            @Override
            public void onBind(final ChatHistoryListBean data, final View v) {
                CircleImageView item_chat_record_headIcon = (CircleImageView) itemView.findViewById(R.id.item_chat_record_headIcon);
                final ImageView item_chat_record_right = (ImageView) itemView.findViewById(R.id.item_chat_record_right);
                RippleView item_chat_record_rv = (RippleView) itemView.findViewById(R.id.item_chat_record_rv);
                final TextView item_chat_record_time = (TextView) itemView.findViewById(R.id.item_chat_record_time);
                TextView item_chat_record_date = (TextView) itemView.findViewById(R.id.item_chat_record_date);
                TextView item_chat_record_name = (TextView) itemView.findViewById(R.id.item_chat_record_name);
                TextView item_chat_record_skill = (TextView) itemView.findViewById(R.id.item_chat_record_skill);
                TextView item_chat_record_online_status = (TextView) itemView.findViewById(R.id.item_chat_record_online_status);
                // Only the exact value "TR_ONLINE" gets the online label, white text and online
                // background. Anything else, including null, gets the offline label on a grey
                // style, and both branches set all three properties so recycled rows stay
                // consistent.
                if ("TR_ONLINE".equals(data.onlineStatus)) {   //翻译是否在线
                    item_chat_record_online_status.setText(R.string.online);
                    item_chat_record_online_status.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                    item_chat_record_online_status.setBackgroundResource(R.drawable.shape_corn_bg_online);
                } else {
                    item_chat_record_online_status.setText(R.string.Offline);
                    item_chat_record_online_status.setTextColor(ContextCompat.getColor(v.getContext(), R.color.text_color_grey));
                    item_chat_record_online_status.setBackgroundResource(R.drawable.shape_corn_bg_offline);
                }
                //设置条目的点击事件
                item_chat_record_rv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // The listener is replaced on each bind, so the extras always come from
                        // the item now bound.
                        TLog.error("去聊天详情界面");
                        Intent intent = new Intent(itemView.getContext(), ChatRecordDetailActivity.class);
                        // The extras go into a Bundle that is itself stored under
                        // APIConfig.Constant.BUNDLE. A receiver must unwrap that bundle first
                        // rather than read these keys from the intent directly.
                        Bundle bundle = new Bundle();
                        // Keys are partly ActToActExtra constants and partly literal strings.
                        // Renaming a key on either side changes what the detail screen finds.
                        bundle.putString(ActToActExtra.TRANSLATOR_ID, data.userId);//译员id
                        bundle.putString("translator_name", data.userName);//译员名称
                        bundle.putString("translator_type", data.trType);//译员类型
                        // The bundle's source id comes from montherLangId and its target id from
                        // firstLangId, while the skill label below uses firstLangId and
                        // secondLangId.
                        bundle.putString("srclan_id", data.montherLangId);//源语言ID
                        bundle.putString("tarlan_id", data.firstLangId);//目标语言ID
                        bundle.putString(ActToActExtra.TRANSNLATOR_IMAGE, data.image);//译员头像
                        bundle.putString(ActToActExtra.TRANSLATOR_STATE, data.onlineStatus);//译员在线状态
                        intent.putExtra(APIConfig.Constant.BUNDLE, bundle);
                        itemView.getContext().startActivity(intent);
                    }
                });
                // lastTime must be a decimal millisecond string. getdate throws
                // NumberFormatException on null or non-numeric text, which would stop this bind.
                String date = getdate(data.lastTime);
                item_chat_record_date.setText(date);//去掉时分秒的时间
                item_chat_record_name.setText(data.userName);
                // Both branches go through the shared image loader, and a null image is passed on
                // as "".
                if (TextUtils.isEmpty(data.image)) {
                    AppContext.getInstance().displayImageView("", item_chat_record_headIcon);
                } else {
                    AppContext.getInstance().displayImageView(data.image, item_chat_record_headIcon);
                }
                //如果等于0 则显示（直接连接）
                if ("0".equals(data.firstLangId)) {
                    item_chat_record_skill.setText(R.string.direct_connect);
                } else {
                    String srcName = ApiClientHelper.getLanNameById(parent.getContext(), data.firstLangId);//源语言名称
                    String targetName = ApiClientHelper.getLanNameById(parent.getContext(), data.secondLangId);//目标语言名称
                    // The two names are joined by one space. If the lookups return "A" and "B",
                    // the label reads "A B".
                    item_chat_record_skill.setText(srcName + " " + targetName);
                }

            }

            @Override
            public void animateAddImpl(ViewPropertyAnimatorListener listener) {

            }

            @Override
            public void animateRemoveImpl(ViewPropertyAnimatorListener listener) {

            }
        };

    }

    //时间戳转日期
    public String getdate(String time) {
        // The string is parsed as epoch milliseconds and formatted in the device's default time
        // zone. For example, "86400000" gives "1970-01-02" when the zone is UTC. A new
        // SimpleDateFormat is built per call, so nothing is shared between calls.
        Long timeLong = new Long(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(timeLong));
    }

    //时间戳转时分
    public String gettime(String time) {
        // The result is the hour and minute in the default time zone joined by "-" without zero
        // padding. For example, 09:05 gives "9-5", and "0" in UTC gives "0-0". Parsing fails the
        // same way as getdate on null or non-numeric input.
        Long longD = new Long(time);
        Date date = new Date(longD);
        return date.getHours() + "-" + date.getMinutes();
    }

}
