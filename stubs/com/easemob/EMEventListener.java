// Stand-in for the Easemob 2.x IM SDK (com.easemob, chat cloud), which Maven Central does not serve.
package com.easemob;

/**
 * Receives chat events.
 */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
