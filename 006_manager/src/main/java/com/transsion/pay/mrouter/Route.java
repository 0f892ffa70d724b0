/*
 * Annotation that tags a module class with its route path. With CLASS retention, runtime
 * reflection cannot read it.
 */
package com.transsion.pay.mrouter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The path a module class is found under, "/group/name"; its module's MRouterMap_* holds the same
 * path.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Route {
    String path();
}
