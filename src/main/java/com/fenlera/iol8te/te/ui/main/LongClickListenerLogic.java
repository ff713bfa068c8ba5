/*
 * Shows a copy/delete dialog for a set of selected records from one of three screens, chosen by
 * typeScence: "1" text, "2" photo, "3" personal. onLongClick first sorts the raw list into the
 * matching typed list through initView, then builds the dialog. The copy action puts one text
 * field on the clipboard. The delete action gathers ids, tells the caller through
 * DeleteInterface.deleteView, then posts the ids to the screen's delete URL. Every onLongClick
 * call rebuilds the typed list, the id list and a new Dialog, so the same object can serve later
 * long presses.
 */
package com.fenlera.iol8te.te.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.PersonalQuestionBean;
import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;
import com.fenlera.iol8te.te.http.bean.TextBean;
import com.fenlera.iol8te.te.http.result.DeleteResult;
import com.fenlera.iol8te.te.utils.JViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class LongClickListenerLogic {
    public static final String TEXT_FRAGMEN_TYPE = "1";
    public static final String PHOTO_FRAGMEN_TYPE = "2";
    public static final String PERSONAL_FRAGMEN_TYPE = "3";
    /**
     * One of the three *_FRAGMEN_TYPE codes; it selects the typed list, the clipboard field, the
     * ids and the delete URL throughout.
     */
    private String typeScence;
    private Activity mActivity;
    private Dialog dialog;
    /**
     * Ids to delete, replaced by a new list in each initView so ids from an earlier dialog are not
     * sent again.
     */
    private ArrayList<String> arrayList;
    private ArrayList<TextBean> textList;
    private ArrayList<PhotoQuestionBean> photoList;
    private ArrayList<PersonalQuestionBean> personalList;
    private DeleteInterface deleteInterface;
    /**
     * Raw selection; every element must be the bean class that matches typeScence, or the casts in
     * initView throw ClassCastException.
     */
    private ArrayList<Object> list;

    public LongClickListenerLogic(Activity mActivity, String typeScence, ArrayList<Object> list, DeleteInterface deleteInterface) {
        this.mActivity = mActivity;
        this.typeScence = typeScence;
        this.deleteInterface = deleteInterface;
        this.list = list;
    }

    /**
     * Copies list into the typed list for the current scene; for an unknown code no typed list is
     * created.
     */
    private void initView() {
        arrayList = new ArrayList<>();
        if (TEXT_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
            textList = new ArrayList<>();
            for (Object object : list) {
                TextBean textBean = (TextBean) object;
                textList.add(textBean);
            }
        } else if (PHOTO_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
            photoList = new ArrayList<>();
            for (Object object : list) {
                PhotoQuestionBean photoQuestionBean = (PhotoQuestionBean) object;
                photoList.add(photoQuestionBean);
            }
        } else if (PERSONAL_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
            personalList = new ArrayList<>();
            for (Object object : list) {
                PersonalQuestionBean personalQuestionBean = (PersonalQuestionBean) object;
                personalList.add(personalQuestionBean);
            }
        }
    }

    public boolean onLongClick() {
        initView();
        dialog = new Dialog(mActivity, R.style.lan_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        View lanConvertView = mActivity.getLayoutInflater().inflate(
                R.layout.dialog_copy_delete, null);
        dialog.setContentView(lanConvertView);
        TextView copyTv = JViewUtils.get(lanConvertView, R.id.dialog_copy);
        TextView deleteTv = JViewUtils.get(lanConvertView, R.id.dialog_delete);
        ImageView lineIv = JViewUtils.get(lanConvertView, R.id.lan_dialog_line);
        // For personal records, the copy item and its divider line are hidden as soon as any
        // selected message has msgType "2" or "3"; a selection of one type-1 and one type-3
        // message therefore shows delete only.
        if (personalList != null) {
            for (PersonalQuestionBean personalQuestionBean : personalList) {
                if (PERSONAL_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
                    // Only text messages can be copied
                    if ("1".equalsIgnoreCase(personalQuestionBean.msgType)) {
                    } else if ("2".equalsIgnoreCase(personalQuestionBean.msgType)) {
                        copyTv.setVisibility(View.GONE);
                        lineIv.setVisibility(View.GONE);
                    } else if ("3".equalsIgnoreCase(personalQuestionBean.msgType)) {
                        copyTv.setVisibility(View.GONE);
                        lineIv.setVisibility(View.GONE);
                    }
                }
            }
        }

        copyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (TEXT_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
                    // setText replaces the clipboard on each pass, so with several records only
                    // the last matching one stays copied; the toast is shown even if no record
                    // matched type "1" or "2".
                    for (TextBean textBean : textList) {
                        // A text record of type "1" gives its issue, and type "2" gives its
                        // answer.
                        if ("1".equalsIgnoreCase(textBean.type)) {
                            cmb.setText(textBean.issue);
                        } else if ("2"
                                .equalsIgnoreCase(textBean.type)) {
                            cmb.setText(textBean.answer);
                        }
                    }
                    JToastUtils.showShort(mActivity, R.string.has_copy2clipboard);
                    dialog.dismiss();
                } else if (PHOTO_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
                    for (PhotoQuestionBean photoQuestionBean : photoList) {
                        if ("1".equalsIgnoreCase(photoQuestionBean.type)) {
                            cmb.setText(photoQuestionBean.issue);
                        } else if ("2".equalsIgnoreCase(photoQuestionBean.type)) {
                            cmb.setText(photoQuestionBean.answer);
                        }
                    }
                    JToastUtils.showShort(mActivity, R.string.has_copy2clipboard);
                    dialog.dismiss();
                } else if (PERSONAL_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
                    for (PersonalQuestionBean personalQuestionBean : personalList) {
                        cmb.setText(personalQuestionBean.text);
                    }
                    JToastUtils.showShort(mActivity, R.string.has_copy2clipboard);
                    dialog.dismiss();
                }
            }
        });

        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TEXT_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
                    // Text records contribute issueId or answerId by type, while photo and
                    // personal records contribute their id.
                    for (TextBean textBean : textList) {
                        if ("1".equalsIgnoreCase(textBean.type)) {
                            arrayList.add(textBean.issueId);
                        } else if ("2".equalsIgnoreCase(textBean.type)) {
                            arrayList.add(textBean.answerId);
                        }
                    }
                } else if (PHOTO_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
                    for (PhotoQuestionBean photoQuestionBean : photoList) {
                        arrayList.add(photoQuestionBean.id);
                    }
                } else if (PERSONAL_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
                    for (PersonalQuestionBean personalQuestionBean : personalList) {
                        arrayList.add(personalQuestionBean.id);
                    }
                }
                // The caller removes the rows before the request is sent, so a failed delete is
                // reported only by a toast and the rows stay removed.
                deleteInterface.deleteView();
                delete(arrayList);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Always returns false, so a caller returning it from View.OnLongClickListener reports the
        // long click as not consumed.
        return false;
    }

    /**
     * Picks the delete URL for the scene, joins the ids with commas and posts them with the
     * default parameters as a JSON body.
     */
    private void delete(ArrayList<String> arrayList) {
        String string = "";
        if (TEXT_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
            string = Conf.Url.GetUrLPath(Conf.Url.HTTPURL_DELETETEXT);
        } else if (PHOTO_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
            string = Conf.Url.GetUrLPath(Conf.Url.HTTPURL_DELETEPHOTO);
        } else if (PERSONAL_FRAGMEN_TYPE.equalsIgnoreCase(typeScence)) {
            string = Conf.Url.GetUrLPath(Conf.Url.HTTPURL_DELETEPERSONAL);
        }
        String ids = "";
        for (String string1 : arrayList) {
            // Joining example: ["a", "b", "c"] becomes "a,b,c"; an empty list sends an empty
            // string, and because the test is on ids being empty, an empty first id is replaced by
            // the next one.
            if ("".equalsIgnoreCase(ids)) {
                ids = string1;
            } else {
                ids = ids + "," + string1;
            }
        }
        // ids is added on top of the default parameters from HttpCore before the map is serialized
        // with fastjson.
        Map<String, Object> param = HttpCore.getDefaultParam(mActivity);
        param.put("ids", ids);
        JCall.JsonResultRequest(Request.Method.POST, string,
                JSON.toJSONString(param), DeleteResult.class,
                new Response.Listener<DeleteResult>() {
                    @Override
                    public void onResponse(DeleteResult result) {
                        // A result of "1" means success; any other value shows the server's msg,
                        // and a network failure shows net_error.
                        if ("1".equalsIgnoreCase(result.result)) {
                            JToastUtils.showShort(mActivity, R.string.delect_success);
                        } else {
                            JToastUtils.showShort(mActivity, result.msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        JToastUtils.showShort(mActivity, R.string.net_error);
                    }
                });

    }

    /**
     * Callback given by the screen so it can update its own view when delete is pressed.
     */
    public interface DeleteInterface {
        public void deleteView();
    }
}
