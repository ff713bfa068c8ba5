package com.jsoft.jfk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field of a JActivity to the view with this id once the layout is set. With
 * onClickListener = true a click on the view goes to the activity's viewOnClickListener(View).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JUIView {

    int id();

    boolean onClickListener() default false;
}
