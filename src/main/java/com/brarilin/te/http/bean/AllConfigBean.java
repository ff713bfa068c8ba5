/*
 * Holds the full configuration payload as public fields. All of them are strings except the
 * country-language list and the mission-times gift object, and only qiniu_baseUrl starts with a
 * preset value.
 */
package com.brarilin.te.http.bean;

import com.brarilin.te.bean.CountryBean;
import com.brarilin.te.bean.GiftBean;

import java.util.ArrayList;

public class AllConfigBean {

    //拉取全部配置资源
    public String phoneRegisterMissionTimes, draw_cash_time, isShowFreeTry, count_down_time, cheap_price, qiniu_token,qiniu_baseUrl="http://cdn.example/",language_service_time;
    public ArrayList<CountryBean> countryLangList;
    public GiftBean missionTimes;
}
