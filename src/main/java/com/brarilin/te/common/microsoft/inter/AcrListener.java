/*
 * Callbacks for a recognition session: start, running text, final text on stop, and errors.
 */
package com.brarilin.te.common.microsoft.inter;

public interface AcrListener {
    /*开始*/
    void onStartAcr();

    /*连续结果*/
    void onAcrText(String stringBuilder);

    /*结束和最终结果*/
    void onStopAcr(String stringBuilder);

    /*错误*/
    void onError(String error);
}
