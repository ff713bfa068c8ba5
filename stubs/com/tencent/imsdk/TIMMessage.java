package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Tencent IM SDK (imsdk 4.x, a cloud service): a message: its elements, and for a received one its sender.
 */
public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<>();
    String sender = "";

    /**
     * @return 0 on success
     */
    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getSender() {
        return sender;
    }

}
