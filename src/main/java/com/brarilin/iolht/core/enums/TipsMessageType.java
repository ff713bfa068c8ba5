/*
 * Control and notice events exchanged as tips messages. Each constant carries the string label
 * that MessageBuilder.setMsgTips writes into the message body.
 */
package com.brarilin.iolht.core.enums;

public enum TipsMessageType {
    ReCallUser("ReCallUser"),
    TimeoutStartCancel("TimeoutStartCancel"),
    FinishabNormalCall("FinishabNormalCall"),
    IHungUpTheCall("IHungUpTheCall"),
    TranserIsCallingTheUser("TranserIsCallingTheUser"),
    UserUseVoiceCallingTranslator("UserUseVoiceCallingTranslator"),
    TransnerInfoJsonStr("TransnerInfoJsonStr"),
    TransaltorAcceptedOrder("TransaltorAcceptedOrder"),
    UserCancelTheOrder("UserCancelTheOrder"),
    IkillTheApp("IkillTheApp"),
    /**
     * The label, not the constant name, is what goes on the wire: UserStartTheOrder is sent as
     * "UserConfirmTheOrder" and IolHeartBeat as "IolHeartBreak", so compare received bodies
     * against getLabel.
     */
    UserStartTheOrder("UserConfirmTheOrder"),
    //自定义 ping事件
    IolHeartBeat("IolHeartBreak"),
    //  IM WebSocket断开后，web socket为断开状态，用户退出了声网频道
    UserExitAgora("UserExitAgora");


    private String label;

    public String getLabel() {
        return label;
    }

    TipsMessageType(String label) {
        this.label = label;
    }

}
