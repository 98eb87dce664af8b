/* Stand-in for xUtils' @OnClick (not served by any registry): marks a method(View) that ViewUtils.inject binds as the click listener of the views with the given ids. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The ids of the views whose clicks call the annotated method. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
