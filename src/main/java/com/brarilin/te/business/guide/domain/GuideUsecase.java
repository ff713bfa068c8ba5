/*
 * Singleton that stores, in the sp_app_config preferences, whether each guide popup may be shown
 * and when it was last shown. getShowSate combines the two values to decide whether to show the
 * popup again.
 */
package com.brarilin.te.business.guide.domain;

import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.te.AndroidContext;

public class GuideUsecase {
    private static GuideUsecase instance;

    private GuideUsecase() {

    }

    /**
     * Creates the instance lazily and checks again inside the class lock, so two racing first
     * callers end up with one object.
     */
    public static GuideUsecase getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (GuideUsecase.class) {
                if (instance == null) {
                    instance = new GuideUsecase();
                }
                return instance;
            }
        }
    }

    //保存是否显示状态
    public void setShowSate(String type, boolean state) {
        PreferenceHelper.write(AndroidContext.instance().get(), "sp_app_config", type, state);
    }

    //获取保存显示数据
    public boolean getShowSate(String type) {
        String showDate = System.currentTimeMillis() + "";
        boolean state = PreferenceHelper.readBoolean(AndroidContext.instance().get(), "sp_app_config", type, true);
        if (type.equals("show_call_guide")) {
            showDate = PreferenceHelper.readString(AndroidContext.instance().get(), "sp_app_config", "show_call_guide_time", System.currentTimeMillis() + "");
        }
        if (type.equals("show_buy_guide")) {
            showDate = PreferenceHelper.readString(AndroidContext.instance().get(), "sp_app_config", "show_buy_guide_time", System.currentTimeMillis() + "");
        }
        if (type.equals("show_bind_guide")) {
            showDate = PreferenceHelper.readString(AndroidContext.instance().get(), "sp_app_config", "show_bind_guide_time", System.currentTimeMillis() + "");
        }
        // The flag defaults to true when unset. A stored false still returns true once the saved
        // time is not today: for example, "show_bind_guide" false with a show_bind_guide_time from
        // yesterday returns true. For any other type, or when no time is saved, showDate falls
        // back to the current time.
        return state || (!Utils.isToday(AndroidContext.instance().get(), showDate));
    }

    //保存启动弹窗的时间
    public void setShowTime(String type) {
        PreferenceHelper.write(AndroidContext.instance().get(), "sp_app_config", type, System.currentTimeMillis() + "");
    }
}
