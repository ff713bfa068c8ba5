/*
 * Admits a stanza only if it is a message with a non-empty subject and its stanza id is not among
 * recently recorded messages. When a thread is present, that thread must also equal the current
 * call's flow id. Accepted messages other than tips and chat-state ones are recorded in a list
 * capped at 50 for the duplicate check.
 */
package com.brarilin.iolht.core;

import android.text.TextUtils;

import com.brarilin.iolht.IolInfo;
import com.brarilin.iolht.bean.CallInfoBean;
import com.brarilin.iolht.core.enums.Type;

import java.util.LinkedList;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public final class AcceptStanzaFilter implements StanzaFilter {
    private LinkedList<Message> messages = new LinkedList<Message>();

    @Override
    public boolean accept(Stanza stanza) {
        // Tests the serialized XML prefix, so non-message stanzas are rejected before the cast.
        if (!stanza.toXML().toString().startsWith("<message")) {
            return false;
        }
        try {
            Message msg = (Message) stanza;
            if(isContain(msg)){
                return false;
            }
            // A null thread skips the flow check; a threaded message needs a current CallInfoBean
            // with a matching flow id.
            String from = msg.getThread();
            if (from != null) {
                CallInfoBean callInfoBean = IolInfo.getInstance().getCallInfoBean();
                if (callInfoBean == null) {
                    return false;
                }
                if (!from.equals(callInfoBean.getFlowId())) {
                    return false;
                }
            }
            if (!TextUtils.isEmpty(msg.getSubject())) {
                String type = msg.getSubject();
                // Tips and chat-state messages are accepted but not recorded, so their repeats are
                // never caught as duplicates.
                if(!Type.TIPS.getDes().equals(type) && !"ChatState".equals(type)){
                    messages.add(msg);
                    // keep only the most recent 50 messages for duplicate detection
                    if(messages.size() > 50){
                        messages.removeFirst();
                    }
                }
            } else {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isContain(Message msg) {
        for(Message message : messages){
            // A null stanza id never counts as a duplicate.
            if(msg.getStanzaId() != null && msg.getStanzaId().equals(message.getStanzaId())){
                return true;
            }
        }

        return false;
    }
}
