/* Stand-in for MagicWindow's @MLinkDefaultRouter (not served by any registry): marks the activity that MLink.registerWithAnnotation makes the default deep-link target. */
package com.zxinsight.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The annotated activity opens for deep links whose key no registration matches. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MLinkDefaultRouter {
}
