/*
 * Holds one chat's ids and finished flag, saved as JSON by ChatUtils.
 */
package com.fenlera.iol8te.te.ui.main.personal;

public class ChatStatus {
    public String userId;
    public String toUserId;
    public String conversationId;
    public Boolean status;
}
