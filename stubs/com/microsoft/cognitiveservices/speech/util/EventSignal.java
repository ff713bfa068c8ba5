// Stand-in for the Microsoft Cognitive Services Speech SDK (cloud speech), which cannot run here (Android-only native library, cloud service).
package com.microsoft.cognitiveservices.speech.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One event of a recognizer: its handlers, each told in the order added.
 */
public class EventSignal<T> {

    private final Object sender;
    private final List<EventHandler<T>> handlers = new CopyOnWriteArrayList<>();

    public EventSignal(Object sender) {
        this.sender = sender;
    }

    public void addEventListener(EventHandler<T> handler) {
        handlers.add(handler);
    }

    public void fireEvent(T e) {
        for (EventHandler<T> h : handlers) {
            h.onEvent(sender, e);
        }
    }
}
