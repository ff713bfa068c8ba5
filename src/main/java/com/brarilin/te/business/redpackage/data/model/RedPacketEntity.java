/*
 * Server reply for the user's red packets. The inner bean is Serializable, so screens can pass it
 * through a Bundle.
 */
package com.brarilin.te.business.redpackage.data.model;

import com.brarilin.te.common.BaseHttpResultBean;

import java.io.Serializable;

/**
 * 描    述： 用户的红包（v6/redPacket/getRedPacket）：还可以分享给好友的红包个数和每个红包的巴币
 */
public class RedPacketEntity extends BaseHttpResultBean {

    private RedPacketBean data;

    public RedPacketBean getData() {
        return data;
    }

    public static class RedPacketBean implements Serializable {
        /*还可以分享的红包个数*/
        private int num;
        /*好友领一个红包得到的巴币*/
        private int coin;

        public int getNum() {
            return num;
        }

        public int getCoin() {
            return coin;
        }
    }
}
