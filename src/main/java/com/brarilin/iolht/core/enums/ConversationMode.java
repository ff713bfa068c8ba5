/*
 * Two conversation modes, IM and VoiceChat, labelled 0 and 1.
 */
package com.brarilin.iolht.core.enums;

public enum ConversationMode {
    IM(0), VoiceChat(1);

    private int label;

    public int getLabel() {
        return label;
    }

    ConversationMode(int label) {
        this.label = label;
    }
}
