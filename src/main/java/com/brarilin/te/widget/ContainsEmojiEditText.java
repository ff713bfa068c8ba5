/*
 * Removes emoji code points from anything typed or pasted into the field, by adding one input
 * filter after any filters already set. The filter walks the incoming text one code point at a
 * time, and copies the text only once an emoji is found. It returns null when nothing was removed,
 * which leaves the original text untouched.
 */
package com.brarilin.te.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不接受表情符号的输入框：输入或粘贴的文字中的表情符号被滤掉，其余文字保留。
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The existing filters, such as a maxLength set in XML, are kept, and the emoji filter is
        // added after them.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Stays null while no emoji has been seen. Returning null tells the framework to
                // accept the source unchanged, which avoids copying text that has no emoji.
                StringBuilder kept = null;
                int i = start;
                while (i < end) {
                    // Reading whole code points keeps surrogate pairs together. For example,
                    // U+1F600 spans two chars, so len is 2 and i skips both.
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        if (kept == null) {
                            // On the first emoji, the text before it is copied. For example, "ab",
                            // an emoji, then "c": the emoji at i=2 copies "ab", and "c" is
                            // appended next, giving "abc".
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(source, i, i + len);
                    }
                    i += len;
                }
                return kept;
            }
        };
        setFilters(filters);
    }

    /**
     * The zero-width joiner, keycap mark and variation selectors are also dropped, so emoji
     * sequences built from them lose every part, not only the base symbol.
     */
    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // 表情、图形符号
                || (cp >= 0x2600 && cp <= 0x27BF)   // 杂项符号、装饰符号
                || (cp >= 0x2B00 && cp <= 0x2BFF)   // 箭头、星形等
                || (cp >= 0xFE00 && cp <= 0xFE0F)   // 变体选择符
                || cp == 0x200D || cp == 0x20E3 || cp == 0x3030 || cp == 0x303D;
    }
}
