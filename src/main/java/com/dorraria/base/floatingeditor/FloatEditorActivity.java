/*
 * Activity showing a floating text editor whose callback and input rule are handed over by
 * openDefaultEditor: the callback through a static field, the rule as a serializable Intent extra.
 * onCreate applies the rule as input filters, wires up submit and the outside tap, then announces
 * the views through onAttached. onDestroy reports a cancel when the activity finishes without a
 * submit, and clears the static field if it still holds this callback.
 */
package com.dorraria.base.floatingeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pciverson.transparing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A text editor floating over the bottom of the screen, with an input box (et_content) and a
 * submit button (tv_submit). A tap outside the box or back closes it as cancelled.
 */
public class FloatEditorActivity extends AppCompatActivity {

    /**
     * Intent key under which the InputCheckRule travels, so the rule must be Serializable.
     */
    private static final String EXTRA_RULE = "inputCheckRule";

    /**
     * The callback of the editor being opened; an Intent cannot carry it.
     */
    private static EditorCallback sEditorCallback;

    private EditorCallback editorCallback;
    private InputCheckRule inputCheckRule;
    /**
     * Set before finish on a valid submit so onDestroy does not also report onCancel.
     */
    private boolean submitted;

    public static void openDefaultEditor(Context context, EditorCallback editorCallback, InputCheckRule inputCheckRule) {
        sEditorCallback = editorCallback;
        Intent intent = new Intent(context, FloatEditorActivity.class);
        intent.putExtra(EXTRA_RULE, inputCheckRule);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an Activity requires the new-task
            // flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorraria_activity_float_editor);
        // Copied into an instance field so that a later openDefaultEditor call replacing the
        // static field does not redirect this editor's callbacks.
        editorCallback = sEditorCallback;
        inputCheckRule = (InputCheckRule) getIntent().getSerializableExtra(EXTRA_RULE);

        final ViewGroup rootView = findViewById(R.id.dorraria_float_editor_root);
        final EditText etContent = findViewById(R.id.et_content);
        TextView tvSubmit = findViewById(R.id.tv_submit);

        if (inputCheckRule != null) {
            List<InputFilter> filters = new ArrayList<>();
            // When emoji are not allowed, they are filtered out as they are typed; a maxLength of
            // Integer.MAX_VALUE means no length filter.
            if (!inputCheckRule.isEmoji) {
                filters.add(new EmojiFilter());
            }
            if (inputCheckRule.maxLength != Integer.MAX_VALUE) {
                filters.add(new InputFilter.LengthFilter(inputCheckRule.maxLength));
            }
            // setFilters replaces any filters already on the field with exactly this list.
            etContent.setFilters(filters.toArray(new InputFilter[0]));
        }

        // A tap on the root area finishes the editor, which onDestroy then reports as a cancel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // Text shorter than minLength is ignored and the editor stays open, e.g. minLength
                // 2 rejects "a".
                if (inputCheckRule != null && content.length() < inputCheckRule.minLength) {
                    return;
                }
                submitted = true;
                if (editorCallback != null) {
                    editorCallback.onSubmit(content);
                }
                finish();
            }
        });

        if (editorCallback != null) {
            editorCallback.onAttached(rootView);
        }
        etContent.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing by back or by the outside tap counts as a cancel.
        if (isFinishing() && !submitted && editorCallback != null) {
            editorCallback.onCancel();
        }
        // a screen recreated (turned) takes the callback up again; a closed one lets it go
        if (isFinishing() && sEditorCallback == editorCallback) {
            sEditorCallback = null;
        }
        editorCallback = null;
    }

    /**
     * Drops emoji (surrogate pairs and other symbols) from typed or pasted text.
     */
    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null while only allowed characters are seen; returning null tells the
            // framework to keep the source text unchanged.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // Each half of a surrogate pair has type SURROGATE, so both halves of such an
                // emoji are dropped.
                boolean emoji = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
                if (emoji && kept == null) {
                    // On the first emoji, copies the characters before it, then appends only later
                    // non-emoji ones, e.g. "ab" + emoji + "c" becomes "abc".
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        }
    }
}
