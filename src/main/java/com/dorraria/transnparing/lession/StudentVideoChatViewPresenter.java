package com.dorraria.transnparing.lession;

import android.content.Intent;

import com.dorraria.base.BasePresenter;
import com.dorraria.base.exception.ViewRecoverException;
import com.dorraria.base.http.response.BaseResponse;
import com.dorraria.base.http.response.HttpResponseSubscriber;
import com.dorraria.transnparing.api.ApiRequestBody;
import com.dorraria.transnparing.api.ApiUtils;
import com.dorraria.transnparing.bean.LessionDetailBean;

/**
 * Holds the lesson entered (the enterLesson answer passed as the "LessionDetailBean" extra), from
 * which the Agora app id, token, channel and uid are read, and ends the lesson.
 */
public class StudentVideoChatViewPresenter extends BasePresenter<StudentVideoChatViewActivity> {

    /**
     * The teacher's uid in the channel; only this uid's events count.
     */
    public int teacherId;
    public LessionDetailBean mlessionDetailBean;

    /**
     * Reads the lesson from the intent, then lets the screen start Agora and join the channel.
     */
    public void getKeyAndToken(Intent intent) {
        mlessionDetailBean = (LessionDetailBean) intent.getSerializableExtra("LessionDetailBean");
        teacherId = mlessionDetailBean.getTeacher().getPersonId();
        if (isAttachView()) {
            try {
                getView().initAgora();
            } catch (ViewRecoverException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAgoraAppId() {
        return mlessionDetailBean.getAgoraAppId();
    }

    public String getAgoraRtcToken() {
        return mlessionDetailBean.getAgoraToken();
    }

    public String getChannelName() {
        return mlessionDetailBean.getAgoraChannel();
    }

    public int getUserId() {
        return mlessionDetailBean.getAgoraUid();
    }

    /**
     * Tells the server the lesson ended without the teacher.
     */
    public void forceEndLesson() {
        forceEndLesson(null);
    }

    /**
     * Tells the server the lesson ended without the teacher; the callback runs when the request has
     * ended, whatever its result.
     */
    public void forceEndLesson(final ForceEndCallback callback) {
        ApiUtils.INSTANCE.getApi()
                .forceFinishLesson(ApiRequestBody.INSTANCE.cancelAppointmentRequest(mlessionDetailBean.getLessonId()))
                .compose(this.<BaseResponse<Integer>>loadViewSchTrans())
                .subscribe(new HttpResponseSubscriber<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                    }

                    @Override
                    public void onEnd() {
                        if (callback != null) {
                            callback.onEnd();
                        }
                    }
                });
    }

    /**
     * The student hung up: the screen leaves the channel and closes.
     */
    public void endCall() {
        if (isAttachView()) {
            try {
                getView().endCallSuc();
            } catch (ViewRecoverException e) {
                e.printStackTrace();
            }
        }
    }

    public interface ForceEndCallback {
        void onEnd();
    }
}
