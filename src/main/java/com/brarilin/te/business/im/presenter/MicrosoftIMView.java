/*
 * Lets the presenter read the language pair and side, reach the bean list by position, and redraw
 * or play items.
 */
package com.brarilin.te.business.im.presenter;

import com.brarilin.te.business.im.bean.MicrosoftIMBean;

import java.util.List;

public interface MicrosoftIMView {
    String getSrcLanId();

    String getTarLanId();

    int getLeftOrRight();

    int addMicrosoftIMBean(MicrosoftIMBean microsoftIMBean);

    List<MicrosoftIMBean> getMicrosoftIMBeans();

    void notifyItem(int position);

    void palyVoice(int position);
}
