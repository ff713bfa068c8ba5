/*
 * Incoming message subtype whose body is a JSON object carrying payment and translation details.
 * The constructor lets IolMessage take the builder first, then reads the body content and copies
 * up to eight string keys into fields. Plain getters and setters then expose them, and the setters
 * change only this object, not the body text.
 */
package com.brarilin.iolht.bean;

import com.brarilin.iolht.core.IolMessage;
import com.brarilin.iolht.core.message.MessageBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMessage extends IolMessage {

    private String lensCount;
    private String orderType;
    private String orginMessageId;
    private String paymentMessageType;
    private String srcMessageContent;
    private String translateContent;
    private String translateVoiceTime;
    private String srcVoiceTime;
    /**
     * super(builder) must run first because getBodyContent() reads the IolMessage state that the
     * builder fills in. Each key is optional and a missing key leaves its field null. For a body
     * of {"orderType":"2"}, only orderType is set and the other seven stay null.
     */
    public PaymentMessage(MessageBuilder builder) {
        super(builder);
        try {
            JSONObject jsonObject = new JSONObject(getBodyContent());
            // has() guards each getString so an absent key is skipped instead of throwing and
            // cutting off the reads after it.
            if(jsonObject.has("lensCount")){
                lensCount = jsonObject.getString("lensCount");
            }
            if(jsonObject.has("orderType")){
                orderType = jsonObject.getString("orderType");
            }
            if(jsonObject.has("orginMessageId")){
                orginMessageId = jsonObject.getString("orginMessageId");
            }
            if(jsonObject.has("paymentMessageType")){
                paymentMessageType = jsonObject.getString("paymentMessageType");
            }
            if(jsonObject.has("srcMessageContent")){
                srcMessageContent = jsonObject.getString("srcMessageContent");
            }
            if(jsonObject.has("translateContent")){
                translateContent = jsonObject.getString("translateContent");
            }
            if(jsonObject.has("translateVoiceTime")){
                translateVoiceTime = jsonObject.getString("translateVoiceTime");
            }
            if(jsonObject.has("srcVoiceTime")){
                srcVoiceTime = jsonObject.getString("srcVoiceTime");
            }
        } catch (JSONException e) {
            // A body that is not valid JSON, or a read that fails, ends here with only a stack
            // trace. The object is still built and keeps whatever fields were read before the
            // failure.
            e.printStackTrace();
        }
    }

    public String getLensCount() {
        return lensCount;
    }

    public void setLensCount(String lensCount) {
        this.lensCount = lensCount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrginMessageId() {
        return orginMessageId;
    }

    public void setOrginMessageId(String orginMessageId) {
        this.orginMessageId = orginMessageId;
    }

    public String getPaymentMessageType() {
        return paymentMessageType;
    }

    public void setPaymentMessageType(String paymentMessageType) {
        this.paymentMessageType = paymentMessageType;
    }

    public String getSrcMessageContent() {
        return srcMessageContent;
    }

    public void setSrcMessageContent(String srcMessageContent) {
        this.srcMessageContent = srcMessageContent;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public String getTranslateVoiceTime() {
        return translateVoiceTime;
    }

    public void setTranslateVoiceTime(String translateVoiceTime) {
        this.translateVoiceTime = translateVoiceTime;
    }

    public String getSrcVoiceTime() {
        return srcVoiceTime;
    }

    public void setSrcVoiceTime(String srcVoiceTime) {
        this.srcVoiceTime = srcVoiceTime;
    }
}
