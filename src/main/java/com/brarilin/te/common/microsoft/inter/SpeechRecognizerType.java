/*
 * Lists four recognizer states, each holding a fixed Chinese label that getType returns unchanged.
 */
package com.brarilin.te.common.microsoft.inter;

public enum SpeechRecognizerType {
    Starting("开始识别中"), Identification("连续识别中"), Ending("结束中"), End("结束识别");

    private String type;

    private SpeechRecognizerType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
