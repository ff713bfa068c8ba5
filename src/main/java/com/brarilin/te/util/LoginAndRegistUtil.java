/*
 * Checks login and registration input before anything is sent. loginCheck takes the account type:
 * phone accounts must be 1 followed by ten digits, email accounts must match the email pattern,
 * and the "other" type accepts either. A non-empty password is then required. Every failed check
 * shows a toast and returns false, so the caller only needs the boolean result. The overload
 * taking a Context reuses the "other" check and reports which kind of account was entered. The
 * checkEmpty methods do the same for account and verification code; the three-argument form also
 * checks the format chosen by the type string.
 */
package com.brarilin.te.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.R;
import com.brarilin.te.bean.LoginType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  d电话号和邮箱判断
 * 登录注册的
 */

public class LoginAndRegistUtil {

    /**
     * Account type codes passed as accountStatus; the Context overload of loginCheck also returns
     * them.
     */
    public static int PHONE_ACCOUNT = 1;
    public static int EMAIL_ACCOUNT = 2;
    public static int OTHER_ACCOUNT = 3;


    /**
     * 登录前检查账号和密码
     */

    public static boolean loginCheck(int accountStatus, String account, String password, String countryName) {
        // For phone accounts the country name only selects which error message is shown: every
        // branch runs the same checkPhone test.
        if (accountStatus == PHONE_ACCOUNT) {//手机号登录
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showMessage(R.string.  login_old_phone_empty);
                return false;
            }
            if (TextUtils.isEmpty(countryName)) {
                if (!checkPhone(account)) {
                    ToastUtil.showMessage(R.string.  login_old_phone_error);
                    return false;
                }
            } else if ("中国".equals(countryName)) {
                if (!checkPhone(account)) {
                    ToastUtil.showMessage(R.string.  login_please_user_china_phone_login);
                    return false;
                }
            } else {
                if (!checkPhone(account)) {
                    ToastUtil.showMessage(R.string.  login_please_unsurpert_phone_login);
                    return false;
                }
            }


        } else if (accountStatus == EMAIL_ACCOUNT) {//邮箱
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showMessage(R.string.login_old_email_empty);
                return false;
            }
            if (!checkEMAail(account)) {
                ToastUtil.showMessage(R.string.login_old_email_error);
                return false;
            }

        } else if (accountStatus == OTHER_ACCOUNT) {//匹配手机或者邮箱任意其中一个
            // Accepts the account if it matches either the phone pattern or the email pattern.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showMessage(R.string.login_old_account_empty);
                return false;
            }
            if (!checkPhone(account) && !checkEMAail(account)) {
                ToastUtil.showMessage(R.string.login_old_input_correct_account);
                return false;
            }
        }

        // Reached only when the account checks passed. An accountStatus other than the three codes
        // skips those checks entirely and only tests the password.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(R.string.login_old_psw_empty);
            return false;
        }
        return true;
    }



    /**
     * 老版登录前检查：账号是手机号或邮箱且密码不空时返回账号类型(PHONE_ACCOUNT/EMAIL_ACCOUNT)，否则提示并返回LoginType.ACCOUNT_UNDESIRABLE
     */
    public static int loginCheck(Context context, String account, String password) {
        // Passes OTHER_ACCOUNT and a null country, so the account only has to be a phone number or
        // an email address.
        if (!loginCheck(OTHER_ACCOUNT, account, password, null)) {
            return LoginType.ACCOUNT_UNDESIRABLE;
        }
        return checkPhone(account) ? PHONE_ACCOUNT : EMAIL_ACCOUNT;
    }

    /**
     * 检查是否为1开头的11位数字
     */
    public static boolean checkPhone(String phone) {
        // Matches exactly eleven digits with a leading 1: "12345678901" passes, but "2345678901"
        // and "123456789012" do not.
        return Pattern.compile("^(1)\\d{10}$").matcher(phone).matches();
    }

    /**
     * 检查是邮箱
     */
    public static boolean checkEMAail(String account) {
        return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\." + "[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}" + "|[0-9]{1,3})(\\]?)$").matcher(account).matches();
    }


    /**
     * 判断是不是全是数字
     */
    public static boolean isNumeric(String str) {
        // The star also matches nothing, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }




    /**
     * 检查账号和验证码是否为空
     */

    public static boolean checkEmpty(String account, String code) {
        // The account is checked before the code, so only the first empty field produces a toast.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage(R.string.login_old_account_empty);
            return false;
        } else {
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showMessage(R.string.login_old_code_empty);
                return false;
            }
        }
        return true;
    }



    /**
     * 按类型检查手机号或邮箱，以及验证码
     */
    public static boolean checkEmpty(String account, String code, String type) {
        // Only the exact string "Phone" selects phone checks; any other type value is treated as
        // email.
        if (type.equals("Phone")) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showMessage(R.string.login_old_phone_empty);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showMessage(R.string.login_old_email_empty);
                return false;
            }
        }

        if (type.equals("Phone")) {
            if (!checkPhone(account)) {
                ToastUtil.showMessage(R.string.  login_old_phone_error);
                return false;
            }
        } else {
            if (!checkEMAail(account)) {
                ToastUtil.showMessage(R.string.  login_old_email_error);
                return false;
            }
        }

        // The code is checked only after the account format has passed.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(R.string.  login_old_code_empty);
            return false;
        }


        return true;
    }
}
