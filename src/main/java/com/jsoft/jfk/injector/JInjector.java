package com.jsoft.jfk.injector;

import android.view.View;

import com.jsoft.jfk.JActivity;
import com.jsoft.jfk.annotation.JUIView;

import java.lang.reflect.Field;

/**
 * Fills the @JUIView fields of an activity from its layout.
 */
public class JInjector {

    /**
     * The points around setContentView at which an injector may run; the views exist only after it.
     */
    public enum InjectWhere {BEFORE_SET_CONTENT, AFTER_SET_CONTENT}

    /**
     * Sets each @JUIView field of the activity's class and its superclasses (private ones too) to the
     * view with its id, and routes the clicks of those marked onClickListener to viewOnClickListener.
     */
    public static void injectViews(final JActivity activity) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.viewOnClickListener(v);
            }
        };
        for (Class<?> cls = activity.getClass(); cls != JActivity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                JUIView uiView = field.getAnnotation(JUIView.class);
                if (uiView == null) {
                    continue;
                }
                View view = activity.findViewById(uiView.id());
                field.setAccessible(true);
                try {
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (uiView.onClickListener()) {
                    view.setOnClickListener(clickListener);
                }
            }
        }
    }
}
