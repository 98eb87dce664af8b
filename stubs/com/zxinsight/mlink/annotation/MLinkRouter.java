/* Stand-in for MagicWindow's @MLinkRouter (not served by any registry): marks an activity that MLink.registerWithAnnotation registers for the given deep-link keys. */
package com.zxinsight.mlink.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The deep-link keys that open the annotated activity. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MLinkRouter {
	String[] keys();
}
