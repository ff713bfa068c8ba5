/*
 * Callback that receives the new ConversationMode each time the conversation mode changes.
 */
package com.brarilin.iolht.core;

import com.brarilin.iolht.core.enums.ConversationMode;

/**
 * [模式区分回调]
 */

public interface OnModeChangeListener {
    void onModeChange(ConversationMode mode);
}
