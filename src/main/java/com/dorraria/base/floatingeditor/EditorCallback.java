package com.dorraria.base.floatingeditor;

import android.view.ViewGroup;

/**
 * Callbacks of the floating editor opened by FloatEditorActivity.openDefaultEditor.
 */
public interface EditorCallback {

    /**
     * The editor's views exist; rootView holds et_content and tv_submit.
     */
    void onAttached(ViewGroup rootView);

    /**
     * tv_submit was clicked with text that passes the rule; the editor closes afterwards.
     */
    void onSubmit(String content);

    /**
     * The editor was closed without submitting.
     */
    void onCancel();
}
