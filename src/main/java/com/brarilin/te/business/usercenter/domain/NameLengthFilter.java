/*
 * An InputFilter that caps the total text length at mMax by trimming or rejecting each insertion.
 */
package com.brarilin.te.business.usercenter.domain;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 昵称输入的长度限制：超过 max 个字符的部分输入不进去
 */
public class NameLengthFilter implements InputFilter {

    private final int mMax;

    public NameLengthFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left once the replaced range dest[dstart, dend) is removed. For
        // example, with max 10, an 8-character dest and 5 typed characters, keep = 10 - 8 = 2, so
        // only the first 2 are inserted. Returning null accepts the input unchanged, and ""
        // rejects all of it.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            // 全部可以输入
            return null;
        } else {
            return source.subSequence(start, start + keep);
        }
    }
}
