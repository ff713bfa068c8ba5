/*
 * Holds one downloaded conversation record: a flow id, a translator id and the list of messages.
 * Its fields have getters only, since the class declares no way to set them.
 */
package com.brarilin.iolht.bean;

import java.util.List;

/**
 * The text file of a conversation: its messages in order.
 */
public class ChatHistoryTxtBean {

    private String flowId;
    private String translatorId;
    private List<ImNodeListBean> imNodeList;

    public String getFlowId() {
        return flowId;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public List<ImNodeListBean> getImNodeList() {
        return imNodeList;
    }

    /**
     * One entry of imNodeList. It is a static nested class, so it can be created without an
     * enclosing ChatHistoryTxtBean instance.
     */
    public static class ImNodeListBean {
        private String messageId;
        private String subject;
        private String body;

        public String getMessageId() {
            return messageId;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }
    }
}
