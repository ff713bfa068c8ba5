package com.brarilin.iolht.bean;

/**
 * What the call service answers when a conversation is hung up.
 */
public class ConversationInfo {

    private String flowId;
    private String translatorId;
    private String finishReasonType;
    /**
     * Length of the answered conversation in seconds, 0 when it was never answered.
     */
    private long duration;

    @Override
    public String toString() {
        return "ConversationInfo{flowId='" + flowId + "', translatorId='" + translatorId + "', finishReasonType='"
                + finishReasonType + "', duration=" + duration + '}';
    }
}
