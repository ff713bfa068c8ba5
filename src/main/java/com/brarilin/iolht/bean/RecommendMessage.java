/*
 * Message subtype that only passes its builder to IolMessage; its sole constructor is marked
 * deprecated.
 */
package com.brarilin.iolht.bean;

import com.brarilin.iolht.core.IolMessage;
import com.brarilin.iolht.core.message.MessageBuilder;

/**
 *
 * recommend message
 */
public class RecommendMessage extends IolMessage {
    @Deprecated
    public RecommendMessage(MessageBuilder builder) {
        super(builder);
    }
}
