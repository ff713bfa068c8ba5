/*
 * Receives the outcome of loading message history: either the full list of messages or the error.
 */
package com.brarilin.iolht.core;

import java.util.List;

public interface IolMessageHistoryListCallback {
    void onLoadAllMessages(List<IolMessage> messages);

    void onLoadError(Throwable throwable);
}
