/*
 * Recognition session callbacks in which each running result pairs recognized text with
 * translation text.
 */
package com.brarilin.te.common.microsoft.inter;

public interface AsrTranslateListener {
    /*开始*/
    void onStartAcr();

    /*连续结果*/
    void onAcrText(String acrText, String translationText);

    /*结束和最终结果*/
    void onStopAcr(String stringBuilder);

    /*错误*/
    void onError(String error);
}
