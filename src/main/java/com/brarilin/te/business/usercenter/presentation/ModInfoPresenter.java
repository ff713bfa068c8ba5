/*
 * Defines the contract between the profile-editing pages and their presenter, including the
 * page-level result codes passed to View.showMessage.
 */
package com.brarilin.te.business.usercenter.presentation;

/**
 * 修改用户资料：昵称、密码（修改或找回）、绑定手机。
 * 页面收到的结果码：1001 成功，1006 验证码错误，1007 图形验证码错误（改昵称时是网络错误），
 * 1012 手机号已绑定其他账号
 */
public interface ModInfoPresenter {

    /**
     * These are page codes, separate from the server's result values. ModInfoPresenterImpl maps
     * server results onto them.
     */
    int CODE_SUCCESS = 1001;
    int CODE_IDENTIFY_ERROR = 1006;
    int CODE_PIC_CODE_ERROR = 1007;
    int CODE_PHONE_BOUND = 1012;

    /**
     * getCode reports back through showPicCode or showMessage. modifyPs reports success through
     * modifySuccess, while the other calls report success as CODE_SUCCESS through showMessage.
     */
    interface Presenter {
        /**
         * 发送验证码到手机；scene 是用途（""、"Modify"），picCode 是图形验证码
         */
        void getCode(String phone, String picCode, String scene);

        /**
         * 绑定手机，pwdMd5 不为空时同时设置密码
         */
        void bindPhoneNumber(String phone, String code, String pwdMd5);

        /**
         * 找回密码（未登录）
         */
        void modifyPs(String phone, String code, String pwdMd5);

        /**
         * 修改密码（已登录）
         */
        void modPwd(String phone, String pwdMd5, String code);

        /**
         * 修改昵称，image 为空串时头像不变
         */
        void modNick(String image, String nickName);
    }

    interface View {
        void setPresenter(Presenter presenter);

        void showMessage(int code);

        void modifySuccess();

        /**
         * 需要图形验证码时显示图片，url 是图片地址
         */
        void showPicCode(String url);
    }
}
