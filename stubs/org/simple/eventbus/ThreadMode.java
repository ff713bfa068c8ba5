// Stand-in for AndroidEventBus (org.simple.eventbus), which Maven Central does not serve.
package org.simple.eventbus;

/**
 * Where a subscriber runs: MAIN posted to the main thread, POST at once on the posting thread,
 * ASYNC on a background thread.
 */
public enum ThreadMode {
    MAIN,
    POST,
    ASYNC
}
