/*
 * Stand-in for the xUtils 2 library (not served by any registry), written from this project's
 * callers only: names the table of an entity and SQL to run once the table is created.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() default "";

	String execAfterTableCreated() default "";
}
