/*
 * Stand-in for xUtils' ViewUtils (not served by any registry): by reflection, fills the fields marked
 * @ViewInject(id) with the view of that id and makes each method marked @OnClick({ids}) the click listener
 * of those views. Fields and methods of the target's own class and of its superclasses up to the framework
 * classes (android.*, java.*) are handled; an id that is not found leaves the field null / binds nothing.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Injects views and click methods into activities and fragments. */
public class ViewUtils {

	private interface Finder {
		View find(int id);
	}

	private ViewUtils() {
	}

	/** Injects into an activity whose content view is set. */
	public static void inject(final Activity activity) {
		inject(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/** Injects into target (e.g. a fragment) the views found below root. */
	public static void inject(Object target, final View root) {
		inject(target, new Finder() {
			@Override
			public View find(int id) {
				return root.findViewById(id);
			}
		});
	}

	private static void inject(final Object target, Finder finder) {
		for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = finder.find(inject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot set " + field, e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (method.getParameterTypes().length == 0) {
								method.invoke(target);
							} else {
								method.invoke(target, v);
							}
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							if (cause instanceof RuntimeException) {
								throw (RuntimeException) cause;
							}
							if (cause instanceof Error) {
								throw (Error) cause;
							}
							throw new RuntimeException(cause);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException("cannot call " + method, e);
						}
					}
				};
				for (int id : onClick.value()) {
					View view = finder.find(id);
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
