/*
 * Lists packages with an activate button whose look and behaviour depend on the package status.
 * For a package whose status is NotEffective, tapping asks for confirmation; confirming shows a
 * progress dialog through the adapter's handler, sends an activation request with the package's
 * toActivate value, then dismisses the dialog and parses the reply. A result of "0" shows a
 * failure toast; any other result shows success and forwards the raw response to the callback set
 * by setRefreshCallback. InUse and every other status show a disabled button.
 */
package com.brarilin.te.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseRecyclerViewAdapter;
import com.brarilin.te.base.BaseRecyclerViewHolder;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.http.bean.PackageBean;
import com.brarilin.te.http.result.BaseResult;
import com.brarilin.te.interf.ApiClientListener;
import com.dorraria.base.utils.ToastUtil;

import java.util.ArrayList;

public class PackageOfWeekAdapter extends BaseRecyclerViewAdapter<PackageBean> {

    ArrayList<PackageBean> mDatas;
    /**
     * Used to show and dismiss the progress dialog; the dismiss calls cast it to Activity, so it
     * must be one.
     */
    Context mContext;

    /**
     * Receives the raw response and code only after an activation whose result is not "0"; request
     * errors are not forwarded.
     */
    ApiClientListener mApiClientListener;

    public void setRefreshCallback(ApiClientListener refreshCallback) {
        mApiClientListener = refreshCallback;
    }


    public PackageOfWeekAdapter(ArrayList<PackageBean> datas, Context context) {
        mContext = context;
        mDatas = datas;
        setData(datas);
    }

    @Override
    public BaseRecyclerViewHolder<PackageBean> onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_of_week, parent, false);
        return new BaseRecyclerViewHolder<PackageBean>(v) {
            @Override
            public void onBind(final PackageBean data, final View v) {
                TextView package_of_button_name = (TextView) itemView.findViewById(R.id.package_of_button_name);
                TextView package_of_button_tips = (TextView) itemView.findViewById(R.id.package_of_button_tips);
                Button package_of_button_activate = (Button) itemView.findViewById(R.id.package_of_button_activate);
                package_of_button_name.setText(data.name);
                package_of_button_tips.setText(data.detail);
                // Equals on the literal keeps a null status from throwing; null falls through to
                // the final branch.
                if ("NotEffective".equals(data.status)) {
                    // Rows are recycled and the other branches make the button unclickable, so
                    // this one must turn clicking back on.
                    package_of_button_activate.setClickable(true);
                    package_of_button_activate.setText(R.string.activate);
                    package_of_button_activate.setBackgroundResource(R.drawable.jihuo_button);
                    package_of_button_activate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog has an empty title; the left button only closes it and
                            // the right one starts activation.
                            DialogUtils.createDialogBox3(parent.getContext(), "", parent.getContext
                                    ().getString(R.string.availableaset), parent.getContext().getString(R.string
                                    .cancel), parent.getContext().getString(R.string.cofirm), new DialogUtils
                                    .DialogOnClick() {
                                @Override
                                public void leftOnClick() {
                                }

                                @Override
                                public void rightOnClick() {
                                    // 16 equals 0x10, the one code the handler acts on: the spinner
                                    // shows during the request and closes when it succeeds or fails.
                                    handler.sendEmptyMessage(16);
                                    ApiClientHelper.permission_activate(parent.getContext(), data.toActivate, new
                                            ApiClientListener() {
                                                @Override
                                                public void successDo(String response, int code) {
                                                    // The dialog is dismissed before parsing, so it
                                                    // closes even if the reply cannot be parsed.
                                                    DialogUtils.dismiss((Activity) mContext);
                                                    BaseResult satisfactionBean = new BaseResult();
                                                    Gson gson = new Gson();
                                                    satisfactionBean = gson.fromJson(response, BaseResult.class);
                                                    // Only a result of exactly "0" counts as failure;
                                                    // any other value, null included, takes the success
                                                    // path.
                                                    if ("0".equals(satisfactionBean.result)) {
                                                        ToastUtil.showMessage(R.string.activate_fail);
                                                    } else {
                                                        ToastUtil.showMessage(R.string.activate_success);
                                                        // Called only on the success path, so
                                                        // setRefreshCallback must have been called with a
                                                        // non-null listener by then.
                                                        mApiClientListener.successDo(response, code);
                                                    }
                                                }

                                                @Override
                                                public void errorDo() {
                                                    // On a request error only the progress dialog
                                                    // closes: no toast and no callback.
                                                    DialogUtils.dismiss((Activity) mContext);
                                                }
                                            });
                                }
                            });
                        }
                    });
                } else if ("InUse".equals(data.status)) {
                    // InUse and every other status both disable the button with the same
                    // background and differ only in the label.
                    package_of_button_activate.setText(R.string.has_activate);
                    package_of_button_activate.setClickable(false);
                    package_of_button_activate.setBackgroundResource(R.mipmap.jihuo_3);
                } else {
                    package_of_button_activate.setText(R.string.has_pass);
                    package_of_button_activate.setClickable(false);
                    package_of_button_activate.setBackgroundResource(R.mipmap.jihuo_3);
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

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * the dialog is created there; codes other than 0x10 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x10) {
                DialogUtils.createLogoProgress(mContext, "");
            }

        }
    };
}
