/*
 * Incoming voice message. The constructor strips a text marker from the IolMessage body and parses
 * the rest as JSON to get a voice URL and size, both kept as strings.
 */
package com.brarilin.iolht.bean;

import com.brarilin.iolht.core.IolMessage;
import com.brarilin.iolht.core.message.MessageBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessage extends IolMessage {

    private String voiceUrl;
    private String voiceSize;

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(String voiceSize) {
        this.voiceSize = voiceSize;
    }

    public VoiceMessage(MessageBuilder builder) {
        super(builder);
        // replace removes every occurrence of the marker, not just a leading one.
        String bodyJsonStr = getBodyContent().replace("CustomJsonStr:","");
        try {
            JSONObject object = new JSONObject(bodyJsonStr);
            // If voiceUrl is missing, the throw skips voiceSize too and both stay null.
            voiceUrl = object.getString("voiceUrl");
            voiceSize = object.getString("voiceSize");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
